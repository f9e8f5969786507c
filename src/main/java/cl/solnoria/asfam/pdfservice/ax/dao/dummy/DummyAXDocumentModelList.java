/*
 * Wraps three JDBC statements as a forward-only list of document models. The constructor runs the
 * count query once to fix size(), then opens the header and detail result sets, which stay open
 * until close(). next() advances the header cursor, and getDocumentModel() then builds a new
 * AXDocumentModel for that step. Any SQLException closes every resource, and next() and
 * getDocumentModel() rethrow it as an IOException carrying only its message.
 */
package cl.solnoria.asfam.pdfservice.ax.dao.dummy;

import cl.solnoria.asfam.pdfservice.ax.AXDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DummyAXDocumentModelList implements DocumentModelList {
	private int size;
	private Connection connection;
	private PreparedStatement documentHeaderStmt, documentDetailStmt;
	protected ResultSet rsDocumentHeader, rsDocumentDetail;

	/**
	 * Becomes false when the header cursor runs out or close() runs; after that next() returns
	 * false without touching JDBC.
	 */
	private boolean opened = true;
	
	public DummyAXDocumentModelList (
			PreparedStatement documentCountStmt,
			PreparedStatement documentHeaderStmt,
			PreparedStatement documentDetailStmt)
				throws SQLException
	{
		this.documentHeaderStmt = documentHeaderStmt;
		this.documentDetailStmt = documentDetailStmt;
		
		ResultSet rs = null;
		
		try {
			// The count statement's connection is kept so that close() closes it together with the
			// other resources.
			this.connection = documentCountStmt.getConnection();
			rs = documentCountStmt.executeQuery();
			rs.next();
			// JDBC getInt returns 0 for SQL NULL, so a null count gives size 0.
			this.size = rs.getInt(1);

			this.rsDocumentHeader = documentHeaderStmt.executeQuery();		
			this.rsDocumentDetail = documentDetailStmt.executeQuery();
			// The detail cursor is moved to its first row here and nowhere else in this class.
			this.rsDocumentDetail.next();
		}
		catch (SQLException e) { close(); throw e; }
		finally {
			// Runs on success too, releasing the count result and statement at once while the
			// header and detail ones stay open.
			if (rs != null) try { rs.close(); } catch (SQLException e) {}
			if (documentCountStmt != null) try { documentCountStmt.close(); } catch (SQLException e) {}
		}
	}
	
	public final int size () { return size; }


	public final boolean next () throws IOException {
		if (!opened) return false;
		try {
			return opened = this.rsDocumentHeader.next();			
		}
		catch (SQLException e) {
			close();
			throw new IOException(e.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see cl.solnoria.fpg.DocumentModelList#getDocumentModel()
	 */
	public final DocumentModel getDocumentModel () throws IOException {
		try {
			AXDocumentModel docModel = new AXDocumentModel ();
			setDocumentModelHeader(docModel);
			setDocumentModelDetail(docModel);
			return docModel;
		}
		catch (SQLException e) {
			close();
			throw new IOException(e.getMessage());
		}
	}
	
	// Dummy implementation: header fields are left unset.
	private void setDocumentModelHeader(AXDocumentModel docModel) throws SQLException {
	}

	// Dummy implementation: detail fields are left unset.
	private void setDocumentModelDetail(AXDocumentModel docModel) throws SQLException {
	}

	public void close() {
		// Each close sits in its own try and its field is nulled, so one failure does not stop the
		// rest and a second close() does nothing further.
		opened = false;
		if (this.rsDocumentHeader != null) {
			try { this.rsDocumentHeader.close(); } catch (SQLException e) {}
			this.rsDocumentHeader = null;
		}
		
		if (this.rsDocumentDetail != null) {
			try { this.rsDocumentDetail.close(); } catch (SQLException e) {}
			this.rsDocumentDetail = null;
		}
		
		if (this.documentHeaderStmt != null) {
			try { this.documentHeaderStmt.close(); } catch (SQLException e) {}
			this.documentHeaderStmt = null;
		}
		
		if (this.documentDetailStmt != null) {
			try { this.documentDetailStmt.close(); } catch (SQLException e) {}
			this.documentDetailStmt = null;
		}
		
		if (this.connection != null) {
			try { this.connection.close(); } catch (SQLException e) {}
			this.connection = null;
		}
	}
}
