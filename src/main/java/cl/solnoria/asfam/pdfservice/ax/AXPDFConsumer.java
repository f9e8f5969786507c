package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.io.File;
import java.util.Map;

/**
 * Consumer that names each PDF record by period plus the selection argument and files each
 * document under a per-oficina, per-empresa directory.
 */
public class AXPDFConsumer extends AdvancedPDFConsumer
    implements Constants
{
    protected AbsoluteDate period;
    protected int selection;
    protected int[] selection_args;

    private String lastOficina;
    private String lastEmpresa;

    public void init(PDFProcess process)
        throws PDFServiceException
    {
        Map parameterMap = process.getDocumentModelProvider()
                                  .getParameterMap();
        period = (AbsoluteDate)parameterMap.get("period");
        if (period == null)
            throw new PDFServiceException("Unknown period to consume.");
        Integer iSelection = (Integer)parameterMap.get("selection");
        if (iSelection == null)
            throw new PDFServiceException("Unknown selection to consume.");
        this.selection = iSelection.intValue();
        // May be null when the selection is SELECTION_ALL; it is indexed only for the oficina and
        // empresa selections.
        this.selection_args = (int[])parameterMap.get("selection_args");

        // The selection fields are set before super.init, in case the base class queries the
        // naming scopes during init.
        super.init(process);

        setSignTitle  ("Firma Digital Avanzada");
        setSignReason ("Normativa Entidad Ejemplo");
    }

    /** 
    * @POST the returned String array indicates the order for the scopes 
    *       in the final naming of the PDF record file.
    *       It must map (in the same order) the values returned in 
    *       getValuesForReplaceModeScope(process)
    */
    protected String[] getNamesForReplaceModeScope(PDFProcess process)
        throws PDFServiceException
    {
        switch (selection)
        {
        case SELECTION_ALL:
            return new String[] { "periodo" };
        case SELECTION_BY_OFICINA:
            return new String[] { "periodo", "oficina" };
        // Any unknown selection value is treated as the empresa selection.
        default:
        case SELECTION_BY_EMPRESA:
            return new String[] { "periodo", "empresa" };
        }
    }

    /** @POST the returned String array indicates the order for the values
    *       in the scopes in the final naming of the PDF record file.
    *       It must map (in the same order) the names returned in 
    *       getNamesForReplaceModeScope(process)
    */
    protected Object[] getValuesForReplaceModeScope(PDFProcess process)
        throws PDFServiceException
    {
        switch (selection)
        {
        case SELECTION_ALL:
            return new Object[] { new Integer(period.getPeriod()) };
        case SELECTION_BY_OFICINA:
            return new Object[] { new Integer(period.getPeriod()),
                                  new Integer(selection_args[0]) };
        default:
        case SELECTION_BY_EMPRESA:
            return new Object[] { new Integer(period.getPeriod()),
                                  new Integer(selection_args[0]) };
        }
    }

    /** @RETURN the base file name for the PDF file record */
    protected String getDocBaseName(PDFDocument document,
                                    DocumentModel docModel)
    {
        AXDocumentModel axDocModel = (AXDocumentModel)docModel;
        
        boolean needsCheckBaseDir = false;

        String oficina = axDocModel.getOficina();
        // The company RUT is left-padded with zeros to 8 digits, so 1234567 becomes 01234567 and
        // directory names keep a fixed width.
        String empresa = Padder.lpad(axDocModel.getRutEmpresaNumber(), 
                                     8, 
                                     '0');
        // The directory is checked only when oficina or empresa differs from the previous
        // document, which saves a file-system check per document when input is grouped by them.
        if (!oficina.equals(lastOficina) 
             || !empresa.equals(lastEmpresa))
        {
            needsCheckBaseDir = true;
            lastOficina = oficina;
            lastEmpresa = empresa;
        }
        String baseDir = lastOficina + "/" + lastEmpresa;

        if (needsCheckBaseDir)
        {
            File dir = new File(outputDir + "/" + baseDir);
            if (!dir.exists())
                dir.mkdirs();
        }
        return baseDir + "/" + axDocModel.getAnexo();
    }
}
