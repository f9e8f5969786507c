/*
 * Holds the selection codes shared by the provider and consumer, their display names and a
 * per-page detail limit.
 */
package cl.solnoria.asfam.pdfservice.inf;

/**
 * Centralization of global Constants.
 * @see PDFService
 */
public interface Constants
          extends cl.solnoria.pdfservice.Constants {

  public final static int SELECTION_ALL = 0;
  public final static int SELECTION_BY_OFICINA = 1;
  public final static int SELECTION_BY_EMPRESA = 2;

  /**
   * The order must match codes 0 to 2, because the provider indexes this array by selection.
   */
  public final static String[] selectionName = {
    "all",
    "oficina",
    "empresa"
  };

  public final static int MAX_DETALLES_PER_PAGE = 20;

}
