package cl.solnoria.asfam.pdfservice.inf;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

/**
 * Batched publisher for documents grouped by Client (RUT Empresa).
 */
public class AXINFBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher {
	
	/** Index of the RUT Empresa component in the document ID. */
	private static final int EMPRESA_INDEX = 2;

    private int groupingIndex;
	private String groupingFieldName;
	private int maxBatchLength;
	private StringBuffer buffer;
	private int nDocuments;

	public AXINFBatchedODCMPDFPublisher(
			String docType,
			int docVersion,
			PublishOptions options)
				throws PDFPublisherException
	{
		super(docType,docVersion,options);
	}

	/**
	 * The replaceModeScope argument is not used; batches always group on the RUT Empresa component
	 * of the document ID.
	 */
	public void prepareBatches(String replaceModeScope, int maxBatchLength) {
		this.groupingIndex = EMPRESA_INDEX;
		this.groupingFieldName = "RutEmpresa";
		this.maxBatchLength = maxBatchLength;
		// Each batch is a SQL fragment of the form " AND RutEmpresa IN (a, b)", kept within
		// maxBatchLength characters.
		this.buffer = new StringBuffer(maxBatchLength);
		
		newBatch();
	}

	public String addBatch(String [] docIDComponents) {
		String groupingValue = docIDComponents[this.groupingIndex];
		String batch = null;
		// The extra 2 counts the ", " separator; when the value would overflow, the current batch
		// is returned and a new one is started before appending. With a limit of 30, a 22
		// character buffer plus a 7 character value flushes, because 22 + 7 + 2 > 30.
		if ( this.nDocuments > 0 && ( this.buffer.length() + groupingValue.length() + 2 ) > this.maxBatchLength ) {
			batch = flushBatch();
			newBatch();
		}
		
		this.buffer.append(groupingValue);
		this.buffer.append(", ");
		this.nDocuments++;
		
		// Returns null unless this call completed a batch.
		return batch;
	}
	
	public String closeBatches() {
		// Returns null when the last batch holds no values, so no empty "IN ()" clause is
		// produced.
		return (this.nDocuments > 0) ? flushBatch() : null;
	}

	/**
	 * Closes current SQL query by removing the last ", " and closing the "( ..." bracket. Then returns the SQL query
	 * string.
	 * 
	 * @return the string
	 */
	private String flushBatch() {
		if (this.nDocuments > 0) {
			// Drops the trailing ", " only when at least one value was appended.
			this.buffer.setLength(this.buffer.length()-2);
		}
		this.buffer.append(")");
		return this.buffer.toString();
	}

	/**
	 * Initializes a new SQL query string.
	 */
	private void newBatch () {
		this.buffer.setLength(0);
		this.nDocuments = 0;
		this.buffer.append(" AND ");
		this.buffer.append(this.groupingFieldName);
		this.buffer.append(" IN (");
	}
}
