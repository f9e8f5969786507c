/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): writes each produced document under the output directory, keeps a record of the
 * run named from its replace-mode scope, and at the end hands the record to the document type's
 * publisher. The sign title and reason are kept in the PDF's document information; there is no
 * certificate.
 */
package cl.solnoria.pdfservice.consumers;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;
import cl.solnoria.pdfservice.DocumentType;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class AdvancedPDFConsumer
{
    private static Logger logger = LogManager.getLogger();

    protected String outputDir;

    private String signTitle;
    private String signReason;
    private final List<String> record = new ArrayList<>();

    public void init(PDFProcess process)
        throws PDFServiceException
    {
        outputDir = process.getOutputDir();
        new File(outputDir).mkdirs();
    }

    public void setSignTitle(String signTitle)
    {
        this.signTitle = signTitle;
    }

    public void setSignReason(String signReason)
    {
        this.signReason = signReason;
    }

    protected abstract String[] getNamesForReplaceModeScope(PDFProcess process) throws PDFServiceException;

    protected abstract Object[] getValuesForReplaceModeScope(PDFProcess process) throws PDFServiceException;

    /** @return the file name of the document, relative to outputDir and without ".pdf" */
    protected abstract String getDocBaseName(PDFDocument document, DocumentModel docModel);

    /** Writes the document to outputDir/getDocBaseName(...).pdf and records it. */
    public void consume(PDFDocument document, DocumentModel docModel)
        throws PDFServiceException
    {
        String fileName = getDocBaseName(document, docModel) + ".pdf";
        try
        {
            document.write(new File(outputDir, fileName), signTitle, signReason);
        }
        catch (IOException e)
        {
            throw new PDFServiceException("Cannot write " + fileName + ": " + e.getMessage());
        }
        record.add(docModel.docID() + "\t" + docModel.docIndex() + "\t" + fileName);
    }

    /**
     * Writes the record of the run, e.g. outputDir/AX_periodo-202403_oficina-5.txt, and publishes
     * it with the replace-mode scope, e.g. "periodo = 202403 AND oficina = 5".
     */
    public void end(PDFProcess process)
        throws PDFServiceException
    {
        DocumentType docType = process.getDocumentType();
        String[] names = getNamesForReplaceModeScope(process);
        Object[] values = getValuesForReplaceModeScope(process);
        StringBuilder recordName = new StringBuilder(docType.getName());
        StringBuilder scope = new StringBuilder();
        for (int i = 0; i < names.length; i++)
        {
            recordName.append('_').append(names[i]).append('-').append(values[i]);
            scope.append(i == 0 ? "" : " AND ").append(names[i]).append(" = ")
                 .append(values[i] instanceof String ? "'" + values[i] + "'" : values[i]);
        }
        File recordFile = new File(outputDir, recordName + ".txt");
        try (PrintWriter out = new PrintWriter(recordFile, StandardCharsets.UTF_8))
        {
            record.forEach(out::println);
        }
        catch (IOException e)
        {
            throw new PDFServiceException("Cannot write the record " + recordFile + ": " + e.getMessage());
        }
        logger.info("Record: " + recordFile + " (" + record.size() + " documents)");
        try
        {
            BatchedODCMPDFPublisher publisher = (BatchedODCMPDFPublisher) docType.getPublisherClass()
                .getConstructor(String.class, int.class, PublishOptions.class)
                .newInstance(docType.getName(), docType.getVersion(),
                             new PublishOptions(docType.getMaxBatchLength()));
            publisher.publish(recordFile, scope.toString());
        }
        catch (Exception e)
        {
            throw new PDFServiceException("Cannot publish " + recordFile + ": " + e.getMessage(), e);
        }
    }
}
