/*
 * Keeps a set of keyed locks, each mapped to the time it was taken, so threads can claim a key,
 * wait for it and release it. getLock checks the map under the map's monitor and succeeds if the
 * key is free or has been held longer than the timeout, recording the current time. Otherwise it
 * waits on the LockSet's own monitor until releaseLock notifies all waiters. Locks are not tied to
 * threads, so any caller may release any key.
 */
package com.brarotro.tools.remote;

import java.util.HashMap;

import org.apache.log4j.Category;

public class LockSet
{
        private static Category log = Category.getInstance(LockSet.class);

        private HashMap locks;
        /**
         * Zero or less disables expiry. With 5000, a lock taken at t=0 can be claimed by another
         * caller from t=5001.
         */
        private long timeoutMilis = 0;

		public LockSet(int timeout) {
				this.timeoutMilis = timeout;
				locks = new HashMap();
		}

        public void releaseLock(Object key)
        {
			synchronized(locks)
			{
					locks.remove(key);
					log.debug("Lock removed on "+key.toString());
			}

			// Waiters for every key share this one monitor, so all are woken and each rechecks its
			// own key.
			synchronized(this)
			{
					this.notifyAll();
			}
        }

        /**
         * A waitMillis of zero or less waits without limit. Otherwise it returns false once that
         * much time has passed without the key becoming free or expiring.
         */
        public boolean getLock(Object key, long waitMillis)
                throws InterruptedException
        {
			long start = System.currentTimeMillis();
		
			int loops=0;

			boolean bReturn=false;

			while (true)
			{
					long now = System.currentTimeMillis();

					synchronized(locks)
					{
							boolean setLock=false;

							Long value = (Long)locks.get(key);
							if (value == null)
							{
									setLock=true;
							}
							else if (timeoutMilis>0 && (now - value.longValue())>timeoutMilis)
							{
									setLock=true;
							}

							// Gives up only when the key is still held and the wait budget is
							// spent; with waitMillis 200, a check at 210 ms returns false.
							if (!setLock && waitMillis > 0 && 
									(now - start) >= waitMillis)
							{
									return false;
							}

							if (setLock)
							{
									locks.put(key, new Long(now));
									// Leave yourself as the owner if you 
									// get the lock
									bReturn=true;
							}
					}

					if (bReturn)
					{

						if (loops>0)
							{
									log.debug("Lock acquired on "+key.toString()+" after wait: "+(now-start)+"ms");
									Thread.yield();
							}
							else
							{
									log.debug("Lock acquired on "+key.toString()+" without wait.");
							}
							
							return true;
					}

					loops++;
					
					//
					// Now wait for somebody to modify the structure
					//
					
					synchronized(this)
					{
							synchronized(locks)
							{
									// released since the check above: its notification is gone
									if (!locks.containsKey(key)) continue;
							}
							// Waits only for the budget left; a 500 ms budget with 120 ms used
							// waits 380 ms. The remainder is always positive because a spent
							// budget has already returned false above.
							if (waitMillis > 0)
							{
									this.wait(waitMillis - (now - start));
							}
							else
							{
									this.wait();
							}
					}
			}
        }
}
