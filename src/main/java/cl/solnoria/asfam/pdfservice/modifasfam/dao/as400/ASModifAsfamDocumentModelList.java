package cl.solnoria.asfam.pdfservice.modifasfam.dao.as400;

import cl.solnoria.asfam.pdfservice.modifasfam.Constants;
import cl.solnoria.asfam.pdfservice.modifasfam.ModifAsfamDetalleCotizacion;
import cl.solnoria.asfam.pdfservice.modifasfam.ModifAsfamDocumentModel;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.pdfservice.common.dao.as400.AS400DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Builds one ModifAsfamDocumentModel per header row; its detail rows are read from the shared
 * detail cursor, which follows the header order, in three sections: authorised (NUMERO 1),
 * suspended (2) and pending (3).
 */
public class ASModifAsfamDocumentModelList extends AS400DocumentModelList implements Constants {

	private static Logger logger = LogManager.getLogger();

	/**
	 * DecimalFormat is not thread-safe, so each list holds its own. It groups thousands with the
	 * default locale's separator.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("###,###");

	private String periodo;
	private String año;
	private String nombreMes;

	public ASModifAsfamDocumentModelList(int documentCount, PreparedStatement documentHeaderStmt, PreparedStatement documentDetailStmt, AbsoluteDate period) {
		super(documentCount, documentHeaderStmt, documentDetailStmt);
		periodo = String.valueOf(period.getPeriod());
		año = String.valueOf(period.getYear());
		nombreMes = period.getMonthName();
	}

	protected DocumentModel newDocumentModel() {
		return new ModifAsfamDocumentModel();
	}

	/**
	 * Header columns by position: NOMMES, NOMANO, RUTEMP, DIGEMP, RAZSOC, OFICINA, SUCURSAL5,
	 * COD_OFICINA, CANTIDADPAG1, CANTIDADPAG2, CANTIDADPAG3.
	 */
	@Override
	protected void setDocumentModelHeader(DocumentModel docModel) throws SQLException {

		ModifAsfamDocumentModel axDocModel = (ModifAsfamDocumentModel) docModel;

		// Two spaces go between the month name and the year, e.g. "Marzo  2024".
		axDocModel.setPeriodo(nombreMes + "  " + año);
		axDocModel.setMesCotizacion(text(rsDocumentHeader.getString(1)));
		axDocModel.setAñoCotizacion(text(rsDocumentHeader.getString(2)));
		// The check digit is computed by Rut from the number.
		axDocModel.setRutEmpresa(new Rut(text(rsDocumentHeader.getString(3)), false).toString());
		axDocModel.setRazonSocial(text(rsDocumentHeader.getString(5)));
		//nombre y numero Oficina
		axDocModel.setNombreOficina(text(rsDocumentHeader.getString(6)));
		// The office code is left-padded with zeros to three characters, e.g. "5" gives "005".
		axDocModel.setOficina(Padder.lpad(text(rsDocumentHeader.getString(8)), 3, '0'));
		//Sucursal
		axDocModel.setSucursal(text(rsDocumentHeader.getString(7)));
		// Sucursal and its name both take column 7.
		axDocModel.setNombreSucursal(text(rsDocumentHeader.getString(7)));
		//anexo, as in the autasfam documents: the period and the office name
		axDocModel.setAnexo(periodo);
		axDocModel.setNombreAnexo(axDocModel.getNombreOficina());

		// The three counts are the detail rows of the three sections that follow on the detail
		// cursor for this document.
		axDocModel.setNDetalles(rsDocumentHeader.getInt(9) + rsDocumentHeader.getInt(10) + rsDocumentHeader.getInt(11));
		logger.info(axDocModel.docID() + ": ndetalle " + axDocModel.getNDetalles());
	}

	/**
	 * Detail columns by position: NUMERO, RUTAFI, DIGAFI, NOMAFI, TRAMO, AFVIG, MONTOM, MONTOR,
	 * MONTOT, RUTEMP, OFICINA, SUCURSAL5, NOMCAU, MOTIVO, CAUSA1, CAUSA2.
	 */
	@Override
	protected void setDocumentModelDetail(DocumentModel docModel) throws SQLException {

		ModifAsfamDocumentModel axDocModel = (ModifAsfamDocumentModel) docModel;

		// The loop below reads exactly this many detail rows. The header counts must match the
		// rows the detail query gives this document, or the next document starts on the wrong row.
		int nDetalles = axDocModel.getNDetalles();
		// MAX_DETALLES_PER_PAGE detalles por pagina
		int nPaginas = ((nDetalles - 1) / MAX_DETALLES_PER_PAGE) + 1;
		// autorizados, suspendidos, pendientes
		List[] secciones = { new ArrayList(), new ArrayList(), new ArrayList() };
		int montoTotal = 0;

		// nPaginas is nDetalles divided by MAX_DETALLES_PER_PAGE, rounded up. E.g. at 10 a page,
		// 21 rows give 3.
		axDocModel.setNPaginas(nPaginas);

		for (int i = 0; i < nDetalles; i++) {

			ModifAsfamDetalleCotizacion cotizacion = new ModifAsfamDetalleCotizacion();

			rsDocumentDetail.next();

			cotizacion.setRutAfiliado(new Rut(text(rsDocumentDetail.getString(2)), false).toString());
			cotizacion.setNombreAfiliado(text(rsDocumentDetail.getString(4)));
			cotizacion.setTramoActual(text(rsDocumentDetail.getString(5)));
			cotizacion.setAfVigentes(text(rsDocumentDetail.getString(6)));

			int montoMes = monto(rsDocumentDetail.getString(7));
			int montoRetroactivo = monto(rsDocumentDetail.getString(8));
			int montoPagarDescontar = monto(rsDocumentDetail.getString(9));
			cotizacion.setMontoMes(decimalFormat.format(montoMes));
			cotizacion.setMontoAFMesValue(montoMes);
			cotizacion.setMontoRetroactivo(decimalFormat.format(montoRetroactivo));
			cotizacion.setMontoAFRetroactivasValue(montoRetroactivo);
			cotizacion.setMontoPagarDescontar(decimalFormat.format(montoPagarDescontar));
			// Only the amount to pay or discount adds to the document total, as a plain int sum.
			montoTotal += montoPagarDescontar;

			cotizacion.setNombreCausante(text(rsDocumentDetail.getString(13)));
			cotizacion.setMotivoSuspension(text(rsDocumentDetail.getString(14)));
			// trim drops the joining space when either cause is empty, so two empty causes give
			// "".
			cotizacion.setCausal((text(rsDocumentDetail.getString(15)) + " "
					+ text(rsDocumentDetail.getString(16))).trim());

			// NUMERO picks the section and must be 1 to 3. Any other number, or an empty or
			// non-numeric column, throws and stops the document.
			secciones[Integer.parseInt(text(rsDocumentDetail.getString(1))) - 1].add(cotizacion);
		}

		// Each section is sorted by name and keeps its place, so the pages it fills follow from
		// the rows before it.
		List cotizacionesList = new ArrayList(nDetalles);
		String[][] paginas = new String[3][];
		for (int s = 0; s < secciones.length; s++) {
			// Each section is sorted by the natural order of ModifAsfamDetalleCotizacion before it
			// is appended, so the flat list shows each section in that order.
			Collections.sort(secciones[s]);
			// Pages are computed before addAll, so the list size is the number of rows in the
			// earlier sections.
			paginas[s] = paginasSeccion(cotizacionesList.size(), secciones[s].size());
			cotizacionesList.addAll(secciones[s]);
		}
		axDocModel.setPagDesdeAut(paginas[0][0]);
		axDocModel.setPagHastaAut(paginas[0][1]);
		axDocModel.setPagDetalleAut(paginas[0][2]);
		axDocModel.setPagDesdeSusp(paginas[1][0]);
		axDocModel.setPagHastaSusp(paginas[1][1]);
		axDocModel.setPagDetalleSusp(paginas[1][2]);
		axDocModel.setPagDesdePend(paginas[2][0]);
		axDocModel.setPagHastaPend(paginas[2][1]);
		axDocModel.setPagDetallePend(paginas[2][2]);

		axDocModel.setDetalleCotizaciones(cotizacionesList);
		axDocModel.setMontoTotal(montoTotal);
	}

	/**
	 * First page, last page and number of pages of a section of nRows rows that starts after
	 * rowsBefore rows; "0" for all three when the section is empty.
	 */
	private String[] paginasSeccion(int rowsBefore, int nRows) {
		if (nRows == 0)
			return new String[] { "0", "0", "0" };
		int desde = rowsBefore / MAX_DETALLES_PER_PAGE + 1;
		// E.g. at 10 a page, rowsBefore 8 and nRows 5 cover rows 9 to 13: desde 1, hasta 2, 2
		// pages.
		int hasta = (rowsBefore + nRows - 1) / MAX_DETALLES_PER_PAGE + 1;
		return new String[] { String.valueOf(desde), String.valueOf(hasta), String.valueOf(hasta - desde + 1) };
	}

	/** The trimmed text of a column; a null column gives "". */
	private String text(String column) {
		return column == null ? "" : column.trim();
	}

	/** An amount column; the sections without it give '' (or null), read as 0. */
	private int monto(String column) {
		String monto = text(column);
		// Text that is not a whole number, such as a decimal, throws NumberFormatException.
		return monto.length() == 0 ? 0 : Integer.parseInt(monto);
	}
}
