package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

public class ModifAsfamBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher
{
	/*!
		\invariant EMPRESA_INDEX>=0
	*/
	private static final int EMPRESA_INDEX=2;

	/*!
		\invariant groupingIndex>=0
		\invariant groupingFieldName!=null
	*/
	private int groupingIndex;

	private String groupingFieldName;

	private int maxBatchLength;

	private StringBuffer buffer;

	private int nDocuments;

	public ModifAsfamBatchedODCMPDFPublisher(String docType, int docVersion, PublishOptions options)
		throws PDFPublisherException
	{
		super(docType,docVersion,options);
	}

	public void prepareBatches(String replaceModeScope, int maxBatchLength)
	{
		// Batches always group on the empresa component of the document ID, at index 2.
		this.groupingIndex=EMPRESA_INDEX;
		this.groupingFieldName="RutEmpresa";
		this.maxBatchLength=maxBatchLength;
		// The other prepareBatches argument, replaceModeScope, is not used here.
		buffer=new StringBuffer(maxBatchLength);
		newBatch();
	}

	/*!
		\brief Adds the grouping value of the given <I>docIDComponents</I> to the current batch.

		\param docIDComponents (String[]) An array of <STRONG>IdComponent</STRONG> (usually a DocID).
		\remark <B>Precondicion</B> docIDComponents!=null

		\return (String) The completed batch if a new one was started, null otherwise.
	*/
	public String addBatch(String[] docIDComponents)
	{
		String groupingValue=docIDComponents[groupingIndex];
		String batch=null;
		// The +2 covers the ", " separator. For example, with a limit of 40 and a buffer length of
		// 30, an 11-character value would need 43, so the current batch is flushed first.
		if (nDocuments>0 && buffer.length()+groupingValue.length()+2>maxBatchLength)
		{
			batch=flushBatch();
			// The value that did not fit starts the new batch.
			newBatch();
		}
		buffer.append(groupingValue);
		buffer.append(", ");
		nDocuments++;
		return batch;
	}

	public String closeBatches()
	{
		if (nDocuments>0)
		{
			return flushBatch();
		}
		return null;
	}

	private String flushBatch()
	{
		// This removes the trailing ", " left by the last value, giving for example " AND
		// RutEmpresa IN (a, b)".
		if (nDocuments>0) buffer.setLength(buffer.length()-2);
		buffer.append(")");
		return buffer.toString();
	}

	private void newBatch()
	{
		buffer.setLength(0);
		nDocuments=0;
		// The batch text is a SQL fragment meant to be appended after an existing WHERE condition.
		buffer.append(" AND ");
		buffer.append(groupingFieldName);
		buffer.append(" IN (");
	}
}
