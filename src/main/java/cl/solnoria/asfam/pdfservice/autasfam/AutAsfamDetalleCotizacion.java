/*
 * Holds one detail row as display strings plus four integer figures. The integers are set
 * separately, so nothing here keeps a string such as montoAFMes in step with its number. Rows sort
 * by nombreCausante through one shared collator.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.core.util.SpanishCollator;

import java.text.Collator;

public class AutAsfamDetalleCotizacion implements Comparable
{
  /**
   * Static, so all instances compare through the same Collator. compareTo uses it instead of
   * String.compareTo, so names follow the collator's ordering rules rather than raw UTF-16 code
   * values.
   */
  private static Collator spanishCollator = SpanishCollator.getInstance();
  
  private String nombreCotizante;
  private String afVigente;
  private String dv;
  private String rutCausante;
  private String nombreCausante;
  private String vcto;
  private String fechaNacimiento;
  private String parentesco;
  private String retroactivoDesde;
  private String retroactivoHasta;
  private String montoRetroactivo;
  private String totalADescontar;
  private String motivoReintegro;
  private String rutCotizante;
  private String tramoActual;
  private String montoAFMes;
  private String AFRetroactivas;
  private String montoAFRetroactivas;

  /**
   * Numeric counterparts of some string fields, read through the getters ending in Value;
   * AutAsfamDocumentModel adds these into its page sums. They default to 0, so a row whose Value
   * setters are never called adds nothing to any total.
   */
  private int _AFMes;
  private int _montoAFMes;
  private int _AFRetroactivas;
  private int _montoAFRetroactivas;
  
  public String getNombreCotizante() {
    return nombreCotizante;
  }

  public void setNombreCotizante(String nombreCotizante) {
    this.nombreCotizante = nombreCotizante;
  }

  public String getAfVigente() {
    return afVigente;
  }

  public void setAfVigente(String afVigente) {
    this.afVigente = afVigente;
  }

  public String getDv() {
    return dv;
  }

  public void setDv(String dv) {
    this.dv = dv;
  }

  public String getRutCausante() {
    return rutCausante;
  }

  public void setRutCausante(String rutCausante) {
    this.rutCausante = rutCausante;
  }

  public String getNombreCausante() {
    return nombreCausante;
  }

  public void setNombreCausante(String nombreCausante) {
    this.nombreCausante = nombreCausante;
  }

  public String getVcto() {
    return vcto;
  }

  public void setVcto(String vcto) {
    this.vcto = vcto;
  }

  public String getFechaNacimiento() {
    return fechaNacimiento;
  }

  public void setFechaNacimiento(String fechaNacimiento) {
    this.fechaNacimiento = fechaNacimiento;
  }

  public String getParentesco() {
    return parentesco;
  }

  public void setParentesco(String parentesco) {
    this.parentesco = parentesco;
  }

  public String getRetroactivoDesde() {
    return retroactivoDesde;
  }

  public void setRetroactivoDesde(String retroactivoDesde) {
    this.retroactivoDesde = retroactivoDesde;
  }

  public String getRetroactivoHasta() {
    return retroactivoHasta;
  }

  public void setRetroactivoHasta(String retroactivoHasta) {
    this.retroactivoHasta = retroactivoHasta;
  }

  public String getMontoRetroactivo() {
    return montoRetroactivo;
  }

  public void setMontoRetroactivo(String montoRetroactivo) {
    this.montoRetroactivo = montoRetroactivo;
  }

  public String getTotalADescontar() {
    return totalADescontar;
  }

  public void setTotalADescontar(String totalADescontar) {
    this.totalADescontar = totalADescontar;
  }

  public String getMotivoReintegro() {
    return motivoReintegro;
  }

  public void setMotivoReintegro(String motivoReintegro) {
    this.motivoReintegro = motivoReintegro;
  }


  public String getRutCotizante() {
    return rutCotizante;
  }


  public void setRutCotizante(String rutCotizante) {
    this.rutCotizante = rutCotizante;
  }


  public void setTramoActual(String tramoActual) {
    this.tramoActual = tramoActual;
  }


  public String getTramoActual() {
    return tramoActual;
  }


  public void setMontoAFMes(String montoAFMes) {
    this.montoAFMes = montoAFMes;
  }


  public String getMontoAFMes() {
    return montoAFMes;
  }


  public void setAFRetroactivas(String AFRetroactivas) {
    this.AFRetroactivas = AFRetroactivas;
  }


  public String getAFRetroactivas() {
    return AFRetroactivas;
  }


  public void setMontoAFRetroactivas(String montoAFRetroactivas) {
    this.montoAFRetroactivas = montoAFRetroactivas;
  }


  public String getMontoAFRetroactivas() {
    return montoAFRetroactivas;
  }
  
  /**
   * Returns only the number stored by setAFMesValue; no string field on this class feeds or
   * mirrors it.
   */
  public int getAFMesValue() {
    return _AFMes;
  }
  
  public void setAFMesValue(int value) {
    _AFMes = value;
  }
  
  public int getAFRetroactivasValue() {
    return _AFRetroactivas;
  }
  
  public void setAFRetroactivasValue(int value) {
    _AFRetroactivas = value;
  }

  public int getMontoAFMesValue() {
    return _montoAFMes;
  }
  
  public void setMontoAFMesValue(int value) {
    _montoAFMes = value;
  }

  /**
   * Like the other Value getters, it reports whatever integer was last set, so a caller that fills
   * only the string field sees 0 here.
   */
  public int getMontoAFRetroactivasValue() {
    return _montoAFRetroactivas;
  }
  
  public void setMontoAFRetroactivasValue(int value) {
    _montoAFRetroactivas = value;
  }

  /**
   * The cast requires another AutAsfamDetalleCotizacion; any other type throws ClassCastException.
   * Only nombreCausante is compared, so two rows with the same causante name compare as 0. A
   * stable sort such as Collections.sort then keeps those rows in their input order.
   */
  public int compareTo (Object obj) {
    AutAsfamDetalleCotizacion detalleCotizacion = (AutAsfamDetalleCotizacion)obj;
    return spanishCollator.compare(nombreCausante, detalleCotizacion.nombreCausante);
  }
  
}
