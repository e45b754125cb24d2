// Stand-in for the app server's WsServiceRegistry (not served by any registry): the runtime
// services by type, as the server registers them.
package com.ibm.wsspi.runtime.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsServiceRegistry {

	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> void addService(Class<T> type, T service) {
		services.put(type, service);
	}

	/** Null when no such service is registered. */
	public static <T> T getService(Object caller, Class<T> type) {
		return type.cast(services.get(type));
	}
}
