/*
 * Local EJB view of one audit record, returning its data snapshot.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.AuditData;

import javax.ejb.EJBLocalObject;

public interface Audit extends EJBLocalObject {

    public AuditData getData();

}
