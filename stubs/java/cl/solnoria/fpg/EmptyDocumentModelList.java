/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): a list with no documents.
 */
package cl.solnoria.fpg;

import java.io.IOException;

public class EmptyDocumentModelList implements DocumentModelList
{
    public int size()
    {
        return 0;
    }

    public boolean next()
    {
        return false;
    }

    public DocumentModel getDocumentModel() throws IOException
    {
        throw new IOException("The list is empty.");
    }

    public void close()
    {
    }
}
