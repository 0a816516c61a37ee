/*
 * A log4j PatternLayout that prefixes every formatted line with the current thread's WebLogic user
 * name. When a transaction is bound to the thread, the prefix also carries a hex transaction id
 * and a status word.
 */
package com.brarotro.tools.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class TransactionPatternLayout extends PatternLayout {
	
	public TransactionPatternLayout() {
		super();
	}

	public String format(LoggingEvent event) {
		String result = super.format(event);
		// Null when the calling thread has no transaction, which leaves both the id and status
		// parts empty.
		javax.transaction.Transaction t = weblogic.transaction.TxHelper.getTransaction();
		
		String state = "";
		String tString = "";
		if (t != null) {
			try {
				// Uses the hash code as a short id, so hash 255 gives ", txn: ff".
				tString=", txn: "+Integer.toHexString(t.hashCode());
				// A status code not listed leaves the state empty. A SystemException leaves the id
				// set but no state.
				switch(t.getStatus()) {
					case javax.transaction.Status.STATUS_ACTIVE: state = " (active)"; break;
					case javax.transaction.Status.STATUS_COMMITTED: state = " (committed)"; break;
					case javax.transaction.Status.STATUS_COMMITTING: state = " (committing)"; break;
					case javax.transaction.Status.STATUS_MARKED_ROLLBACK: state = " (marked_rollback)"; break;
					case javax.transaction.Status.STATUS_NO_TRANSACTION: state = " (no_transaction)"; break;
					case javax.transaction.Status.STATUS_PREPARED: state = " (prepared)"; break;
					case javax.transaction.Status.STATUS_PREPARING: state = " (preparing)"; break;
					case javax.transaction.Status.STATUS_ROLLEDBACK: state = " (rolledback)"; break;
					case javax.transaction.Status.STATUS_ROLLING_BACK: state = " (rolling_back)"; break;
					case javax.transaction.Status.STATUS_UNKNOWN: state = " (unknown)"; break;
				}
			} catch (javax.transaction.SystemException se) {}
		}
		// For example, an active transaction with hash 0x1a2b gives "[user: <name>, txn: 1a2b
		// (active)] " followed by the normal pattern output.
		return "[user: "+weblogic.security.acl.Security.getThreadCurrentUserName()+tString+state+"] "+result;
	}
	
}
