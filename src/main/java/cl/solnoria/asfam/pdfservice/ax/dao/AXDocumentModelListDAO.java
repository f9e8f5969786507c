package cl.solnoria.asfam.pdfservice.ax.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.fpg.DocumentModelList;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase Abstracta que implementa un DAO para leer registros de documentos
 * para los modelos Aviso de Cotizaci&oacute;n (/CA).
 *
 * @see AXDocumentModelListDAOFactory
 */
public abstract class AXDocumentModelListDAO {
	//======================================================================
	// Properties
	//======================================================================
	private Map properties = new HashMap();

	/**
	 * Asigna o modifica el valor de una propiedad.
	 *
	 * @param name identificador de la propiedad.
	 * @param value valor de la propiedad.
	 */
	public void setProperty(String name, Object value) {
		// Keys are not checked: a null name is accepted by the HashMap, and setting an existing
		// name replaces its value. Values only take effect when init() next reads them.
		properties.put(name, value);
	}

	/**
	 * Recupera el valor de una propiedad.
	 *
	 * @param name identificador de la propiedad que se desea recuperar.
	 * @return el valor de la propiedad con identificador <code>name</code>, o <code>null</code>
	 * si la propiedad no est&aacute; definida.
	 */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Identificador de la propiedad que permite asignar el per&iacute;odo de
	 * cotizaci&oacute;n de las cotizaciones. El valor debe ser una objeto de
	 * la clase {@link AbsoluteDate}.
	 */
	public static final String PERIOD	= "period";

	/** Per&iacute;odo de cotizaci&oacute;n. */
	protected AbsoluteDate period;

	/**
	 * Inicializa el objeto. Este m&eacute;todo debe ser invocado
	 * por m&eacute;todos <code>init()</code> heredados por clases concretas. Si
	 * se provoca un sobreescritura, se recomienda invocar la implementaci&oacute;n
	 * de la clase model al comienzo del del m&eacute;todo:
	 * <pre><code>
	 * 	public void init() throws DAOException {
	 * 		super.init();
	 * 		...
	 * 	}</code></pre>
	 *
	 * @throws DAOException
	 */
	public void init() throws DAOException {
		try {
			// The cast runs before the null check, so a value of the wrong type is reported as a
			// type error rather than as a missing property.
			period	= (AbsoluteDate) getProperty(PERIOD);
			// period stays null until init() succeeds; the query methods of subclasses read it, so
			// init() must run first.
			if(period == null)
				throw new DAOException("Missed '" + PERIOD + "' property.");
		} catch(ClassCastException e) {
			throw new DAOException("Property '" + PERIOD + "' must be an absolute date value.");
		}
	}

	/**
	 * Recupera un objeto {@link DocumentModelList} con la lista de todos los
	 * documentos.
	 *
	 * @return la lista de de todos los documentos.
	 */
	public abstract DocumentModelList getAllDocumentModelList() throws DAOException;

	/**
	 * Recupera un objeto {@link DocumentModelList} con la lista de los
	 * documentos de una oficina.
	 *
	 * @param oficina oficina.
	 * @return la lista de los documentos de <code>oficina</code>.
	 */
	public abstract DocumentModelList getDocumentModelListByOficina(int oficina) throws DAOException;

	/**
	 * Recupera un objeto {@link DocumentModelList} con la lista de los
	 * documentos de una empresa.
	 *
	 * @param empresa identificador de la empresa.
	 * @return la lista de los documentos de <code>empresa</code>.
	 */
	public abstract DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException;
}
