/*
 * Local home for audit entities backed by AuditBean: records are written with insert, per-type
 * auditing is switched with the control methods, and lookups return local Audit objects.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.AuditData;
import com.brarotro.tools.remote.AuditException;

import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AuditHome extends EJBLocalHome {

    /**
     * AuditBean's ejbCreate always throws CreateException, so records can only be added through
     * insert.
     */
    public Audit create() throws CreateException;

    public void insert(AuditData data) throws AuditException;

    public void controlAuditType(String event, boolean audit);

    public void controlRefType(String refType, boolean audit);

    public Collection findAll() throws FinderException;

    public Collection findByRefTypeRefId(String refType, Integer refId) throws FinderException;

    public Audit findByPrimaryKey(Integer id) throws FinderException;
    
    /**
     * Skips the first skip matches, then returns up to max, ordered by arrival date.
     */
    public List searchByRefTypeRefIdTypes(String refType, Integer refId, List types, int skip, int max, String custom, boolean bReverse) throws FinderException;

    public Integer countByRefTypeRefIdTypes(String refType, Integer refId, List types, String custom) throws FinderException;

    public List searchByRefSeq(String refType, Integer refId, int refSeq, int skip, int max) throws FinderException;

}
