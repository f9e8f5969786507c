/*
 * Holds one document's header data and a list of detail rows, and walks those rows page by page
 * for a caller that reads the getters as it goes. The caller sets the header fields, the detail
 * list, nDetalles and nPaginas. It then calls hasMorePages to open each page and
 * quedanMasCotizaciones to take rows onto it, and between those calls the row getters delegate to
 * the detail last taken. hasMorePages zeroes the page sums, and they are folded into the document
 * totals when a page ends. docID and docIndex build cached identifiers from the header fields.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;

import java.util.List;
import java.util.logging.Logger;

public class ModifAsfamDocumentModel implements DocumentModel, Constants
{
	private static final long serialVersionUID = -1799283433347364299L;

	private static Logger logger = LogManager.getLogger();

	/**
	 * Page count supplied by the caller; hasMorePages stops opening pages once paginaActual
	 * reaches it.
	 */
	private int nPaginas;
	/**
	 * Page being filled, starting at 0 so that the first hasMorePages call opens page 1.
	 */
	private int paginaActual = 0;
	private String numeracionPagina;
	/**
	 * Detail rows not yet taken; quedanMasCotizaciones decrements it, so it falls to 0 as pages
	 * are filled.
	 */
	private int nDetalles;
	/**
	 * Calls of quedanMasCotizaciones on the current page, reset to 0 by hasMorePages; it grows on
	 * every call, including one that returns false.
	 */
	private int nDetallesPagina;
	/**
	 * Index of the row last taken from detalleCotizacionesList; starting at -1 lets the first
	 * pre-increment read index 0.
	 */
	private int currentCotizacionNo = -1;
	/**
	 * Per-page sums, zeroed by hasMorePages and added to the matching document totals when a page
	 * ends.
	 */
	private int montoAFMesPagina;
	private int AFRetroactivasPagina;
	private int montoAFRetroactivasPagina;
	/**
	 * Document totals across all pages; nothing in this class resets them.
	 */
	private int montoTotalAFMes;
	private int totalAFRetroactivas;
	private int montoTotalAFRetroactivas;
	/**
	 * Set from outside rather than summed from the rows; the provider adds it to its run
	 * statistics.
	 */
	private int montoTotal;
	/**
	 * Row whose values the delegating getters return; null until the first row is taken.
	 */
	private ModifAsfamDetalleCotizacion currentCotizacion;
	private List detalleCotizacionesList;

	private String añoCotizacion ;
	private String mesCotizacion ;

	protected String oficina;
	protected String sucursal;
	protected String anexo;
	protected String periodo;
	private String nombreOficina;


	protected String razonSocial;
	protected String rutEmpresa;
	private String nombreSucursal;
	private String nombreAnexo;

	private String montoAFRetroactivo;
	private String cantidadCargas;
	private String valorTramo;
	private String tipoPago;
	private String montoTotalAFRetroactivo;
	private String nombreCausante;
	/**
	 * Row budget, reloaded from MAX_DETALLES_PER_PAGE on every quedanMasCotizaciones call.
	 */
	private int cant = 0;
	
	private String pagDetalleAut;
	private String pagDetalleSusp;
	private String pagDetallePend;
	private String pagDesdeAut;
	private String pagDesdeSusp;
	private String pagDesdePend;
	private String pagHastaAut;
	private String pagHastaSusp;
	private String pagHastaPend;
	
	/**
	 * Caches for docIndex, docID and getRutEmpresaNumber, built on first use; setRutEmpresa clears
	 * only the RUT cache.
	 */
	private String index;
	private String id;
	private String rutEmpresaNumber;


	// Advances to the next detail of the current page (MAX_DETALLES_PER_PAGE per page), accumulating
	// page totals.
	public boolean quedanMasCotizaciones() {
		// Worked example with a page size of 3 and 5 rows: page 1 returns true three times (rows 0
		// to 2) and false on the fourth call because the page is full. Page 2 returns true for
		// rows 3 and 4, and false on the third call because nDetalles has reached 0.
		cant = MAX_DETALLES_PER_PAGE;
		// The post-increment compares the old count. With nDetallesPagina below cant a row may
		// be taken, and the next call on a page falls through to the totals below.
		if (nDetallesPagina++ < cant) {
			// This only changes the local budget just set and is reset on the next call, so
			// it has no effect on later rows.
			cant -= 1;
			// When the rows run out, the page ends early even if its budget is not used up.
			if (nDetalles > 0) {
				// The cast requires every list element to be a ModifAsfamDetalleCotizacion.
				currentCotizacion
						= (ModifAsfamDetalleCotizacion) detalleCotizacionesList
								.get(++currentCotizacionNo);
				nDetalles--;
				montoAFMesPagina          += currentCotizacion.getMontoAFMesValue();
				AFRetroactivasPagina      += currentCotizacion.getAFRetroactivasValue();
				montoAFRetroactivasPagina += currentCotizacion.getMontoAFRetroactivasValue();
				return true;
			}
		}
		// Each false result adds the page sums into the totals again, so a page is counted once
		// only if a single false result ends it.
		montoTotalAFMes            += montoAFMesPagina;
		totalAFRetroactivas        += AFRetroactivasPagina;
		montoTotalAFRetroactivas   += montoAFRetroactivasPagina;
		return false;
	}

	public void setNPaginas(int n) {
		nPaginas = n;
	}

	public int getNPaginas() {
		return nPaginas;
	}

	/**
	 * Must not exceed the list size, since taking a row past the end of the list would make get
	 * throw.
	 */
	public void setNDetalles(int n) {
		nDetalles = n;
	}

	/**
	 * Returns the rows still untaken, so it equals the full count only before paging starts.
	 */
	public int getNDetalles() {
		return nDetalles;
	}

	public void setDetalleCotizaciones(List detalleCotizacionesList) {
		this.detalleCotizacionesList = detalleCotizacionesList;
	}

	public List getDetalleCotizaciones() {
		return this.detalleCotizacionesList;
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
	 * These delegating getters read the row last taken and throw NullPointerException if called
	 * before quedanMasCotizaciones has returned true.
	 */
	public String getParentesis(){
		return currentCotizacion.getParentesis();
	}

	public String getItemLinea1(){
		return currentCotizacion.getItemLinea1();
	}

	public String getItemLinea2(){
		return currentCotizacion.getItemLinea2();
	}

	public String getColumna1(){
		return currentCotizacion.getColumna1();
	}

	public String getColumna2(){
		return currentCotizacion.getColumna2();
	}

	public String getColumna3(){
		return currentCotizacion.getColumna3();
	}

	
	public String getColumna4(){
		return currentCotizacion.getColumna4();
	}

	public String getColumna5(){
		return currentCotizacion.getColumna5();
	}

	public String getColumna6(){
		return currentCotizacion.getColumna6();
	}

	
	public String getNombreAfiliado() {
		return currentCotizacion.getNombreAfiliado();
	}

	public String getRutAfiliado() {
		return currentCotizacion.getRutAfiliado();
	}

	
	public String getNombreCausante() {
		return currentCotizacion.getNombreCausante();
	}



	public String getTramoActual() {
		return currentCotizacion.getTramoActual();
	}

	public String getAfVigentes() {
		return currentCotizacion.getAfVigentes();
	}

	public String getMontoMes() {
		return currentCotizacion.getMontoMes();
	}

	public String getMontoRetroactivo() {
		return currentCotizacion.getMontoRetroactivo();
	}

	public String getMontoPagarDescontar() {
		return currentCotizacion.getMontoPagarDescontar();
	}

	public String getCausal() {
		return currentCotizacion.getCausal();
	}
	
	public String getMotivoSuspension() {
		return currentCotizacion.getMotivoSuspension();
	}

	
	
	/**
	 * Built from the two counters; for example, paginaActual 2 and nPaginas 5 give "2 de 5".
	 */
	public String getNumeracionPagina() {
		return paginaActual + " de " + nPaginas;
	}
	
	public void setOficina(String s) {
		oficina = s;
	}

	public String getOficina() {
		return oficina;
	}

	public void setSucursal(String s) {
		sucursal = s;
	}

	public String getSucursal() {
		return sucursal;
	}

	public void setPeriodo(String s) {
		periodo = s;
	}

	public String getPeriodo() {
		return periodo;
	}
	
	public void setRazonSocial(String s) {
		razonSocial = s;
	}
	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRutEmpresa(String s) {
		rutEmpresa = s;
		// Clears the cached digits so that getRutEmpresaNumber recomputes them from the new value.
		rutEmpresaNumber = null;
	}
	public String getRutEmpresa() {
		return rutEmpresa;
	}

	/**
	 * Built on the first call and kept afterwards, so anexo, nombreAnexo and rutEmpresa must be
	 * set before it. For example, "A", "N" and "12.345.678-9" give "A/N/12345678".
	 */
	public String docID() {
	    if(id == null)
		    id = anexo + "/" + nombreAnexo + "/" + getRutEmpresaNumber();
	    return id;
	}

	/**
	 * Cached like docID, with razonSocial and sucursal appended to give five slash-separated
	 * parts.
	 */
	public String docIndex() {
	    if(index == null)
		    index = anexo + "/" + nombreAnexo + "/" + getRutEmpresaNumber() + "/"
		                + razonSocial + "/" + sucursal;
	    return index;
	}
	
	// RUT without check digit and without dots.
	public String getRutEmpresaNumber() {
	    // Requires a non-null rutEmpresa of at least two characters. The last two characters are
	    // cut before the dots are removed, so "12.345.678-9" becomes "12345678".
	    if(rutEmpresaNumber == null)
		    rutEmpresaNumber = rutEmpresa.substring(0, rutEmpresa.length()-2)
		                               .replaceAll("\\.","");
	    return rutEmpresaNumber;
	}
	
	public boolean hasMorePages() {
		// Opening a page resets only the per-page counters, while the document totals keep
		// accumulating; with nPaginas at 0, no page opens at all.
		if (paginaActual < nPaginas) {
			paginaActual++;
			nDetallesPagina = 0;
			montoAFMesPagina = 0;
			AFRetroactivasPagina = 0; 
			montoAFRetroactivasPagina = 0;
			return true;
		}
		return false;
	}

	/**
	 * Every page reports type 0.
	 */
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
	    return this.añoCotizacion;
	}
	public void setAñoCotizacion(String añoCotizacion) {
	    this.añoCotizacion = añoCotizacion;
	}


	public String getMesCotizacion() {
	    return this.mesCotizacion;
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
	
	
	public String getAFRetroactivasPagina() {
		// Formatted through Padder.lpadSeparators, whose second argument is 5 for the row counts
		// and 10 for the amounts.
		return Padder.lpadSeparators(this.AFRetroactivasPagina,5);
	}
	
	public String getMontoAFMesPagina() {
		return Padder.lpadSeparators(this.montoAFMesPagina,10);
	}
	
	public String getMontoAFRetroactivasPagina() {
		return Padder.lpadSeparators(this.montoAFRetroactivasPagina,10);
	}
	
	/**
	 * The document totals are complete only after quedanMasCotizaciones has returned false on the
	 * last page.
	 */
	public String getMontoTotalAFMes() {
		return Padder.lpadSeparators(this.montoTotalAFMes,10);
	}

	public String getMontoTotalAFRetroactivas() {
		return Padder.lpadSeparators(this.montoTotalAFRetroactivas,10);
	}
	
	public String getTotalAFRetroactivas() {
		return Padder.lpadSeparators(this.totalAFRetroactivas,5);
	}
	
	public String getNombreOficina() {
	    return nombreOficina;
	}

	public void setNombreOficina(String nombreOficina) {
	    this.nombreOficina = nombreOficina;
	}
	
	public String getNombreSucursal() {
	    return nombreSucursal;
	}

	public void setNombreSucursal(String nombreSucursal) {
	    this.nombreSucursal = nombreSucursal;
	}

	/**
	 * @return Returns the montoAFRetroactivo.
	 */
	public String getMontoAFRetroactivo() {
		return montoAFRetroactivo;
	}
	/**
	 * @param montoAFRetroactivo The montoAFRetroactivo to set.
	 */
	public void setMontoAFRetroactivo(String montoAFRetroactivo) {
		this.montoAFRetroactivo = montoAFRetroactivo;
	}
	/**
	 * @return Returns the cantidadCargas.
	 */
	public String getCantidadCargas() {
		return cantidadCargas;
	}
	/**
	 * @param cantidadCargas The cantidadCargas to set.
	 */
	public void setCantidadCargas(String cantidadCargas) {
		this.cantidadCargas = cantidadCargas;
	}
	/**
	 * @return Returns the valorTramo.
	 */
	public String getValorTramo() {
		return valorTramo;
	}
	/**
	 * @param valorTramo The valorTramo to set.
	 */
	public void setValorTramo(String valorTramo) {
		this.valorTramo = valorTramo;
	}

	/**
	 * @return Returns the tipoPago.
	 */
	public String getTipoPago() {
		return tipoPago;
	}
	/**
	 * @param tipoPago The tipoPago to set.
	 */
	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}
	/**
	 * @return Returns the montoTotalAFRetroactivo.
	 */
	public String getMontoTotalAFRetroactivo() {
		return montoTotalAFRetroactivo;
	}
	/**
	 * @param montoTotalAFRetroactivo The montoTotalAFRetroactivo to set.
	 */
	public void setMontoTotalAFRetroactivo(String montoTotalAFRetroactivo) {
		this.montoTotalAFRetroactivo = montoTotalAFRetroactivo;
	}
	public void setNombreCausante(String nombreCausante) {
		this.nombreCausante = nombreCausante;
	}
	
	public String getPagDesdeAut() {
		return pagDesdeAut;
	}
	public void setPagDesdeAut(String pagDesdeAut) {
		this.pagDesdeAut = pagDesdeAut;
	}
	public String getPagDesdePend() {
		return pagDesdePend;
	}
	public void setPagDesdePend(String pagDesdePend) {
		this.pagDesdePend = pagDesdePend;
	}
	public String getPagDesdeSusp() {
		return pagDesdeSusp;
	}
	public void setPagDesdeSusp(String pagDesdeSusp) {
		this.pagDesdeSusp = pagDesdeSusp;
	}
	public String getPagDetalleAut() {
		return pagDetalleAut;
	}
	public void setPagDetalleAut(String pagDetalleAut) {
		this.pagDetalleAut = pagDetalleAut;
	}
	public String getPagDetallePend() {
		return pagDetallePend;
	}
	public void setPagDetallePend(String pagDetallePend) {
		this.pagDetallePend = pagDetallePend;
	}
	public String getPagDetalleSusp() {
		return pagDetalleSusp;
	}
	public void setPagDetalleSusp(String pagDetalleSusp) {
		this.pagDetalleSusp = pagDetalleSusp;
	}
	public String getPagHastaAut() {
		return pagHastaAut;
	}
	public void setPagHastaAut(String pagHastaAut) {
		this.pagHastaAut = pagHastaAut;
	}
	public String getPagHastaPend() {
		return pagHastaPend;
	}
	public void setPagHastaPend(String pagHastaPend) {
		this.pagHastaPend = pagHastaPend;
	}
	public String getPagHastaSusp() {
		return pagHastaSusp;
	}
	public void setPagHastaSusp(String pagHastaSusp) {
		this.pagHastaSusp = pagHastaSusp;
	}
	
	public void setNumeracionPagina(String numeracionPagina) {
		this.numeracionPagina = numeracionPagina;
	}

	
}
