/*
 * Remote home for the same audit entities. It has no create method; the Rmt search variants return
 * EJB handles rather than stubs, and the count method shares its bean implementation with the
 * local home.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.AuditData;
import com.brarotro.tools.remote.AuditException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AuditRemoteHome extends EJBHome {

    public void insert(AuditData data) throws AuditException, RemoteException;

    public Collection findAll() throws FinderException, RemoteException;

    public Collection findByRefTypeRefId(String refType, Integer refId) throws FinderException, RemoteException;

    /**
     * Finds an entity bean by its primary key
     * 
     * @param id
     * 
     * @return the entity bean
     *
     * @exception FinderException
     */
    public AuditRemote findByPrimaryKey(Integer id) throws FinderException, RemoteException;
    
    /**
     * Each element is a Handle; call getEJBObject on it and narrow the result to AuditRemote to
     * use the record.
     */
    public List searchByRefTypeRefIdTypesRmt(String refType, Integer refId, List types, int skip, int max, String custom, boolean bReverse) throws FinderException, RemoteException;

    public Integer countByRefTypeRefIdTypes(String refType, Integer refId, List types, String custom) throws FinderException, RemoteException;

    /**
     * Also matches on refSeq, always oldest first.
     */
    public List searchByRefSeqRmt(String refType, Integer refId, int refSeq, int skip, int max) throws FinderException, RemoteException;

}
