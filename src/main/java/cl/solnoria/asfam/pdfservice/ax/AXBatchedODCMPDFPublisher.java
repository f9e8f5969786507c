/*
 * Builds SQL filter fragments of the form " AND RutEmpresa IN (a, b)" from the component at
 * EMPRESA_INDEX of each document ID. It starts a new fragment whenever adding a value would push
 * the current one past maxBatchLength. Call prepareBatches first, then addBatch for each document,
 * keeping any non-null string it returns, and finally closeBatches to get the last fragment.
 */
package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

public class AXBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher {

	private static final int EMPRESA_INDEX = 2;
	
	private int groupingIndex;
	private String groupingFieldName;
	
	private int maxBatchLength;
	private StringBuffer buffer;
	
	private int nDocuments;
	
	public AXBatchedODCMPDFPublisher(
		String docType, 
		int docVersion, 
		PublishOptions options 
	) throws PDFPublisherException {
		super(docType, docVersion, options);
	}
	
	public void prepareBatches(String replaceModeScope, int maxBatchLength) {
		groupingIndex = EMPRESA_INDEX;
		groupingFieldName = "RutEmpresa";
		
		this.maxBatchLength = maxBatchLength;
		this.buffer = new StringBuffer(maxBatchLength);
		
		newBatch();
	}
	
	public String addBatch(String[] docIDComponents) {
		String groupingValue = docIDComponents[groupingIndex];
		String flushed = null;
		
		// The nDocuments check always admits the first value of a fragment, even if that value
		// alone exceeds the limit. Example with a limit of 30: the prefix is 20 characters and
		// "76543" brings it to 27, so adding "76544" would reach 34; the first fragment is
		// returned and "76544" starts a new one.
		if (nDocuments > 0 && buffer.length() + groupingValue.length() + 2 > maxBatchLength) {
			flushed = flushBatch();
			newBatch();
		}
		
		buffer.append(groupingValue);
		buffer.append(", ");
		
		++nDocuments;
		
		return flushed;
	}
	
	public String closeBatches() {
		if (nDocuments > 0) return flushBatch(); 
		return null;
	}

	private String flushBatch() {
		if (nDocuments > 0) {
			buffer.setLength(buffer.length() - 2);	// Remueve la ultima coma
		}
		buffer.append(")");	// Cierra con un parentesis
		return buffer.toString();
	}

	private void newBatch() {
		buffer.setLength(0);
		nDocuments = 0;
		
		buffer.append(" AND ");
		buffer.append(groupingFieldName);
		buffer.append(" IN (");
	}

}
