/*
 * Turns the provider options of a PDF process into a query for autorización asfam document models,
 * then feeds those models to the process as work. init must run first: it parses the options,
 * fills the parameter map that the consumer reads through getParameterMap, and prepares a DAO
 * chosen by the document type's implementation. run then fetches one list for the period, either
 * all of it or by oficina or by empresa. It caps the list at the sample size, queues one
 * PDFRequest per model, then queues null and logs totals. destroy only drops the process
 * reference.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.asfam.pdfservice.autasfam.dao.dao.AutAsfamDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.autasfam.dao.dao.AutAsfamDocumentModelListDAOFactory;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.pdfservice.DocumentModelProvider;
import cl.solnoria.pdfservice.DocumentType;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
Document Model Providers must implement the DocumentModelProvider interface.  
*/
public class AutAsfamDocumentModelProvider implements DocumentModelProvider, Constants {

public static final String  IMPLEMENTATION_AS400      = "as400";
/**
 * The leading '!' matches the resource form listed in the usage text, as opposed to '@' for a
 * properties file or a bare JNDI name.
 */
public static final String  DEFAULT_DATA_SOURCE_NAME  = "!/etc/asfam/autasfam/as400.properties";


private static Logger logger = LogManager.getLogger();

private PDFProcess   process;              // The process
private Map          parameterMap;
private String       dataSourceName    = DEFAULT_DATA_SOURCE_NAME;
/**
 * Integer.MAX_VALUE means no limit; run takes the smaller of this and the list size.
 */
private int          sample            = Integer.MAX_VALUE;  // Produce only SAMPLE documents.
/**
 * Holds one of the SELECTION_* constants and also indexes selectionName when logged.
 */
private int          selection         = SELECTION_ALL;
private String       oficina;          // Oficina of AF.
private int          empresa;          // RUT empresa.

private AutAsfamDocumentModelListDAO docModelListDAO;

private String logID;

/**
 * Always throws, so each call below acts as an early exit for bad syntax; the String return type
 * is never reached.
 */
private String usage() throws PDFServiceException {
    String usage =
              "\nInvalid syntax for provider. Usage:\n"
            + "    -provider   -period  <yyyymm>\n"
            + "            [   -sample  <sample> ]\n"
            + "            [   -oficina <oficina>\n"
            + "              | -empresa <rutEmpresa>\n"
            + "            [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ] *** as400 implementation only\n"
            + "\nDefaults:\n"
            + "    dataSource:   " + DEFAULT_DATA_SOURCE_NAME + "\n"
            + "    sample:       unlimited\n"
            + "    selection:    all\n"
            ;
    throw new PDFServiceException(usage);
}

/**
Initializes the Document Model Provider:
@param PDFProcess   The PDFProcess of the DMP.
@throws PDFServiceException if something goes wrong.
*/
public void init(PDFProcess process) throws PDFServiceException  {
    logID = "[" + process.getPID() + "] ";
    logger.info(logID + "Initializing ...");
    this.process = process;
    AbsoluteDate period = null;
    DocumentType    docType = process.getDocumentType();
    String implementation = docType.getImplementation();
    String[] options = process.getProviderOptions();

    // An option that takes a value consumes it with ++i, so the loop skips over that value; a
    // missing value (i+1 == length) fails before the index is advanced.
    for (int i = 0; i < options.length; i++) {
      if (options[i].equals("-sample")) {
        if (i+1 == options.length) usage();
        try {
            sample = Integer.parseInt(options[++i]);
        } catch (NumberFormatException e) {
            usage();
        }
      } else if (options[i].equals("-period")) {
        if (i+1 == options.length) usage();
        try {
            String sPeriod = options[++i];
            // The period is given as yyyymm and "01" is appended, so "202403" becomes "20240301";
            // a malformed value makes the constructor throw IllegalArgumentException, which ends
            // in usage().
            period = new AbsoluteDate(sPeriod + "01", 3);
        } catch (IllegalArgumentException e) {
            usage();
        }
      } else if (options[i].equals("-oficina")) {
        // Because selection must still be SELECTION_ALL, -oficina and -empresa exclude each other,
        // and repeating either one also fails.
        if (selection != SELECTION_ALL || i+1 == options.length) usage();
        try {
            oficina = options[++i].trim();
            selection = SELECTION_BY_OFICINA;
        } catch (NumberFormatException e) {
            usage();
        }
      } else if (options[i].equals("-empresa")) {
        if (selection != SELECTION_ALL || i+1 == options.length) usage();
        try {
            empresa = Integer.parseInt(options[++i]);
            selection = SELECTION_BY_EMPRESA;
        } catch (NumberFormatException e) {
            usage();
        }
      } else if (implementation.equals(IMPLEMENTATION_AS400)) {
          if (options[i].equals("-dataSource")) {
            if (i+1 == options.length) usage();
            dataSourceName = options[++i];
          } else {
            usage();
          }
      } else {
             usage();
         }
    }

    // -period is the only required option.
    if (period == null) usage();

    Class docModelClass = docType.getDocumentModelClass();
    logger.info(logID + "Options:");
    logger.info(logID + "    docModelClass  = " + docModelClass.getName());
    logger.info(logID + "    period         = " + period);
    if (sample == Integer.MAX_VALUE)
        logger.info(logID + "    sample         = unlimited");
    else
        logger.info(logID + "    sample         = " + sample);
    String selectionSpec = selectionName[selection];
    parameterMap = new HashMap();
    // The consumer reads "period", "selection" and "selection_args" from this map;
    // "selection_args" is present only for oficina or empresa selections.
    parameterMap.put("batchMode", new Boolean(true));
    parameterMap.put("period", new AbsoluteDate(period));
    parameterMap.put("selection", new Integer(selection));
    if (selection == SELECTION_BY_OFICINA) {
        parameterMap.put("selection_args", oficina);
        selectionSpec += " [" + oficina + "]";
    } else if (selection == SELECTION_BY_EMPRESA) {
        // The empresa goes in as a one-element int[], and the consumer turns its first element
        // back into a String.
        parameterMap.put("selection_args", new int[]{ empresa });
        selectionSpec += " [" + empresa + "]";
    }
    logger.info(logID + "    selection      = " + selectionSpec);

    // Any failure, from the factory lookup to the data-source lookup to DAO init, is logged and
    // rethrown as a single PDFServiceException, so init either completes fully or fails.
    try {
        AutAsfamDocumentModelListDAOFactory factory = AutAsfamDocumentModelListDAOFactory.getFactory(implementation);
        docModelListDAO = factory.newInstance();
        docModelListDAO.setProperty("period", period);
        if (implementation.equals(IMPLEMENTATION_AS400)) {
            logger.info(logID + "    dataSourceName = " + dataSourceName);
            DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);
            docModelListDAO.setProperty("dataSource", dataSource);
        }
        docModelListDAO.init();
    } catch (Exception e) {
        logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
        throw new PDFServiceException("DMP Initialization failed.", e);
    }

    logger.info(logID + "Initialized.");
}

/**
Returns a map with the parameters used to create the document model list.
This map is used by the consumer.

Optional:
@return Map A map containing the parameters of the provider.
*/
public Map getParameterMap() {
    return parameterMap;
}

/**
Process work units (request document models).
If an unexpected exception occurs, it logs it and calls method
<code>abort</code> of it's <i>PDFProcess</i> to notify this.
*/
public void run() {
    logger.info(logID + "Running .... AutAsfamDocumentModelProvider");
    DocumentModelList docModelList = null;
    try {
        // The switch relies on init having accepted only the three SELECTION_* values, so
        // docModelList is set before size() is called.
        switch(selection) {
        case SELECTION_ALL:
        	logger.info(logID + " case SELECTION_ALL");
            docModelList = docModelListDAO.getAllDocumentModelList();
            break;
        case SELECTION_BY_OFICINA:
        	logger.info(logID + " case ELECTION_BY_OFICINA");
            docModelList = docModelListDAO.getDocumentModelListByOficina(oficina);
            break;
        case SELECTION_BY_EMPRESA:
        	logger.info(logID + " case SELECTION_BY_EMPRESA");
            docModelList = docModelListDAO.getDocumentModelListByEmpresa(empresa);
            break;
        }
        
        logger.info("docModelList.size() " + docModelList.size());
        // For example, a list of 1500 models with -sample 100 gives 100 work units; with no
        // -sample it gives all 1500.
        int nWorkUnits = Math.min(docModelList.size(), sample);
        logger.info(logID + "nWorkUnits " + nWorkUnits);

        process.setWorkUnits(nWorkUnits);

        int documentCount = 0;
        int nDetalles = 0;
        long montoTotal = 0;
        // The post-decrement runs the body at most nWorkUnits times, and next() stops it early if
        // the list holds fewer models.
        while (nWorkUnits-- > 0 && docModelList.next()) {
            AutAsfamDocumentModel axDocModel = (AutAsfamDocumentModel)docModelList.getDocumentModel();

            // Only slot 0 is filled; it carries the document model to the producer.
            PDFRequest request = new PDFRequest(2);
            
            documentCount++;
            nDetalles += axDocModel.getNDetalles();
            montoTotal += axDocModel.getMontoTotal();

            request.setParameter(0, axDocModel);
            process.putProduceRequest(request);
        }
        // A null request tells the process that no more requests follow.
        process.putProduceRequest(null);
        String stats =
                  "Stats: #AX="        + Padder.padSeparators(documentCount) + ", "
                + "#Cotizacio="   + Padder.padSeparators(nDetalles) + ", "
                + "Total ($)="       + Padder.padSeparators(montoTotal) + "."
                ;
        logger.info(logID + stats);
        logger.info(logID + "Ended.");
    } catch (InterruptedException e) {
      logger.warning(logID + "Aborted.");
    } catch (Exception e) {
      logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
      logger.severe(logID + "Aborted.");
      process.abort("Caught exception");
    } finally {
      // The list is closed on every path once it was obtained; an IOException from close is
      // ignored.
      if (docModelList != null) try { docModelList.close(); } catch (IOException e) { }
    }
}

/**
Releases the reference to the process.
*/
public void destroy() {
    process = null;
}
} // AutAsfamDocumentModelProvider
