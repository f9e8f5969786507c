/*
 * Supplies the data for one paginated document: fixed header fields plus a list of
 * AXDetalleCotizacion lines spread over nPaginas pages. A caller loops on hasMorePages, which
 * opens the next page and clears the page sums. Inside that loop it calls quedanMasCotizaciones,
 * which moves currentCotizacion along the list and adds its int values to the page sums. The line
 * getters read currentCotizacion, the page and total getters format the running sums, and docID
 * and docIndex build cached keys from the header fields.
 */
package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;

import java.util.List;

public class AXDocumentModel implements DocumentModel, Constants {
	private static final long serialVersionUID = -1799283433347364299L;
	
	private int nPaginas;
	private int paginaActual;
	
	private int nDetalles;
	private int nDetallesPagina;
	/**
	 * Starts at -1 so that the first pre-increment in quedanMasCotizaciones reads list index 0.
	 */
	private int currentCotizacionNo = -1;
	private int montoAFMesPagina;
	private int AFRetroactivasPagina;
	private int montoAFRetroactivasPagina;

	private int montoTotalAFMes;
	private int totalAFRetroactivas;
	private int montoTotalAFRetroactivas;
	
	private int montoTotal;
	
	private AXDetalleCotizacion currentCotizacion;
	private List detalleCotizacionesList;		// Tipo: AXDetalleCotizacion
	
	private String añoCotizacion;
	private String mesCotizacion;
	private String nombreAnexo;
	
	protected String periodo;
	protected String oficina;
	protected String razonSocial;
	protected String rutEmpresa;
	protected String sucursal;
	protected String anexo;

	private String index;
	private String id;
	private String rutEmpresaNumber;

	
	public AXDocumentModel() {
		paginaActual = 0;
	}

	/**
	 * Returns false once the page limit is reached or nDetalles hits 0. nDetallesPagina is
	 * incremented even on the call that returns false. Each false return adds the page sums into
	 * the totals, so exactly one false per page keeps the totals exact. nDetalles is consumed as
	 * lines are read, so getNDetalles shrinks.
	 */
	public boolean quedanMasCotizaciones() {
		// Hasta MAX_DETALLES_PER_PAGE detalles por pagina
		if (nDetallesPagina++ < MAX_DETALLES_PER_PAGE && nDetalles > 0) {
			currentCotizacion = (AXDetalleCotizacion)detalleCotizacionesList.get(++currentCotizacionNo);
			--nDetalles;
			montoAFMesPagina += currentCotizacion.getMontoAFMesValue();
			AFRetroactivasPagina += currentCotizacion.getAFRetroactivasValue();
			montoAFRetroactivasPagina += currentCotizacion.getMontoAFRetroactivasValue();
			return true;
		}
		// No mas detalles de cotizaciones para esta pagina
		montoTotalAFMes += montoAFMesPagina;
		totalAFRetroactivas += AFRetroactivasPagina;
		montoTotalAFRetroactivas += montoAFRetroactivasPagina;
		return false;
	}
	
	public void setNPaginas(int nPaginas) {
		this.nPaginas = nPaginas;
	}

	public int getNPaginas() {
		return nPaginas;
	}

	public void setNDetalles(int nDetalles) {
		this.nDetalles = nDetalles;
	}

	public int getNDetalles() {
		return nDetalles;
	}
	
	public void setDetalleCotizaciones(List detalleCotizacionesList) {
		this.detalleCotizacionesList = detalleCotizacionesList;
	}

	public List getDetalleCotizaciones() {
		return detalleCotizacionesList;
	}

	public int getPaginaActual() {
		return paginaActual;
	}

	public void setMontoTotal(int montoTotal) {
		this.montoTotal = montoTotal;
	}

	public int getMontoTotal() {
		return montoTotal;
	}

	/**
	 * This getter and the other line getters need a prior true from quedanMasCotizaciones; until
	 * then currentCotizacion is null and they throw NullPointerException.
	 */
	public String getNombreCotizante() {
		return currentCotizacion.getNombreCotizante();
	}

	/**
	 * Example: on the second of five pages this returns "2/5". paginaActual stays 0 until
	 * hasMorePages first runs.
	 */
	public String getNumeracionPagina() {
		return paginaActual + "/" + nPaginas;
	}

	public void setOficina(String oficina) {
		this.oficina = oficina;
	}

	public String getOficina() {
		return oficina;
	}
	
	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public String getSucursal() {
		return sucursal;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getRutCotizante() {
		return currentCotizacion.getRutCotizante();
	}

	public String getAFMes() {
		return currentCotizacion.getAFMes();
	}

	public String getMontoAFMes() {
		return currentCotizacion.getMontoAFMes();
	}

	public String getAFRetroactivas() {
		return currentCotizacion.getAFRetroactivas();
	}

	public String getMontoAFRetroactivas() {
		return currentCotizacion.getMontoAFRetroactivas();
	}

	public void setRutEmpresa(String rutEmpresa) {
		this.rutEmpresa = rutEmpresa;
		// Clears the cached number so getRutEmpresaNumber recomputes it. An id or index already
		// built is not rebuilt.
		rutEmpresaNumber = null;
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}
	
	/**
	 * Built on the first call and cached. Example: oficina "007", rutEmpresa "1.234-5" and anexo
	 * "01" give periodo followed by "/7/1234/1". A null periodo appears as "null", and a
	 * non-numeric oficina or anexo throws NumberFormatException.
	 */
	public String docID() {
		if (id == null ) {
			id = new StringBuffer(String.valueOf(periodo)).append("/")
				.append(Integer.parseInt(oficina)).append("/")	// Remueve ceros al inicio
				.append(getRutEmpresaNumber()).append("/")
				.append(Integer.parseInt(anexo))				// Remueve ceros al inicio
				.toString();
		}
		return id;
	}
	
	/**
	 * Uses the same caching as docID with razonSocial and sucursal added, so sucursal must also
	 * parse as an integer.
	 */
	public String docIndex() {
		if (index == null) {
			index = new StringBuffer(String.valueOf(periodo)).append("/")
				.append(Integer.parseInt(oficina)).append("/")	// Remueve ceros al inicio
				.append(getRutEmpresaNumber()).append("/")
				.append(razonSocial).append("/")
				.append(Integer.parseInt(sucursal)).append("/")	// Remueve ceros al inicio
				.append(Integer.parseInt(anexo)).toString();	// Remueve ceros al inicio
		}
		return index;
	}
	
	/**
	 * Drops the last two characters, then every dot, so "1.234-5" becomes "1234". rutEmpresa must
	 * be set and be at least two characters long.
	 */
	public String getRutEmpresaNumber() {
		if (rutEmpresaNumber == null) {
			rutEmpresaNumber = rutEmpresa.substring(0, rutEmpresa.length() - 2)
				.replaceAll("\\.","");
		}
		return rutEmpresaNumber;
	}

	/**
	 * Advances paginaActual from 0 up to nPaginas, so it returns true nPaginas times in all. With
	 * nPaginas 0 the first call returns false.
	 */
	public boolean hasMorePages() {
		if (paginaActual < nPaginas) {
			++paginaActual;
			nDetallesPagina = 0;
			// Re-inicializa los acumuladores de las paginas
			montoAFMesPagina = 0;
			AFRetroactivasPagina = 0;
			montoAFRetroactivasPagina = 0;
			return true;
			
		}
		return false;
	}

	public int pageType() {
		return 0;
	}

	public String getAnexo() {
		return anexo;
	}

	public void setAnexo(String anexo) {
		this.anexo = anexo;
	}

	public String getAñoCotizacion() {
		return añoCotizacion;
	}

	public void setAñoCotizacion(String añoCotizacion) {
		this.añoCotizacion = añoCotizacion;
	}

	public String getMesCotizacion() {
		return mesCotizacion;
	}

	public void setMesCotizacion(String mesCotizacion) {
		this.mesCotizacion = mesCotizacion;
	}

	public String getNombreAnexo() {
		return nombreAnexo;
	}

	public void setNombreAnexo(String nombreAnexo) {
		this.nombreAnexo = nombreAnexo;
	}
	
	/**
	 * The page getters report sums for the current page only. The total getters include only pages
	 * already closed by a false return from quedanMasCotizaciones.
	 */
	public String getAFRetroactivasPagina() {
		return Padder.lpadSeparators(AFRetroactivasPagina, 5);
	}
	
	public String getMontoAFMesPagina() {
		return Padder.lpadSeparators(montoAFMesPagina, 10);
	}
	
	public String getMontoAFRetroactivasPagina() {
		return Padder.lpadSeparators(montoAFRetroactivasPagina, 10);
	}
	
	public String getMontoTotalAFMes() {
		return Padder.lpadSeparators(montoTotalAFMes, 10);
	}
	
	public String getMontoTotalAFRetroactivas() {
		return Padder.lpadSeparators(montoTotalAFRetroactivas, 10);
	}
	
	public String getTotalAFRetroactivas() {
		return Padder.lpadSeparators(totalAFRetroactivas, 5);
	}
}
