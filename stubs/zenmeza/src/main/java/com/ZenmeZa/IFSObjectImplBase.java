/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/**
 * Base for objects handed to the engine. Keeps a reference count; queryInterface answers with this
 * object when it implements an interface of that name (full name, or the simple name after the
 * last dot, so "com.uwi.MIMEManager" finds com.ZenmeZa.MIMEManager).
 */
public abstract class IFSObjectImplBase implements IFSObject {
	private int refCount = 1;

	public synchronized void addRef() {
		refCount++;
	}

	public synchronized void release() {
		if (refCount > 0) {
			refCount--;
		}
	}

	public IFSObject queryInterface(String theInterfaceID) {
		return offers(this, theInterfaceID) ? this : null;
	}

	/** True when the object's class or a supertype carries the interface name. */
	static boolean offers(Object object, String theInterfaceID) {
		if (theInterfaceID == null) {
			return false;
		}
		String simple = theInterfaceID.substring(theInterfaceID.lastIndexOf('.') + 1);
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			if (matches(c, theInterfaceID, simple)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(Class<?> c, String name, String simple) {
		if (c.getName().equals(name) || (c.isInterface() && c.getSimpleName().equals(simple))) {
			return true;
		}
		for (Class<?> i : c.getInterfaces()) {
			if (matches(i, name, simple)) {
				return true;
			}
		}
		return false;
	}
}
