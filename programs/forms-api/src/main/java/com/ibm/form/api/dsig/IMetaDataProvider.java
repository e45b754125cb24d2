package com.ibm.form.api.dsig;

/**
 * Interface to implement for providing Signature Metadata objects.
 * 
 * One object in the Signature Metadata section is based on the {@link PageHashValue} object.
 * 
 */
public interface IMetaDataProvider extends ILayoutInfoProvider {
	/**
	 * Gets the API version.
	 * 
	 * @return the API version.
	 * 
	 * @throws XmlSignatureException If an error occurred getting the API version.
	 */
	String getApiVersion() throws XmlSignatureException;

	/**
	 * Gets the signature format.
	 * 
	 * @return the signature format.
	 * 
	 * @throws XmlSignatureException If an error occurred getting the signature format.
	 */
	String getSignFormat() throws XmlSignatureException;


}
