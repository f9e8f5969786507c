package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;

import java.util.List;

/**
 * Paged document model: hasMorePages and quedanMasCotizaciones drive the rendering loop, and
 * detail getters read the row selected last.
 */
public class AutAsfamDocumentModel implements DocumentModel, Constants
{

  private static final long serialVersionUID = -1799283433347364299L;

  private int nPaginas;
  private int paginaActual = 0;
  private int nDetalles, nDetallesPagina;
  /**
   * Starts at -1 because quedanMasCotizaciones pre-increments before reading the list.
   */
  private int currentCotizacionNo = -1;
  private int montoAFMesPagina;
  private int AFRetroactivasPagina;
  private int montoAFRetroactivasPagina;
  
  private int montoTotalAFMes;
  private int totalAFRetroactivas;
  private int montoTotalAFRetroactivas;
  private int montoTotal;

  private AutAsfamDetalleCotizacion currentCotizacion;
  private List detalleCotizacionesList;
  

  private String añoCotizacion;
  private String mesCotizacion;

  protected String oficina;
  protected String sucursal;
  protected String anexo;
  protected String periodo;
  private String nombreOficina;
  private String nombreAfiliado;
  private String rutAfiliado;
  protected String razonSocial;
  protected String rutEmpresa;
  private String nombreSucursal; 
  private String nombreAnexo;
  private String montoAFRetroactivo;
  private String cantidadCargas;
  private String valorTramo;
  private String montoMes;
  private String tipoPago;
  private String montoTotalAFRetroactivo;

  private String index;
  private String id;

  private String rutEmpresaNumber;
  private String rutAfiliadoNumber;
  
  
  /**
   * agrega un detalle a la página<br/>
   * 
   * @return true si se había podido agregar el detalle
   */
  public boolean quedanMasCotizaciones(){
    
    // At most MAX_DETALLES_PER_PAGE rows per page. The counter is incremented even when the test
    // fails, which is harmless because hasMorePages resets it. nDetalles must not exceed the list
    // size, or get throws IndexOutOfBoundsException.
    if ((nDetallesPagina++ < MAX_DETALLES_PER_PAGE) && (nDetalles > 0)){
      currentCotizacion = (AutAsfamDetalleCotizacion)detalleCotizacionesList.get(++currentCotizacionNo);
      nDetalles --;
      
      montoAFMesPagina += currentCotizacion.getMontoAFMesValue();
      AFRetroactivasPagina += currentCotizacion.getAFRetroactivasValue();
      montoAFRetroactivasPagina += currentCotizacion.getMontoAFRetroactivasValue();
      
      return true;
    }
    
    // Reached once per page when it is full or rows run out; page sums are added to running totals
    // here, so calling this again after it returned false would add the same page twice.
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
    return this.detalleCotizacionesList;
  }
  public int getPaginaActual(){
    return paginaActual; 
  }
  
  
 
  
  public void setMontoTotal(int montoTotal) {
    this.montoTotal = montoTotal;
  }
  public int getMontoTotal() {
    return montoTotal;
  }

  /**
   * Detail getters need a prior true from quedanMasCotizaciones; before that currentCotizacion is
   * null.
   */
  public String getNombreCotizante() {
    return currentCotizacion.getNombreCotizante();
  }
  

  public String getAfVigente() {
    return currentCotizacion.getAfVigente();
  }
  


  public String getRutCausante() {
    return currentCotizacion.getRutCausante();
  }
  

  public String getMotivoReintegro() {
    return currentCotizacion.getMotivoReintegro();
  }
  

  public String getNombreCausante() {
    return currentCotizacion.getNombreCausante();
  }
  


  public String getVcto() {
    return currentCotizacion.getVcto();
  }
  


  public String getFechaNacimiento() {
    return currentCotizacion.getFechaNacimiento();
  }
  


  public String getParentesco() {
    return currentCotizacion.getParentesco();
  }
  


  public String getDv() {
    return currentCotizacion.getDv();
  }


  public String getRetroactivoDesde() {
    return currentCotizacion.getRetroactivoDesde();
  }
  


  public String getRetroactivoHasta() {
    return currentCotizacion.getRetroactivoHasta();
  }
  


  public String getMontoRetroactivo() {
    return currentCotizacion.getMontoRetroactivo();
  }
  


  public String getTotalADescontar() {
    return currentCotizacion.getTotalADescontar();
  }
  


  /**
   * E.g. page 2 of 5 gives "2/5".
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

  public String getTramoActual() {
    return currentCotizacion.getTramoActual();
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
    // Clears the cached number so getRutEmpresaNumber recomputes from the new value. The docID and
    // docIndex caches are not cleared.
    this.rutEmpresaNumber = null;
  }
  
  public String getRutEmpresa(){
    return rutEmpresa;
  }
    


  /**
   * Built once and cached; later changes to anexo, nombreOficina or the RUTs do not change it. A
   * null anexo becomes "null".
   */
  public String docID() {
    if (id == null)
      id = anexo + "/" + nombreOficina + "/"
                + getRutEmpresaNumber() + "/" + getRutAfiliadoNumber();
    
    return id;
  }



  /**
   * Cached like docID; same fields plus razonSocial, sucursal and nombreAfiliado, separated by
   * "/".
   */
  public String docIndex() {
    if (index == null)
      index = anexo + "/" + nombreOficina + "/"
                + getRutEmpresaNumber() + "/" + razonSocial + "/"
                + sucursal + "/" + getRutAfiliadoNumber() + "/" + nombreAfiliado;
    
    return index;
  }


  /**
   * Drops the last two characters and removes dots, e.g. "12.345.678-9" gives "12345678". Needs at
   * least two characters; null throws.
   */
  public String getRutEmpresaNumber(){
    if (rutEmpresaNumber == null)
      rutEmpresaNumber = rutEmpresa.substring(0,rutEmpresa.length() - 2).replaceAll("\\.","");
    
    return rutEmpresaNumber;
  }
  


  /**
   * Same rule as getRutEmpresaNumber, but rutAfiliado has no cache reset when set again.
   */
  public String getRutAfiliadoNumber(){
    if (rutAfiliadoNumber == null)
      rutAfiliadoNumber = rutAfiliado.substring(0,rutAfiliado.length() - 2).replaceAll("\\.","");
    
    return rutAfiliadoNumber;
  }
  

  /**
   * Advances the page and zeroes the per-page sums; must run before rows are taken for that page.
   * Pages are numbered from 1.
   */
  public boolean hasMorePages() {
    
    if (paginaActual < nPaginas){
      paginaActual ++;
      nDetallesPagina = 0;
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


  
  /**
   * @return Returns the anexo.
   */
  public String getAnexo() {
    return anexo;
  }


  /**
   * @param anexo The anexo to set.
   */
  public void setAnexo(String anexo) {
    this.anexo = anexo;
  }


  /**
   * @return Returns the añoCotizacion.
   */
  public String getAñoCotizacion() {
    return añoCotizacion;
  }


  /**
   * @param añoCotizacion The añoCotizacion to set.
   */
  public void setAñoCotizacion(String añoCotizacion) {
    this.añoCotizacion = añoCotizacion;
  }


  /**
   * @return Returns the mesCotizacion.
   */
  public String getMesCotizacion() {
    return mesCotizacion;
  }


  /**
   * @param mesCotizacion The mesCotizacion to set.
   */
  public void setMesCotizacion(String mesCotizacion) {
    this.mesCotizacion = mesCotizacion;
  }


  /**
   * @return Returns the nombreAnexo.
   */
  public String getNombreAnexo() {
    return nombreAnexo;
  }


  /**
   * @param nombreAnexo The nombreAnexo to set.
   */
  public void setNombreAnexo(String nombreAnexo) {
    this.nombreAnexo = nombreAnexo;
  }

  /**
   * @return el total de las AF retroactivas de una página
   */
  public String getAFRetroactivasPagina() {
    // Padded to width 5 with separators, unlike the monetary sums that use 10.
    return Padder.lpadSeparators(AFRetroactivasPagina, 5);
  }


  /**
   * @return el monto de las AF del mes de una página
   */
  public String getMontoAFMesPagina() {
    return Padder.lpadSeparators(montoAFMesPagina, 10);
  }
  

  /**
   * @return el monto de las AF retroactivas de una página
   */
  public String getMontoAFRetroactivasPagina() {
    return Padder.lpadSeparators(montoAFRetroactivasPagina, 10);
  }


  /**
   * @return el monto total de las AF del mes de las páginas procesadas
   */
  public String getMontoTotalAFMes() {
    // Includes only pages finished by a false quedanMasCotizaciones, so it reads the full total
    // only after the last page ends.
    return Padder.lpadSeparators(montoTotalAFMes, 10);
  }


  /**
   * @return el monto total de las AF retroactivas de las páginas procesadas
   */
  public String getMontoTotalAFRetroactivas() {
    return Padder.lpadSeparators(montoTotalAFRetroactivas, 10);
  }


  /**
   * @return el total de las AF retroactivas de las páginas procesadas
   */
  public String getTotalAFRetroactivas() {
    return Padder.lpadSeparators(totalAFRetroactivas, 5);
  }
  

  /**
   * @return Returns the nombreAfiliado.
   */
  public String getNombreAfiliado() {
    return nombreAfiliado;
  }


  /**
   * @param nombreAfiliado The nombreAfiliado to set.
   */
  public void setNombreAfiliado(String nombreAfiliado) {
    this.nombreAfiliado = nombreAfiliado;
  }


  /**
   * @return Returns the rutAfiliado.
   */
  public String getRutAfiliado() {
    return rutAfiliado;
  }


  /**
   * @param rutAfiliado The rutAfiliado to set.
   */
  public void setRutAfiliado(String rutAfiliado) {
    this.rutAfiliado = rutAfiliado;
  }


  /**
   * @return the nombreOficina
   */
  public String getNombreOficina() {
    return nombreOficina;
  }


  /**
   * @param nombreOficina the nombreOficina to set
   */
  public void setNombreOficina(String nombreOficina) {
    this.nombreOficina = nombreOficina;
  }


  /**
   * @return the nombreSucursal
   */
  public String getNombreSucursal() {
    return nombreSucursal;
  }


  /**
   * @param nombreSucursal the nombreSucursal to set
   */
  public void setNombreSucursal(String nombreSucursal) {
    this.nombreSucursal = nombreSucursal;
  }


  /**
   * @return the montoAFRetroactivo
   */
  public String getMontoAFRetroactivo() {
    return montoAFRetroactivo;
  }


  /**
   * @param montoAFRetroactivo the montoAFRetroactivo to set
   */
  public void setMontoAFRetroactivo(String montoAFRetroactivo) {
    this.montoAFRetroactivo = montoAFRetroactivo;
  }


  /**
   * @return the cantidadCargas
   */
  public String getCantidadCargas() {
    return cantidadCargas;
  }


  /**
   * @param cantidadCargas the cantidadCargas to set
   */
  public void setCantidadCargas(String cantidadCargas) {
    this.cantidadCargas = cantidadCargas;
  }


  /**
   * @return the valorTramo
   */
  public String getValorTramo() {
    return valorTramo;
  }


  /**
   * @param valorTramo the valorTramo to set
   */
  public void setValorTramo(String valorTramo) {
    this.valorTramo = valorTramo;
  }


  /**
   * @return the montoMes
   */
  public String getMontoMes() {
    return montoMes;
  }


  /**
   * @param montoMes the montoMes to set
   */
  public void setMontoMes(String montoMes) {
    this.montoMes = montoMes;
  }


  /**
   * @return the tipoPago
   */
  public String getTipoPago() {
    return tipoPago;
  }


  /**
   * @param tipoPago the tipoPago to set
   */
  public void setTipoPago(String tipoPago) {
    this.tipoPago = tipoPago;
  }


  /**
   * @return el montoTotalAFRetroactivo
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


}
