/*
 * Writes each produced PDF signed, under a path built from the document's oficina, empresa and
 * afiliado. init reads the period and selection from the provider's parameter map, so the provider
 * must be initialized first. The int[] empresa argument becomes a String before the superclass is
 * initialized, and the signature title and reason are set afterwards. The replace-mode scope
 * methods turn the selection into matching name and value arrays. getDocBaseName builds each
 * relative name and creates missing directories below outputDir.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
<i>PDFConsumer</i> implementation that signs the documents and stores
each one under an <i>oficina/empresa</i> directory, named after the
afiliado's RUT.
*/
public class AutAsfamPDFConsumer extends AdvancedPDFConsumer implements Constants {
  protected AbsoluteDate period;
  protected int selection;
  /**
   * Stays null under SELECTION_ALL; otherwise it holds the oficina or the empresa number as text.
   */
  protected String selection_args;
  
  private String lastOficina;
  /**
   * These remember the last oficina/empresa pair so directory checks happen only when the pair
   * changes.
   */
  private String lastEmpresa;
  
  private static Logger logger = LogManager.getLogger();

  /**
  Initializes the consumer:
  @param PDFProcess   The PDF process (owner of this consumer).
  */
  public void init(PDFProcess process) throws PDFServiceException {
      // Get provided initialization values
      Map parameterMap = process.getDocumentModelProvider().getParameterMap();
      period = (AbsoluteDate)parameterMap.get("period");
      if (period == null) throw new PDFServiceException("Unknown period to consume.");
      Integer iSelection = (Integer)parameterMap.get("selection");
      if (iSelection == null) throw new PDFServiceException("Unknown selection to consume.");
      selection = iSelection.intValue();
      logger.info("selection: " + selection);
      if (selection != SELECTION_ALL) {
          Object selectionArgs = parameterMap.get("selection_args");
          // The provider passes the empresa as an int[]
          if (selectionArgs instanceof int[] && ((int[]) selectionArgs).length > 0) {
              selection_args = String.valueOf(((int[]) selectionArgs)[0]);
          } else {
              selection_args = selectionArgs.toString();
          }
      }

      super.init(process);
      
      setSignTitle("Firma Digital Avanzada");
      setSignReason("Normativa La Solnoria");
  }

    /**
     * The names returned here line up position by position with getValuesForReplaceModeScope;
     * default also covers any selection value beyond the three constants.
     */
    protected String[] getNamesForReplaceModeScope(PDFProcess process) throws PDFServiceException {
      switch(selection) {
      case SELECTION_ALL:
          return new String[]{ "periodo" };
      case SELECTION_BY_OFICINA:
          return new String[]{ "periodo", "oficina" };
      default: //   SELECTION_BY_EMPRESA:
          return new String[]{ "periodo", "empresa" };
      }
  }
    
    protected Object[] getValuesForReplaceModeScope(PDFProcess process) throws PDFServiceException {
        switch(selection) {
        case SELECTION_ALL:
            // The scope value is the integer returned by period.getPeriod(), paired with
            // "periodo".
            return new Object[]{ new Integer(period.getPeriod()) };
        case SELECTION_BY_OFICINA:
            return new Object[]{ new Integer(period.getPeriod()), new String(selection_args) };
        default: //   SELECTION_BY_EMPRESA:
            return new Object[]{ new Integer(period.getPeriod()), new String(selection_args) };
        }
    }
  
  protected String getDocBaseName(PDFDocument document, DocumentModel docModel) {
      AutAsfamDocumentModel axDocModel = (AutAsfamDocumentModel)docModel;
      boolean needsCheckBaseDir = false;
      String oficina = axDocModel.getOficina();
      // Both RUT numbers are left-padded with '0' to 8 characters, so numbers of different lengths
      // give names of the same length.
      String empresa = Padder.lpad(axDocModel.getRutEmpresaNumber(), 8, '0');
      String afiliado = Padder.lpad(axDocModel.getRutAfiliadoNumber(), 8, '0');
      
      // If consecutive documents share oficina and empresa, the File existence check and mkdirs
      // are skipped; any change in either value triggers the check again.
      if (!oficina.equals(lastOficina) || !empresa.equals(lastEmpresa)) {
          needsCheckBaseDir = true;
          lastOficina = oficina;
          lastEmpresa = empresa;
      }
      String baseDir = lastOficina + "/" + lastEmpresa;
      
      if (needsCheckBaseDir) {
          // outputDir comes from the superclass; mkdirs also creates the oficina level when it is
          // missing.
          File dir = new File(outputDir + "/" + baseDir);
          if (!dir.exists()) {
              dir.mkdirs();
          }
      }
      // The name is relative to outputDir and has the form oficina/empresa/afiliado, with the last
      // two padded to 8 characters.
      return baseDir + "/" + afiliado;
  }
} // AutAsfamPDFConsumer
