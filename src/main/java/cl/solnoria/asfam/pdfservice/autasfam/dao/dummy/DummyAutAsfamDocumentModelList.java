/*
 * Presents the rows of a header query as a DocumentModelList, with one AutAsfamDocumentModel per
 * header row. The constructor runs the count, header and detail statements up front and takes the
 * connection from the count statement. next advances the header cursor, and getDocumentModel
 * builds a model at the current position. close releases both result sets, both statements and the
 * connection, and an SQL failure in next or getDocumentModel calls close before rethrowing the
 * error as IOException.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.dummy;

import cl.solnoria.asfam.pdfservice.autasfam.AutAsfamDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DummyAutAsfamDocumentModelList implements DocumentModelList {
	
	private int size;
	
	private Connection connection;
	
	private PreparedStatement documentHeaderStmt;
	private PreparedStatement documentDetailStmt;
	
	protected ResultSet rsDocumentHeader;
	protected ResultSet rsDocumentDetail;
	
	private boolean opened = true;

	/**
	 * Only the first column of the first count row is read; if the count returns no row, getInt
	 * throws and close releases whatever was already opened. The count statement and its result
	 * set are closed in every case, while the header and detail statements stay open until close.
	 */
	public DummyAutAsfamDocumentModelList(
		PreparedStatement documentCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt) throws SQLException {
		
		this.documentHeaderStmt = documentHeaderStmt;
		this.documentDetailStmt = documentDetailStmt;
		
		ResultSet rs = null;
		try {
			connection = documentCountStmt.getConnection();
			rs = documentCountStmt.executeQuery();
			rs.next();
			size = rs.getInt(1);

			rsDocumentHeader = documentHeaderStmt.executeQuery();
			
			rsDocumentDetail = documentDetailStmt.executeQuery();
			// The detail cursor is placed on its first row before any header row is read.
			rsDocumentDetail.next();
			
		} catch (SQLException sqlex) {
			close();
			throw sqlex;
		} finally {
			if (rs != null) {
				try {rs.close();} catch (SQLException ignored) {}
			}
			if (documentCountStmt != null) {
				try {documentCountStmt.close();} catch (SQLException ignored) {}
			}
		}
	}

	public final int size() {
		return size;
	}
	
	/**
	 * Once the header cursor is exhausted or close has run, opened stays false, and later calls
	 * return false without touching JDBC.
	 */
	public final boolean next() throws IOException {
		if (!opened) return false;
		try {
			return opened = rsDocumentHeader.next();
		} catch (SQLException sqlex) {
			close();
			throw new IOException(sqlex.getMessage());
		}
	}
	
	public final DocumentModel getDocumentModel() throws IOException {
		try {
			AutAsfamDocumentModel docModel = new AutAsfamDocumentModel();
			setDocumentModelHeader(docModel);
			setDocumentModelDetail(docModel);
			return docModel;
		} catch (SQLException sqlex) {
			close();
			throw new IOException(sqlex.getMessage());
		}
	}
	
	private void setDocumentModelHeader(AutAsfamDocumentModel docModel) throws SQLException {
	}
	
	private void setDocumentModelDetail(AutAsfamDocumentModel docModel) throws SQLException {
	}
	
	/**
	 * Safe to call more than once, because each field is set to null after closing and close
	 * errors are ignored.
	 */
	public void close() {
		opened = false;
		if (rsDocumentHeader != null) {
			try {rsDocumentHeader.close();} catch (SQLException ex){}
			rsDocumentHeader = null;
		}
		if (rsDocumentDetail != null) {
			try {rsDocumentDetail.close();} catch (SQLException ex){}
			rsDocumentDetail = null;
		}
		if (documentHeaderStmt != null) {
			try {documentHeaderStmt.close();} catch (SQLException ignored) {}
			documentHeaderStmt = null;
		}
		if (documentDetailStmt != null) {
			try {documentDetailStmt.close();} catch (SQLException ignored) {}
			documentDetailStmt = null;
		}
		if (connection != null) {
			try {connection.close();} catch (SQLException ignored) {}
			connection = null;
		}
	}

}
