package cl.solnoria.asfam.pdfservice.modifasfam.dao.dummy;

import cl.solnoria.asfam.pdfservice.modifasfam.ModifAsfamDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementación dummy de lista de datos de un conjunto de documentos de asfam a
 * ser generados en un archivo PDF.
 * <p>
 * Utiliza 3 consultas a la base de datos mediante PreparedStatements. La primera de ellas
 * retorna el número total de documentos a generar, y las otras 2 consultas representan
 * los datos de cada documento, contenidos en 2 resultsets por separado.
 * </p>
 */
public class DummyModifAsfamDocumentModelList implements DocumentModelList {

	/** total de documentos */
	private int size;

    /** conexión a la base de datos asociada a la lista de documentos */
    private Connection connection;
    /** consulta de obtención de datos de cada documento */
    private PreparedStatement documentHeaderStmt;
    /** sentencia sql de datos complementarios de cada documento */
    private PreparedStatement documentDetailStmt;

	/** conjuntos de datos de cada consulta */
	protected ResultSet rsDocumentHeader, rsDocumentDetail;

	/** indica que permanece abierta la lista de documentos */
	private boolean opened = true;

	/**
     * Obtiene una lista de documentos a partir de las consultas dadas.
     */
	public DummyModifAsfamDocumentModelList(
			final PreparedStatement documentCountStmt,
			final PreparedStatement documentHeaderStmt,
			final PreparedStatement documentDetailStmt)
	throws SQLException {

		this.documentHeaderStmt = documentHeaderStmt;
		this.documentDetailStmt = documentDetailStmt;

		ResultSet rs = null;

		try {
			// The connection is taken from the count statement so close() can release it later;
			// the header and detail statements are assumed to share it.
			connection = documentCountStmt.getConnection();

			rs = documentCountStmt.executeQuery();
			// The result of next() is ignored, so the count query must return one row or getInt
			// fails with SQLException.
			rs.next();
			size = rs.getInt(1);

			rsDocumentHeader = documentHeaderStmt.executeQuery();
			// The detail cursor is moved ahead here while the header cursor is not, so the first
			// call to next() puts the header on its first row.
			rsDocumentDetail = documentDetailStmt.executeQuery();
			// Observe: Aquí se avanza el detalle de documento a su primer registro
			rsDocumentDetail.next();
		}
		catch (SQLException ex) {
			close();
			throw ex;
		}
		finally {
			// Only the count statement and its result set are closed here; if a later query
			// throws, close() has released the header and detail statements and the connection.
			if (rs != null) {
				try { rs.close(); } catch (SQLException ex) {}
			}
			if (documentCountStmt != null) {
				try { documentCountStmt.close(); } catch (SQLException ex) {}
			}
		}
	}

	/**
	 * Total de documentos.
     */
	public final int size() {
		return size;
	}

	/** Desplazamiento a través de los documentos. */
	public final boolean next() throws IOException {

		// Once exhausted or closed, the list stays at the end and never touches the closed result
		// set again.
		if (!opened) {
			return false;
		}

		try {
			// Saves the header cursor's result in opened, so reaching the end also stops later
			// calls.
			return (opened = rsDocumentHeader.next());
		}
		catch (SQLException ex) {
			// A SQL failure releases every resource before it is rethrown as IOException, the type
			// this interface declares.
			close();
			throw new IOException(ex.getMessage());
		}
	}

	/** Retorna el modelo de documento contenido en el elemento actual de la lista */
	public final DocumentModel getDocumentModel() throws IOException {

		try {
			// A new model is built on every call, so calling it twice on the same row gives two
			// separate objects.
			ModifAsfamDocumentModel docModel = new ModifAsfamDocumentModel();

            // Datos principales del documento
            setDocumentModelHeader(docModel);

            // Datos de detalle del documento
            setDocumentModelDetail(docModel);

			return docModel;
		}
		catch (SQLException ex) {
			close();
			throw new IOException(ex.getMessage());
		}
	}

	private void setDocumentModelHeader(final ModifAsfamDocumentModel docModel) throws SQLException {
    }

    private void setDocumentModelDetail(final ModifAsfamDocumentModel docModel) throws SQLException {
    }

	/**
	 * Idempotent: each resource is set to null after closing, and close errors are ignored so that
	 * the rest are still released.
	 */
	public void close() {
		opened = false;
		if (rsDocumentHeader != null) {
			try {
				rsDocumentHeader.close();
			}
			catch (SQLException ex) {
			}
			rsDocumentHeader = null;
		}
		if (rsDocumentDetail != null) {
			try {
				rsDocumentDetail.close();
			}
			catch (SQLException ex) {
			}
			rsDocumentDetail = null;
		}

        if (documentHeaderStmt != null) {
            try {
                documentHeaderStmt.close();
            }
            catch (SQLException ex) {
            }
            documentHeaderStmt = null;
        }

        if (documentDetailStmt != null) {
            try {
                documentDetailStmt.close();
            }
            catch (SQLException ex) {
            }
            documentDetailStmt = null;
        }

        if (connection != null) {
			try {
				connection.close();
			}
			catch (SQLException ex) {
			}

			connection = null;
		}
	}
}
