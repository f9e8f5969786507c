package cl.solnoria.asfam.pdfservice.ax.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Clase que abstrae el patr&oacute;n <i>Abstract Factory</i> para los DAOs usados
 * por los modelos Aviso de Cotizaci&oacute;n (/CA).
 *
 */
public class AXDocumentModelListDAOFactory {
	//======================================================================
	// Class Members
	//======================================================================
		/** Recurso que contiene las clases de implementaci&oacute;n  de los DAOs para AX. */
		public static final String IMPLEMENTATIONS_RESOURCE_NAME	= "/etc/asfam/ax/implementations.properties";

		/**
		 * Used to check that every class named in the resource is a subclass of
		 * AXDocumentModelListDAO before it is stored.
		 */
		private static final XClass daoXClass
								= new XClass(AXDocumentModelListDAO.class);

		/** Mapa con la clases de implementaci&oacute;n. */
		private static Map implementations;
		/** Mapa con las factories. */
		private static Map factories = new HashMap();

	//======================================================================
	// getFactory
	//======================================================================
	/**
	 * Recupera el DAO factory asociado a una implementaci&oacute;n. Si no existe el DAO
	 * factory para la implementaci&oacute;n, lo crea.
	 *
	 * @param implementation identificador de la implementaci&oacute;n.
	 * @return el DAO factory para la implementaci&oacute;n <code>implementation</code>.
	 * @throws DAOException si <code>implementation</code> no coincide con ninguna de las
	 * implementaciones definidas en {@value #IMPLEMENTATIONS_RESOURCE_NAME}.
	 */
	public synchronized static AXDocumentModelListDAOFactory getFactory(String implementation)
	throws DAOException {
		// The resource is read once, on the first call. A load failure leaves implementations
		// null, so the next call tries again.
		if(implementations == null) loadImplementations();

		// Factories are cached per implementation name, so repeated calls return the same object.
		// The method is synchronized because it lazily fills both static maps.
		AXDocumentModelListDAOFactory factory = (AXDocumentModelListDAOFactory) factories.get(implementation);
		if(factory != null)
			return factory;

		// A name missing from the resource yields null here, which is reported as an unknown
		// implementation.
		Class daoClass = (Class) implementations.get(implementation);
		if(daoClass == null) throw new DAOException("Unknown implementation '" +
														implementation + "'.");

		// The constructor registers the new factory in factories itself, so no put is needed here.
		return new AXDocumentModelListDAOFactory(implementation, daoClass);
	}

	//======================================================================
	// loadImplementations
	//======================================================================
	/**
	 * Carga las clases de implementaci&oacute;n de los DAOs definidas en
	 * {@link #IMPLEMENTATIONS_RESOURCE_NAME}.
	 *
	 * @throws DAOException si el recurso no se encuentra o si no puede ser cargado.
	 */
	private static void loadImplementations()
	throws DAOException {
		PropertiesLoader loader = new PropertiesLoader();
		Properties properties = null;
		try {
			properties = loader.load(IMPLEMENTATIONS_RESOURCE_NAME, AXDocumentModelListDAOFactory.class);
		} catch (PropertiesLoaderException e) {
			throw new DAOException("Cannot load resource '" +
										IMPLEMENTATIONS_RESOURCE_NAME + "'.");
		}

		// implementations is assigned after the loop. If one class fails to resolve, it stays
		// null, and the next call reloads it.
		Map loaded = new HashMap();
		// Every key of the properties file is an implementation name, and its value is a fully
		// qualified class name.
		String[] aImplementations = properties.keySet().toArray(new String[]{});
		for(int i = 0; i < aImplementations.length; i++) {
			Class clazz= getDAOSubClass(properties.getProperty(aImplementations[i]));
			loaded.put(aImplementations[i], clazz);
		}
		implementations = loaded;
	}

	//======================================================================
	// getDAOSubClass
	//======================================================================
	/**
	 * Recupera el objeto <code>Class</code> contenido verificando si es subclase
	 * de {@link AXDocumentModelListDAO}.
	 *
	 * @param className nombre de la clase.
	 * @return el objeto <code>Class</code> de nombre <code>className</code>.
	 * @throws DAOException si la clase no se encuentra o no es una subclase de
	 * {@link AXDocumentModelListDAO}.
	 */
	private static Class getDAOSubClass(String className)
	throws DAOException {
		try {
			return daoXClass.getSubClass(className);
		} catch(ClassNotFoundException e) {
			// Only the message is kept; the original exception is not chained.
			throw new DAOException(e.getMessage());
		}
	}

	//======================================================================
	// Instance Members
	//======================================================================
		private String implementation;
		private Class daoClass;

		/**
		 * Crea un nuevo objeto que permite crear instancias {@link AXDocumentModelListDAO}
		 * y lo registra en el mapa de factories.
		 *
		 */
		private AXDocumentModelListDAOFactory(String implementation, Class daoClass) {
			this.implementation = implementation;
			this.daoClass = daoClass;
			// Registration happens in the constructor, and getFactory is the only caller, so it
			// runs under the class lock.
			factories.put(implementation, this);
		}

		/**
		 * Recupera el identificador de la implementaci&oacute;n en este objeto factory.
		 *
		 * @return el identificador de la implementaci&oacute;n en esta factory.
		 */
		public String getImplementation() {
			return implementation;
		}

		/**
		 * Recupera la clase del DAO de la implementaci&oacute;n en este objeto factory.
		 *
		 * @return la clase del DAO de la implementaci&oacute;n en esta factory.
		 */
		public Class getDAOClass() {
			return daoClass;
		}

		/**
		 * Crea una instancia del object {@link AXDocumentModelListDAO}.
		 *
		 * @return <code>AXDocumentModelListDAO</code> nueva instancia del DAO.
		 * @throws DAOException si no se puede crear la instancia.
		 * @see #getDAOClass
		 */
		public AXDocumentModelListDAO newInstance()
		throws DAOException {
			try {
				// Class.newInstance needs a public no-arg constructor. The returned DAO is not
				// initialized: callers must set its properties and call init().
				return (AXDocumentModelListDAO)daoClass.newInstance();
			} catch (Exception e) {
				throw new DAOException("Cannot create new DAO instance", e);
			}
		}
}
