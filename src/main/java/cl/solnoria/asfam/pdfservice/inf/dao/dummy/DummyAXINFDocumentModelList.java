/*
 * Wraps three prepared statements as a DocumentModelList. The constructor runs the count statement
 * to fix size, then opens the header and detail result sets and keeps them for iteration. Callers
 * loop next and getDocumentModel and then call close, which releases both result sets, both
 * statements and the connection taken from the count statement. Any SQLException during iteration
 * closes everything and is rethrown as IOException carrying only the message.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.dummy;

import cl.solnoria.asfam.pdfservice.inf.AXINFDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DummyAXINFDocumentModelList implements DocumentModelList
{
	/*!
		Contiene el numero de documentos que representa la lista.
		\invariant size>=0
	*/
	private int size;

	private Connection connection;
	private PreparedStatement documentHeaderStmt;
	private PreparedStatement documentDetailStmt;

	protected ResultSet rsDocumentHeader;
	protected ResultSet rsDocumentDetail;

	/**
	 * Cleared by close or when the header cursor runs out. After that, next returns false without
	 * touching JDBC.
	 */
	private boolean opened=true;

	public DummyAXINFDocumentModelList(PreparedStatement documentCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt) throws SQLException
	{
		super();
		this.documentHeaderStmt=documentHeaderStmt;
		this.documentDetailStmt=documentDetailStmt;

		ResultSet rs=null;
		try
		{
			// The connection is owned from here on and closed in close, so the caller must not
			// reuse it.
			connection=documentCountStmt.getConnection();
			/*
				Ejecuta la sentencia documentCountStmt para recuperar el total de
				documentos que arroja esta extraccion
			*/
			rs=documentCountStmt.executeQuery();
			rs.next();
			// The first column of the count row gives size, for example 0 when nothing matches.
			size=rs.getInt(1);

			/* Ejecuta la sentencia documentHeaderStmt y la deja abierta */
			rsDocumentHeader=documentHeaderStmt.executeQuery();
			/* Ejecuta la sentencia documentDetailStmt y la deja abierta */
			rsDocumentDetail=documentDetailStmt.executeQuery();
			// This moves the detail cursor onto its first row before any header row is read.
			rsDocumentDetail.next();
		}
		catch (SQLException e)
		{
			// Releases whatever was opened before the failure. The count result set and statement
			// are still closed by the finally block.
			close();
			throw e;
		}
		finally
		{
			if (rs!=null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
				}
			}
			if (documentCountStmt!=null)
			{
				try
				{
					documentCountStmt.close();
				}
				catch (SQLException e)
				{
				}
			}
		}
	}

	public final int size()
	{
		return size;
	}

	public final boolean next() throws IOException
	{
		if (!opened) return false;
		try
		{
			// Stores the cursor result, so after the last row, every later call returns false.
			return opened=rsDocumentHeader.next();
		}
		catch (SQLException sqle)
		{
			close();
			throw new IOException(sqle.getMessage());
		}
	}

	/**
	 * Returns a new model on each call, built from the header and detail cursors at their current
	 * positions.
	 */
	public final DocumentModel getDocumentModel() throws IOException
	{
		try
		{
			AXINFDocumentModel docModel=new AXINFDocumentModel();
			setDocumentModelHeader(docModel);
			setDocumentModelDetail(docModel);
			return docModel;
		}
		catch (SQLException sqle)
		{
			close();
			throw new IOException(sqle.getMessage());
		}
	}

	private void setDocumentModelHeader(AXINFDocumentModel docModel) throws SQLException
	{
		//do nothing
	}


	private void setDocumentModelDetail(AXINFDocumentModel docModel) throws SQLException
	{
		//do nothing
	}

	/**
	 * Idempotent: each resource is closed at most once and then nulled, and close errors are
	 * ignored.
	 */
	public void close()
	{
		opened=false;
		if (rsDocumentHeader!=null)
		{
			try
			{
				rsDocumentHeader.close();
			}
			catch (SQLException sqle)
			{
			}
			rsDocumentHeader=null;
		}
		if (rsDocumentDetail!=null)
		{
			try
			{
				rsDocumentDetail.close();
			}
			catch (SQLException sqle)
			{
			}
			rsDocumentDetail=null;
		}
		if (documentHeaderStmt!=null)
		{
			try
			{
				documentHeaderStmt.close();
			}
			catch (SQLException sqle)
			{
			}
			documentHeaderStmt=null;
		}
		if (documentDetailStmt!=null)
		{
			try
			{
				documentDetailStmt.close();
			}
			catch (SQLException sqle)
			{
			}
			documentDetailStmt=null;
		}
		if (connection!=null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException sqle)
			{
			}
			connection=null;
		}
	}
}
