package com.ibm.form.platform.service.autoboxer;

/**
 * OSGi service converting objects between classes through the registered
 * {@link AutoboxingConverter}s.
 */
public interface Autoboxer {

	/**
	 * Converts an object of the source class into one of the destination class.
	 */
	public Object convert(Object anObject, Class aSourceClass, Class aDestClass);

	/**
	 * As {@link #convert(Object, Class, Class)}, the destination class given by its name.
	 */
	public Object convert(Object anObject, Class aSourceClass, String aDestClassName);

	/**
	 * @return the converter that takes objects of the source class (or of a class it extends) to
	 *         the destination class, or null when none is registered
	 */
	public AutoboxingConverter findConverter(Class aSourceClass, Class aDestClass);
}
