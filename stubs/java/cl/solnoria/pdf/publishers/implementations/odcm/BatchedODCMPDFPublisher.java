/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): publishes the documents of a run's record to the ODCM archive. Each batch fragment
 * that the subclass gives back deletes, with the replace-mode scope, what an earlier load left;
 * then the documents are loaded.
 */
package cl.solnoria.pdf.publishers.implementations.odcm;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public abstract class BatchedODCMPDFPublisher
{
    private final String docType;
    private final int docVersion;
    private final PublishOptions options;

    public BatchedODCMPDFPublisher(String docType, int docVersion, PublishOptions options)
        throws PDFPublisherException
    {
        this.docType = docType;
        this.docVersion = docVersion;
        this.options = options;
    }

    public abstract void prepareBatches(String replaceModeScope, int maxBatchLength);

    /** @return the fragment of a batch that this document closed, or null */
    public abstract String addBatch(String[] docIDComponents);

    /** @return the fragment of the last batch, or null when it holds no document */
    public abstract String closeBatches();

    /** @param record lines of docID, docIndex and file, separated by tabs */
    public void publish(File record, String replaceModeScope)
        throws PDFPublisherException
    {
        List<String> lines;
        try
        {
            lines = Files.readAllLines(record.toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new PDFPublisherException("Cannot read the record " + record, e);
        }
        ODCMArchive archive = new ODCMArchive(docType, docVersion);
        prepareBatches(replaceModeScope, options.getMaxBatchLength());
        for (String line : lines)
        {
            String fragment = addBatch(line.split("\t")[0].split("/"));
            if (fragment != null)
                archive.delete(replaceModeScope + fragment);
        }
        String fragment = closeBatches();
        if (fragment != null)
            archive.delete(replaceModeScope + fragment);
        for (String line : lines)
        {
            String[] fields = line.split("\t");
            archive.load(fields[0], fields[1], new File(record.getParentFile(), fields[2]));
        }
    }
}
