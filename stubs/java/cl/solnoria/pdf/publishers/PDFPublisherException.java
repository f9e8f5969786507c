/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry).
 */
package cl.solnoria.pdf.publishers;

public class PDFPublisherException extends Exception
{
    public PDFPublisherException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
