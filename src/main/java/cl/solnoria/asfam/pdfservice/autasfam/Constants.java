package cl.solnoria.asfam.pdfservice.autasfam;

/**
This interface only contains a set of constants for general use: the 
<code>extends</code> clause will bring those contants to all classes 
that <code>implements</code> this interface:
*/

public interface Constants
    extends  cl.solnoria.pdfservice.Constants 
{
    /**
     * These values index selectionName, so their order must match it.
     */
    public static final int SELECTION_ALL        = 0;
    public static final int SELECTION_BY_OFICINA = 1;
    public static final int SELECTION_BY_EMPRESA = 2;
    
    String[] selectionName = { "all", "oficina", "empresa" };
    
    /**
     * The maximum number of detail lines on one page.
     */
    public static final int MAX_DETALLES_PER_PAGE = 20;
}
