/*
 * Stand-in for the maker's framework type of the same name (not in this repo, served by no
 * registry): a cursor over the document models of a run.
 */
package cl.solnoria.fpg;

import java.io.IOException;

public interface DocumentModelList
{
    int size();

    boolean next() throws IOException;

    DocumentModel getDocumentModel() throws IOException;

    void close() throws IOException;
}
