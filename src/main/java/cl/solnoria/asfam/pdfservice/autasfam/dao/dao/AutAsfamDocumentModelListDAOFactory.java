/*
 * Maps implementation names to DAO classes and hands out one factory per name, and each factory
 * creates DAO instances of its class. The first getFactory call loads name-to-class-name pairs
 * from IMPLEMENTATIONS_RESOURCE_NAME and resolves each class through daoXClass; later calls reuse
 * that map. The private constructor stores each new factory in the static factories map, so a
 * second request for the same name returns the same object.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AutAsfamDocumentModelListDAOFactory {
	
	public static final String IMPLEMENTATIONS_RESOURCE_NAME = "/etc/asfam/autasfam/implementations.properties";
	
	private static final XClass daoXClass = new XClass(AutAsfamDocumentModelListDAO.class);
    
	private static Map implementations;
	private static Map factories = new HashMap();
	
	/**
	 * Synchronized so that the lazy load and the cache check followed by the insert run as one
	 * step across threads. Example: if the resource lists "dummy", two calls with "dummy" return
	 * the same instance, while a name the resource does not list throws DAOException.
	 */
	public static synchronized AutAsfamDocumentModelListDAOFactory getFactory(
			String implementation) throws DAOException {
		if (implementations == null) {
			loadImplementations();
		}
		AutAsfamDocumentModelListDAOFactory factory = (AutAsfamDocumentModelListDAOFactory)factories.get(implementation);
		if (factory != null) return factory;
		
		Class daoClass = (Class)implementations.get(implementation);
		if (daoClass == null) {
			throw new DAOException("Unknown implementation '" + implementation + "'.");
		}
		return new AutAsfamDocumentModelListDAOFactory(implementation, daoClass);
	}
	
	private static void loadImplementations() throws DAOException {
		PropertiesLoader loader = new PropertiesLoader();
		Properties properties = null;
		
		try {
			properties = loader.load(IMPLEMENTATIONS_RESOURCE_NAME, AutAsfamDocumentModelListDAOFactory.class);
			
		} catch (PropertiesLoaderException pex) {
			throw new DAOException("Cannot load resource '" + IMPLEMENTATIONS_RESOURCE_NAME + "'.");
		}

		// The map is assigned after the loop. If a class name fails in getDAOSubClass, it stays
		// null and the next call reloads the resource.
		Map loaded = new HashMap();
		
		// Each property key is an implementation name, and its value is the class name to resolve
		// for that key.
		String[] aImplementations = properties.keySet().toArray(new String[0]);
		for (int i = 0; i < aImplementations.length; i++) {
			String className = properties.getProperty(aImplementations[i]);
			Class clazz = getDAOSubClass(className);
			loaded.put(aImplementations[i], clazz);
		}
		implementations = loaded;
	}
	
    private static Class getDAOSubClass(String className) throws DAOException {
        try {
            return daoXClass.getSubClass(className);
            
        } catch (ClassNotFoundException e) {
            throw new DAOException(e.getMessage());
        }
    }
	
	private String implementation;
	private Class daoClass;
	
	
	private AutAsfamDocumentModelListDAOFactory(String implementation, Class daoClass) {
		this.implementation = implementation;
		this.daoClass = daoClass;
		// Registering the instance here is what lets getFactory find it next time. This runs only
		// from getFactory, inside its lock.
		factories.put(implementation, this);
	}
	
	public String getImplementation() {
		return implementation;
	}
	
	public Class getDAOClass() {
		return daoClass;
	}
	
	/**
	 * Uses Class.newInstance, so the class needs an accessible no-argument constructor, and any
	 * failure is wrapped in DAOException. The returned DAO has not run init: set PERIOD and call
	 * init before querying.
	 */
	public AutAsfamDocumentModelListDAO newInstance() throws DAOException {
		try {
			return (AutAsfamDocumentModelListDAO)daoClass.newInstance();
		} catch (Exception e) {
			throw new DAOException("Cannot create new DAO instance", e);
		}
	}

}
