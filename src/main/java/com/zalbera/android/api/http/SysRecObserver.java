package com.zalbera.android.api.http;

/**
 * Callback for SysRecObservable. update runs while the observable's lock is held.
 */
public interface SysRecObserver {
	/**
	 * Called by <code>SysRecObservable.notifyObservers</code> for every
	 * registered observer.
	 * 
	 * @param arg
	 *            the argument passed to <code>notifyObservers</code>.
	 */
	public void update(Object arg);
}
