/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): the list of documents that two ordered AS/400 queries describe, headers and details.
 */
package cl.solnoria.pdfservice.common.dao.as400;

import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AS400DocumentModelList implements DocumentModelList
{
    private final int documentCount;
    private PreparedStatement documentHeaderStmt;
    private PreparedStatement documentDetailStmt;

    protected ResultSet rsDocumentHeader;
    protected ResultSet rsDocumentDetail;

    /** Both statements run on the first next(); close() releases them and their connection. */
    public AS400DocumentModelList(int documentCount,
                                  PreparedStatement documentHeaderStmt,
                                  PreparedStatement documentDetailStmt)
    {
        this.documentCount = documentCount;
        this.documentHeaderStmt = documentHeaderStmt;
        this.documentDetailStmt = documentDetailStmt;
    }

    public int size()
    {
        return documentCount;
    }

    /** Moves the header cursor; the subclasses move the detail cursor, once per detail row. */
    public boolean next() throws IOException
    {
        if (documentHeaderStmt == null)
            return false;
        try
        {
            if (rsDocumentHeader == null)
            {
                rsDocumentHeader = documentHeaderStmt.executeQuery();
                rsDocumentDetail = documentDetailStmt.executeQuery();
            }
            return rsDocumentHeader.next();
        }
        catch (SQLException e)
        {
            close();
            throw new IOException(e.getMessage(), e);
        }
    }

    public DocumentModel getDocumentModel() throws IOException
    {
        try
        {
            DocumentModel docModel = newDocumentModel();
            setDocumentModelHeader(docModel);
            setDocumentModelDetail(docModel);
            return docModel;
        }
        catch (SQLException e)
        {
            close();
            throw new IOException(e.getMessage(), e);
        }
    }

    protected abstract DocumentModel newDocumentModel();

    protected abstract void setDocumentModelHeader(DocumentModel docModel) throws SQLException;

    protected abstract void setDocumentModelDetail(DocumentModel docModel) throws SQLException;

    /** Cuts text longer than maxLength to its first maxLength characters. */
    protected String truncate(String text, int maxLength)
    {
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void close()
    {
        if (documentHeaderStmt == null)
            return;
        Connection connection = null;
        try { connection = documentHeaderStmt.getConnection(); } catch (SQLException e) {}
        for (AutoCloseable resource : new AutoCloseable[] { rsDocumentHeader, rsDocumentDetail,
                                                            documentHeaderStmt, documentDetailStmt,
                                                            connection })
            if (resource != null)
                try { resource.close(); } catch (Exception e) {}
        rsDocumentHeader = rsDocumentDetail = null;
        documentHeaderStmt = documentDetailStmt = null;
    }
}
