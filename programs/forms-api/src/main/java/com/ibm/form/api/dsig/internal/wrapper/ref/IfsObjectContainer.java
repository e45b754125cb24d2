/*
 * Holds an IFSObject for one dispose cycle of the current thread. The constructor calls addRef on
 * the object and subscribes to that thread's service, and the dispose event later calls release on
 * it.
 */
package com.ibm.form.api.dsig.internal.wrapper.ref;

import com.ZenmeZa.IFSObject;

public class IfsObjectContainer<T extends IFSObject> implements ISubscriber {

	private T referenceCountObject;

	public IfsObjectContainer(T referenceCountObject) {

		if (referenceCountObject != null) {
			this.referenceCountObject = referenceCountObject;
			this.referenceCountObject.addRef();
		}
		// Registration happens even for a null object, in which case update does nothing.
		getDisposeService().addSubscriber(this);
	}

	private IDisposeService getDisposeService() {
		return ReferenceCountDisposeService.getDisposeService();
	}

	@Override
	public void update() {
		if (referenceCountObject != null) {
			referenceCountObject.release();
		}
	}

	public T getContainedObject() {
		return referenceCountObject;
	}

}
