/*
 * Builds and runs the AS400 SQL that selects one period's documents and their detail lines, and
 * returns them as an ASINFAXDocumentModelList. init must run first to take the DataSource from the
 * DAO properties. Each public getter picks a granularity condition for all documents, one office
 * or one company. getDocumentModelList opens a connection and runs a count query to size the list.
 * It then prepares the header and detail queries with the same period filter and condition, and
 * hands both statements, not yet executed, to the list. Every query compares the year and month of
 * AF8ZA with the period.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.as400;

import cl.solnoria.asfam.pdfservice.inf.Constants;
import cl.solnoria.asfam.pdfservice.inf.dao.dao.AXINFDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

public class ASINFAXDocumentModelListDAO extends AXINFDocumentModelListDAO implements Constants
{

  /**
   * This is the property key under which init expects the DataSource.
   */
  public static final String DATA_SOURCE = "dataSource";
  public static final String SCHEMA_NAME = "schemaName";
  /**
   * Boolean.getBoolean is true only when the system property dao.debug equals "true", ignoring
   * case; when it is true, each generated SQL text is printed to standard output.
   */
  public static boolean debug = Boolean.getBoolean("dao.debug");
  protected DataSource dataSource;
  /**
   * This becomes true only after init finds a DataSource; a failed init leaves it false.
   */
  private boolean        initialized;


  public void init() throws DAOException
  {
    // Any DAOException from the superclass init propagates before the DataSource lookup is
    // attempted.
    super.init();
    try
    {
      dataSource = (DataSource) getProperty(DATA_SOURCE);
      if (dataSource == null)
      {
        throw new DAOException("Missed '" + DATA_SOURCE + "' property.");
      }
    }
    catch (ClassCastException e)
    {
      // A property of another type fails the cast and is turned into a DAOException, so init fails
      // only with DAOException.
      throw new DAOException("Property '" + DATA_SOURCE
              + "' must be a javax.sql.DataSource instance.");
    }
    initialized = true;
  }


  public boolean isInitialized()
  {
    return initialized;
  }


  /**
   * Obtener la lista de todos los documentos
   * 
   */
  public DocumentModelList getAllDocumentModelList() throws DAOException
  {
    // SELECTION_ALL adds no extra condition, so every document of the period is returned.
    return getDocumentModelList(getGranulariyCondition(SELECTION_ALL, 0));
  }


  /**
   * oficina is matched against AF10F1.CMBA in all three generated queries.
   */
  public DocumentModelList getDocumentModelListByOficina(int oficina)
          throws DAOException
  {
    return getDocumentModelList(getGranulariyCondition(SELECTION_BY_OFICINA,
            oficina));
  }


  public DocumentModelList getDocumentModelListByEmpresa(int empresa)
          throws DAOException
  {
    // SELECTION_BY_EMPRESA filters on CMNA, the company column, which the header query also
    // returns as RUT.
    return getDocumentModelList(getGranulariyCondition(SELECTION_BY_EMPRESA,
            empresa));
  }


  //////////////////////////////////////////////////////////////////////////////
  ////////////////////                                  ////////////////////////
  //////////////////// Métodos Privados de la Fábrica   ////////////////////////
  ////////////////////                                  ////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Crear o recrear una lista de documentos cargada con los documentos
   * correspondientes al filtro aplicado
   * 
   */
  private DocumentModelList getDocumentModelList(String granulariyCondition)
          throws DAOException
  {
    // These are declared outside the try so the catch can close whichever were opened before a
    // failure.
    Connection connection = null;
    PreparedStatement documentHeaderStmt = null;
    PreparedStatement documentDetailStmt = null;
    try
    {
      connection = dataSource.getConnection();
      String filterCondition = getFilterCondition();
      // The count query runs first and closes its own statement; its result sizes the returned
      // list.
      int documentCount = getDocumentCount(connection,
              getHeaderCountSQlStmt(filterCondition, granulariyCondition));
      // The statements are only prepared here, not executed. On success nothing is closed, so both
      // statements and the connection stay open after return.
      documentHeaderStmt = connection.prepareStatement(getHeaderSQlStmt(
              filterCondition, granulariyCondition));
      documentDetailStmt = connection.prepareStatement(getDetailSQlStmt(
              filterCondition, granulariyCondition));
      // Fetch sizes are row hints to the driver; the detail hint is ten times the header hint.
      documentHeaderStmt.setFetchSize(150);
      documentDetailStmt.setFetchSize(1500);
      // period is the inherited field that getFilterCondition also reads, so the list formats the
      // same period the SQL filtered on.
      return new ASINFAXDocumentModelList(documentCount, documentHeaderStmt,
              documentDetailStmt, period);
    }
    catch (Exception e)
    {
      // Any failure, including a failed count or prepare, closes the opened statements and then
      // the connection. Close errors are swallowed so that the original exception is the one
      // wrapped below.
      if (documentHeaderStmt != null)
      {
        try
        {
          documentHeaderStmt.close();
        }
        catch (SQLException e1)
        {
          ;
        }
      }
      if (documentDetailStmt != null)
      {
        try
        {
          documentDetailStmt.close();
        }
        catch (SQLException e1)
        {
          ;
        }
      }
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (SQLException e1)
        {
          ;
        }
      }
      throw new DAOException("Cannot get document model list", e);
    }
  }


  /**
   * The period is inserted as raw SQL text inside CAST(... AS VARCHAR(06)) and compared with the
   * YYYYMM string the queries build from AF8ZA, so getPeriod() must yield that six-digit
   * year-month form.
   */
  private String getFilterCondition()
  {
    return String.valueOf(period.getPeriod());
  }


  /**
   * Returns null for SELECTION_ALL, which callers read as no extra condition. SELECTION_BY_OFICINA
   * filters by CMBA, and every other value filters by CMNA. The parameter is an int, so only digits
   * reach the SQL text.
   */
  private String getGranulariyCondition(int selection, int parameter)
  {
    switch (selection)
    {
    case SELECTION_ALL:
      return null;
    case SELECTION_BY_OFICINA:
      return "AF10F1.CMBA = " + parameter;
    default:
      return "AF10F1.CMNA = " + parameter;
    }
  }


  ////////////////////////////////////////////////////////////////////
  ////////////////// Métodos de generación de comandos ///////////////
  //////////////////         SQL para la recuperación ///////////////
  ////////////////////////////////////////////////////////////////////

  private String getHeaderCountSQlStmt(String filterCondition,
          String granulariyCondition)
  {
    // The inner query yields one row per office, company and annex group in the period, and the
    // outer COUNT counts those groups. The header query groups on the same three columns first.
    // Single-digit months are padded when building YYYYMM: month 7 gives '0' || '7' = '07', while
    // month 11 gives '11'.
    String sqlStmt = new StringBuffer(
            "SELECT COUNT(1) AS N_DOCUMENTOS\n"
                    + "  FROM (SELECT COUNT(1)  \n"
                    + "FROM AFDTA.AF10F1 AF10F1 \n"
                    + "WHERE CAST(YEAR(AF10F1.AF8ZA) AS VARCHAR(4)) || \n"
                    + "CASE WHEN MONTH(AF10F1.AF8ZA) > 9 THEN \n"
                    + "CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(2)) \n"
                    + "ELSE \n"
                    + "'0' || CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(1)) \n"
                    + "END = CAST(").append(filterCondition)
            .append(" AS VARCHAR(06))\n").toString();
    // A null condition, which comes from SELECTION_ALL, leaves the period test as the only filter.
    if (granulariyCondition != null)
    {
      sqlStmt += "   AND " + granulariyCondition + "\n";
    }
    sqlStmt += " GROUP BY AF10F1.CMBA, AF10F1.CMNA, AF10F1.CM1WA) A";
    if (debug)
    {
      System.out.println();
      System.out
              .println("-------------HeaderCountSQLStmt--------------");
      System.out.print(sqlStmt);
      System.out
              .println("---------------------------------------------");
    }
    return sqlStmt;
  }


  private String getHeaderSQlStmt(String filterCondition,
          String granulariyCondition)
  {
    // The LEFT JOINs keep a document even when its company, affiliate or branch row is missing;
    // the COALESCE defaults then supply 'NO ENCONTRADA', 0 or ''. NOMBRE_SUCURSAL is wrapped in
    // MAX because it is not grouped. COUNT(1) per group becomes the document's detail count.
    String sqlStmt = new StringBuffer(
            "SELECT AF10F1.CMBA                         AS OFICINA\n"
                    + ", AF10F1.CMNA                                         AS EMPRESA\n"
                    + ", AF10F1.CM1WA                                        AS ANEXO\n"
                    + ", TRIM(COALESCE(CM02F1.CMPA , 'NO ENCONTRADA'))       AS RAZON_SOCIAL\n"
                    + ", COALESCE(AF10F1.CMNA, 0)                            AS RUT\n"
                    + ", TRIM(COALESCE(CM02F1.CMOA, ''))                     AS DV_RUT\n"
                    + ", MAX(TRIM(COALESCE(CM03A1.CM14A, '')))               AS NOMBRE_SUCURSAL\n"
                    + ", COUNT(1)                                            AS CANTIDAD_TRABAJADORES\n"
                    + "FROM AFDTA.AF10F1 AF10F1\n"
                    + "LEFT JOIN CMDTA.CM02F1 CM02F1\n"
                    + "  ON CM02F1.CMNA = AF10F1.CMNA\n"
                    + "LEFT JOIN AFDTA.AF03F1 AF03F1\n"
                    + "  ON AF03F1.CMBA = AF10F1.CMBA\n"
                    + " AND AF03F1.CMNA = AF10F1.CMNA\n"
                    + " AND AF03F1.SE5FAJC = AF10F1.SE5FAJC\n"
                    + "LEFT JOIN CMDTA.CM03A1 CM03A1\n"
                    + "  ON CM03A1.CMBA   = AF03F1.CMBA\n"
                    + " AND CM03A1.CM13A  = AF03F1.CM13A\n"
                    + " AND CM03A1.CMNA   = AF03F1.CMNA\n"
                    + "WHERE CAST(YEAR(AF10F1.AF8ZA) AS VARCHAR(4)) ||\n"
                    + "     CASE WHEN MONTH(AF10F1.AF8ZA) > 9 THEN\n"
                    + "        CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(2))\n"
                    + "     ELSE\n"
                    + "        '0' || CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(1))\n"
                    + "     END = CAST(").append(filterCondition)
            .append(" AS VARCHAR(06))\n").toString();
    if (granulariyCondition != null)
    {
      sqlStmt += "   AND " + granulariyCondition + "\n";
    }
    // Every non-aggregate select expression has to appear in the GROUP BY, so the TRIM and
    // COALESCE expressions are repeated here exactly as selected.
    sqlStmt += "GROUP BY AF10F1.CMBA, AF10F1.CMNA, AF10F1.CM1WA\n"
                    + "   , TRIM(COALESCE(CM02F1.CMPA , 'NO ENCONTRADA'))\n"
                    + "   , COALESCE(AF10F1.CMNA, 0)\n"
                    + "   , TRIM(COALESCE(CM02F1.CMOA, ''))\n";
    // This ordering must stay the same as the detail query's, because the list reads detail rows
    // in sequence after each header.
    sqlStmt += " ORDER BY AF10F1.CMBA, AF10F1.CMNA, AF10F1.CM1WA\n";
    if (debug)
    {
      System.out.println();
      System.out.println("----------------HeaderSQLStmt----------------");
      System.out.print(sqlStmt);
      System.out.println("---------------------------------------------");
    }
    return sqlStmt;
  }


  /**
   * TOTAL_A_DESCONTAR is a correlated subquery that sums AF90A over every row with the same
   * office, company, annex and affiliate in the period, rounded to an integer; MONTO_RETROACTIVO
   * holds only the current row's amount. The period filter is appended twice, once inside the
   * subquery and once for the outer WHERE.
   */
  private String getDetailSQlStmt(String filterCondition,
          String granulariyCondition)
  {
    // CASE turns the codes in AF92A and AF8KA into text, and an unknown code gives ''. FECHA_VCTO
    // joins a three-letter month with the four-digit year, so a March date gives 'MAR-' followed
    // by its year. A null date falls back to '0001-01-01' and so gives 'ENE-0001'.
    String sqlStmt = new StringBuffer(
            "SELECT AF10F1.CMBA                                AS OFICINA\n"
                    + "       , AF10F1.CMNA                                AS EMPRESA\n"
                    + "       , AF10F1.CM1WA                               AS ANEXO\n"
                    + "       , COALESCE(AF10F1.SE5FAJC, 0)                AS RUT_AFILIADO\n"
                    + "       , TRIM(COALESCE(AF02F1.SE5FBH3, ''))         AS DV_AFILIADO\n"
                    + "       , TRIM(COALESCE(AF02F1.SE5FBIM, ''))\n"
                    + "  || ' ' || TRIM(COALESCE(AF02F1.SE5FBIK, ''))\n"
                    + "  || ' ' || TRIM(COALESCE(AF02F1.SE5FBIO, ''))         AS NOMBRE_AFILIADO\n"
                    + " , COALESCE(AF10F1.AF2HA, 0)                  AS TRAMO_ACTUAL\n"
                    + " , TRIM(COALESCE(AF03F1.SE5FAR9, ''))         AS AF_VIGENTES\n"
                    + " , CASE TRIM(COALESCE(AF10F1.AF92A, ''))\n"
                    + "   WHEN 'D' THEN 'DIFERENCIA DE TRAMO'\n"
                    + "   WHEN 'N' THEN 'NORMAL'\n"
                    + "   WHEN 'M' THEN 'DESC MAYOR 18'\n"
                    + "   WHEN 'T' THEN 'DESC CARGA ACTIVA COMO AF.'\n"
                    + "   WHEN 'F' THEN 'FALLECIMIENTO CAUSANTE'\n"
                    + "   WHEN 'B' THEN 'CAUSANTE DEJA VIVIR EXPENSAS'\n"
                    + "   ELSE ''\n"
                    + "   END                                        AS MOTIVO_REINTEGRO\n"
                    + "   , COALESCE(AF05F1.AF8HA, 0)                  AS RUT_CAUSANTE\n"
                    + "   , TRIM(COALESCE(AF05F1.AF8IA, ''))           AS DV_CAUSANTE\n"
                    + "   , TRIM(COALESCE(AF05F1.AF8EA, ''))\n"
                    + "   || ' ' || TRIM(COALESCE(AF05F1.AF8FA, ''))\n"
                    + "   || ' ' || TRIM(COALESCE(AF05F1.AF8GA, ''))           AS NOMBRE_CAUSANTE\n"
                    + "   , CASE MONTH(DATE(COALESCE(CHAR(AF05F1.AF8RA, ISO), '0001-01-01'))) \n"
                    + " WHEN 1  THEN 'ENE'\n"
                    + " WHEN 2  THEN 'FEB'\n"
                    + " WHEN 3  THEN 'MAR'\n"
                    + " WHEN 4  THEN 'ABR'\n"
                    + " WHEN 5  THEN 'MAY'\n"
                    + " WHEN 6  THEN 'JUN'\n"
                    + " WHEN 7  THEN 'JUL'\n"
                    + " WHEN 8  THEN 'AGO'\n"
                    + " WHEN 9  THEN 'SEP'\n"
                    + " WHEN 10 THEN 'OCT'\n"
                    + " WHEN 11 THEN 'NOV'\n"
                    + " WHEN 12 THEN 'DIC'\n"
                    + " ELSE ''\n"
                    + " END || '-' ||\n"
                    + " SUBSTR(COALESCE(CHAR(AF05F1.AF8RA, ISO), '0001-01-01'), 1, 4)   AS FECHA_VCTO\n"
                    + "   , COALESCE(CHAR(AF05F1.AF8JA, ISO), '0001-01-01')       AS FECHA_NACIMIENTO\n"
                    + "   , CASE TRIM(COALESCE(AF05F1.AF8KA, ''))\n"
                    + "   WHEN 'C' THEN 'CONYUGE'\n"
                    + "   WHEN 'A' THEN 'ASCENDIENTE'\n"
                    + "   WHEN 'H' THEN 'HIJO'\n"
                    + "   WHEN 'T' THEN 'CARGA ACTIVA AF'\n"
                    + "   WHEN 'F' THEN 'FALLEC CAUSANTE'\n"
                    + "   WHEN 'B' THEN 'DEJA VIVIR EXPENSAS'\n"
                    + "   ELSE ''\n"
                    + "   END                                        AS PARENTESCO\n"
                    + "   , COALESCE(CHAR(AF10F1.AF8XA, ISO), '0001-01-01')       AS RETROACTIVO_DESDE\n"
                    + "   , COALESCE(CHAR(AF10F1.AF8YA, ISO), '0001-01-01')       AS RETROACTIVO_HASTA\n"
                    + "   , INT(ROUND(COALESCE(AF10F1.AF90A, 0),0))                  AS MONTO_RETROACTIVO\n"
                    + "   , (SELECT INT(ROUND(SUM(COALESCE(AF10F1_2.AF90A, 0)),0))\n"
                    + "       FROM AFDTA.AF10F1 AF10F1_2\n"
                    + "       WHERE AF10F1_2.CMBA = AF10F1.CMBA\n"
                    + "\t\t  AND AF10F1_2.CMNA = AF10F1.CMNA\n"
                    + "\t\t  AND AF10F1_2.CM1WA = AF10F1.CM1WA\n"
                    + "\t\t  AND AF10F1_2.SE5FAJC = AF10F1.SE5FAJC\n"
                    + "\t\t  AND CAST(YEAR(AF10F1_2.AF8ZA) AS VARCHAR(4)) ||\n"
                    + "  CASE WHEN MONTH(AF10F1_2.AF8ZA) > 9 THEN\n"
                    + "     CAST(MONTH(AF10F1_2.AF8ZA) AS VARCHAR(2))\n"
                    + "  ELSE\n"
                    + "     '0' || CAST(MONTH(AF10F1_2.AF8ZA) AS VARCHAR(1))\n"
                    + "  END = CAST(").append(filterCondition)
            .append(" AS VARCHAR(06))) AS TOTAL_A_DESCONTAR\n")
            .append("\t     FROM AFDTA.AF10F1 AF10F1\n")
            .append("\tLEFT JOIN AFDTA.AF03F1 AF03F1\n")
            .append("\t       ON AF03F1.CMBA = AF10F1.CMBA\n")
            .append("\t      AND AF03F1.CMNA = AF10F1.CMNA\n")
            .append("\t      AND AF03F1.SE5FAJC = AF10F1.SE5FAJC\n")
            .append("\tLEFT JOIN AFDTA.AF05F1 AF05F1\n")
            .append("\t       ON AF05F1.SE5FAJC = AF10F1.SE5FAJC\n")
            .append("\t      AND AF05F1.AF8DA = AF10F1.AF8DA\n")
            .append("\tLEFT JOIN AFDTA.AF02F1 AF02F1\n")
            .append("\t       ON AF02F1.SE5FAJC = AF03F1.SE5FAJC\n")
            .append(
                    "\t    WHERE CAST(YEAR(AF10F1.AF8ZA) AS VARCHAR(4)) ||\n")
            .append("\t          CASE WHEN MONTH(AF10F1.AF8ZA) > 9 THEN\n")
            .append(
                    "\t             CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(2))\n")
            .append("\t          ELSE\n")
            .append(
                    "\t             '0' || CAST(MONTH(AF10F1.AF8ZA) AS VARCHAR(1))\n")
            .append("\t          END = CAST(").append(filterCondition)
            .append(" AS VARCHAR(06))\n").toString();
    // The granularity condition goes only on the outer query; the subquery is already tied to the
    // outer row's CMBA, CMNA, CM1WA and SE5FAJC.
    if (granulariyCondition != null)
    {
      sqlStmt += "   AND " + granulariyCondition + "\n";
    }
    // Rows are sorted only by office, company and annex, matching the header order; within a group
    // the database may return them in any order.
    sqlStmt += " ORDER BY AF10F1.CMBA, AF10F1.CMNA, AF10F1.CM1WA\n";
    if (debug)
    {
      System.out.println();
      System.out.println("----------------DetailSQLStmt----------------");
      System.out.print(sqlStmt);
      System.out.println("---------------------------------------------");
    }
    return sqlStmt;
  }


  /**
   * A COUNT query returns exactly one row, so the result of rs.next() is not checked. The result
   * set and statement are closed in finally with close errors swallowed. The connection is left
   * open because the caller keeps using it.
   */
  private int getDocumentCount(Connection connection, String sqlCountStmt)
          throws SQLException
  {
    PreparedStatement documentCountStmt = null;
    ResultSet rs = null;
    try
    {
      documentCountStmt = connection.prepareStatement(sqlCountStmt);
      rs = documentCountStmt.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
          ;
        }
      }
      if (documentCountStmt != null)
      {
        try
        {
          documentCountStmt.close();
        }
        catch (SQLException e)
        {
          ;
        }
      }
    }
  }
}
