/*
 * Builds AX document models from two JDBC result sets read in step: each header row becomes one
 * AXDocumentModel, and the next N detail rows, N being that header's worker count, become its
 * sorted quotation lines and summed amount. The period strings are formatted once in the
 * constructor and stamped on every document. Detail rows are consumed in header order, so both
 * queries must share filters and ordering, as those built in AS400AXDocumentModelListDAO do.
 */
package cl.solnoria.asfam.pdfservice.ax.dao.as400;

import cl.solnoria.asfam.pdfservice.ax.AXDetalleCotizacion;
import cl.solnoria.asfam.pdfservice.ax.AXDocumentModel;
import cl.solnoria.asfam.pdfservice.ax.Constants;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.pdfservice.common.dao.as400.AS400DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class AS400AXDocumentModelList extends AS400DocumentModelList
									  implements Constants {
	private static Logger logger = LogManager.getLogger();

	private String periodo;
	private String mes;
	private String año;

	/**
	 * The month is left-padded to two digits, so March gives "03".
	 */
	public AS400AXDocumentModelList(int documentCount,
								   PreparedStatement documentHeaderStmt,
								   PreparedStatement documentDetailStmt,
								   AbsoluteDate period) {
		super(documentCount, documentHeaderStmt, documentDetailStmt);
		periodo	= String.valueOf(period.getPeriod());
		mes	= Padder.lpad(period.getMonth(), 2, '0');
		año	= String.valueOf(period.getYear());
	}

	protected DocumentModel newDocumentModel() {
		return new AXDocumentModel();
	}

	/**
	 * Columns are read by position in the header query's SELECT order; column 9 is N_TRABAJADORES.
	 */
	protected void setDocumentModelHeader(DocumentModel docModel) throws SQLException {
		AXDocumentModel axDocModel	= (AXDocumentModel) docModel;

		axDocModel.setPeriodo(periodo);
		axDocModel.setOficina(Padder.lpad(rsDocumentHeader.getInt(1),3,'0'));

		// Slashes become spaces and the name is cut to 40 characters; the fallback "NO ENCONTRADA"
		// from the query's COALESCE survives this, so the check below still matches it.
		String razonSocial	= truncate(rsDocumentHeader.getString(2)
										.replaceAll("/"," ")
										.trim()
										.toUpperCase(),
								40);
		axDocModel.setRazonSocial(razonSocial);

		axDocModel.setRutEmpresa(new Rut(rsDocumentHeader.getString(3),false).toString());
		axDocModel.setSucursal(Padder.lpad(rsDocumentHeader.getInt(4),3,'0'));

		String nombreAnexo	= rsDocumentHeader.getString(5).trim().toUpperCase();
		axDocModel.setNombreAnexo(nombreAnexo);

		axDocModel.setAnexo(Padder.lpad(rsDocumentHeader.getInt(6),3,'0'));
		axDocModel.setMesCotizacion(mes);
		axDocModel.setAñoCotizacion(año);

		axDocModel.setNDetalles(rsDocumentHeader.getInt(9));

		if(razonSocial.equals("NO ENCONTRADA"))
			logger.warning(axDocModel.docID() + ": Razón social de la empresa no encontrada.");

		if(nombreAnexo.equals("NO ENCONTRADO"))
			logger.warning(axDocModel.docID() + ": Nombre de anexo no encontrado.");
	}

	protected void setDocumentModelDetail(DocumentModel docModel) throws SQLException {
		AXDocumentModel axDocModel	= (AXDocumentModel) docModel;
		int nDetalles			= axDocModel.getNDetalles();
		// MAX_DETALLES_PER_PAGE detalles de cotización por página.
		int nPaginas			= (nDetalles - 1)/ MAX_DETALLES_PER_PAGE + 1;
		List cotizacionesList	= new ArrayList(nDetalles);
		int montoTotal			= 0;

		axDocModel.setNPaginas(nPaginas);

		for(int i = 0; i < nDetalles; i++) {
			AXDetalleCotizacion cotizacion	= new AXDetalleCotizacion();

			// Advances the shared detail cursor once per detail; a header count that disagrees
			// with the real detail rows shifts the lines of every following document.
			rsDocumentDetail.next();

			String rutCotizante = new Rut(rsDocumentDetail.getString(1),false).toString();
			cotizacion.setRutCotizante(Padder.lpad(rutCotizante,12));

			String nombreCotizante	= rsDocumentDetail.getString(2).trim().toUpperCase();
			cotizacion.setNombreCotizante(truncate(nombreCotizante, 34));

			int AFMes			= rsDocumentDetail.getInt(3);
			int montoAFMes		= rsDocumentDetail.getInt(4);
			int AFRetroactivas	= rsDocumentDetail.getInt(5);
			int montoAFRetroactivas = rsDocumentDetail.getInt(6);

			cotizacion.setAFMes(Padder.lpad(AFMes,3));
			cotizacion.setAFMesValue(AFMes);
			cotizacion.setMontoAFMes(Padder.lpadSeparators(montoAFMes,9));
			cotizacion.setMontoAFMesValue(montoAFMes);

			cotizacion.setAFRetroactivas(Padder.lpad(AFRetroactivas,3));
			cotizacion.setAFRetroactivasValue(AFRetroactivas);
			cotizacion.setMontoAFRetroactivas(Padder.lpadSeparators(montoAFRetroactivas,9));
			cotizacion.setMontoAFRetroactivasValue(montoAFRetroactivas);

			cotizacionesList.add(cotizacion);

			// Numeric fields are kept both padded for display and as raw ints; the total adds
			// month and retroactive amounts of every worker.
			montoTotal	+= montoAFMes + montoAFRetroactivas;
		}
		Collections.sort(cotizacionesList);
		axDocModel.setDetalleCotizaciones(cotizacionesList);
		axDocModel.setMontoTotal(montoTotal);
	}
}
