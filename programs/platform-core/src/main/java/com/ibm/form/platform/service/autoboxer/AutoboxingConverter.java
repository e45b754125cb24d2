package com.ibm.form.platform.service.autoboxer;

/**
 * OSGi service that converts objects of one class (the source) into objects of another (the
 * destination), for example a servlet request into a SerializableInputStream and back. The
 * {@link Autoboxer} picks the converter for a pair of classes among the registered ones.
 */
public interface AutoboxingConverter {

	/** Service property naming the source class of a registered converter. */
	public static final String SOURCE_CLASS = "autoboxer.sourceClass"; //$NON-NLS-1$

	/** Service property naming the destination class of a registered converter. */
	public static final String DEST_CLASS = "autoboxer.destClass"; //$NON-NLS-1$

	public Class getSourceClass();

	public Class getDestClass();

	/**
	 * @return the given object (an instance of the source class) as an instance of the
	 *         destination class
	 */
	public Object convert(Object anOriginalObject);
}
