/*
 * Reads the provider options into a period, an optional sample limit and one selection (all, by
 * oficina or by empresa), then builds a DAO for the document type's implementation and publishes
 * these settings in a parameter map for consumers. init must run before getParameterMap and run.
 * run fetches the matching document model list, queues one PDFRequest per model up to the sample
 * limit, then queues a null request and logs totals. Any bad or missing option ends init through
 * usage(), which always throws.
 */
package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.asfam.pdfservice.ax.dao.AXDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.ax.dao.AXDocumentModelListDAOFactory;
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

public class AXDocumentModelProvider 
    implements DocumentModelProvider, Constants
{
    public static final String IMPLEMENTATION_AS400 = "as400";
    /**
     * Used when no -dataSource option is given; the leading ! is the properties-resource form
     * listed in usage().
     */
    public static final String DEFAULT_DATA_SOURCE_NAME  = "!/etc/asfam/ax/as400.properties";
    
    private static Logger logger = LogManager.getLogger();
    
    private PDFProcess process;
    private Map        parameterMap;

    private String   dataSourceName
        = DEFAULT_DATA_SOURCE_NAME;
    /**
     * Integer.MAX_VALUE stands for no limit: init logs it as unlimited and run takes the smaller
     * of this and the list size.
     */
    private int sample 
        = Integer.MAX_VALUE;
    
    /**
     * Starts at SELECTION_ALL, and init relies on that to tell whether -oficina or -empresa was
     * already given.
     */
    private int selection 
        = SELECTION_ALL;
    /**
     * oficina and empresa hold a parsed value only for the matching selection; the other one stays
     * 0.
     */
    private int oficina;
    private int empresa; 
    
    private AXDocumentModelListDAO docModelListDAO;
    
    private String logID;
    
    /**
     * Declared to return a String but never returns: it always throws the usage text as a
     * PDFServiceException, so each call below ends init at that point.
     */
    private String usage()
        throws PDFServiceException 
    {
        String usage = "\nInvalid syntax for provider. Usage:\n"
                     + "    -provider   -period  <yyyymm>\n"
                     + "            [   -sample  <sample> ]\n"
                     + "            [   -oficina <oficina>\n"
                     + "              | -empresa <rutEmpresa>\n"
                     + "            [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ] *** as400 implementation only\n"
                     + "\n"
                     + "Defaults:\n"
                     + "    dataSource:   " + DEFAULT_DATA_SOURCE_NAME + "\n"
                     + "    sample:       unlimited\n"
                     + "    selection:    all\n"
                     ;

        throw new PDFServiceException(usage);
    }
    
    public void init(PDFProcess process)
        throws PDFServiceException
    {
        logID = "[" + process.getPID() + "] ";
        logger.info(logID + "Initializing ...");

        this.process = process;
        AbsoluteDate period = null;
        
        DocumentType docType = process.getDocumentType();
        String implementation = docType.getImplementation();        
        
        String[] options = process.getProviderOptions();
        // Option values are consumed with ++i, so the loop skips over them; each option that takes
        // a value first checks i + 1 == options.length, so a missing value reports usage instead
        // of indexing past the array.
        for (int i = 0; i < options.length; i++)
        {
            if (options[i].equals("-sample"))
            {
                if (i + 1 == options.length)
                    usage();
                    
                try 
                {
                    this.sample = Integer.parseInt(options[++i]);
                }
                catch (NumberFormatException e)
                {
                    usage();
                }
            }
            else if (options[i].equals("-period"))
            {
                if (i + 1 == options.length)
                    usage();
                    
                try
                {
                    String sPeriod = options[++i];
                    // The yyyymm value gets "01" appended before it goes to AbsoluteDate; a
                    // malformed value raises IllegalArgumentException and so reports usage. If
                    // -period is repeated, the last one wins.
                    period = new AbsoluteDate(sPeriod + "01", 3);
                }
                catch (IllegalArgumentException e)
                {
                    usage();
                }
            }
            else if (options[i].equals("-oficina"))
            {
                // Rejects a second selection option, so -oficina with -empresa, or -oficina given
                // twice, ends in usage.
                if (selection != SELECTION_ALL
                 || i + 1 == options.length)
                    usage();
                    
                try
                {
                    oficina = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_OFICINA;
                }
                catch (NumberFormatException e)
                {
                    usage();
                }
            }
            else if (options[i].equals("-empresa"))
            {
                if (selection != SELECTION_ALL
                 || i + 1 == options.length)
                    usage();
                    
                try
                {
                    empresa = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_EMPRESA;
                }
                catch (NumberFormatException e)
                {
                    usage();
                }
            }
            else if (implementation.equals(IMPLEMENTATION_AS400))
            {
                if (options[i].equals("-dataSource"))
                {
                    if (i + 1 == options.length)
                        usage();
                        
                    dataSourceName = options[++i];
                } 
                else
                    usage();
            }
            else
                usage();
        }
        // -period is the only required option; sample and selection keep their defaults.
        if (period == null)
            usage();
        Class docModelClass = docType.getDocumentModelClass();
        
        logger.info(logID + "Options:");
        logger.info(logID + "    docModelClass  = "+docModelClass.getName());
        logger.info(logID + "    period         = "+period);
        if (sample == Integer.MAX_VALUE)
            logger.info(logID + "    sample         = unlimited");
        else
            logger.info(logID + "    sample         = "+sample);

        // selectionName is indexed by the selection code, so its order must match the SELECTION_
        // constants.
        String selectionSpec = selectionName[selection];
        parameterMap  = new HashMap();
        parameterMap.put("batchMode", new Boolean(true));
        parameterMap.put("period",    new AbsoluteDate(period));
        parameterMap.put("selection", new Integer(selection));
        // selection_args is put only for the oficina and empresa selections, so consumers get null
        // for it under SELECTION_ALL.
        if (selection == SELECTION_BY_OFICINA)
        {
            parameterMap.put("selection_args", new int[] { oficina });
            selectionSpec += " [" + oficina + "]";
        }
        else if (selection == SELECTION_BY_EMPRESA)
        {
            parameterMap.put("selection_args", new int[] { empresa });
            selectionSpec += " [" + empresa + "]";
        }
        logger.info(logID + "    selection      = "+selectionSpec);

        // Any failure in creating or initializing the DAO, including the data source lookup, is
        // logged and rethrown as a PDFServiceException that carries the cause.
        try
        {
            AXDocumentModelListDAOFactory factory 
                = AXDocumentModelListDAOFactory.getFactory(implementation);
            docModelListDAO = factory.newInstance();
            docModelListDAO.setProperty("period", period);
            // Only the as400 implementation gets a DataSource; its properties must be set before
            // docModelListDAO.init().
            if (implementation.equals(IMPLEMENTATION_AS400))
            {
                logger.info(logID + "    dataSourceName = "+dataSourceName);
                DataSource dataSource 
                    = JDBCUtils.getDataSource(dataSourceName);
                docModelListDAO.setProperty("dataSource", dataSource);
            }
            docModelListDAO.init();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE,
                       logID + ">< Unexpected exception:",e);
            throw new PDFServiceException("DMP Initialization failed.",
                                          e);
        }
        logger.info(logID + "Initialized.");
    }
    
    /** 
    * @pre init was called. 
    * 
    * @return the parameterMap that will be available to the consumers 
    *   through process.getDocumentModelProvider().getParameterMap() 
    */
    public Map getParameterMap()
    {
        return parameterMap;
    }
    
    public void run()
    {
        logger.info(logID + "Running ...");
        DocumentModelList docModelList = null;
        try 
        {
            // selection is always one of the three codes set in init, so docModelList is assigned
            // before it is used below.
            switch (selection)
            {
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
            // Example: a list of 500 models with -sample 100 gives 100 work units; without
            // -sample, all 500 are used.
            int nWorkUnits = Math.min(docModelList.size(),sample);
            process.setWorkUnits(nWorkUnits);
            
            int documentCount = 0;
            int nDetalles = 0;
            long montoTotal = 0;
            // Stops at the work-unit count or when the list runs out, whichever comes first;
            // documentCount, nDetalles and montoTotal feed the stats line.
            while (nWorkUnits-- > 0
                   && docModelList.next())
            {
                AXDocumentModel axDocModel 
                    = (AXDocumentModel)docModelList.getDocumentModel();
                // A two-slot request that carries the model in slot 0; slot 1 is not set here.
                PDFRequest request = new PDFRequest(2);
                documentCount++;
                nDetalles += axDocModel.getNDetalles();
                montoTotal += axDocModel.getMontoTotal();
                request.setParameter(0,axDocModel);
                process.putProduceRequest(request);
            }
            // Queued after the loop even when no model was sent, so in every normal run it follows
            // the last real request.
            process.putProduceRequest(null);
            String stats = "Stats: #AX="        + Padder.padSeparators(documentCount)
                         + ", #Cotizacio="   + Padder.padSeparators(nDetalles)
                         + ", Total ($)="   + Padder.padSeparators(montoTotal)
                         + ".";
            logger.info(logID + stats);
            logger.info(logID + "Ended.");
        }
        catch (InterruptedException e)
        {
            logger.warning(logID + "Aborted.");
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE,
                       logID + ">< Unexpected exception:",e);
            logger.severe(logID + "Aborted.");
            process.abort("Caught exception");
        }
        finally
        {
            // Runs on success and on failure; an IOException from close is ignored.
            if (docModelList != null)
                try { docModelList.close(); } catch (IOException e) {}
        }
    }
    
    public void destroy()
    {
        this.process = null;
    }

}
