/*
 * Parses the provider's command-line options, builds the matching DAO, and then feeds one print
 * request per document model into the PDF process queue. init must run first: it fills the
 * selection fields and the parameter map, and it initializes the DAO. run then queries that DAO
 * for all documents, by office or by company. It caps the number of documents at the sample size,
 * queues each model, sends a null request to end the queue and logs counts and amounts. Any
 * failure other than an interruption aborts the process instead.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.asfam.pdfservice.modifasfam.dao.dao.ModifAsfamDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.modifasfam.dao.dao.ModifAsfamDocumentModelListDAOFactory;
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

public class ModifAsfamDocumentModelProvider
	       implements DocumentModelProvider, Constants
{
	/**
	 * Implementation name that enables the -dataSource option and causes a JDBC DataSource to be
	 * passed to the DAO.
	 */
	public static final String IMPLEMENTATION_AS400 = "modifAsfam";

	public static final String DEFAULT_DATA_SOURCE_NAME = "!/etc/asfam/modifAsfam/as400.properties";
	
	private static Logger logger = LogManager.getLogger();

	private PDFProcess process;
	private Map        parameterMap;

	/**
	 * Defaults: no sample cap, and every document selected.
	 */
	private String   dataSourceName = DEFAULT_DATA_SOURCE_NAME;
	private int      sample         = Integer.MAX_VALUE;
	private int      selection      = SELECTION_ALL;
	private String   oficina;
	private int      empresa;

	private ModifAsfamDocumentModelListDAO docModelListDAO;
	
	private String logID;

	/**
	 * Never returns normally; it always throws, so each call ends init with the usage text as the
	 * error.
	 */
	private String usage() throws PDFServiceException
	{
		String usage
		= "\nInvalid syntax for provider. Usage:"
		+ "\n    -provider   -period  <yyyymm>"
		+ "\n            [   -sample  <sample> ]"
		+ "\n            [   -oficina <oficina>"
		+ "\n              | -empresa <rutEmpresa>"
        + "\n            [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ] *** as400 implementation only"
		+ "\n"
		+ "\nDefaults:"
        + "\n    dataSource:   " + DEFAULT_DATA_SOURCE_NAME
		+ "\n    sample:       unlimited"
		+ "\n    selection:    all"
		+ "\n";
		throw new PDFServiceException(usage);
	}

	public void init(PDFProcess process) throws PDFServiceException
	{
		logID = "[" + process.getPID() + "] ";
		logger.info(logID + "Initializing ...");

		this.process = process;

		// -- Propiedades por omisión.
		AbsoluteDate period = null;

		DocumentType docType        = process.getDocumentType();
		String       implementation = docType.getImplementation();

		// --- Leer parámetros
		String[] options = process.getProviderOptions();
		// Options that take a value advance i past that value; a flag given last without its value
		// goes to usage.
		for (int i = 0; i < options.length; i++) {

			if (options[i].equals("-sample")) {

				if (i + 1 == options.length) usage();
				try {
					sample = Integer.parseInt(options[++i]);
				} catch (NumberFormatException e) {
					usage();
				}

			} else if (options[i].equals("-period")) {

				if (i + 1 == options.length) usage();
				try {
					String sPeriod = options[++i];
					// The yyyymm value gets day 01 appended, and an IllegalArgumentException from
					// AbsoluteDate is reported as a usage error; if -period is repeated, the last
					// value wins.
					period = new AbsoluteDate(sPeriod + "01", 3);

				} catch (IllegalArgumentException e) {
					usage();
				}

			} else if (options[i].equals("-oficina")) {

				// -oficina and -empresa exclude each other: once either has set the selection, a
				// second one fails.
				if (selection != SELECTION_ALL || i + 1 == options.length) usage();
				try {
					oficina = options[++i].trim();
					selection = SELECTION_BY_OFICINA;

				} catch (NumberFormatException e) {
					usage();
				}

			} else if (options[i].equals("-empresa")) {

				if (selection != SELECTION_ALL || i + 1 == options.length) usage();
				try {
					// The company RUT is parsed as an int, so only plain digits are accepted:
					// 12345678 works, but 12.345.678-9 does not.
					empresa = Integer.parseInt(options[++i]);
					selection = SELECTION_BY_EMPRESA;

				} catch (NumberFormatException e) {
					usage();
				}

			} else if (implementation.equals(IMPLEMENTATION_AS400)) {

		        // Only the modifAsfam implementation accepts -dataSource; any other unknown option
		        // is a usage error.
		        if (options[i].equals("-dataSource")) {

                	if (i + 1 == options.length) usage();
                    dataSourceName = options[++i];

                } else {
                    usage();
                }

            } else {
	        	usage();
            }

		}

		// --- Validar.
		if (period == null) { usage(); }

		Class docModelClass = docType.getDocumentModelClass();

		// --- Log de parámetros.
		logger.info(logID + "Options:");
		logger.info(logID + "    docModelClass  = " + docModelClass.getName());
		logger.info(logID + "    period         = " + period);
		if (sample == Integer.MAX_VALUE) {
			logger.info(logID + "    sample         = unlimited");
		} else {
			logger.info(logID + "    sample         = " + sample);
		}

		// selection is always one of the SELECTION_* values at this point, which index selectionName.
		String selectionSpec = selectionName[selection];

		// Parameters exposed by getParameterMap. selection_args is a String for an office, a
		// one-element int array for a company, and absent when all documents are selected.
		parameterMap = new HashMap();
		parameterMap.put("batchMode",  new Boolean(true));
		parameterMap.put("period",     new AbsoluteDate(period));
		parameterMap.put("selection",  new Integer(selection));

		if (selection == SELECTION_BY_OFICINA) {
			parameterMap.put("selection_args", oficina);
			selectionSpec += " [" + oficina + "]";

		} else if (selection == SELECTION_BY_EMPRESA) {
			parameterMap.put("selection_args", new int[]{empresa});
			selectionSpec += " [" + empresa + "]";
		}
		logger.info(logID + "    selection      = " + selectionSpec);

		try {
			// The DAO factory is looked up by the document type's implementation name.
			ModifAsfamDocumentModelListDAOFactory factory = ModifAsfamDocumentModelListDAOFactory.getFactory(implementation);
			docModelListDAO = factory.newInstance();
	        
			// Properties must be set before docModelListDAO.init(). Any failure here is wrapped in a
			// PDFServiceException.
			docModelListDAO.setProperty("period", period);

			if (implementation.equals(IMPLEMENTATION_AS400)) {
                logger.info(logID + "    dataSourceName = " + dataSourceName);
				DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);
				docModelListDAO.setProperty("dataSource",dataSource);
			}

			docModelListDAO.init();

		} catch (Exception e) {
			logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
			throw new PDFServiceException("DMP Initialization failed.", e);
		}

		logger.info(logID + "Initialized.");
		
	}

	public Map getParameterMap()
	{
		return parameterMap;
	}

	/**
	 * Relies on a successful init, which set docModelListDAO and the selection fields.
	 */
	public void run()
	{
		DocumentModelList docModelList = null;
		logger.info(logID + "Running .... ModifAsfamDocumentModelProvider");

		try {

			// --- Obtener DMs
			switch (selection) {
				case SELECTION_ALL:
					logger.info(new StringBuffer(String.valueOf(logID)).append(" case SELECTION_ALL").toString());		
					docModelList = docModelListDAO.getAllDocumentModelList();
					break;
				case SELECTION_BY_OFICINA:
					logger.info(logID + " case ELECTION_BY_OFICINA");		
					docModelList = docModelListDAO.getDocumentModelListByOficina(oficina);
					break;
				case SELECTION_BY_EMPRESA:
					logger.info(new StringBuffer(String.valueOf(logID)).append(" case SELECTION_BY_EMPRESA").toString());		
					docModelList = docModelListDAO.getDocumentModelListByEmpresa(empresa);
					break;
			}
			
			logger.info("docModelList.size() " + docModelList.size());
			
			// --- Determinar cantidad de unidades de trabajo.
			int nWorkUnits = Math.min(docModelList.size(), sample);
			logger.info(logID + "nWorkUnits " + nWorkUnits);

			// --- ... informar en proceso.
			process.setWorkUnits(nWorkUnits);

			int documentCount = 0;
			int nDetalles = 0;
			// Declared long so that the sum of the per-document int amounts does not overflow an
			// int.
			long montoTotal = 0;

			// Stops at the sample cap or when the list runs out: 40 models with -sample 10 queue
			// 10, and a sample of 0 or less queues nothing.
			while (nWorkUnits-- > 0 && docModelList.next()) {
				ModifAsfamDocumentModel axDocModel = (ModifAsfamDocumentModel) docModelList.getDocumentModel();
				// Only slot 0 of the two-slot request is filled, and it holds the model.
				PDFRequest request = new PDFRequest(2);

				documentCount++;
				// Read before the request is queued, since paging the model lowers getNDetalles.
				nDetalles += axDocModel.getNDetalles();
				montoTotal += axDocModel.getMontoTotal();

				request.setParameter(0, axDocModel);

				// --- Enviar documento a cola de impresion ..
				process.putProduceRequest(request);
			}

			// --- Result queue finalizer
			process.putProduceRequest(null);

			// --- Imprimir stats ...
			String stats = "Stats: #AX=" + Padder.padSeparators(documentCount) + ", "
					                  + "#Cotizacio=" + Padder.padSeparators(nDetalles) + ", "
					                  + "Total ($)=" + Padder.padSeparators(montoTotal) + ".";

			logger.info(logID + stats);
			logger.info(logID + "Ended.");
			
		} catch (InterruptedException e) {

			// An interruption is only logged and does not abort the process; if it happens inside
			// the loop, the null end request is not queued.
			logger.warning(logID + "Aborted.");

		} catch (Exception e) {

			// Other failures, including DAO errors, skip the null end request and abort the
			// process.
			logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
			logger.severe(logID + "Aborted.");
			process.abort("Caught exception");

		} finally {

			// docModelList stays null if the DAO query failed, and errors from closing it are
			// ignored.
			if (docModelList != null) {
				try {docModelList.close();} catch (IOException e) { }
			}

		}
	}

	public void destroy()
	{
		// Only the process reference is cleared.
		process = null;
	}

}
