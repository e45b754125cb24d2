package com.ibm.form.api.dsig;

import com.ibm.form.api.dsig.ifx.IPkcs7Signature;
import com.ibm.form.api.dsig.ifx.ISignatureNodeLocator;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.NodePrettyFormatter;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.model.ColorInfo;
import com.ibm.form.api.dsig.internal.model.KeyInfo;
import com.ibm.form.api.dsig.internal.model.LayoutInfo;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.model.SignatureFactory;
import com.ibm.form.api.dsig.internal.model.SignatureMetadata;
import com.ibm.form.api.dsig.internal.model.SignedInfo;
import com.ibm.form.api.dsig.internal.model.Timestamp;
import com.ibm.form.api.dsig.internal.provider.apache.DomUtil;
import com.ibm.form.api.dsig.internal.provider.apache.ITransmitFlagUpdater;

import java.security.InvalidParameterException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pairs one signature node with an optional form document. All signature reads and writes go
 * through the Signature facade built from that node in the constructor.
 */
public final class XfdlFormSignature {
    //The form node that contains the signature(root XFDL node).
    private final Document formDocument;

    //The signature node(not necessarily current).
    private final Node instanceSignatureNode;

    //A (Facade) object to manipulate the signature.
    private final Signature signature;

    //A locator object used to update the signature.
    private ISignatureNodeLocator locator;

    /**
     * Stateless helpers shared by all instances.
     */
    private static final DomUtil domUtil = new DomUtil();

    private static final NodePrettyFormatter prettyFormatter = new NodePrettyFormatter();

    /**
     * Looked up from the Registry once, when the class initializes. Registering another
     * implementation later does not change what this class uses.
     */
    private static final ITransmitFlagUpdater  transmitFlagUpdater =
            Registry.getInstance().getDependent(ITransmitFlagUpdater.class);

    private static final IPkcs7Signature pkcs7Signature =
            Registry.getInstance().getDependent(IPkcs7Signature.class);

    /**
     * Constructor.
     *
     * @param document              the XFDL form document to prepare for signing.
     * @param instanceSignatureNode the signature to operate on.
     */
    public XfdlFormSignature(Document document, Node instanceSignatureNode) {
        formDocument = document;
        this.instanceSignatureNode = instanceSignatureNode;
        // The facade is built once and bound to this node for the life of the object.
        signature = SignatureFactory.createSignature(this.instanceSignatureNode);
    }

    /**
     * Constructor.
     *
     * @param instanceSignatureNode  the signature to operate on.
     */
    public XfdlFormSignature(Node instanceSignatureNode) {
        // Without a document, updateChangesToForm does nothing.
        this(null, instanceSignatureNode);
    }

    /**
     * Return the signing document
     * @return the signing document.
     */
    public Document getFormDocument() {
        return formDocument;
    }

    /**
     * Return the signature node.
     * @return the signature node.
     */
    public Node getInstanceSignatureNode() {
        return instanceSignatureNode;
    }

    /**
     * Update all the form references
     * @throws XmlSignatureException if the form cannot be updated.
     */
    public void updateChangesToForm() throws XmlSignatureException {
        // Node-only mode returns before the locator check, so a missing locator goes unreported
        // here.
        if (formDocument == null) {
            return;
        }

        // A locator is required when a document is present. This throws the unchecked
        // InvalidParameterException, not XmlSignatureException.
        if (locator == null) {
            throw new InvalidParameterException(Messages.getString("INVALID_PARAMETER")); //$NON-NLS-1$
        }

        // The locator writes the signature changes into the form before the no-transmit flag is
        // set on the whole document.
        locator.updateChangesToForm();
        transmitFlagUpdater.setNoTransmitFlag(formDocument);
    }

    /**
     * Must be called before updateChangesToForm whenever a document was given.
     */
    public void setLocator(ISignatureNodeLocator locator) {
        this.locator = locator;
    }

    public void formatSignature() {
        prettyFormatter.format(instanceSignatureNode);
    }

    public void formatSignatureValue() {

        // The cast requires the signature node to be an Element, otherwise it throws
        // ClassCastException.
        Node signatureValue = domUtil.getChildElement(
                (Element)this.instanceSignatureNode,"SignatureValue");

        prettyFormatter.format(signatureValue);
    }
    
    /**
     * Return the signature value
     * @return the signature value, or null if the signature is not signed.
     */
    public String getSignatureValue() {
        // An unsigned signature yields null, never a partial value.
        return signature.isSigned() ? signature.getSignatureValue() : null;    
    }

    /**
     * Set the phase 1 signature value.
     * @param value the phase 1 signature value.
     */
    public void setSignatureValue(String value) {
        signature.setSignatureValue(value);
    }

    /**
     * Set the signature id.
     * @param value the signature id.
     * @return the current signature id.
     */
    public String setSignatureUniqueId(String value) {
        // Returns the id the facade reports as current afterwards, which the caller should use
        // instead of assuming it equals value.
        return signature.setSignatureUniqueId(value);
    }

    /**
     * Return the signature id.
     * @return the signature id.
     */
    public String getSignatureUniqueId() {
        return signature.getSignatureUniqueId();
    }

    /**
     * Clear the current signature metadata information.
     */
    public void clearSignatureMetadata() {
        SignatureMetadata metadata = signature.getSignatureMetadata();
        // Requires existing metadata. The result is used without the null check the getters below
        // apply.
        metadata.clearValues();
    }

    /**
     * Create the metadata for this signature.
     * @param metadataProvider the metadata provider used to populate the metadata.
     * @param keyFactory the keyfactory used to create the metadata.
     * @throws XmlSignatureException if an internal error occurs in creating the metadata.
     */
    public void createMetadata(IMetaDataProvider metadataProvider,
            IKeyFactory keyFactory) throws XmlSignatureException {

        // Same precondition as clearSignatureMetadata. Each call stamps a new timestamp.
        SignatureMetadata metadata = signature.getSignatureMetadata();

        //Generate a new timestamp.
        metadata.generateTimestamp();

        //ClickWrap questions and answers.
        if (keyFactory instanceof IHmacKeyFactory) {
            // Only HMAC key factories contribute click-wrap answers. The answers may be null and
            // are passed on unchanged.
            IHmacKeyFactory clickWarpKeyFactory = (IHmacKeyFactory)keyFactory;
            Map<String, String> clickWrapAnswers = clickWarpKeyFactory.getClickWrapAnswers();
            metadata.setClickWrapInfo(clickWrapAnswers);
        }

        //Set the sign-format
        metadata.setSignFormat(metadataProvider.getSignFormat());

        //Set the API Version
        metadata.setApiVersion(metadataProvider.getApiVersion());

        //Based on the Layout info provider, generate the layout information.
        ILayoutInfoProvider layoutInfoProvider = metadataProvider;

        //Set the color info
        ColorInfoValue colorInfo = layoutInfoProvider.getColorInfo();
        // Provider values, including null, are stored unchanged.
        metadata.setColorInfo(colorInfo);

        //Set the page reference hash value.
        PageHashValue[] layoutInfo = layoutInfoProvider.getLayoutInfo();
        // Steps run in order. If a provider call throws, the timestamp and every value set before
        // it remain in the metadata.
        metadata.setLayoutInfo(layoutInfo);
    }

    /**
     * Return the sign format from the metadata.
     * @return the sign format.
     */
    public String getSignFormat() {
        SignatureMetadata meta = signature.getSignatureMetadata();
        // Returns null when the signature has no metadata.
        return meta != null ? meta.getSignFormat() : null;
    }

    /**
     * Return the sign time from the metadata.
     * @return the sign time.
     */
    public String getSignTime() {
        SignatureMetadata meta = signature.getSignatureMetadata();
        if (meta != null) {
            Timestamp timestamp = meta.getTimestamp();
            if (timestamp != null) {
                return timestamp.getSignTime();
            }
        }
        // Returns an empty string instead of null when metadata or its timestamp is missing.
        return "";
    }

    /**
     * Return the certificates from the KeyInfo node.
     * @return the list of certificates.
     * @throws XmlSignatureException if a certificate fails to parse.
     */
    public X509Certificate[] getSigningCertificates() throws XmlSignatureException {
        KeyInfo keyInfo = signature.getKeyInfo();

        // Always returns an array, empty when there is no KeyInfo or X509 data, so callers can
        // iterate without a null check.
        if (keyInfo == null || !keyInfo.containsX509Data()) {
            return new X509Certificate[0];
        }

        try {
            return keyInfo.getX509Data().getCertificateChain();
        } catch (CertificateException e) {
            // Parse failures reach callers only as XmlSignatureException, with the original as the
            // cause.
            throw new XmlSignatureException(e);
        }
    }

    /**
     * Set the signing certificates.
     * @param singerKeyInfo the KeyInfo.
     * @throws XmlSignatureException if a certificate fails to encode.
     */
    public void setSigningCertificates(IKeyFactory.KeyInfo singerKeyInfo) throws XmlSignatureException {
        try {
            // Thrown when a certificate in the chain cannot be encoded into the KeyInfo.
            signature.setKeyInfo(singerKeyInfo);
        } catch (CertificateEncodingException e) {
            throw new XmlSignatureException(e);
        }
    }

    /**
     * Return the color info from the metadata.
     * @return the color info.
     */
    public ColorInfoValue getColorInfo() {
        SignatureMetadata meta = signature.getSignatureMetadata();

        if (meta != null) {
            ColorInfo colorInfo = meta.getColorInfo();
            if (colorInfo != null) {
                // Returns null when metadata or its color info is missing.
                return colorInfo.getColorInfoValue();
            }
        }
        return null;
    }

    /**
     * Return the layout info from the metadata.
     * @return the layout info.
     */
    public Map<String, String> getLayoutInfo() {
        SignatureMetadata meta = signature.getSignatureMetadata();
        if (meta != null) {
            LayoutInfo layoutInfo  = meta.getLayoutInfo();
            if (layoutInfo != null) {
                // Returns null when metadata or its layout info is missing.
                return layoutInfo.getPageRefMap();
            }
        }
        return null;
    }

    /**
     * Generate the runtime references and add them to the signed info.
     */
    public void addRuntimeReferences() {
        SignedInfo signedInfo = signature.getSignedInfo();
        // Runs after the references are added, so the digest check sees the new runtime references
        // as well.
        signedInfo.addRuntimeReferences();
        signedInfo.checkReferenceDigestValues();
    }

    /**
     * Build a PKCS7 signature from the encrypted digest in the signature value and the certificate chain.
     * @return the PKCS7 signature as bytes.
     * @throws XmlSignatureException if an exception occurs in generating the PKCS7 signature.
     */
    public byte[] createPKCS7Signature() throws XmlSignatureException {
        String hashAlg = signature.getMessageDigestAlgorithm();
        String encryptionAlg = signature.getCryptoAlgorithm();
        // Reads the facade directly, skipping the isSigned guard in getSignatureValue, so the
        // signature must already hold a value. The decoder skips whitespace, including line breaks
        // from formatSignatureValue.
        byte[] encryptedDigest = Base64.decodeBase64(
                signature.getSignatureValue().getBytes());

        // The chain comes from KeyInfo and may be empty when no X509 data is present.
        X509Certificate[] certChain = getSigningCertificates();
        return pkcs7Signature.createPkcs7Signature(hashAlg, encryptionAlg, encryptedDigest, certChain);
    }

    public String getSignatureAlgorithm() {
        return signature.getSignatureAlgorithm();
    }

    public String getCryptoAlgorithm() {
        return signature.getCryptoAlgorithm();
    }

    public String getMessageDigestAlgorithm() {
        return signature.getMessageDigestAlgorithm();
    }
}
