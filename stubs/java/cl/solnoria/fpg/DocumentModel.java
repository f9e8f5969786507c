/*
 * Stand-in for the maker's framework type of the same name (not in this repo, served by no
 * registry): the data of one document, read page by page by the producer.
 */
package cl.solnoria.fpg;

import java.io.Serializable;

public interface DocumentModel extends Serializable
{
    /** The document's identifier in the archive, its components separated by "/". */
    String docID();

    /** The document's index entry in the archive. */
    String docIndex();

    /** Moves to the next page; false when there is none. */
    boolean hasMorePages();

    /** Which of the document type's page types the current page is. */
    int pageType();
}
