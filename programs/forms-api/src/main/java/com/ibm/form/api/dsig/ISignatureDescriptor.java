package com.ibm.form.api.dsig;

/**
 * A descriptor object that describes the
 * signature to be created by signature types CryptoAPI, Netscape,
 * generic RSA, JCE and  HMAC ClickWrap.
 * 
 */
public interface ISignatureDescriptor {
	/**
	 * Constant value for the CryptoAPI signature type.
	 */
	String CRYPTOAPI = "CryptoAPI"; //$NON-NLS-1$
	/**
	 * Constant value for the Netscape signature type.
	 */
	String NETSCAPE = "Netscape"; //$NON-NLS-1$

	/**
	 * Constant value for the Generic RSA signature type.
	 */
	String GENERIC_RSA = "Generic RSA"; //$NON-NLS-1$
	
	/**
	 * Constant value for the HMAC ClickWrap signature type.
	 */
	String HMAC_CLICKWARP = "HMAC-ClickWrap"; //$NON-NLS-1$
	
	/**
	 * Constant value for JCE signature type.
	 */
	String JCE = "JCE"; //$NON-NLS-1$

	/**
	 * Constant value for the sha1 hash algorithm used in a signature.
	 */
	String SHA1 = "sha1"; //$NON-NLS-1$

	/**
	 * Constant value for the md5 hash algorithm used in a signature.
	 */
	String MD5 = "md5"; //$NON-NLS-1$

	/**
	 * Constant value for the sha256 hash algorithm used in a signature.
	 */
	String SHA256 = "sha256"; //$NON-NLS-1$

	/**
	 * Constant value for the sha384 hash algorithm used in a signature.
	 */
	String SHA384 = "sha384"; //$NON-NLS-1$

	/**
	 * Constant value for the sha512 hash algorithm used in a signature.
	 */
	String SHA512 = "sha512"; //$NON-NLS-1$

	/**
	 * Constant value for the DSA crypto algorithm used in a signature.
	 */
	String DSA = "dsa"; //$NON-NLS-1$

	/**
	 * Constant value for the RSA crypto algorithm used in a signature.
	 */
	String RSA = "rsa"; //$NON-NLS-1$

	/**
	 * These are key names, unlike the type and algorithm values above. Interface fields are
	 * implicitly public static final, so these strings are compile-time constants inlined into
	 * callers. A changed value only reaches callers after they are recompiled, and a caller still
	 * holding the old inlined string would then use a different key.
	 */
	String SIGN_FORMAT = "signformat"; //$NON-NLS-1$
	String SIGNER = "signer"; //$NON-NLS-1$
	String SIGNATURE_OPTION = "signature";
	
    /**
     * Returns the XFDL representation of the signature source.
     * 
     * @return the XFDL form signature
     */
    XfdlFormSignature getXfdlFormSignature();

    /**
     * 
     * Returns the metadata provider for this signature.
     * 
     * @return the metadata provider, or null if none exists.
     * 
     * @throws XmlSignatureException If an error occurred creating the meta data provider.
     */
    IMetaDataProvider getMetadataProvider() throws XmlSignatureException;
}
