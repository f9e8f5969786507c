/*
 * Parses the provider options into a required period, an optional sample limit, at most one
 * oficina or empresa selection and, for the as400 implementation only, a data source name. It then
 * creates and initialises a DAO and builds the parameter map that the consumer reads. init must
 * run before run, because run uses the DAO, the selection fields and process that init sets. run
 * fetches the matching document model list and queues one produce request per model, up to the
 * sample limit. It then queues a null request, logs counts and totals, and closes the list.
 */
package cl.solnoria.asfam.pdfservice.inf;

import cl.solnoria.asfam.pdfservice.inf.dao.dao.AXINFDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.inf.dao.dao.AXINFDocumentModelListDAOFactory;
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
 * @see PDFService
 * @see DocumentModelProvider
 * @see AXINFDocumentModelListDAOFactory
 * @see AXINFDocumentModelListDAO
 * @see DocumentModelList
 * @see AXINFDocumentModel
 */
public class AXINFDocumentModelProvider
  implements DocumentModelProvider, Constants {

  /**
   * Only for this implementation name is -dataSource accepted and a JDBC DataSource looked up and
   * handed to the DAO.
   */
  public final static String IMPLEMENTATION_AS400 = "asINF";
  public final static String DEFAULT_DATA_SOURCE_NAME = "!/etc/asfam/ax/as400.properties";
  private static Logger logger = LogManager.getLogger();

  private PDFProcess process;
  private Map parameterMap;
  private String dataSourceName = DEFAULT_DATA_SOURCE_NAME;
  /**
   * Integer.MAX_VALUE stands for no limit; run uses the smaller of this and the list size.
   */
  private int sample = Integer.MAX_VALUE;
  /**
   * -oficina and -empresa each call usage if selection has already left SELECTION_ALL, so at most
   * one of them can be given, and only once.
   */
  private int selection = SELECTION_ALL;
  private int oficina;
  private int empresa;

  private AXINFDocumentModelListDAO docModelListDAO;
  private String logID;

  /**
   * Always throws and never returns; callers rely on that, so no code after a call runs on bad
   * input.
   */
  private String usage()
    throws PDFServiceException {
    String usage = "\n" +
      "Invalid syntax for provider. Usage:\n" +
      "    -provider   " +
      "-period  <yyyymm>\n            [   -sample  <sample> ]\n            [   -oficina <oficina>\n              | -empresa <rutEmpresa>\n" +
      "            [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ] *** as400 implementation only\n" +
      "\nDefaults:\n" +
      "    dataSource:   " + DEFAULT_DATA_SOURCE_NAME + "\n" +
      "    sample:       unlimited\n" +
      "    selection:    all\n";
    throw new PDFServiceException(usage);
  }

  public void init(PDFProcess process)
    throws PDFServiceException {
    logID = "[" + process.getPID() + "] ";
    logger.info(logID + "Initializing ...");
    this.process = process;
    AbsoluteDate period = null;
    DocumentType docType = process.getDocumentType();
    String implementation = docType.getImplementation();
    String[] options = process.getProviderOptions();
    // Each option that takes a value first checks that a next element exists and then consumes it
    // with ++i. For example, a trailing "-sample" is rejected rather than read past the array end.
    for (int i = 0; i < options.length; ++i) {
      if (options[i].equals("-sample")) {
        if (i + 1 == options.length)
          usage();
        try {
          sample = Integer.parseInt(options[++i]);
        }
        catch (NumberFormatException e) {
          usage();
        }
      }
      else if (options[i].equals("-period")) {
        if (i + 1 == options.length)
          usage();
        try {
          String sPeriod = options[++i];
          // The yyyymm value gets day "01" appended, so "202403" becomes "20240301". Parse
          // failures are caught as IllegalArgumentException.
          period = new AbsoluteDate(sPeriod + "01", 3);
        }
        catch (IllegalArgumentException e) {
          usage();
        }
      }
      else if (options[i].equals("-oficina")) {
        if (selection != SELECTION_ALL || i + 1 == options.length)
          usage();
        try {
          oficina = Integer.parseInt(options[++i]);
          selection = SELECTION_BY_OFICINA;
        }
        catch (NumberFormatException e) {
          usage();
        }
      }
      else if (options[i].equals("-empresa")) {
        if (selection != SELECTION_ALL || i + 1 == options.length)
          usage();
        try {
          empresa = Integer.parseInt(options[++i]);
          selection = SELECTION_BY_EMPRESA;
        }
        catch (NumberFormatException e) {
          usage();
        }
      }
      else if (implementation.equals(IMPLEMENTATION_AS400) && options[i].equals("-dataSource")) {
        if (i + 1 == options.length)
          usage();
        dataSourceName = options[++i];
      }
      else
        usage();
    }
    // -period is the only mandatory option.
    if (period == null)
      usage();

    //=== get document model
    Class docModelClass = docType.getDocumentModelClass();
    logger.info(logID + "Options:");
    logger.info(logID + "    docModelClass  = " + docModelClass.getName());
    logger.info(logID + "    period         = " + period);
    if (sample == Integer.MAX_VALUE) {
      logger.info(logID + "    sample         = unlimited");
    }
    else {
      logger.info(logID + "    sample         = " + sample);
    }
    // selectionName is indexed by the SELECTION_ constants, so selection 1 yields "oficina".
    String selectionSpec = selectionName[selection];
    parameterMap = new HashMap();
    // The consumer reads this map in its own init. "selection_args" is a one-element int array and
    // is put only for oficina or empresa selection.
    parameterMap.put("batchMode", new Boolean(true));
    parameterMap.put("period", new AbsoluteDate(period));
    parameterMap.put("selection", new Integer(selection));
    if (selection == SELECTION_BY_OFICINA) {
      parameterMap.put("selection_args", new int[] {
        oficina
      });
      selectionSpec += " [" + oficina + "]";
    }
    else if (selection == SELECTION_BY_EMPRESA) {
      parameterMap.put("selection_args", new int[] {
        empresa
      });
      selectionSpec += " [" + empresa + "]";
    }
    logger.info(logID + "    selection      = " + selectionSpec);

    //=== DAO
    try {
      // Any failure while creating, configuring or initialising the DAO is logged and rethrown as
      // a PDFServiceException with the cause attached.
      AXINFDocumentModelListDAOFactory factory = AXINFDocumentModelListDAOFactory.getFactory(implementation);
      docModelListDAO = factory.newInstance();
      docModelListDAO.setProperty("period", period);
      if (implementation.equals(IMPLEMENTATION_AS400)) {
        logger.info(logID + "    dataSourceName = " + dataSourceName);
        DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);
        docModelListDAO.setProperty("dataSource", dataSource);
      }
      // Called after all properties are set, so the DAO sees the period and, for as400, the data
      // source.
      docModelListDAO.init();
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
      throw new PDFServiceException("DMP Initialization failed.", e);
    }
    logger.info(logID + "Initialized.");
  }

  public Map getParameterMap() {
    return parameterMap;
  }

  public void run() {
    logger.info(logID + "Running ...");
    DocumentModelList docModelList = null;
    try {
      //=== get DocumentModelList and DocumentModel's
      switch (selection) {
      case SELECTION_ALL:
        docModelList = docModelListDAO.getAllDocumentModelList();
        break;
      case SELECTION_BY_OFICINA:
        docModelList = docModelListDAO.getDocumentModelListByOficina(oficina);
        break;
      case SELECTION_BY_EMPRESA:
        docModelList = docModelListDAO.getDocumentModelListByEmpresa(empresa);
        break;
      }
      // For example, 500 models with sample 100 queue 100 requests, while the default sample
      // queues all 500.
      int nWorkUnits = Math.min(docModelList.size(), sample);
      process.setWorkUnits(nWorkUnits);
      int documentCount = 0;
      int nDetalles = 0;
      long montoTotal = 0;
      // The loop also stops early if the list runs out before nWorkUnits reaches zero.
      while (nWorkUnits-- > 0 && docModelList.next()) {
        AXINFDocumentModel axDocModel = (AXINFDocumentModel) docModelList.getDocumentModel();
        // Only slot 0 of the request is filled here, with the model.
        PDFRequest request = new PDFRequest(2);
        ++documentCount;
        nDetalles += axDocModel.getNDetalles();
        montoTotal += axDocModel.getMontoTotal();
        request.setParameter(0, axDocModel);
        process.putProduceRequest(request);
      }
      // Queued after the loop in every normal run, including when no model was queued.
      process.putProduceRequest(null);
      String stats = "Stats: #AX=" + Padder.padSeparators(documentCount) + ", "
        + "#Cotizacio=" + Padder.padSeparators(nDetalles) + ", "
        + "Total ($)=" + Padder.padSeparators(montoTotal) + ".";
      logger.info(logID + stats);
      logger.info(logID + "Ended.");
    }
    catch (InterruptedException e) {
      logger.warning(logID + "Aborted.");
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
      logger.severe(logID + "Aborted.");
      process.abort("Caught exception");
    }
    finally {
      //=== close DocumentModelList
      if (docModelList != null) {
        try {
          docModelList.close();
        }
        catch (IOException e) {}
      }
    }
  }

  public void destroy() {
    process = null;
  }

}
