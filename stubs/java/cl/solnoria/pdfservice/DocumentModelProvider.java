/*
 * Stand-in for the maker's framework type of the same name (not in this repo, served by no
 * registry): the plug-in that feeds a process with document models, run on its own thread.
 */
package cl.solnoria.pdfservice;

import java.util.Map;

public interface DocumentModelProvider extends Runnable
{
    void init(PDFProcess process) throws PDFServiceException;

    /** The parameters the consumers read. */
    Map getParameterMap();

    void destroy();
}
