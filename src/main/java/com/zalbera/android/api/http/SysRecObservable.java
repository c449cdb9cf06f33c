package com.zalbera.android.api.http;

import java.util.Vector;

/**
 * Process-wide holder of SysRecObserver instances. Null and duplicate observers are never added.
 */
public class SysRecObservable {

	private static SysRecObservable instance;

	private Vector<SysRecObserver> obs;

	private SysRecObservable() {
		obs = new Vector<SysRecObserver>();
	}

	/**
	 * Creation is synchronized so two threads cannot each create an instance.
	 */
	public static synchronized SysRecObservable getInstance() {
		if (instance == null) {
			instance = new SysRecObservable();
		}

		return instance;
	}

	/**
	 * Adds an observer to the set of observers for this object.
	 */
	public synchronized void addObserver(SysRecObserver o) {
		if ((o != null) && (obs != null) && !obs.contains(o)) {
			obs.addElement(o);
		}
	}

	/**
	 * Deletes an observer from the set of observers of this object.
	 */
	public synchronized void deleteObserver(SysRecObserver o) {
		if (o != null && obs != null && !obs.isEmpty() && obs.contains(o)) {
			obs.removeElement(o);
		}
	}

	/**
	 * Calls the <code>update</code> method of every registered observer,
	 * starting with the most recently added one.
	 * 
	 * @param arg
	 *            any object.
	 */
	public void notifyObservers(Object arg) {
		synchronized (this) {
			// The lock is held for the whole loop, so add and delete calls from other threads wait
			// until every update has returned.
			for (int i = obs.size() - 1; i >= 0; i--) {
				obs.elementAt(i).update(arg);
			}
		}
	}

}
