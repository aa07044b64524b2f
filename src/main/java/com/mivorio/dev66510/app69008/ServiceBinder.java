package com.mivorio.dev66510.app69008;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder that hands out a weak reference to the service it was created for.
 */
public final class ServiceBinder extends Binder {
	private WeakReference serviceRef;
	private String tag = "LocalBinder";
	
	public ServiceBinder(Object service) {
		// A weak reference does not keep the service alive, so getService returns null once the
		// service has been collected.
		serviceRef = new WeakReference(service);
	}
	
	public final Object getService() {
		return serviceRef.get();
	}
}
