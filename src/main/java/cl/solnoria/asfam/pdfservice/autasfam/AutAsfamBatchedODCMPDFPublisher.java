/*
 * Turns a sequence of docID component arrays into filter fragments of the form " AND RutEmpresa IN
 * (v1, v2)". Each value comes from component index 2, and a new fragment starts when the text
 * would pass maxBatchLength. Call prepareBatches first, then addBatch for each document, then
 * closeBatches for the last fragment.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

public class AutAsfamBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher {

  /**
   * índice del componente del docID determinado por EMPRESA
   */
  private static final int EMPRESA_INDEX = 2;
  
  private int groupingIndex;
  private String groupingFieldName;
  private int maxBatchLength;
  private StringBuffer buffer;
  private int nDocuments;

  public AutAsfamBatchedODCMPDFPublisher(String docType, int docVersion, PublishOptions options) throws PDFPublisherException {
    super(docType, docVersion, options);
  }

  public void prepareBatches(String replaceModeScope, int maxBatchLength) {
    groupingIndex = EMPRESA_INDEX;
    groupingFieldName = "RutEmpresa";
    this.maxBatchLength = maxBatchLength;
    buffer = new StringBuffer(maxBatchLength);
    newBatch();
  }

  public String addBatch(String[] docIDComponents) {
    String groupingValue = docIDComponents[groupingIndex];
    String wherePart = null;
    
    // The +2 counts the ", " separator. For example, with a limit of 30, the 20-character prefix
    // plus one 7-character value uses 29, so a second value overflows and flushes. An empty batch
    // accepts any value, even an oversize one.
    if (nDocuments > 0 && buffer.length() + groupingValue.length() + 2 > maxBatchLength){
      wherePart = flushBatch();
      newBatch();
    }
    
    buffer.append(groupingValue);
    buffer.append(", ");
    nDocuments++;
    
    return wherePart;
  }

  public String closeBatches() {
    if (nDocuments > 0)
      return flushBatch();
    
    return null;
  }

  private String flushBatch() {

    if (nDocuments > 0) {
    	// Trimming ", " only when a value was added keeps the "(" of an empty batch.
    	buffer.setLength(buffer.length() - 2); // borra ", "
    }
    buffer.append(")");
    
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
