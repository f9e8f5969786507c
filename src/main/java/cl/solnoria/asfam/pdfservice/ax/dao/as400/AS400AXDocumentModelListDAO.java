/*
 * Reads AX document data for one quotation period from AS400 tables over JDBC and returns it as an
 * AS400AXDocumentModelList. init() must run first, checking the inherited period and the data
 * source. Each list query combines the period filter with an optional office or company condition,
 * counts the matching header rows, then prepares header and detail statements that share filter,
 * condition and ordering, and hands them to the list, which pairs detail rows with headers by
 * position.
 */
package cl.solnoria.asfam.pdfservice.ax.dao.as400;

import cl.solnoria.asfam.pdfservice.ax.Constants;
import cl.solnoria.asfam.pdfservice.ax.dao.AXDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Implementaci&oacute;n del DAO para leer los registros para la
 * generaci&oacute;n de documentos de modelos AX desde un sistema AS400.
 *
 */
public class AS400AXDocumentModelListDAO extends AXDocumentModelListDAO
										 implements Constants {
	//======================================================================
	// Properties
	//======================================================================
	/**
	 * Identificador de la propiedad para asignar el valor del objeto {@link javax.sql.DataSource}
	 * para acceder a la base de datos.
	 */
	public static final String DATA_SOURCE	= "dataSource";

	/**
	 * Identificador de la propiedad para asignar el nombre del esquema en la base de datos.
	 */
	public static final String SCHEMA_NAME	= "schemaName";

	/** Indica si se debe mostrar el SQL stmt del DAO. (para debug). */
	public static boolean debug	= Boolean.getBoolean("dao.debug");

	/** Data source a la base de datos que contiene los registros a leer. */
	protected DataSource dataSource;

	/**
	 * Set only after both the period and the data source checks pass.
	 */
	private boolean initialized;

	/**
	 * super.init() runs first, so a missing or mistyped period fails before the data source is
	 * examined.
	 */
	public void init() throws DAOException {
		super.init();
		try {
			dataSource = (DataSource) getProperty(DATA_SOURCE);
			if(dataSource == null)
				throw new DAOException("Missed '" + DATA_SOURCE + "' property.");
		} catch(ClassCastException e) {
			throw new DAOException("Property '" + DATA_SOURCE + "' must be a javax.sql.DataSource instance.");
		}

		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public DocumentModelList getAllDocumentModelList()
	throws DAOException {
		// SELECTION_ALL adds no extra condition: all documents of the period are returned.
		return getDocumentModelList(getGranulariyCondition(SELECTION_ALL,0));
	}

	public DocumentModelList getDocumentModelListByOficina(int oficina)
	throws DAOException {
		return getDocumentModelList(getGranulariyCondition(SELECTION_BY_OFICINA,oficina));
	}

	public DocumentModelList getDocumentModelListByEmpresa(int empresa)
	throws DAOException {
		return getDocumentModelList(getGranulariyCondition(SELECTION_BY_EMPRESA,empresa));
	}

	/**
	 * On success the connection stays open and the prepared statements pass to the returned list;
	 * on any failure, including a failed count, whichever statements and connection were opened
	 * are closed before the error is wrapped in a DAOException.
	 */
	private DocumentModelList getDocumentModelList(String granulariyCondition)
	throws DAOException {
		Connection connection			= null;
		PreparedStatement documentHeaderStmt = null;
		PreparedStatement documentDetailStmt = null;

		try {
			connection	= dataSource.getConnection();

			String filterCondition	= getFilterCondition();
			// The count runs on its own statement, which is closed before the header and detail
			// statements are prepared.
			int documentCount = getDocumentCount(connection,
									getHeaderCountSQlStmt(filterCondition, granulariyCondition));

			documentHeaderStmt = connection.prepareStatement(getHeaderSQlStmt(filterCondition, granulariyCondition));
			documentDetailStmt = connection.prepareStatement(getDetailSQlStmt(filterCondition, granulariyCondition));
			// Fetch-size hints to the JDBC driver; the detail statement asks for ten times as many
			// rows per round trip as the header one.
			documentHeaderStmt.setFetchSize(150);
			documentDetailStmt.setFetchSize(1500);

			return new AS400AXDocumentModelList(documentCount, documentHeaderStmt, documentDetailStmt, period);
		} catch(Exception e) {
			if(documentHeaderStmt != null) try { documentHeaderStmt.close(); } catch(SQLException e1) {}
			if(documentDetailStmt != null) try { documentDetailStmt.close(); } catch(SQLException e1) {}
			if(connection != null) try { connection.close(); } catch(SQLException e1) {}
			throw new DAOException("Cannot get document model list", e);
		}
	}

	/**
	 * The period value is concatenated into the SQL text; all three queries use this condition as
	 * their first WHERE clause.
	 */
	private String getFilterCondition() {
		return "c.AF4YA = " + period.getPeriod();
	}

	/**
	 * A null result tells the statement builders to append no AND clause; SELECTION_BY_OFICINA
	 * with 5 gives "c.CMBA = 5".
	 */
	private String getGranulariyCondition(int granularity, int parameter) {
		switch(granularity) {
			case SELECTION_ALL:
				return null;
			case SELECTION_BY_OFICINA:
				return "c.CMBA = " + parameter;
			default:
				// Any other granularity filters by company (c.CMNA).
				return "c.CMNA = " + parameter;
		}
	}

	//======================================================================
	// Creaci&oacute;n de las sentencias SQL para leer.
	//======================================================================
	private String getHeaderCountSQlStmt(String filterCondition,
													   String granulariyCondition) {
		// For office 5 the text reads SELECT COUNT(*) AS N_DOCUMENTOS FROM AFDTA.AF18F1 c WHERE
		// c.AF4YA = <period> AND c.CMBA = 5, counting the same AF18F1 rows the header query
		// returns, one per document.
		String sqlStmt = new StringBuffer().append("SELECT COUNT(*) AS N_DOCUMENTOS\n")
				.append("  FROM AFDTA.AF18F1 c\n")
				.append(" WHERE ").append(filterCondition).append("\n").toString();
		if(granulariyCondition != null)
			sqlStmt	+= "   AND " + granulariyCondition + "\n";

		// debug is read from the dao.debug system property when the class loads; the statement
		// goes to standard output.
		if(debug) {
			System.out.println();
			System.out.println("-------------HeaderCountSQLStmt--------------");
			System.out.print(sqlStmt);
			System.out.println("---------------------------------------------");
		}
		return sqlStmt;
	}

	private String getHeaderSQlStmt(String filterCondition,
										  String granulariyCondition) {
		// One row per AF18F1 record; the COALESCE fallbacks 'NO ENCONTRADA' and 'NO ENCONTRADO'
		// are the literals AS400AXDocumentModelList checks before logging warnings, and
		// N_TRABAJADORES, column 9, counts AF17F1 rows with the same period, CMBA, CMNA and CM1WA
		// and AF94A = 'E', the same conditions the detail query joins on.
		String sqlStmt = new StringBuffer().append("SELECT c.CMBA AS OFICINA,\n")
				.append("       COALESCE((SELECT emp.CMIA\n")
				.append("   \t              FROM CMDTA.CM03F1 emp\n")
				.append("   \t             WHERE emp.CMBA = c.CMBA\n")
				.append("   \t               AND emp.CMNA = c.CMNA\n")
				.append("   \t               AND emp.CM13A = c.CM13A),\n")
				.append("                 'NO ENCONTRADA') AS RAZON_SOCIAL,\n")
				.append("       c.CMNA AS RUT,\n")
				.append("       c.CM13A AS SUCURSAL,\n")
				.append("       COALESCE((SELECT ax.SE5FAXQ\n")
				.append("   \t              FROM AFDTA.AF01F1 ax\n")
				.append("   \t             WHERE ax.CMBA = c.CMBA\n")
				.append("   \t               AND ax.CMNA = c.CMNA\n")
				.append("   \t               AND ax.CM1WA = c.CM1WA\n")
				.append("                    AND ax.CM13A = c.CM13A),\n")
				.append("                 'NO ENCONTRADO') AS NOMBRE_ANEXO,\n")
				.append("       c.CM1WA AS ANEXO,\n")
				.append("       c.AFCTA AS AF_MES,\n")
				.append("       c.AFCRA AS MONTO_TOTAL,\n")
				.append("       (SELECT COUNT(*)\n")
				.append("          FROM AFDTA.AF17F1 d\n")
				.append("         WHERE d.CMBA = c.CMBA\n")
				.append("           AND d.CMNA = c.CMNA\n")
				.append("           AND d.CM1WA = c.CM1WA\n")
				.append("           AND d.AF4YA = c.AF4YA\n")
				.append("           AND d.AF94A = 'E') AS N_TRABAJADORES\n")
				.append("  FROM AFDTA.AF18F1 c\n")
				.append(" WHERE ").append(filterCondition).append("\n").toString();
		if(granulariyCondition != null)
			sqlStmt	+= "   AND " + granulariyCondition + "\n";

		// This ordering must stay identical to the detail query's, because the list reads detail
		// rows sequentially, header by header.
		sqlStmt	+= " ORDER BY c.CMBA, c.CMNA, c.CM1WA\n";

		if(debug) {
			System.out.println();
			System.out.println("----------------HeaderSQLStmt----------------");
			System.out.print(sqlStmt);
			System.out.println("---------------------------------------------");
		}
		return sqlStmt;
	}

	private String getDetailSQlStmt(String filterCondition,
										  String granulariyCondition) {
		// The selected column order matches the positions read in setDocumentModelDetail; the 'E'
		// filter keeps the rows in line with the header's N_TRABAJADORES count.
		String sqlStmt = new StringBuffer().append("SELECT d.SE5FAJC AS RUT,\n")
				.append("       d.AFADA AS NOMBRE,\n")
				.append("       d.AFC7A AS AF_MES,\n")
				.append("       d.AFCCA AS MONTO_MES,\n")
				.append("       d.AFCBA AS AF_RETROACTIVO,\n")
				.append("       d.AFCDA AS MONTO_RETROACTIVO\n")
				.append("  FROM AFDTA.AF18F1 c,\n")
				.append("       AFDTA.AF17F1 d\n")
				.append(" WHERE ").append(filterCondition).append("\n")
				.append("   AND c.AF4YA = d.AF4YA\n")
				.append("   AND c.CMBA = d.CMBA\n")
				.append("   AND c.CMNA = d.CMNA\n")
				.append("   AND c.CM1WA = d.CM1WA\n")
				.append("   AND d.AF94A = 'E'\n").toString();
		if(granulariyCondition != null)
			sqlStmt	+= "   AND " + granulariyCondition + "\n";

		// Same key as the header ordering; rows sharing one key come in no set order, and the list
		// sorts them afterwards.
		sqlStmt	+= " ORDER BY c.CMBA, c.CMNA, c.CM1WA\n";

		if(debug) {
			System.out.println();
			System.out.println("----------------DetailSQLStmt----------------");
			System.out.print(sqlStmt);
			System.out.println("---------------------------------------------");
		}
		return sqlStmt;
	}


	/**
	 * COUNT(*) without GROUP BY returns exactly one row, so one next() before reading column 1 is
	 * enough; the result set and statement are closed here, while the connection is left to the
	 * caller.
	 */
	private int getDocumentCount(Connection connection,
											   String sqlCountStmt)
	throws SQLException {
		PreparedStatement documentCountStmt = null;
		ResultSet rs = null;

		try {
			documentCountStmt = connection.prepareStatement(sqlCountStmt);
			rs = documentCountStmt.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			if(rs != null) try { rs.close(); } catch(SQLException e1) {}
			if(documentCountStmt != null) try { documentCountStmt.close(); } catch(SQLException e1) {}
		}
	}
}
