package com.ibm.form.platform.service.autoboxer;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * Base of the converters: an instance handles one source/destination pair and registers itself
 * as an {@link AutoboxingConverter} service when it is built, with the two class names as service
 * properties. Subclasses do the conversion in {@link #convert(Object)}.
 */
public abstract class AutoboxingConverterImpl implements AutoboxingConverter {

	protected Class sourceClass;

	protected Class destClass;

	protected BundleContext context;

	protected ServiceRegistration registration;

	public AutoboxingConverterImpl(BundleContext aContext, Class aSourceClass, Class aDestClass) {
		context = aContext;
		sourceClass = aSourceClass;
		destClass = aDestClass;
		Hashtable props = new Hashtable();
		props.put(SOURCE_CLASS, aSourceClass.getName());
		props.put(DEST_CLASS, aDestClass.getName());
		registration = aContext.registerService(AutoboxingConverter.class.getName(), this, props);
	}

	public Class getSourceClass() {
		return sourceClass;
	}

	public Class getDestClass() {
		return destClass;
	}

	/**
	 * @return the Autoboxer service, for converting the parts of an object, or null when none is
	 *         registered
	 */
	protected Autoboxer getAutoboxer() {
		ServiceReference ref = context.getServiceReference(Autoboxer.class.getName());
		if (ref == null) {
			return null;
		}
		Autoboxer autoboxer = (Autoboxer) context.getService(ref);
		context.ungetService(ref);
		return autoboxer;
	}

	public abstract Object convert(Object anOriginalObject);
}
