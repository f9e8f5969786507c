/*
 * Selection codes and limits shared by the AX provider and consumer.
 */
package cl.solnoria.asfam.pdfservice.ax;

public interface Constants 
    extends cl.solnoria.pdfservice.Constants
{
    public static final int SELECTION_ALL          = 0; 
    public static final int SELECTION_BY_OFICINA   = 1;
    public static final int SELECTION_BY_EMPRESA   = 2;

    /**
     * Names indexed by the SELECTION_ codes above, used in log output.
     */
    public static final String[] selectionName = 
    {
        "all",
        "oficina",
        "empresa"
    };
    
    public static final int MAX_DETALLES_PER_PAGE   = 20;
}
