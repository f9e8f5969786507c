/*
 * Maps implementation names to DAO subclasses listed in a properties resource and hands out one
 * cached factory per name. The first getFactory call loads the whole resource. Each property key
 * is an implementation name, and each value is a class name resolved through daoXClass. Factories
 * are cached in the static factories map, and newInstance creates a new DAO by reflection on each
 * call.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AXINFDocumentModelListDAOFactory
{
	public static final String IMPLEMENTATIONS_RESOURCE_NAME=
		"/etc/asfam/inf/implementations.properties";
	private static final XClass daoXClass=new XClass(AXINFDocumentModelListDAO.class);
	private static Map implementations;
	private static Map factories=new HashMap();
	private String implementation;
	private Class daoClass;

	/**
	 * Synchronized, so the lazy load and the cache lookup run as one step. Asking for the same
	 * name twice returns the same factory, because the constructor registers itself in factories.
	 * A name not in the resource raises DAOException, and nothing is cached for it.
	 */
	public static synchronized AXINFDocumentModelListDAOFactory getFactory(String implementation)
		throws DAOException
	{
		if (implementations==null) loadImplementations();
		AXINFDocumentModelListDAOFactory factory=
			(AXINFDocumentModelListDAOFactory) factories.get(implementation);
		if (factory!=null) return factory;
		Class daoClass=(Class) implementations.get(implementation);
		if (daoClass==null)
			throw new DAOException(
				"Unknown implementation '" + implementation + "'."
			);
		return new AXINFDocumentModelListDAOFactory(implementation,daoClass);
	}

	/**
	 * Any class name that cannot be resolved aborts the whole load through DAOException.
	 * implementations then stays null, so the next getFactory call tries loading again.
	 */
	private static void loadImplementations()
		throws DAOException
	{
		/* Carga el archivo de definicion de implementaciones */
		PropertiesLoader loader=new PropertiesLoader();
		Properties properties=null;
		try
		{
			properties=loader.load(
				IMPLEMENTATIONS_RESOURCE_NAME,
				AXINFDocumentModelListDAOFactory.class
			);
		}
		catch (PropertiesLoaderException ple)
		{
			throw new DAOException(
				"Cannot load resource '" + IMPLEMENTATIONS_RESOURCE_NAME + "'."
			);
		}
		/* Construye el mapa de implementaciones */
		Map loaded=new HashMap();
		String[] aImplementations=properties.keySet().toArray(new String[0]);
		for (int i=0; i<aImplementations.length; i++)
		{
			String className=properties.getProperty(aImplementations[i]);
			Class clazz=getDAOSubClass(className);
			loaded.put(aImplementations[i],clazz);
		}
		// The field is set only after every entry has resolved, so a failed load never leaves a
		// partial map behind.
		implementations=loaded;
	}

	private static Class getDAOSubClass(String className)
		throws DAOException
	{
		try
		{
			return daoXClass.getSubClass(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new DAOException(cnfe.getMessage());
		}
	}

	private AXINFDocumentModelListDAOFactory(String implementation, Class daoClass)
	{
		this.implementation=implementation;
		this.daoClass=daoClass;
		// This registration is what makes the cache lookup in getFactory find the factory later.
		factories.put(implementation,this);
	}

	public String getImplementation()
	{
		return implementation;
	}

	public Class getDAOClass()
	{
		return daoClass;
	}

	/**
	 * The DAO class needs an accessible no-argument constructor. Any reflective failure is wrapped
	 * in DAOException, and the new DAO still needs setProperty and init before use.
	 */
	public AXINFDocumentModelListDAO newInstance() throws DAOException
	{
		try
		{
			return (AXINFDocumentModelListDAO) daoClass.newInstance();
		}
		catch (Exception e)
		{
			throw new DAOException("Cannot create new DAO instance",e);
		}
	}
}
