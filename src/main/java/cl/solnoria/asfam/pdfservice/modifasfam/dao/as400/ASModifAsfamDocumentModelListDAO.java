/*
 * Builds a DocumentModelList for one period from three DB2 tables on the AS/400, for all offices,
 * one office or one company RUT. Each public query method turns its choice into a literal office
 * condition from getGranulariyCondition and a %d template with one bound value, then passes both
 * to getDocumentModelList. That method opens a connection and runs a summed count query at once.
 * It then prepares header and detail queries over the same three tables and hands them,
 * unexecuted, to ASModifAsfamDocumentModelList together with the count and the inherited period.
 * init must succeed first; otherwise dataSource is null and every query fails with a DAOException.
 */
package cl.solnoria.asfam.pdfservice.modifasfam.dao.as400;

import cl.solnoria.asfam.pdfservice.modifasfam.Constants;
import cl.solnoria.asfam.pdfservice.modifasfam.dao.dao.ModifAsfamDocumentModelListDAO;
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
 * AS/400 implementation of the 
 * ModifAsfamDocumentModelListDAO.
 */
public class ASModifAsfamDocumentModelListDAO extends ModifAsfamDocumentModelListDAO implements Constants {

    /**
     * Property key that init passes to getProperty to look up the DataSource.
     */
    public static final String DATA_SOURCE = "dataSource";
    public static final String SCHEMA_NAME = "schemaName";

    private static Logger logger = LogManager.getLogger();

    // Allow debug messages
    public static boolean debug = Boolean.getBoolean("dao.debug");
  
    /**
     * dao datasource
     */
    protected DataSource dataSource;  
    

    /**
     * dao initialization
     */
    private boolean initialized; 

    // ------------------------------------------------------------------------
    // Lifecycle methods
    // ------------------------------------------------------------------------

    /**
     * Initialize dao 
     */
    public void init() throws DAOException {


        // The parent's init runs before the lookup; if it throws, initialized stays false.
        super.init();

        try {
            // A value of the wrong type fails this cast, and the catch below reports it instead of
            // letting a raw ClassCastException escape.
            this.dataSource = (DataSource)getProperty(DATA_SOURCE);
            // A missing property gives null, which would otherwise surface only later as a failed
            // query.
            if (this.dataSource == null) {
                throw new DAOException("Missed 'dataSource' property.");
            }
        } catch (ClassCastException e) {
            // The message names the expected type through DataSource.class.getName(), so it reads
            // javax.sql.DataSource.
            throw new DAOException("Property 'dataSource' must be a " 
                                   + DataSource.class.getName()
                                   + " instance.");
        }

        // Reached only when the DataSource was found and cast, so isInitialized returns true only
        // after a successful init.
        this.initialized = true;
    }

    /**
     * Check if dao is initialized.
     * 
     * @return boolean True if dao is initialized, False otherwise.
     */
    public boolean isInitialized() {
        return this.initialized;
    }
    
    
    
    /**
     * Lists every office's documents for the period. There is no office condition and no bound
     * value, so the queries carry no placeholders and setSelection binds nothing.
     */
    public DocumentModelList getAllDocumentModelList() throws DAOException {
    	
    	
    	logger.info("*********getAllDocumentModelList************ ");
    	
        // For SELECTION_ALL the "0" argument is never read; null is returned, so no office filter is
        // applied.
        return getDocumentModelList(getGranulariyCondition(SELECTION_ALL, "0"), null, null);
    }
    
    /**
     * Filters one office twice: once with a literal C.CMCA condition from getGranulariyCondition,
     * and once with a bound condition on each table's office column. The value is upper-cased in
     * both, the columns are not. For example, " ab " gives C.CMCA = UPPER('ab') plus OFICIN01F1 =
     * UPPER(?) bound to "ab". A null oficina throws a NullPointerException from trim before any
     * query runs, outside the DAOException path.
     */
    public DocumentModelList getDocumentModelListByOficina(String oficina) throws DAOException {
    	
        // Each of the three tables is filtered on its office column.
        return getDocumentModelList(getGranulariyCondition(SELECTION_BY_OFICINA, oficina), "OFICIN0%dF1 = UPPER(?)", oficina.trim());
    }
    
    /**
     * Filters by company RUT through a bound condition only. The null parameter is read only if
     * the switch takes the office case. The int is boxed so that setSelection can bind it with
     * setObject to all three RUTEMP placeholders.
     */
    public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
    	
        // Each of the three tables is filtered on its company RUT column.
        return getDocumentModelList(getGranulariyCondition(SELECTION_BY_EMPRESA, null), "RUTEMP0%dF1 = ?", new Integer(empresa));
    }
    
    /**
     * @param selection the condition of the oficina or empresa selection on AFCA0<table>F1, with
     *                  %d for the table number, or null
     * @param value the office or company RUT of the selection, bound to every "?", or null
     */
    private DocumentModelList getDocumentModelList(String granulariyCondition, String selection, Object value) throws DAOException {
    	// Owned by this method until the list is built; it is closed below only on failure.
    	Connection connection = null;
    	
    	PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;
        
        try {
        	// A failure here, including a null dataSource when init has not succeeded, reaches the
        	// catch and becomes a DAOException.
        	connection = this.dataSource.getConnection();

        	// The period is read once, and the same text goes into all three queries, so they all
        	// see one period.
        	String filterCondition = getFilterCondition();
        	
             // The count statement runs and is closed before the other statements are prepared on
             // the same connection. Its SQL is built from the same period, granularity and
             // selection.
             int documentCount = getDocumentCount(
            		connection, getHeaderCountSQlStmt(filterCondition, granulariyCondition, selection), value);

         // Header and detail statements are prepared here but never executed in this class.
         documentHeaderStmt = connection.prepareStatement(getHeaderSQlStmt(filterCondition, granulariyCondition, selection));
         documentDetailStmt = connection.prepareStatement(getDetailSQlStmt(filterCondition, granulariyCondition, selection));
         // With a selection given, each statement has one placeholder per table branch, three in
         // all, and every one gets the same value.
         setSelection(documentHeaderStmt, value);
         setSelection(documentDetailStmt, value);
         
         // Fetch sizes are driver hints for rows per round trip: 150 for headers, 1500 for
         // details.
         documentHeaderStmt.setFetchSize(150);
         documentDetailStmt.setFetchSize(1500);

         // On success nothing is closed: both statements, and the connection they came from, stay
         // open and go to the returned list.
         return new ASModifAsfamDocumentModelList(documentCount,
        		 documentHeaderStmt,
        		 documentDetailStmt,
                 	this.period);
        } catch (Exception e) {
            // Any exception, checked or unchecked, closes the statements and then the connection.
            // Close errors are dropped so that the original cause reaches the DAOException.
            if (documentHeaderStmt != null) {
                try {
                	documentHeaderStmt.close();
                } catch (SQLException e1) { /* ignore */ }
            }
            if (documentDetailStmt != null) {
                try {
                	documentDetailStmt.close();
                } catch (SQLException e1) { /* ignore */ }
            } if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e1) { /* ignore */ }
            }
            throw new DAOException("Cannot get document model list", e);
        }
    }
    
   

    /**
     * Returns the period as text that the query builders write straight into each WHERE clause
     * instead of binding it. For example, a period value of 7 appears as PERIOD01F1 = 7.
     */
    private String getFilterCondition() {
    	 return String.valueOf(this.period.getPeriod());
    	
    	}
	
	/**
	 * SELECTION_ALL, and any value other than SELECTION_BY_OFICINA, yields null, which means no extra
	 * condition is added to the queries. SELECTION_BY_OFICINA builds an office filter and needs a
	 * non-null parameter, since trim is called on it. For example, " 12 " becomes C.CMCA = UPPER('12').
	 */
	private String getGranulariyCondition(int selection, String parameter) {
    	switch (selection) {
        case SELECTION_ALL:
        	
        	return null;
        	
        case SELECTION_BY_OFICINA:
        	
        	logger.info("............................................................");
    		// The log shows the trimmed value as given, before quote doubling and without UPPER,
    		// so it can differ from the condition the SQL receives.
    		logger.info("C.CMCA = '" + parameter.trim() + "'");
        	logger.info("............................................................");

    		// quotes are doubled so the office code cannot break out of the SQL literal
    		return "C.CMCA = UPPER('" + parameter.trim().replace("'", "''") + "')";
 
             
        default: return null;
    	}
	}

	/**
	 * The selection's condition on AFCA0<table>F1; none when selection is null.
	 */
	private String getSelectionCondition(int table, String selection) {
		// For example, the template "RUTEMP0%dF1 = ?" with table 2 gives "   AND RUTEMP02F1 = ?"
		// plus a newline. The leading AND means the result must follow an existing WHERE term.
		return selection == null ? "" : "   AND " + String.format(selection, table) + "\n";
	}

	/**
	 * Binds the selection's value to every parameter of the statement; nothing when value is null.
	 */
	private void setSelection(PreparedStatement stmt, Object value) throws SQLException {
		// The placeholder count comes from the driver's metadata, so the loop binds as many as the
		// selection put into the SQL: three for the office or company queries, none otherwise.
		if (value != null)
			for (int i = 1; i <= stmt.getParameterMetaData().getParameterCount(); i++)
				stmt.setObject(i, value);
	}

	/**
	 * Counts documents as one number. Each of three subselects counts distinct keys in its table,
	 * where a key is MESTIT, ANOTIT, RUTEMP, DIGEMP, translated NOMEMP, OFICIN and SUCURS joined
	 * into one string. The three counts are then added. Rows with RUTAFI zero are left out, and
	 * each row must match a CM01F1 office after both sides are trimmed.
	 */
	private String getHeaderCountSQlStmt(String filterCondition, String granulariyCondition, String selection) {
       
        String sqlStmt = null;
        
        // Each subselect is built up to the end of its WHERE. The granularity condition is then
        // appended before the closing parenthesis, so it restricts every table's count.
        sqlStmt = new StringBuffer("SELECT ( \n")
        .append("	(SELECT COUNT(DISTINCT( \n")
        .append("        MESTIT01F1   || \n")
        .append("        ANOTIT01F1   || \n")
        .append("        RUTEMP01F1   || \n")
        .append("        DIGEMP01F1   || \n")
        .append("        TRANSLATE(NOMEMP01F1, ' ', ',') || \n")
        .append("        OFICIN01F1   || \n")
        .append("        SUCURS01F1) ) \n")
        .append("        FROM AFDTA.AFCA01F1, CMDTA.CM01F1 C \n")
        .append("        WHERE PERIOD01F1 = ").append(filterCondition).append(" \n")
        .append("          AND RUTAFI01F1 <> 0 \n").append(getSelectionCondition(1, selection))
        .append("          AND TRIM(OFICIN01F1) = TRIM(C.CMCA) \n").toString();
        
        if (granulariyCondition != null) {
        	sqlStmt += "   AND " + granulariyCondition + "\n";
        }
        // The '+' adds independent per-table counts, so a key found in two tables counts once in
        // each.
        sqlStmt = new StringBuffer(sqlStmt).append("	) \n")
        .append("   + \n")
        .append("   (SELECT COUNT(DISTINCT( \n")
        .append("        MESTIT02F1   || \n")
        .append("        ANOTIT02F1   || \n")
        .append("        RUTEMP02F1   || \n")
        .append("        DIGEMP02F1   || \n") 
        .append("        TRANSLATE(NOMEMP02F1, ' ', ',') || \n")
        .append("        OFICIN02F1   || \n")
        .append("        SUCURS02F1)) \n")
		.append("       FROM AFDTA.AFCA02F1, CMDTA.CM01F1 C \n")
		.append("       WHERE PERIOD02F1 = ").append(filterCondition).append(" \n")
		.append("         AND RUTAFI02F1 <> 0 \n").append(getSelectionCondition(2, selection))
		.append("         AND TRIM(OFICIN02F1) = TRIM(C.CMCA) \n").toString();
		         
		if (granulariyCondition != null) {
		sqlStmt += "   AND " + granulariyCondition + "\n";
		}
		sqlStmt = new StringBuffer(sqlStmt).append("	) \n")
		.append("   + \n")
		.append("   (SELECT COUNT( DISTINCT( \n")
        .append("        MESTIT03F1   || \n")
		.append("        ANOTIT03F1   || \n")
		.append("        RUTEMP03F1   || \n")
		.append("        DIGEMP03F1   || \n") 
		.append("        TRANSLATE(NOMEMP03F1, ' ', ',') || \n")
		.append("        OFICIN03F1   || \n")
		.append("        SUCURS03F1)) \n")
		.append("        FROM AFDTA.AFCA03F1, CMDTA.CM01F1 C \n")
		.append("        WHERE PERIOD03F1 = ").append(filterCondition).append(" \n")
		.append("          AND RUTAFI03F1 <> 0 \n").append(getSelectionCondition(3, selection))
		.append("          AND TRIM(OFICIN03F1) = TRIM(C.CMCA) \n").toString();
		
		if (granulariyCondition != null) {
		sqlStmt += "   AND " + granulariyCondition + "\n";
		}
		// Closes the third subselect and the outer parenthesised sum, and names the result
		// N_DOCUMENTOS.
		sqlStmt += "	) \n"
        + " ) AS N_DOCUMENTOS \n"
        ;
        
        // sysibm.sysdummy1 is DB2's one-row table, so the query returns exactly one row holding
        // the sum, which getDocumentCount depends on.
        sqlStmt += " FROM sysibm.sysdummy1";
        
        return sqlStmt;
        
        
    }
	
    /**
     * Lists one row per distinct header from each of the three tables: MESTIT, ANOTIT, RUTEMP,
     * DIGEMP, translated NOMEMP, OFICIN, SUCURS and the office's CMBA. UNION merges them, so
     * identical rows from different tables appear once. The CANTIDADPAG columns count non-zero
     * RUTAFI rows in tables 1, 2 and 3 for the same period, RUTEMP, OFICIN and SUCURS, whichever
     * table the row came from. These subqueries compare offices without TRIM and carry neither the
     * selection nor the granularity condition.
     */
    private String getHeaderSQlStmt(String filterCondition, String granulariyCondition, String selection)
    {
       
        String sqlStmt =null;
        
        sqlStmt= new StringBuffer("SELECT DISTINCT \n")
        .append("    H.MESTIT01F1   as NOMMES, \n")
        .append("   H.ANOTIT01F1   as NOMANO, \n")
        .append("   H.RUTEMP01F1   as RUTEMP, \n")
        .append("   H.DIGEMP01F1   as DIGEMP, \n")
        .append("   TRANSLATE(H.NOMEMP01F1, ' ', ',') as RAZSOC, \n")
        .append("   H.OFICIN01F1   as OFICINA, \n")
        .append("   H.SUCURS01F1   as SUCURSAL5, \n")
        .append("   C.CMBA as COD_OFICINA, \n")
        .append(" (SELECT COUNT(RUTAFI01F1) \n")
        .append("   FROM AFDTA.AFCA01F1 P1 \n")
        .append("   WHERE PERIOD01F1 = H.PERIOD01F1 \n")
        .append("     AND RUTEMP01F1 = H.RUTEMP01F1 \n")
        .append("     AND OFICIN01F1 = H.OFICIN01F1 \n")
        .append("     AND SUCURS01F1 = H.SUCURS01F1 \n")
        .append("     AND RUTAFI01F1 <> 0) as CANTIDADPAG1, \n")
        .append(" (SELECT COUNT(RUTAFI02F1) \n")
        .append("   FROM AFDTA.AFCA02F1 \n")
        .append("   WHERE PERIOD02F1 = H.PERIOD01F1 \n")
        .append("     AND RUTEMP02F1 = H.RUTEMP01F1 \n")
        .append("     AND OFICIN02F1 = H.OFICIN01F1 \n")
        .append("     AND SUCURS02F1 = H.SUCURS01F1 \n")
        .append("     AND RUTAFI02F1 <> 0) as CANTIDADPAG2, \n")
        .append(" (SELECT COUNT(RUTAFI03F1) \n")
        .append("   FROM AFDTA.AFCA03F1 \n")
        .append("   WHERE PERIOD03F1 = H.PERIOD01F1 \n")
        .append("     AND RUTEMP03F1 = H.RUTEMP01F1 \n")
        .append("     AND OFICIN03F1 = H.OFICIN01F1 \n")
        .append("     AND SUCURS03F1 = H.SUCURS01F1 \n")
        .append("     AND RUTAFI03F1 <> 0) as CANTIDADPAG3 \n")
        .append("  FROM AFDTA.AFCA01F1 H, CMDTA.CM01F1 C \n")
        .append("   WHERE PERIOD01F1 =  ").append(filterCondition).append("  \n")
        .append("     AND RUTAFI01F1 <> 0 \n")
        .append(getSelectionCondition(1, selection))
        .append("     AND TRIM(H.OFICIN01F1) = TRIM(C.CMCA) \n")
        .append("   UNION \n")
        .append("   SELECT DISTINCT \n")
            .append("   H.MESTIT02F1   as NOMMES, \n")
            .append("   H.ANOTIT02F1   as NOMANO, \n")
            .append("   H.RUTEMP02F1   as RUTEMP, \n")
            .append("   H.DIGEMP02F1   as DIGEMP, \n")
            .append("   TRANSLATE(H.NOMEMP02F1, ' ', ',') as RAZSOC, \n")
            .append("   H.OFICIN02F1   as OFICINA, \n")
            .append("   H.SUCURS02F1   as SUCURSAL5, \n")
            .append("   C.CMBA as COD_OFICINA, \n")
        .append(" (SELECT COUNT(RUTAFI01F1) \n")
        .append("   FROM AFDTA.AFCA01F1 P1 \n")
        .append("   WHERE PERIOD01F1 = H.PERIOD02F1 \n")
        .append("     AND RUTEMP01F1 = H.RUTEMP02F1 \n")
        .append("     AND OFICIN01F1 = H.OFICIN02F1 \n")
        .append("     AND SUCURS01F1 = H.SUCURS02F1 \n")
        .append("     AND RUTAFI01F1 <> 0) as CANTIDADPAG1, \n")
        .append(" (SELECT COUNT(RUTAFI02F1) \n")
        .append("   FROM AFDTA.AFCA02F1 \n")
        .append("   WHERE PERIOD02F1 = H.PERIOD02F1 \n")
        .append("     AND RUTEMP02F1 = H.RUTEMP02F1 \n")
        .append("     AND OFICIN02F1 = H.OFICIN02F1 \n")
        .append("     AND SUCURS02F1 = H.SUCURS02F1 \n")
        .append("     AND RUTAFI02F1 <> 0) as CANTIDADPAG2, \n")
        .append(" (SELECT COUNT(RUTAFI03F1) \n")
        .append("   FROM AFDTA.AFCA03F1 \n")
        .append("   WHERE PERIOD03F1 = H.PERIOD02F1 \n")
        .append("     AND RUTEMP03F1 = H.RUTEMP02F1 \n")
        .append("     AND OFICIN03F1 = H.OFICIN02F1 \n")
        .append("     AND SUCURS03F1 = H.SUCURS02F1 \n")
        .append("     AND RUTAFI03F1 <> 0) as CANTIDADPAG3 \n")
            .append("   FROM AFDTA.AFCA02F1 H, CMDTA.CM01F1 C \n")
            .append("   WHERE PERIOD02F1 =  ").append(filterCondition).append("  \n")
            .append("     AND RUTAFI02F1 <> 0 \n")
        .append(getSelectionCondition(2, selection))
        .append("     AND TRIM(H.OFICIN02F1) = TRIM(C.CMCA) \n")
        .append("   UNION \n")
        .append("   SELECT DISTINCT \n")
        .append("   H.MESTIT03F1   as NOMMES, \n")
        .append("   H.ANOTIT03F1   as NOMANO, \n")
        .append("   H.RUTEMP03F1   as RUTEMP, \n")
        .append("   H.DIGEMP03F1   as DIGEMP, \n")
        .append("   TRANSLATE(H.NOMEMP03F1, ' ', ',') as RAZSOC, \n")
        .append("   H.OFICIN03F1   as OFICINA, \n")
        .append("   H.SUCURS03F1   as SUCURSAL5, \n")
        .append("   C.CMBA as COD_OFICINA, \n")
        .append(" (SELECT COUNT(RUTAFI01F1) \n")
        .append("   FROM AFDTA.AFCA01F1 P1 \n")
        .append("   WHERE PERIOD01F1 = H.PERIOD03F1 \n")
        .append("     AND RUTEMP01F1 = H.RUTEMP03F1 \n")
        .append("     AND OFICIN01F1 = H.OFICIN03F1 \n")
        .append("     AND SUCURS01F1 = H.SUCURS03F1 \n")
        .append("    AND RUTAFI01F1 <> 0) as CANTIDADPAG1, \n")
        .append(" (SELECT COUNT(RUTAFI02F1) \n")
        .append("   FROM AFDTA.AFCA02F1 \n")
        .append("   WHERE PERIOD02F1 = H.PERIOD03F1 \n")
        .append("     AND RUTEMP02F1 = H.RUTEMP03F1 \n")
        .append("     AND OFICIN02F1 = H.OFICIN03F1 \n")
        .append("     AND SUCURS02F1 = H.SUCURS03F1 \n")
        .append("     AND RUTAFI02F1 <> 0) as CANTIDADPAG2, \n")
        .append(" (SELECT COUNT(RUTAFI03F1) \n")
        .append("   FROM AFDTA.AFCA03F1 \n")
        .append("   WHERE PERIOD03F1 = H.PERIOD03F1 \n")
        .append("     AND RUTEMP03F1 = H.RUTEMP03F1 \n")
        .append("    AND OFICIN03F1 = H.OFICIN03F1 \n")
        .append("     AND SUCURS03F1 = H.SUCURS03F1 \n")
        .append("     AND RUTAFI03F1 <> 0) as CANTIDADPAG3 \n")
        .append("   FROM AFDTA.AFCA03F1 H, CMDTA.CM01F1 C \n")
        .append("   WHERE PERIOD03F1 =  ").append(filterCondition).append("  \n")
        .append("     AND RUTAFI03F1 <> 0 \n")
        .append(getSelectionCondition(3, selection))
        .append("     AND TRIM(H.OFICIN03F1) = TRIM(C.CMCA) \n")
        .toString();
            
            // Appended after the whole UNION text, this condition joins only the third branch's
            // WHERE, since UNION already ends the first two branches.
            if (granulariyCondition != null) {
            		sqlStmt += "   AND " + granulariyCondition + "\n";
            }

          // ORDER BY applies to the whole UNION and uses the first branch's aliases, giving rows
          // by RUTEMP, then OFICIN, then SUCURS.
          sqlStmt += " ORDER BY RUTEMP, OFICINA, SUCURSAL5\n";

        return sqlStmt;
           
    }
    
    /**
     * Builds the detail query over the three AFCA tables of the period.
     * 
     * @param filterCondition period value
     * @param granulariyCondition extra condition for the last select, or null
     * @return the detail SQL statement
     */
    private String getDetailSQlStmt(String filterCondition, String granulariyCondition, String selection) {
        
    	String sqlStmt = null;

    	// Each branch yields the same sixteen columns so that UNION can combine them. Fields a
    	// table lacks are filled with empty strings, and NUMERO tags the source table as '1', '2'
    	// or '3'.
    	sqlStmt = new StringBuffer("SELECT \n")
	            .append("                '1'               as NUMERO, \n")
                .append("                RUTAFI01F1        as RUTAFI, \n")
                .append("                DIGAFI01F1        as DIGAFI, \n")
	            .append("                NOMAFI01F1        as NOMAFI, \n")
	            .append("                TRAMO01F1         as TRAMO, \n")
                .append("               AFVIG01F1         as AFVIG, \n")
                .append("                MONTOM01F1        as MONTOM, \n")
                .append("                MONTOR01F1        as MONTOR, \n")
                .append("                MONTOT01F1        as MONTOT, \n")
                .append("                RUTEMP01F1        as RUTEMP, \n")
                .append("                OFICIN01F1        as OFICINA, \n")
                .append("                SUCURS01F1        as SUCURSAL5, \n")
                .append("                ''                as NOMCAU, \n")
                .append("                ''                as MOTIVO, \n")
                .append("                ''                as CAUSA1, \n")
                .append("                ''                as CAUSA2 \n")
	            .append("                FROM AFDTA.AFCA01F1, CMDTA.CM01F1 C \n")
	            .append("                WHERE PERIOD01F1 = ").append(filterCondition).append(" \n")
	            .append("                  AND RUTAFI01F1 <> 0 \n").append(getSelectionCondition(1, selection))
	            .append("                  AND TRIM(OFICIN01F1) = TRIM(C.CMCA) \n").toString();
    	
            // UNION drops rows identical in every column. NUMERO keeps rows from different tables
            // apart, so only duplicates within one branch collapse.
            sqlStmt = new StringBuffer(sqlStmt).append(" UNION \n")
                .append(" SELECT \n")
	            .append("                '2'               as NUMERO, \n")
                .append("                RUTAFI02F1        as RUTAFI, \n")
                .append("                DIGAFI02F1        as DIGAFI, \n")
	            .append("                NOMAFI02F1        as NOMAFI, \n")
	            .append("                ''                as TRAMO, \n")
                .append("                AFVIG02F1         as AFVIG,     \n")
                .append("                ''                as MONTOM, \n")
                .append("                ''                as MONTOR, \n")
                .append("                ''                as MONTOT, \n")
                .append("                RUTEMP02F1        as RUTEMP, \n")
                .append("                OFICIN02F1        as OFICINA, \n")
                .append("                SUCURS02F1        as SUCURSAL5, \n")
                .append("                NOMCAU02F1        as NOMCAU, \n")
                .append("                MOTIVO02F1        as MOTIVO, \n")
                .append("                ''                as CAUSA1, \n")
                .append("                ''                as CAUSA2 \n")
                .append("                FROM AFDTA.AFCA02F1, CMDTA.CM01F1 C \n")
                .append("                WHERE PERIOD02F1 = ").append(filterCondition).append(" \n")
                .append("                  AND RUTAFI02F1 <> 0 \n").append(getSelectionCondition(2, selection))
                .append("                  AND TRIM(OFICIN02F1) = TRIM(C.CMCA) \n").toString();

       // This branch reads CAUSA1 and CAUSA2 through scalar subqueries per RUTAFI, RUTEMP, OFICIN
       // and SUCURS. Each must yield at most one distinct value, or the database raises an error
       // for that row.
       sqlStmt = new StringBuffer(sqlStmt).append(" UNION \n")     
                .append(" SELECT DISTINCT \n")
	            .append("                '3'               as NUMERO, \n")
                .append("                H.RUTAFI03F1        as RUTAFI, \n")
                .append("                H.DIGAFI03F1        as DIGAFI, \n")
                .append("                H.NOMAFI03F1        as NOMAFI, \n")
	            .append("                ''                as TRAMO, \n")
                .append("                ''                as AFVIG,     \n")
                .append("                ''                as MONTOM, \n")
                .append("                ''                as MONTOR, \n")
                .append("                ''                as MONTOT, \n") 
                .append("                H.RUTEMP03F1        as RUTEMP, \n")
                .append("                H.OFICIN03F1        as OFICINA, \n")
                .append("                H.SUCURS03F1        as SUCURSAL5, \n") 
                .append("                ''                as NOMCAU, \n")
                .append("                ''                as MOTIVO, \n")
	            .append("                (SELECT DISTINCT \n")
	            .append("                CAUSA103F1 \n")
	            .append("                FROM AFDTA.AFCA03F1 \n")
	            .append("                WHERE PERIOD03F1 = ").append(filterCondition).append(" \n")
	            .append("                  AND RUTEMP03F1 = H.RUTEMP03F1 \n")
	            .append("                  AND OFICIN03F1 = H.OFICIN03F1 \n")
	            .append("                  AND SUCURS03F1 = H.SUCURS03F1 \n")
	            .append("                  AND RUTAFI03F1 = H.RUTAFI03F1)        as CAUSA1, \n")
	            .append("                (SELECT DISTINCT \n")
	            .append("                CAUSA203F1 \n")
	            .append("                FROM AFDTA.AFCA03F1 \n")
	            .append("                WHERE PERIOD03F1 = ").append(filterCondition).append(" \n")
	            .append("                  AND RUTEMP03F1 = H.RUTEMP03F1 \n")
	            .append("                  AND OFICIN03F1 = H.OFICIN03F1 \n")
	            .append("                  AND SUCURS03F1 = H.SUCURS03F1 \n")
	            .append("                  AND RUTAFI03F1 = H.RUTAFI03F1)        as CAUSA2 \n")
	            .append("                FROM AFDTA.AFCA03F1 H, CMDTA.CM01F1 C \n")
	            .append("                WHERE H.PERIOD03F1 = ").append(filterCondition).append(" \n")
                .append("                  AND H.RUTAFI03F1 <> 0 \n")            
                .append(getSelectionCondition(3, selection))
                .append("                  AND TRIM(H.OFICIN03F1) = TRIM(C.CMCA) \n")
                .toString();

    	// As in the header query, this lands only in the third branch's WHERE, after its office
    	// join.
    	if (granulariyCondition != null) {
        	sqlStmt += "   AND " + granulariyCondition + "\n";
        }
    	
    	// Uses the same leading order as the header query, with NUMERO last. Within one RUTEMP,
    	// OFICIN and SUCURS, rows from table 1 come before rows from tables 2 and 3.
    	sqlStmt += " ORDER BY RUTEMP, OFICINA, SUCURSAL5, NUMERO ASC\n";

        return sqlStmt;

    }
    
    
    /**
     * Runs the count query on the caller's connection and returns its single value. Only the
     * statement and result set are closed here; the connection stays open for the caller. SQL
     * errors propagate to getDocumentModelList, which wraps them.
     */
    private int getDocumentCount(Connection connection, String sqlCountStmt, Object value) throws SQLException {

    	PreparedStatement documentCountStmt = null;

        ResultSet rs = null;
        try {
        	documentCountStmt = connection.prepareStatement(sqlCountStmt);
        	setSelection(documentCountStmt, value);
            rs = documentCountStmt.executeQuery();
            // The result of next() is not checked because the count query selects from a one-row
            // table. getInt then reads the summed N_DOCUMENTOS column.
            rs.next();
            return rs.getInt(1);
         } 
        finally {
            // Closing in finally runs on success and failure alike. Close errors are dropped so
            // they cannot replace the return value or the original exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) { /* ignore */ }
            }
            if (documentCountStmt != null) {
                try {
                    documentCountStmt.close();
                } catch (SQLException e) { /* ignore */ }
            }
        }       
    }
    }
