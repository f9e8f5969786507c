/*
 * Checks and reads the period, the selection mode and its optional argument from the provider's
 * parameter map, then signs the output with fixed title and reason. The selection picks the scope
 * names and values for replace mode, keyed on period alone, period plus oficina, or period plus
 * empresa. Each document is placed under an oficina/empresa/sucursal directory, and the last
 * triple seen is cached so that directories are only checked when it changes.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.io.File;
import java.util.Map;

public class ModifAsfamPDFConsumer extends AdvancedPDFConsumer implements Constants
{
	/**
	 * Set once in init and read by both replace-mode scope methods.
	 */
	protected AbsoluteDate period;
	protected int selection;
	protected String selection_args;
	
	/**
	 * Cache of the previous document's directory parts, so consecutive documents of the same
	 * branch skip the filesystem check.
	 */
	private String lastOficina;
	private String lastEmpresa;
	private String lastSucursal;
	
	public void init(PDFProcess process) throws PDFServiceException
	{
		Map parameterMap = process.getDocumentModelProvider().getParameterMap();

		period = (AbsoluteDate)parameterMap.get("period");
		if (period == null) 
		{
			throw new PDFServiceException("Unknown period to consume.");  
		}
		
		Integer iSelection = (Integer)parameterMap.get("selection");
		if (iSelection == null) 
		{
			throw new PDFServiceException("Unknown selection to consume.");  
		}    	
		selection = iSelection.intValue();
		// SELECTION_ALL covers the whole period and takes no arguments
		if (selection != SELECTION_ALL) 
		{
			// The provider passes the oficina as a String and the empresa as an int[].
			Object selectionArgs = parameterMap.get("selection_args");
			// An int[] keeps only its first element, so {5} becomes "5"; any other object is
			// stored through toString.
			selection_args = selectionArgs instanceof int[] ? String.valueOf(((int[]) selectionArgs)[0]) : selectionArgs.toString();
		}
		super.init(process);
		setSignTitle("Firma Digital Avanzada");
		setSignReason("Normativa La Solnoria");
	}

	/**
	 * Names pair by position with the values below; any selection other than all or by oficina
	 * falls to the empresa scope.
	 */
	protected String[] getNamesForReplaceModeScope(PDFProcess process) throws PDFServiceException
	{
		switch (selection)
		{
			case SELECTION_ALL:
				return new String[] { "periodo" };
			case SELECTION_BY_OFICINA:
				return new String[] { "periodo", "oficina" };
			default:
				return new String[] { "periodo", "empresa" };
		}
	}

	protected Object[] getValuesForReplaceModeScope(PDFProcess process)	throws PDFServiceException
	{
		switch (selection)
		{
			case SELECTION_ALL:
				return new Object[] { new Integer(period.getPeriod()) };
			case SELECTION_BY_OFICINA:
				return new Object[] { new Integer(period.getPeriod()), new String(selection_args) };
			default:
				// Here selection_args holds the empresa taken in init.
				return new Object[] { new Integer(period.getPeriod()), new String(selection_args) };	
		}
	}

	protected String getDocBaseName(PDFDocument document, DocumentModel docModel)
	{
		ModifAsfamDocumentModel axDocModel = (ModifAsfamDocumentModel)docModel;
		boolean needsCheckBaseDir = false;
		String oficina = axDocModel.getOficina();
		String empresa = Padder.lpad(axDocModel.getRutEmpresaNumber(), 8, '0');
		String sucursal = axDocModel.getNombreSucursal();
		// Sucursal is compared null-safely because it may be absent, while oficina is dereferenced
		// and must be non-null.
		if (!oficina.equals(lastOficina) || !empresa.equals(lastEmpresa)
				|| !(sucursal == null ? lastSucursal == null : sucursal.equals(lastSucursal))) 
		{
			needsCheckBaseDir = true;
			lastOficina = oficina;
			lastEmpresa = empresa;
			lastSucursal = sucursal;
		}
		// String concatenation turns a null sucursal into the segment "null", e.g.
		// "12/00054321/null".
		String baseDir = lastOficina + "/" + lastEmpresa + "/" + lastSucursal;
		if (needsCheckBaseDir) 
		{
			// Creation is relative to the inherited output directory, and existing directories are
			// left as they are.
			File dir = new File(outputDir + "/" + baseDir);
			if (!dir.exists())
				dir.mkdirs();
		}
		// The file base name repeats the empresa inside its own directory.
		return baseDir + "/" + empresa;
	}
}
