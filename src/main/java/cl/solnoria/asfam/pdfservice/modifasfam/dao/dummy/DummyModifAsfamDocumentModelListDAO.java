package cl.solnoria.asfam.pdfservice.modifasfam.dao.dummy;

import cl.solnoria.asfam.pdfservice.modifasfam.dao.dao.ModifAsfamDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

/**
 * Objeto de acceso a datos dummy. No obtiene ningun documento y funciona como una tabla vacía.
 */
public class DummyModifAsfamDocumentModelListDAO extends ModifAsfamDocumentModelListDAO {

	/**
	 * Set only after super.init() succeeds, so a missing or mistyped period leaves it false.
	 */
	private boolean initialized;

	public void init() throws DAOException {

		super.init();

		initialized = true;
	}

	/** Indica que ha concretado el método init() */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Every query returns a new empty list, whatever the period, office or company, and no
	 * database is touched.
	 */
	public DocumentModelList getAllDocumentModelList() throws DAOException {
		return new EmptyDocumentModelList();
	}

	public DocumentModelList getDocumentModelListByOficina(String oficina) throws DAOException {
		return new EmptyDocumentModelList();
	}

	public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
		return new EmptyDocumentModelList();
	}

    /**
     * Not declared in the base class, so it can only be reached through this concrete type.
     */
    public DocumentModelList getDocumentModelListByFolio(int folio) throws DAOException {
        return new EmptyDocumentModelList();
    }
}
