/*
 * Stand-in for the ODCM archive server (not in this repo, not to be had here): it prints what it
 * is told.
 */
package cl.solnoria.pdf.publishers.implementations.odcm;

import java.io.File;

class ODCMArchive
{
    private final String docType;
    private final int docVersion;

    ODCMArchive(String docType, int docVersion)
    {
        this.docType = docType;
        this.docVersion = docVersion;
    }

    void delete(String where)
    {
        System.out.println("ODCM " + docType + " v" + docVersion + " delete WHERE " + where);
    }

    void load(String docID, String docIndex, File file)
    {
        System.out.println("ODCM " + docType + " v" + docVersion + " load " + docID + " [" + docIndex + "] " + file);
    }
}
