/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): one produce request; parameter 0 holds the document model.
 */
package cl.solnoria.pdfservice;

public class PDFRequest
{
    private final Object[] parameters;

    public PDFRequest(int nParameters)
    {
        parameters = new Object[nParameters];
    }

    public void setParameter(int index, Object value)
    {
        parameters[index] = value;
    }

    public Object getParameter(int index)
    {
        return parameters[index];
    }
}
