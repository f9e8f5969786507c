package cl.solnoria.asfam.pdfservice.modifasfam.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Fábrica de objetos DAO para la lista de documentos de modificacion del asfam.
 *
 * Para que un objeto DAO pueda operar con esta fábrica, debe tener un constructor de instancias
 * vacío.
 *
 * La implementación se configura en un archivo. Cada implementación tiene un nombre asociado.
 * La cadena alfanumérica retornada a través del método "getImplementation()" debe coincidir
 * con uno de los nombres de implementación definidos en el archivo de configuración.
 */
public class ModifAsfamDocumentModelListDAOFactory {

    /** Nombre del recurso Java que contiene las propiedades de las implementaciones */
    public static final String IMPLEMENTATIONS_RESOURCE_NAME = "/etc/asfam/modifAsfam/implementations.properties";

    // Clase base requerida por cada implementación
    private static final XClass daoXClass = new XClass(ModifAsfamDocumentModelListDAO.class);

    // Nombre de implementacion => Clase
    private static Map implementations;

    // Puede haber solo 1 fabrica para cada implementación válida
    private static Map factories = new HashMap();

    private String implementation;
    private Class daoClass;

	/** Obtiene la fabrica de DAOs para la implementacion dada */
	public static synchronized ModifAsfamDocumentModelListDAOFactory getFactory(final String implementation) throws DAOException {

		// Lazy load under the class lock, so the resource is read at most once; if loading fails,
		// implementations stays null and the next call tries again.
		if (implementations == null) {
			loadImplementations();
		}

		// Respuesta por el valor en cache
		ModifAsfamDocumentModelListDAOFactory factory = (ModifAsfamDocumentModelListDAOFactory)factories.get(implementation);
		if (factory != null) {
			return factory;
		}

		// Respuesta por nueva factory
		Class daoClass = (Class)implementations.get(implementation);

		if (daoClass == null) {
			throw new DAOException("Unknown implementation '" + implementation + "'.");
		}

		// The constructor registers itself in factories, so later calls for the same name return
		// this same instance from the cache.
		return new ModifAsfamDocumentModelListDAOFactory(implementation, daoClass);
	}

	/**
     * Carga la lista de implementaciones desde el archivo de configuración.
     */
    private static void loadImplementations() throws DAOException {

        PropertiesLoader loader = new PropertiesLoader();
        Properties properties = null;

        try {
            properties = loader.load(IMPLEMENTATIONS_RESOURCE_NAME, ModifAsfamDocumentModelListDAOFactory.class);
        }
        catch (PropertiesLoaderException ex) {
            throw new DAOException("Cannot load resource '" + IMPLEMENTATIONS_RESOURCE_NAME + "'.");
        }

		// Assigned after the loop, so a bad class name partway through leaves implementations null
		// and the next call reloads it.
		Map loaded = new HashMap();

		// Obtiene los implementations desde el Properties
		String[] aImplementations = properties.keySet().toArray(new String[0]);
		for (int i=0; i<aImplementations.length; i++) {

			// Each key is an implementation name and its value is a fully qualified class name
			// that must be a subclass of ModifAsfamDocumentModelListDAO.
			String className = properties.getProperty(aImplementations[i]);
			// Obtiene la clase o levanta una excepción
			Class clazz = getDAOSubClass(className);
			loaded.put(aImplementations[i], clazz);
		}
		implementations = loaded;
    }

    private static Class getDAOSubClass(final String className) throws DAOException {
        try {
            // Lookup failures keep only the message text; the ClassNotFoundException cause is not
            // passed on.
            return daoXClass.getSubClass(className);
        }
        catch (ClassNotFoundException ex) {
            throw new DAOException(ex.getMessage());
        }
    }

    private ModifAsfamDocumentModelListDAOFactory(final String implementation, final Class daoClass) {
        this.implementation = implementation;
        this.daoClass = daoClass;
        // Only getFactory calls this, under its class lock, so the unsynchronized HashMap is only
        // written under that lock.
        factories.put(implementation, this);
    }

    /** Retorna el nombre de la implementación */
    public String getImplementation() {
        return implementation;
    }

    /** Retorna la clase de la implementacion */
    public Class getDAOClass() {
        return daoClass;
    }

    /** Crea una nueva instancia de DAO */
    public ModifAsfamDocumentModelListDAO newInstance() throws DAOException {
        try {
            // Needs a public no-argument constructor; every failure, including the constructor's
            // own exceptions, is wrapped in DAOException.
            return (ModifAsfamDocumentModelListDAO) daoClass.newInstance();
        }
        catch (Exception ex) {
            throw new DAOException("Cannot create new DAO instance", ex);
        }
    }
}
