/*
 * Remote EJB view of one audit record, returning its data snapshot.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.AuditData;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AuditRemote extends EJBObject {

    public AuditData getData() throws RemoteException;

}
