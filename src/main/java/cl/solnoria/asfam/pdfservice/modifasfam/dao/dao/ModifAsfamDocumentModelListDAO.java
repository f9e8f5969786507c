package cl.solnoria.asfam.pdfservice.modifasfam.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.fpg.DocumentModelList;

import java.util.HashMap;
import java.util.Map;

/**
 * Objeto de acceso a los datos de la lista de modelos que generan los
 * documentos de modificacion del asfam.
 */
public abstract class ModifAsfamDocumentModelListDAO {

	/**
	 * Raw map shared by every property; values are stored as given, so type checks happen only
	 * when a subclass reads them, as init() does for PERIOD.
	 */
	private Map properties = new HashMap();

	/** Configura una propiedad de la implementacion */
	public void setProperty(final String name, final Object value) {
		properties.put(name, value);
	}

	/** Retorna el valor de una propiedad de la implementacion */
	public Object getProperty(final String name) {
		return properties.get(name);
	}

    /**
     * Key under which the caller must set an AbsoluteDate before init(); the subclasses read the
     * parsed value from the period field.
     */
    public static final String PERIOD = "period";

	/** fecha indicada como propiedad */
	protected AbsoluteDate period;

    /** Inicializa la instancia. Se hace algo de validacion de propiedades */
	public void init() throws DAOException {
		try {
			// A missing key and an explicit null both end in the same "Missed" exception; a value
			// of another type ends in the ClassCastException branch.
			period = (AbsoluteDate)getProperty(PERIOD);
			if (period == null) {
				throw new DAOException("Missed '" + PERIOD + "' property.");
			}
		}
		catch (ClassCastException ex) {
			throw new DAOException("Property '" + PERIOD + "' must be an absolute date value.");
		}
	}

	/**
	 * Retorna todos los documentos de la fecha dada.
	 */
	public abstract DocumentModelList getAllDocumentModelList() throws DAOException;

	/**
	 * Retorna todos los documentos de la oficina y fecha dada.
	 */
	public abstract DocumentModelList getDocumentModelListByOficina(String oficina) throws DAOException;

	/** Retorna los documentos de una empresa para la fecha dada */
	public abstract DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException;

}
