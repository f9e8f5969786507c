/*
 * Builds the count, header and detail SQL for one period, optionally narrowed to an office or a
 * company, and opens the cursors that ASAutAsfamDocumentModelList reads documents from. init must
 * succeed first, because it takes the DataSource from the DAO properties. Each public getter picks
 * a granularity condition and passes it to getDocumentModelList, which counts documents, prepares
 * the header and detail statements, binds the company RUT when one is given and returns the list.
 * The header and detail queries share the same period filter, granularity condition and ORDER BY,
 * so their rows line up document by document. On any failure, the statements and connection opened
 * so far are closed and the error is wrapped in a DAOException.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.as400;

import cl.solnoria.asfam.pdfservice.autasfam.Constants;
import cl.solnoria.asfam.pdfservice.autasfam.dao.dao.AutAsfamDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Implementacion de {@link AutAsfamDocumentModelListDAO}
 *<p> Se implementan las funciones para obtener los documentos desde el AS400
 */
public class ASAutAsfamDocumentModelListDAO extends AutAsfamDocumentModelListDAO implements Constants{

		public static final String DATA_SOURCE = "dataSource";

		public static final String SCHEMA_NAME = "schemaName";

		private static Logger logger=LogManager.getLogger();


		/**
		 * True only when the system property dao.debug equals "true", ignoring case.
		 */
		public static boolean debug = Boolean.getBoolean("dao.debug");


		protected DataSource dataSource;


		/**
		 * Set only after init has found a DataSource; a failed init leaves it false.
		 */
		private boolean initialized;


		/**
		 * Inicializa la instancia para que sea capaz de generar la consulta.
		 * <p> Verifica la existencia de los parametros necesarios que deben estar seteados.
		 */
		public void init () 
		 throws DAOException {
		  super.init();

		  try {
		    // A missing property throws DAOException, and a value of another type also ends up as
		    // a DAOException through the ClassCastException handler.
		    dataSource = (DataSource)getProperty(DATA_SOURCE);
		    if (dataSource == null) 
		      throw new DAOException("Missed '" + DATA_SOURCE + "' property.");
		  } catch (ClassCastException cce) {
		    throw new DAOException("Property '" + DATA_SOURCE + "' must be a javax.sql.DataSource instance.");  
		  }

		    initialized = true;
		} // end of init()

		public boolean isInitialized () {
		  return initialized;
		} // end of isInitialized()



		public DocumentModelList getAllDocumentModelList () 
		 throws DAOException {

		      logger.info("*********getAllDocumentModelList************ ");
		      // Passes no extra condition, so every document of the period is returned; the "0"
		      // argument is never read.
		      return getDocumentModelList(getGranulariyCondition(SELECTION_ALL, "0"), null);

		} // end of getAllDocumentModelList()


		public DocumentModelList getDocumentModelListByOficina (
		    String oficina) 
		    throws DAOException {

		      // The office name must not be null; it is trimmed and written directly into the SQL
		      // text.
		      return getDocumentModelList(
		        getGranulariyCondition(SELECTION_BY_OFICINA, oficina), null);

		} // end of getDocumentModelListByOficina()
		

		public DocumentModelList getDocumentModelListByEmpresa (
			    int empresa) 
			    throws DAOException {
			// The company RUT is passed separately and bound to the ? placeholder that the
			// condition adds to each statement.
			return getDocumentModelList(getGranulariyCondition(SELECTION_BY_EMPRESA, null), new Integer(empresa));}
		




		//Metodos privados.

		/**
		 * @param empresa the value of every "?" of the statements, or null when they have none
		 */
		private DocumentModelList getDocumentModelList (String granulariyCondition, Integer empresa)
		    throws DAOException {

		      PreparedStatement documentHeaderStmt = null;
		      PreparedStatement documentDetailStmt = null;
		      Connection connection = null;
		  
		      try {
		    	  
		    	  // On success, the connection and both statements stay open; only the two
		    	  // statements are passed into the returned list.
		    	  connection = dataSource.getConnection();
		          
		          String filterCondition = getFilterCondition();
		          
		          // Counting runs first on its own short-lived statement, using the same period
		          // and condition as the header query.
		          int documentCount = getDocumentCount(connection, 
		                getHeaderCountSQlStmt(filterCondition, granulariyCondition), empresa);

		        documentHeaderStmt = connection.prepareStatement(
		          getHeaderSQlStmt(filterCondition, granulariyCondition));
		        documentDetailStmt = connection.prepareStatement(
		          getDetailSQlStmt(filterCondition, granulariyCondition));
		        // With a company filter, each statement carries one ? from the granularity
		        // condition, so it must be bound before execution; without a filter, these calls
		        // do nothing.
		        setEmpresa(documentHeaderStmt, empresa);
		        setEmpresa(documentDetailStmt, empresa);
		        
		       
		        // Fetch sizes hint how many rows the driver fetches per round trip; the detail
		        // statement gets more because each header row consumes several detail rows.
		        documentHeaderStmt.setFetchSize(150);
		        documentDetailStmt.setFetchSize(1500);
		        return new ASAutAsfamDocumentModelList(documentCount,
		            documentHeaderStmt, documentDetailStmt, period);
		      } catch (Exception e) {
		        if (documentHeaderStmt != null) try { documentHeaderStmt.close(); } catch (SQLException sqle) {}
		        if (documentDetailStmt != null) try { documentDetailStmt.close(); } catch (SQLException sqle) {}
		        if (connection != null) try { connection.close(); } catch (SQLException sqle) {}
		        throw new DAOException("Cannot get document model list", e);
		      }
		        

		}

		/*
		 * Obtiene la condición principal para la query
		 * @return String cadena con informacion del periodo
		 */
		private String getFilterCondition() {
			// The numeric period is written into the SQL text rather than bound, and it is
			// compared against F.AF4YA.
			return String.valueOf(period.getPeriod());	
		}

		/*
		 * Obtiene la condicion segun su opcion de filtro; null si no se filtra
		 * @return String condicion o null
		 */

		private  String getGranulariyCondition(int selection, String parameter) {



			logger.info("Switch: " + selection);		

			// For an office, the value is trimmed and its quotes are doubled, so O'Higgins becomes
			// C.CMCA = UPPER('O''Higgins'). For a company, the condition is a placeholder. For all
			// and unknown selections it returns null, which adds nothing to the WHERE clause.
			switch(selection) {

			case SELECTION_ALL  : {
				return null;
			}

			case SELECTION_BY_OFICINA: {
				// comillas simples escapadas para el literal SQL
				return "C.CMCA = UPPER('" + parameter.trim().replace("'", "''") + "')";

			}
			case SELECTION_BY_EMPRESA: {
				// the company RUT is bound to the parameter
				return "F.AF7A = ?";
			}
			default: {
				return null;
			}

			}

		}
		
	

		/**
		 * Query que obtiene la cantidad de documentos
		 * @param filterCondition (periodo) String
		 * @param granulariyCondition condicion especificada String
		 * @return String query
		 */
		private String getHeaderCountSQlStmt (String filterCondition, String granulariyCondition) 
		{
				// Counts distinct concatenations of the F columns that the header query also
				// selects directly. TRANSLATE turns spaces into commas in the name fields, and ||
				// joins the values without a separator.
				String sqlStmt = new StringBuffer("SELECT COUNT(  DISTINCT \n")
				.append("F.AF8A || \n")
				.append("F.SE5FBH3 || \n")
				.append("TRANSLATE(F.AF12TA, ' ', ',') || \n")
				.append("F.AF7A || \n")
				.append("F.CMOA || \n")
				.append("TRANSLATE(F.CMPA, ' ', ',') || \n")
				.append("F.CMCA || \n")
				.append("F.CM14A || \n")
				.append("F.AF2OA || \n")
				.append("F.AF4VA || \n")
				.append("F.SE5FAXQ) AS N_DOCUMENTOS \n")
				.append("FROM AFDTA.AFPA01F1 F, CMDTA.CM01F1 C \n")
				.append("WHERE F.AF4YA = ").append(filterCondition).append("\n")
				.append("AND TRIM(F.CMCA) = TRIM(C.CMCA) \n ")
				.toString();

					// The condition is appended after the join condition, so it narrows the rows
					// with AND.
					if (granulariyCondition != null) {
						sqlStmt += "   AND " + granulariyCondition + "\n";
					}

					logger.info(sqlStmt);

					return sqlStmt;

		}
			

	
		/**
		 * Query de la cabecera
		 * 
		 * @return String query de la cabecera completo
		 */
		private String getHeaderSQlStmt (String filterCondition, String granulariyCondition) 
		{

				// setDocumentModelHeader reads these columns by position, so their order here is
				// binding: 1-3 are the afiliado RUT, check digit and name; 4-6 the company RUT,
				// check digit and name; 7 SUCURSAL; 8 CANTIDAD_DETALLE; 9-10 the office name and
				// number; 13 NOMANEXO; 14-19 MONTOTR, CANCAR, VALTRAMO, MONTOMES, TIPOPAGO and
				// TOTAL. CANTIDAD_DETALLE counts blank-AF12WA rows for the same period, company
				// and afiliado. Columns 14-19 come from non-blank-AF12WA rows; each scalar
				// subquery yields NULL when none match and fails if it finds several distinct
				// values.
				String sqlStmt = new StringBuffer("SELECT   DISTINCT \n")
				.append("F.AF8A as RUTAFI, \n")
				.append("F.SE5FBH3 as DIGAFI, \n")
				.append("TRANSLATE(F.AF12TA, ' ', ',') as NOMAFI, \n")
				.append("F.AF7A as RUTEMP, \n")
				.append("F.CMOA as DIGEMP, \n")
				.append("TRANSLATE(F.CMPA, ' ', ',') as RAZSOC, \n")
				.append("F.CM14A as SUCURSAL, \n")
				.append("(SELECT count(*) ")
				.append(" FROM AFDTA.AFPA01F1 A WHERE A.AF4YA = F.AF4YA AND A.AF7A = F.AF7A AND A.AF8A = F.AF8A AND TRIM(A.AF12WA) = '') as CANTIDAD_DETALLE, \n")
				.append("F.CMCA as NOMBRE_OFICINA, \n")
				.append("C.CMBA as NUMERO_OFICINA, \n")
				.append("F.AF2OA as MESPROCESO, \n")
				.append("F.AF4VA as ANOPROCESO, \n")
				.append("F.SE5FAXQ as NOMANEXO, \n")
				//llevar valores
		
				.append("(SELECT DISTINCT T.AFMONTORET FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as MONTOTR, \n")
				.append("(SELECT DISTINCT T.AF12XA FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as CANCAR, \n")
				.append("(SELECT DISTINCT T.AF2KA FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as VALTRAMO, \n")
				.append("(SELECT DISTINCT T.AFMONTOMES FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as MONTOMES, \n")
		
				.append("(SELECT DISTINCT TRIM(T.AF12WA) FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as TIPOPAGO, \n")
				.append("(SELECT DISTINCT T.AFBEA FROM AFDTA.AFPA01F1 T WHERE T.AF4YA = F.AF4YA AND T.AF7A=F.AF7A AND T.AF8A=F.AF8A AND TRIM(T.AF12WA) <> '') as TOTAL \n")
		
		
				.append("FROM AFDTA.AFPA01F1 F, CMDTA.CM01F1 C \n")
				.append("WHERE F.AF4YA = ").append(filterCondition).append("\n")
				.append("AND TRIM(F.CMCA) = TRIM(C.CMCA) \n ")
				.toString();

					if (granulariyCondition != null) {
						sqlStmt += "   AND " + granulariyCondition + "\n";
					}

					// Header and detail share this ORDER BY, so detail rows arrive grouped in the
					// same company and afiliado order as the headers.
					sqlStmt += "ORDER BY F.AF7A, F.AF8A ASC \n";
		
						logger.info("cabecera: " + sqlStmt);
							return sqlStmt;

		}

		/**
		 * Query del Detalle
		 * @param filterCondition (periodo) String 
		 * @param granulariyCondition condicion especificada String
		 * @return String query del detalle
		 */
		private String getDetailSQlStmt (String filterCondition, String granulariyCondition) 
		{
			// Column positions 1-15 feed setDocumentModelDetail, and coalesce turns missing dates
			// into 0 day, month and year parts. Only blank-AF12WA rows are returned, which is the
			// same rule CANTIDAD_DETALLE uses to count them.
			String sqlStmt = new StringBuffer("SELECT \n")
					 .append("F.AFGLOAUT     as NOMCAR, \n")
					 .append("F.AF8HA        as RUTCAR, \n")
					 .append("F.AF8IA        as DIGCAR, \n")    
					 .append("trim(F.AF12UA) as FECVEN, \n")
					 .append("coalesce(day(F.af8ja), 0) DIANAC, \n")
					 .append("coalesce(month(F.af8ja), 0) MESNAC, \n")
					 .append("coalesce(year(F.af8ja), 0) ANONAC, \n")
					 .append("F.AFCAUGLO     as PARENT, \n")                     
					 .append("coalesce(day(F.af8Xa), 0) DIADES, \n") 
					 .append("coalesce(month(F.af8Xa), 0) MESDES, \n")              
					 .append("coalesce(year(F.af8Xa), 0) ANODES, \n")  
					 .append("coalesce(day(F.af8Ya), 0) DIAHAS, \n") 
					 .append("coalesce(month(F.af8Ya), 0) MESHAS, \n")              
					 .append("coalesce(year(F.af8Ya), 0) ANOHAS, \n")                                             
					 .append("F.AF90A        as MONTORE \n")	 
					 .append("FROM AFDTA.AFPA01F1 F, CMDTA.CM01F1 C \n")
					 .append("WHERE  F.AF4YA = ").append(filterCondition).append("\n")	
					.append("AND TRIM(F.CMCA) = TRIM(C.CMCA) \n ")
					.append("AND TRIM(F.AF12WA) = '' \n")
					.toString();	
				
			if (granulariyCondition != null) {
					sqlStmt += "   AND " + granulariyCondition + "\n";
				}
				sqlStmt += "ORDER BY F.AF7A, F.AF8A ASC \n";
				logger.info("Detalle: " + sqlStmt);
					return sqlStmt;
		
			
				}

	
		/**
		 * Query de obtención de cantidad docs
		 * @param connection Connection
		 * @param sqlCountStmt String
		 * @return obtiene cantidad de documentos  desde la BD
		 * @throws SQLException
		 */

		private int getDocumentCount (Connection connection, String sqlCountStmt, Integer empresa) 
		     throws SQLException {

		       PreparedStatement documentCountStmt = null;
		       ResultSet rs = null;

		       try {
		             // The count statement gets the same company binding as the others, because it
		             // carries the same condition.
		             documentCountStmt = connection.prepareStatement(sqlCountStmt);
		             setEmpresa(documentCountStmt, empresa);

		             rs = documentCountStmt.executeQuery();

		             // COUNT always returns exactly one row, so the first row holds the total.
		             rs.next();

		             return rs.getInt(1);
		       } finally {
		             // The result set and statement are closed even when the query fails; close
		             // errors are ignored so that the original exception still propagates.
		             if (rs != null) try { rs.close(); } catch (SQLException sqle) {}
		             if (documentCountStmt != null) try { documentCountStmt.close(); } catch (SQLException sqle) {}
		       }

		} // end of getDocumentCount()

		/**
		 * Binds the company RUT to every parameter of the statement; nothing when empresa is null.
		 */
		private void setEmpresa (PreparedStatement stmt, Integer empresa) 
		     throws SQLException {
		       // Every parameter gets the same value. The granularity condition is the only source
		       // of ? in these queries, so with the company filter there is exactly one.
		       if (empresa != null)
		         for (int i = 1; i <= stmt.getParameterMetaData().getParameterCount(); i++)
		           stmt.setInt(i, empresa.intValue());
		}


}
