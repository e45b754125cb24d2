package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.ISignatureAlgorithmDescriptor;
import com.ibm.form.api.dsig.internal.Messages;

import java.security.InvalidParameterException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents a Signature element. In addition, this class provides access to native and custom elements from the form signature domain, i.e. metadata elements.
 */
public final class Signature extends AbstractSignatureObject implements ISignatureAlgorithmDescriptor {

    /**
     * Local names of XML-DSig elements and attributes. The lower-case names below are metadata
     * extension element names.
     */
    public static final String ID = "Id";
    public static final String ALGORITHM = "Algorithm";
    public static final String TRANSFORMS = "Transforms";
    public static final String TRANSFORM = "Transform";
    public static final String SIGNATURE = "Signature";
    public static final String SIGNATURE_METHOD = "SignatureMethod";
    public static final String CANONICALIZATION_METHOD = "CanonicalizationMethod";
    public static final String SIGNED_INFO = "SignedInfo";
    public static final String SIGNATURE_VALUE = "SignatureValue";
    public static final String KEY_INFO = "KeyInfo";
    public static final String REFERENCE = "Reference";
    public static final String URI = "URI";
    public static final String DIGEST_METHOD = "DigestMethod";
    public static final String DIGEST_VALUE = "DigestValue";
    public static final String X509_DATA = "X509Data";
    public static final String X509_CERTIFICATE = "X509Certificate";
    public static final String OBJECT = "Object";
    public static final String KEY_NAME = "KeyName";
    public static final String XPATH = "XPath";
    public static final String FILTER = "Filter";

    /**
     * Holds the same value as XML_DSIG_URI.
     */
    public static final String DS_NAMERSPACE = "http://www.w3.org/2000/09/xmldsig#";
    public static final String SIGNATURE_METADATA = "metadata";
    public static final String TIMESTAMP = "timestamp";
    public static final String DAYLIGHT_SAVING = "daylightsaving";

    public static final String LAYOUT_INFO = "layoutinfo";
    public static final String PAGE_HASHES = "pagehashes";
    public static final String PAGE_HASH = "pagehash";
    public static final String PAGE_REF = "pageref";
    public static final String HASH = "hash";
    public static final String ENCODING = "encoding";

    public static final String COLOR_INFO = "colorinfo";
    public static final String WINDOW = "window";
    public static final String WINDOW_TEXT = "windowtext";
    public static final String BORDER_LIGHT = "borderlight";
    public static final String BORDER_SHADOW = "bordershadow";
    public static final String BUTTON_FACE = "buttonface";
    public static final String BUTTON_TEXT = "buttontext";

    public static final String SIGN_TIME = "signtime";
    public static final String DST = "dst";
    public static final String DATE = "date";
    public static final String API = "api";
    public static final String API_VERSION = "version";

    public static final String SIGN_FORMAT = "signformat";
    public static final String XML_DSIG_URI = "http://www.w3.org/2000/09/xmldsig#";
    public static final String SERVER_NOTARIZATIONS = "servernotarizations";
    public static final String NOTARIZATION = "notarization";

    public static final String CLICK_WRAP = "clickwrap";
    public static final String ANSWER = "answer";
    public static final String SIGNER = "signer";

    public static final String HMAC = "hmac";
    public static final String DSA = "dsa";
    public static final String RSA = "rsa";
    /**
     * Placeholder SignatureValue text. isPhase1Done requires an exact match with it.
     */
    public static final String PHASE1_SIGNED = "Phase 1 Signed";

    /**
     * Creates a signature object from an element wrapper, ensuring that the element wrapper points to a Signature element in the XML dsig namespace.
     * 
     * @param node
     *        an element wrapper that points to a Signature element
     */
    public Signature(IElementWrapper node) {
        super(node);
        // Rejects any element that is not Signature in the XML-DSig namespace. getLocalName
        // returns null for elements built without namespace support, so such elements are rejected
        // too.
        assertLocalNameAndNameSpace();
    }

    /**
     * Asserts the current element has a Signature as its local name and has the xml signature namespace as its namespace.
     */
    private void assertLocalNameAndNameSpace() {
        Element domElement = element.getElement();
        String localName = domElement.getLocalName();
        String uri = domElement.getNamespaceURI();
        if (!SIGNATURE.equals(localName) || !DS_NAMERSPACE.equals(uri)) {
            throw new IllegalArgumentException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), uri + ":" + localName));//$NON-NLS-1$
        }
    }

    /**
     * Returns the value of its Id attribute.
     * 
     * @return the value of its Id attribute.
     */
    @Override
    public String getId() {
        return element.getAttribute(ID);
    }

    /**
     * Returns the signed info object contained in this signature.
     * 
     * @return SignedInfo element wrapper object.
     */
    public SignedInfo getSignedInfo() {
        IElementWrapper signedInfo = element.getChild(SIGNED_INFO);
        return new SignedInfo(signedInfo);
    }

    /**
     * Return the content of the SignatureValue element of this signature.
     * 
     * @return the content of SignatureValue element as a base64 encoded string.
     */
    public String getSignatureValue() {
        IElementWrapper signatureValue = element.getChild(SIGNATURE_VALUE);
        return signatureValue == null ? null : signatureValue.getText();
    }

    /**
     * Sets the signature value of this signature.
     * 
     * @param signatureValue
     *        the value of the signature value.
     */
    public void setSignatureValue(String signatureValue) {
        // create signature value element if it does not exist yet
        IElementWrapper signatureValueElement = element.getChild(SIGNATURE_VALUE);
        if (signatureValueElement == null) {
            signatureValueElement = element.addChild(SIGNATURE_VALUE);
        }

        signatureValueElement.setText(wrapBase64String(signatureValue));
    }

    /**
     * Convenience method to set the signature value of this signature.
     * 
     * @param bytes
     *        the new signature value.
     */
    public void setSignatureValue(byte[] bytes) {
        // Base64 output is ASCII, so decoding it with the default charset leaves it unchanged.
        String encodedBytes = new String(Base64.encodeBase64(bytes));
        setSignatureValue(encodedBytes);
    }

    /**
     * Returns the KeyInfo element wrapper object that represents the KeyInfo element of this signature
     * 
     * @return the KeyInfo object; null if not found.
     */
    public KeyInfo getKeyInfo() {

        IElementWrapper keyInfo = element.getChild(KEY_INFO);
        if (keyInfo == null) {
            return null;
        }

        return new KeyInfo(keyInfo);
    }

    /**
     * Set the signer information in to the signature.
     * 
     * @param signerKeyInfo
     *        the signer name and certificate chain; null only removes the existing key info
     */
    public void setKeyInfo(IKeyFactory.KeyInfo signerKeyInfo) throws CertificateEncodingException {
        // remove existing keyinfo
        element.removeChildren(KEY_INFO);

        if (signerKeyInfo != null) {
            // add new keyinfo before the first Object element in signature element.
            IElementWrapper firstExtensionObject = element.getChild(OBJECT);
            element.addChild(KEY_INFO, firstExtensionObject);

            // Read back through getKeyInfo so the wrapper points at the element just inserted.
            KeyInfo keyInfo = getKeyInfo();
            keyInfo.setKeyName(signerKeyInfo.singerName);
            keyInfo.setX509Data(signerKeyInfo.certificateChain);
        }
    }

    /**
     * Convenience method that deletes ALL key information including key attributes.
     */
    public void clearKeyInfo() {
        element.removeChildren(KEY_INFO);
    }

    /**
     * Return the first object containing signature metadata. If no metadata exists, this method returns null;
     * 
     * @return the first metadata element in this signature.
     */
    public SignatureMetadata getSignatureMetadata() {
        // Only the first Object that holds a metadata child is returned; any later ones are
        // ignored.
        IElementWrapper[] extensionObjects = element.getChildren(OBJECT);
        for (int i = 0; i < extensionObjects.length; i++) {
            if (extensionObjects[i].getChild(SIGNATURE_METADATA) != null) {
                return new SignatureMetadata(extensionObjects[i]);
            }
        }

        return null;
    }

    /**
     * Create a new object inside this signature containing signature metadata.
     * 
     * @return a new metadata object
     */
    public SignatureMetadata addSignatureMetadata() {
        IElementWrapper extensionObject = element.addChild(OBJECT);
        // Every call adds another Object. A second call creates metadata that getSignatureMetadata
        // never returns.
        extensionObject.addChild(SIGNATURE_METADATA, "http://www.ibm.com/xmlns/prod/forms/signature/metadata/1.0");

        return new SignatureMetadata(extensionObject);
    }

    /**
     * Resets all values concerning with the signature value, e.g. there will be no signature value, key info, digest values and signature metadata.
     */
    public void resetValues() {
        // clear reference digest values
        Reference[] references = getSignedInfo().getReferences();
        for (int i = 0; i < references.length; i++) {
            references[i].setDigestValue(null);
        }

        // clear signature
        setSignatureValue((String) null);

        // clear key info
        clearKeyInfo();

        // clear metadata
        SignatureMetadata signatureMetadata = getSignatureMetadata();
        if (signatureMetadata != null) {
            signatureMetadata.clearValues();
        }
    }

    /**
     * Tests if this signature is signed, i.e. the value of the signature value element is not empty.
     * 
     * @return true if this signature is signed.
     */
    public boolean isSigned() {
        String signatureValue = getSignatureValue();
        // Whitespace-only text counts as unsigned. The phase 1 placeholder counts as signed.
        return signatureValue != null && !"".equals(signatureValue.trim());//$NON-NLS-1$
    }

    /**
     * Synchronizes the current signature element with the other signature element by removing all current children of this signature element and inserting all children of the
     * other signature element to this one.
     * 
     * @param other
     *        the signature whose children are copied into this one
     */
    public void synchronizeWith(Signature other) {
        Element existSig = element.getElement();

        // clear all children elements first.
        for (Node oldChild = existSig.getFirstChild(); oldChild != null; oldChild = existSig.getFirstChild()) {
            existSig.removeChild(oldChild);
        }

        // get new signature element
        Node otherSig = other.element.getElement();

        // insert all new children into exist signature element
        Node newChild = otherSig.getFirstChild();
        Document existDocument = existSig.getOwnerDocument();
        for (; newChild != null; newChild = newChild.getNextSibling()) {
            // importNode makes a deep copy into this document, so the other signature is left
            // unchanged and may belong to another document. Only children are replaced; this
            // element's own attributes, such as Id, stay.
            Node importNode = existDocument.importNode(newChild, true);
            existSig.appendChild(importNode);
        }
    }

    /**
     * Classifies the key type by a substring of the SignatureMethod URI; for example,
     * "...#rsa-sha256" gives "rsa". Unknown URIs throw an unchecked InvalidParameterException.
     */
    public String getCryptoAlgorithm() {
        String algorithmUri = getSignedInfo().getSignatureMethod().getAlgorithm();
        if (algorithmUri.indexOf("#rsa-") != -1) {//$NON-NLS-1$
            return RSA;
        } else if (algorithmUri.indexOf("#dsa-") != -1) {//$NON-NLS-1$
            return DSA;
        } else if (algorithmUri.indexOf("#hmac-") != -1) {//$NON-NLS-1$
            return HMAC;
        } else {
            throw new InvalidParameterException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), algorithmUri));//$NON-NLS-1$
        }
    }

    /**
     * Builds the algorithm name. For example, "#rsa-sha256" gives "SHA256withRSA" and "#hmac-sha1"
     * gives "HmacSHA1".
     */
    public String getSignatureAlgorithm() {
        String hashAlg = getMessageDigestAlgorithm();
        String keyAlg = getCryptoAlgorithm();
        if (keyAlg.equals(Signature.HMAC)) {
            // HMAC with RIPEMD160 has a prefix named "HMAC"
            String prefix = "RIPEMD160".equalsIgnoreCase(hashAlg) ? "HMAC" : "Hmac"; //$NON-NLS-1$
            return prefix + hashAlg.toUpperCase(Locale.US);
        }
        return hashAlg.toUpperCase(Locale.US) + "with" + keyAlg.toUpperCase(Locale.US);//$NON-NLS-1$
    }

    /**
     * Matches on the URI suffix and returns lower-case names. Checking "sha1" first does not catch
     * "sha256", because that string does not end in "sha1".
     */
    public String getMessageDigestAlgorithm() {
        String algorithmUri = getSignedInfo().getSignatureMethod().getAlgorithm();
        if (algorithmUri.endsWith("md5")) {//$NON-NLS-1$
            return "md5";
        } else if (algorithmUri.endsWith("sha1")) {//$NON-NLS-1$
            return "sha1";
        } else if (algorithmUri.endsWith("sha256")) {//$NON-NLS-1$
            return "sha256";
        } else if (algorithmUri.endsWith("sha384")) {//$NON-NLS-1$
            return "sha384";
        } else if (algorithmUri.endsWith("sha512")) {//$NON-NLS-1$
            return "sha512";
        } else if (algorithmUri.endsWith("ripemd160")) {//$NON-NLS-1$
            return "ripemd160";
        } else {
            throw new InvalidParameterException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), algorithmUri));//$NON-NLS-1$
        }
    }

    public ServerNotarizations getServerNotarizations() {
        IElementWrapper[] extensionObjects = element.getChildren(OBJECT);
        for (int i = 0; i < extensionObjects.length; i++) {
            if (extensionObjects[i].getChild(SERVER_NOTARIZATIONS) != null) {
                // Only the first Object that holds servernotarizations is used.
                return new ServerNotarizations(extensionObjects[i]);
            }
        }

        return null;
    }

    public ServerNotarizations addServerNotarizations() {
        IElementWrapper extensionObject = element.addChild(OBJECT);
        // Uses the same namespace as the metadata element.
        extensionObject.addChild(SERVER_NOTARIZATIONS, "http://www.ibm.com/xmlns/prod/forms/signature/metadata/1.0");

        return new ServerNotarizations(extensionObject);
    }

    public boolean notarizedBy(Certificate serverCert) {
        ServerNotarizations serverNotarizations = getServerNotarizations();
        if (serverNotarizations == null) {
            return false;
        } else {
            return serverNotarizations.notarizedBy(serverCert);
        }
    }

    public boolean isHmacSignature() {
        String signatureAlgorithm = getSignatureAlgorithm();
        // Matches either spelling produced by getSignatureAlgorithm. Unknown algorithm URIs
        // propagate an exception.
        return signatureAlgorithm.indexOf(HMAC.toUpperCase(Locale.US)) != -1 || signatureAlgorithm.indexOf("Hmac") != -1;
    }

    public boolean isPkiSignature() {
        String signatureAlgorithm = getSignatureAlgorithm();
        return signatureAlgorithm.indexOf("withRSA") != -1 || signatureAlgorithm.indexOf("withDSA") != -1;
    }

    public boolean isPhase1Done() {
        boolean hasCertificate = false;
        boolean hasSignatureValue = false;

        KeyInfo keyInfo = getKeyInfo();
        // Phase 1 needs both a signing certificate and the exact placeholder value. A certificate
        // that cannot be decoded counts as absent.
        if (keyInfo != null && keyInfo.containsX509Data()) {
            try {
                hasCertificate = keyInfo.getX509Data().hasSigningCertificate();
            } catch (CertificateException e) {
                hasCertificate = false;
            }
        }

        hasSignatureValue = PHASE1_SIGNED.equals(getSignatureValue());

        return hasCertificate && hasSignatureValue;
    }

    /**
     * DOM user data key. The value lives only on the in-memory node and is not serialized. With no
     * handler registered, it is not carried over by importNode or cloneNode.
     */
    private static final String SIGNATURE_UID = "sigid";

    /**
     * Returns the previous id, or null if none was set.
     */
    public String setSignatureUniqueId(String uuid) {
        String id = getSignatureUniqueId();
        element.getElement().setUserData(SIGNATURE_UID, uuid, null);
        return id;
    }

    public String getSignatureUniqueId() {
        return getSignatureUniqueId(element.getElement());
    }

    public static String getSignatureUniqueId(Node node) {
        return (String) node.getUserData(SIGNATURE_UID);
    }
}
