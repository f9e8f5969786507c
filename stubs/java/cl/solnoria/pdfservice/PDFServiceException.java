/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry).
 */
package cl.solnoria.pdfservice;

public class PDFServiceException extends Exception
{
    public PDFServiceException(String message)
    {
        super(message);
    }

    public PDFServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
