package com.ibm.form.api.dsig;

/**
 * Interface to implement for providing information about the layout of the form.
 * 
 */
public interface ILayoutInfoProvider {
	/**
	 * Gets the Layout info objects.
	 * 
	 * @return an array of {@link PageHashValue} objects.
	 * 
	 * @throws XmlSignatureException If an error occurred getting the layout information.
	 */
	PageHashValue[] getLayoutInfo() throws XmlSignatureException;

	/**
	 * Gets the Color info object.
	 * 
	 * @return a {@link ColorInfoValue} object.
	 * 
	 * @throws XmlSignatureException If an error occurred getting the color information.
	 */
	ColorInfoValue getColorInfo() throws XmlSignatureException;
}
