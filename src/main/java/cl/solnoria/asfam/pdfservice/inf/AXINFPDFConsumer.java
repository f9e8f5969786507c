/*
 * Takes the period, selection and selection arguments from the document model provider's parameter
 * map, so the provider's init must already have run. It supplies replace-mode scope names and
 * values that match that selection. It also files each output under a directory per oficina and
 * per zero-padded empresa RUT.
 */
package cl.solnoria.asfam.pdfservice.inf;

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
 * Extension of AdvancedPDFConsumer for AX INF documents.
 * @see PDFService
 */
public class AXINFPDFConsumer
  extends AdvancedPDFConsumer
  implements Constants {

  protected AbsoluteDate period;
  protected int selection;
  protected int[] selection_args;

  public void init(PDFProcess process)
    throws PDFServiceException {
    // A missing period or selection throws. selection_args may be null, which happens for
    // SELECTION_ALL.
    Map parameterMap = process.getDocumentModelProvider().getParameterMap();
    period = (AbsoluteDate) parameterMap.get("period");
    if (period == null) {
      throw new PDFServiceException("Unknown period to consume.");
    }
    Integer iSelection = (Integer) parameterMap.get("selection");
    if (iSelection == null) {
      throw new PDFServiceException("Unknown selection to consume.");
    }
    selection = iSelection.intValue();
    selection_args = (int[]) parameterMap.get("selection_args");
    super.init(process);
    setSignTitle("Firma Digital Avanzada");
    setSignReason("Normativa La Solnoria");
  }

  /**
   * The names line up by position with getValuesForReplaceModeScope. Any unknown selection is
   * handled like SELECTION_BY_EMPRESA.
   */
  protected String[] getNamesForReplaceModeScope(PDFProcess process)
    throws PDFServiceException {
    switch (selection) {
    case SELECTION_ALL:
      return new String[] {
        "periodo"
      };
    case SELECTION_BY_OFICINA:
      return new String[] {
        "periodo",
        "oficina"
      };
    case SELECTION_BY_EMPRESA:
    default:
      return new String[] {
        "periodo",
        "empresa"
      };
    }
  }

  protected Object[] getValuesForReplaceModeScope(PDFProcess process)
    throws PDFServiceException {
    // selection_args[0] is the oficina or empresa number that the provider stored for the chosen
    // selection.
    switch (selection) {
    case SELECTION_ALL:
      return new Object[] {
        new Integer(period.getPeriod())
      };
    case SELECTION_BY_OFICINA:
      return new Object[] {
        new Integer(period.getPeriod()),
        new Integer(selection_args[0])
      };
    case SELECTION_BY_EMPRESA:
    default:
      return new Object[] {
        new Integer(period.getPeriod()),
        new Integer(selection_args[0])
      };
    }
  }

  /**
   * Remembers the previous document's directory pair, so the directory is checked only when
   * oficina or empresa changes between consecutive documents.
   */
  private String lastOficina;
  private String lastEmpresa;

  protected String getDocBaseName(PDFDocument document, DocumentModel docModel) {
    AXINFDocumentModel axDocModel = (AXINFDocumentModel) docModel;
    boolean needsCheckBaseDir = false;
    String oficina = axDocModel.getOficina();
    // The RUT number is passed through Padder.lpad with width 8 and fill '0'.
    String empresa = Padder.lpad(axDocModel.getRutEmpresaNumber(), 8, '0');
    if (!oficina.equals(lastOficina) || (!empresa.equals(lastEmpresa))) {
      needsCheckBaseDir = true;
      lastOficina = oficina;
      lastEmpresa = empresa;
    }
    // For example, oficina "12" and empresa "01234567" give "12/01234567", and the result adds "/"
    // plus the anexo.
    String baseDir = lastOficina + "/" + lastEmpresa;
    if (needsCheckBaseDir) {
      File dir = new File(outputDir + "/" + baseDir);
      if (!dir.exists())
        dir.mkdirs();
    }
    return baseDir + "/" + axDocModel.getAnexo();
  }

}
