/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): one page type of a document type, made from its compiled page object, a resource
 * whose first line is the page header and whose rest is the page's PDF content (the form's art).
 */
package cl.solnoria.pdfservice.producers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PageType
{
    private final String fgObjID;
    private final Page page;
    private int prologObjID;
    private byte[] header;
    private byte[] fg;

    public PageType(int prologObjID, String fgObjID)
        throws IOException
    {
        this.prologObjID = prologObjID;
        this.fgObjID = fgObjID;
        byte[] object = read();
        page = new Page(Arrays.copyOf(object, headerLength(object)));
        header = page.getHeader();
    }

    private byte[] read() throws IOException
    {
        try (InputStream in = PageType.class.getResourceAsStream(fgObjID))
        {
            if (in == null)
                throw new IOException("Compiled page object not found: " + fgObjID);
            return in.readAllBytes();
        }
    }

    private static int headerLength(byte[] object)
    {
        for (int i = 0; i < object.length; i++)
            if (object[i] == '\n')
                return i + 1;
        return object.length;
    }

    public int getPrologObjID()
    {
        return prologObjID;
    }

    public void setPrologObjID(int prologObjID)
    {
        this.prologObjID = prologObjID;
    }

    public Page getPage()
    {
        return page;
    }

    public void setHeader(byte[] header)
    {
        this.header = header;
    }

    /** Reads the page content (the foreground) of the compiled page object. */
    public void setFG() throws IOException
    {
        byte[] object = read();
        fg = Arrays.copyOfRange(object, headerLength(object), object.length);
    }

    public byte[] getFG()
    {
        return fg;
    }

    public String getFGObjID()
    {
        return fgObjID;
    }

    public String toString()
    {
        return "PageType[fg=" + fgObjID + ", prolog=" + prologObjID
             + ", header=" + header.length + " bytes, content=" + (fg == null ? 0 : fg.length) + " bytes]";
    }

    public static class Page
    {
        private final byte[] header;

        Page(byte[] header)
        {
            this.header = header;
        }

        public byte[] getHeader()
        {
            return header;
        }
    }
}
