/*
 * Stand-in for the PDF service's process (the host program is not in this repo and served by no
 * registry): one run of a document type. It creates the type's provider, producer and consumer,
 * runs the provider on its own thread and passes each requested model through the producer and
 * the consumer until the null request, then ends the consumer.
 */
package cl.solnoria.pdfservice;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class PDFProcess
{
    private static final AtomicInteger lastPID = new AtomicInteger();
    private static final PDFRequest END = new PDFRequest(0);
    private static Logger logger = LogManager.getLogger();

    private final int pid = lastPID.incrementAndGet();
    private final DocumentType documentType;
    private final String outputDir;
    private final String[] providerOptions;
    private final BlockingQueue<PDFRequest> requests = new ArrayBlockingQueue<>(16);
    private DocumentModelProvider provider;
    private volatile String abortReason;

    public PDFProcess(DocumentType documentType, String outputDir, String[] providerOptions)
    {
        this.documentType = documentType;
        this.outputDir = outputDir;
        this.providerOptions = providerOptions;
    }

    public int getPID()
    {
        return pid;
    }

    public DocumentType getDocumentType()
    {
        return documentType;
    }

    public String getOutputDir()
    {
        return outputDir;
    }

    public String[] getProviderOptions()
    {
        return providerOptions;
    }

    public DocumentModelProvider getDocumentModelProvider()
    {
        return provider;
    }

    public void setWorkUnits(int workUnits)
    {
        logger.info("[" + pid + "] Work units: " + workUnits);
    }

    /** A null request tells that no more requests will come. */
    public void putProduceRequest(PDFRequest request)
        throws InterruptedException
    {
        requests.put(request == null ? END : request);
    }

    public void abort(String reason)
    {
        abortReason = reason;
        requests.clear();
        requests.offer(END);
    }

    /**
     * @throws PDFServiceException on a plug-in's init error (e.g. the provider's usage text), on
     *         a produce or consume error, or when the process was aborted.
     */
    public void run()
        throws PDFServiceException
    {
        provider = (DocumentModelProvider) documentType.newInstance("provider");
        GenericPDFProducer producer = (GenericPDFProducer) documentType.newInstance("producer");
        AdvancedPDFConsumer consumer = (AdvancedPDFConsumer) documentType.newInstance("consumer");
        provider.init(this);
        producer.init(this);
        consumer.init(this);

        Thread providerThread = new Thread(provider, "provider-" + pid);
        providerThread.start();
        boolean ended = false;
        try
        {
            for (PDFRequest request = requests.take(); request != END; request = requests.take())
            {
                DocumentModel docModel = (DocumentModel) request.getParameter(0);
                consumer.consume(producer.produce(docModel), docModel);
            }
            ended = true;
        }
        catch (InterruptedException e)
        {
            throw new PDFServiceException("Interrupted.");
        }
        finally
        {
            // A provider still blocked on a full queue is stopped when produce or consume failed.
            if (!ended)
                providerThread.interrupt();
            try { providerThread.join(); } catch (InterruptedException e) {}
            provider.destroy();
        }
        if (abortReason != null)
            throw new PDFServiceException("Process aborted: " + abortReason);
        consumer.end(this);
    }
}
