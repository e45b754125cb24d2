/*
 * Connects the form library's SignatureService interface to an IDsigService, which signs, updates,
 * verifies, notarizes, deletes and dereferences XML signatures on form nodes. Each public
 * operation puts its work in an anonymous XmlSignatureServiceRequest. Its sendRequest method runs
 * that work, logs failures and converts them to UWIException, and on every exit publishes a
 * dispose event and writes a debug message. Most operations build a SignatureDescriptor from the
 * form node, read options through SignatureParameter and call the service. Several then wrap the
 * instance signature node in a Pkcs1Signature, with its demographics formatter bound to the form's
 * top node.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.DTK;
import com.ZenmeZa.GenericInterfaceImplBase;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ObjectDictionary;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.security.SignatureService;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.IDsigService;
import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.SignatureSystemException;
import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.wrapper.CertificateLoader;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;
import com.ibm.form.api.dsig.internal.wrapper.FormKeyFactory;
import com.ibm.form.api.dsig.internal.wrapper.Pkcs1Signature;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;
import com.ibm.form.api.dsig.internal.wrapper.ref.ReferenceCountDisposeService;

import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public final class XmlSignatureImpl extends GenericInterfaceImplBase implements SignatureService {
    /**
     * Receives every signing, digest, verification, deletion and dereference call; only the
     * two-argument constructor sets it.
     */
    private IDsigService xmlSignatureService;
    /**
     * Used only by filterCertificates; only the two-argument constructor sets it.
     */
    private CertificateFilter certificateFilter;

    /**
     * Leaves both collaborators null, so request methods that use them need an instance built with
     * the two-argument constructor.
     */
    public XmlSignatureImpl() {
        DTK.OnDebugStringf("XmlSignatureImpl default constructor is called!");
    }

    public XmlSignatureImpl(IDsigService xmlSignatureService, CertificateFilter certificateFilter) {
        this.xmlSignatureService = xmlSignatureService;
        this.certificateFilter = certificateFilter;
        DTK.OnDebugStringf("XmlSignatureImpl with all its dependencies is created and ready to work!");
    }
    
    /**
     * Returns the fully qualified name of the SignatureService interface that this class
     * implements.
     */
    public String getLowestInterfaceName() {
        return "com.ZenmeZa.security.SignatureService";
    }

    /**
     * Reports the outcome through intHolder: 0 after success, 1 when the service throws
     * XmlSignatureException. The returned Pkcs1Signature always carries status 0.
     */
    public Signature signForm(final FormNodeP triggerItem, final Certificate signerCertificate, final StringDictionary parameter,
            final IntHolder intHolder) throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                try {
                    FormNodeP topNode = triggerItem.getTopNode();
                    IfsObjectContainer<Certificate> certificateContainer = new IfsObjectContainer<Certificate>(signerCertificate);
                    SignatureDescriptor descriptor = new SignatureDescriptor(triggerItem);
                    // Sets the engine name from the signer certificate before either branch, so
                    // the service can see it when it signs or inserts the digest.
                    descriptor.setEngineName(CertificateLoader.getEngineName(signerCertificate));
                    // Logs the instance signature node before and after the service call, because
                    // signing replaces that node on the descriptor.
                    DTK.OnDebugStringf("Signature uid changes, old=" + descriptor.getXfdlFormSignature().getInstanceSignatureNode());
                    SignatureParameter parameters = new SignatureParameter(new IfsObjectContainer<ObjectDictionary>(parameter));
                    // If a sign phase is present, the encrypted digest was produced outside this
                    // call and is only inserted. Otherwise a key factory is built from the
                    // certificate, the algorithm descriptor and the parameters, and the service
                    // signs itself.
                    if (parameters.containsSignPhase()) {
                        xmlSignatureService.updateSignature(descriptor, parameters.getEncryptedDigest());
                    } else {
                        IKeyFactory keyFactory = new FormKeyFactory(certificateContainer, descriptor
                                .getSignatureAlgorithmDescriptor(), parameters).getKeyFactory();
                        xmlSignatureService.signForm(descriptor, keyFactory);
                    }
                    DTK.OnDebugStringf("Signature uid changes, new="
                            + descriptor.getXfdlFormSignature().getInstanceSignatureNode());
                    // Wraps the node read after signing, so the result reflects the new signature,
                    // not the one logged before.
                    Pkcs1Signature pkcs1Signature = new Pkcs1Signature(descriptor.getXfdlFormSignature()
                            .getInstanceSignatureNode());
                    pkcs1Signature.setStatus(0);
                    pkcs1Signature.setDemographicsFormatter(topNode);
                    intHolder.value = 0;

                    return pkcs1Signature;
                } catch (XmlSignatureException e) {
                    intHolder.value = 1;
                    throw e;
                }
            }
        };

        return (Signature) request.sendRequest("signForm request ends!"); //$NON-NLS-1$
    }

    /**
     * Builds a descriptor from the serialized signature node and lets the service remove it; the
     * request's result is null and is discarded.
     */
    public void deleteSignature(final FormNodeP serializedXmlSignature) throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                SignatureDescriptor descriptor = new SignatureDescriptor(serializedXmlSignature);
                xmlSignatureService.deleteSignature(descriptor);

                return null;
            }
        };

        request.sendRequest("deleteSignature request ends!"); //$NON-NLS-1$
    }

    /**
     * Does not call the service. It converts the form node to a DOM node and wraps it, leaving the
     * Pkcs1Signature status unset.
     */
    public Signature getSignature(final FormNodeP serializedXmlSignature) throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                Pkcs1Signature pkcs1Signature = new Pkcs1Signature(new DomNodeConverter().convert(serializedXmlSignature));
                pkcs1Signature.setDemographicsFormatter(serializedXmlSignature.getTopNode());

                return pkcs1Signature;
            }
        };

        return (Signature) request.sendRequest("getSignature request ends!"); //$NON-NLS-1$
    }

    public Signature verifySignature(final FormNodeP serializedXmlSignature, final ObjectDictionary parameter)
            throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                FormNodeP topNode = serializedXmlSignature.getTopNode();
                IfsObjectContainer<ObjectDictionary> parameterContainer = new IfsObjectContainer<ObjectDictionary>(parameter);
                SignatureDescriptor descriptor = new SignatureDescriptor(serializedXmlSignature);
                SignatureParameter parameters = new SignatureParameter(parameterContainer);
                // The key factory wraps an empty certificate container; the verification keys come
                // from the algorithm descriptor and the parameters.
                FormKeyFactory keyFactory = new FormKeyFactory(new IfsObjectContainer<Certificate>(null), descriptor.getSignatureAlgorithmDescriptor(), parameters);
                VerifyResult verifyResult = xmlSignatureService.verifySignature(descriptor, keyFactory.getKeyFactory());
                // Notarizations are checked after the main signature and before any new
                // notarization, so the verify result only reflects the state before this call.
                xmlSignatureService.verifyNotarizations(descriptor);
                // A server certificate in the parameters triggers notarization. The engine name
                // switches to that certificate's engine, and the keys come from the notarization
                // key factory.
                if (parameters.containsServerCert()) {
                    IfsObjectContainer<Certificate> serverCertContainer = parameters.getServerCertficate();
                    descriptor.setEngineName(CertificateLoader.getEngineName(serverCertContainer.getContainedObject()));
                    IKeyFactory notarizationKeyFactory = keyFactory.getNotarizationKeyFactory();
                    xmlSignatureService.notarizeSignature(descriptor, notarizationKeyFactory);
                }
                // The status comes from the signature verification only; the notarization calls do
                // not change it.
                int latestVerifyStatus = verifyResult.getResult();
                // Read after any notarization, so the returned object wraps the node as it stands
                // after those changes.
                Node instanceSignatureNode = descriptor.getXfdlFormSignature().getInstanceSignatureNode();
                Pkcs1Signature pkcs1Signature = new Pkcs1Signature(instanceSignatureNode);
                pkcs1Signature.setStatus(latestVerifyStatus);
                pkcs1Signature.setDemographicsFormatter(topNode);

                return pkcs1Signature;
            }
        };

        return (Signature) request.sendRequest("verifySignature request ends!"); //$NON-NLS-1$
    }

    /**
     * Flags is a bit set. Bit 0x20 must be present, and bit 0x40 asks the service to return the
     * signed contents. Example: 0x60 passes the check with signed contents requested; 0x20 passes
     * without them; 0x40 alone throws INVALID_PARAMETER.
     */
    public String dereferenceSignedContents(final FormNodeP triggerItem, final int flags) throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                // Throws a UWIException directly; sendRequest rethrows it unchanged after logging.
                if ((flags & 0x20) != 0x20) {
                    throw new UWIException(
                            MessageFormat.format(Messages.getString("INVALID_PARAMETER"), Integer.valueOf((flags)))); //$NON-NLS-1$
                }

                SignatureDescriptor descriptor = new SignatureDescriptor(triggerItem);
                boolean returnSignedContents = (flags & 0x40) == 0x40;
                return xmlSignatureService.dereferenceSignature(descriptor, returnSignedContents);
            }
        };

        return (String) request.sendRequest("dereferenceSignedContents request ends!"); //$NON-NLS-1$
    }

    /**
     * Shared by getHashedMessage and getMessageToBeSigned, which differ only in skipDigest. It
     * returns the service's base64 signed-info, or the digest of it, for the signer certificate.
     */
    private String getMessage(final FormNodeP triggerItem, final Certificate signerCertificate,
            final StringDictionary parameter, final IntHolder intHolder, final boolean skipDigest)
            throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                try {
                    new IfsObjectContainer<Certificate>(signerCertificate);
                    SignatureParameter parameters = new SignatureParameter(new IfsObjectContainer<ObjectDictionary>(parameter));
                    // The signer certificate comes first and the chain from the parameters
                    // follows; 5 is only the initial capacity and limits nothing.
                    List<java.security.cert.Certificate> javaCertificates = new ArrayList<java.security.cert.Certificate>(5);
                    javaCertificates.add(CertificateLoader.asJavaCertificate(signerCertificate));
                    javaCertificates.addAll(parameters.getCertChain());
                    IKeyFactory.KeyInfo keyInfo = new IKeyFactory.KeyInfo();
                    // The singerName field is set from the certificate's common name; the field
                    // name is used as declared in IKeyFactory.KeyInfo.
                    keyInfo.singerName = CertificateLoader.getSignerCommonName(signerCertificate);
                    keyInfo.certificateChain = javaCertificates;
                    SignatureDescriptor descriptor = new SignatureDescriptor(triggerItem);
                    descriptor.setEngineName(CertificateLoader.getEngineName(signerCertificate));
                    String signedInfoDigest = xmlSignatureService.getDigestedSignedInfoAsBase64(descriptor, keyInfo, skipDigest);
                    intHolder.value = 0;

                    return signedInfoDigest;
                } catch (XmlSignatureException e) {
                    intHolder.value = 1;
                    throw e;
                } catch (CertificateException e) {
                    intHolder.value = 1;
                    throw new UWIException(e);
                }
            }
        };

        return (String) request.sendRequest("getMessage request ends!"); //$NON-NLS-1$
    }

    public String getHashedMessage(FormNodeP triggerItem, Certificate signerCertificate, StringDictionary parameter,
            IntHolder intHolder) throws UWIException {
        // Passes skipDigest false, so the service digests the signed info.
        return getMessage(triggerItem, signerCertificate, parameter, intHolder, false);
    }

    public String getMessageToBeSigned(FormNodeP triggerItem, Certificate signerCertificate, StringDictionary parameter,
            IntHolder intHolder) throws UWIException {
        // Passes skipDigest true, so the service returns the signed info without digesting it.
        return getMessage(triggerItem, signerCertificate, parameter, intHolder, true);
    }

    /**
     * Inserts a signature value that was computed elsewhere and is taken from the parameters. The
     * holder and status rules are the same as in signForm.
     */
    public Signature updateSignature(final FormNodeP triggerItem, final Certificate signerCertificate,
            final StringDictionary parameter, final IntHolder intHolder) throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                try {
                    FormNodeP topNode = triggerItem.getTopNode();
                    new IfsObjectContainer<Certificate>(signerCertificate);
                    IfsObjectContainer<ObjectDictionary> parameterContainer = new IfsObjectContainer<ObjectDictionary>(parameter);
                    SignatureDescriptor descriptor = new SignatureDescriptor(triggerItem);
                    descriptor.setEngineName(CertificateLoader.getEngineName(signerCertificate));
                    SignatureParameter parameters = new SignatureParameter(parameterContainer);
                    // The raw PKCS#1 signature bytes supplied by the caller; the service writes
                    // them into the signature identified by the descriptor.
                    byte[] pkcs1SignatureBytes = parameters.getSignatureValue();
                    xmlSignatureService.updateSignature(descriptor, pkcs1SignatureBytes);
                    Pkcs1Signature pkcs1Signature = new Pkcs1Signature(descriptor.getXfdlFormSignature()
                            .getInstanceSignatureNode());
                    pkcs1Signature.setStatus(0);
                    pkcs1Signature.setDemographicsFormatter(topNode);
                    intHolder.value = 0;

                    return pkcs1Signature;
                } catch (XmlSignatureException e) {
                    intHolder.value = 1;
                    throw e;
                }
            }
        };

        return (Signature) request.sendRequest("updateSignature request ends!"); //$NON-NLS-1$
    }

    /**
     * Delegates to the certificate filter, still inside a request so that failures are logged and
     * the dispose event is published.
     */
    public Certificate[] filterCertificates(final FormNodeP triggerItem, final Certificate[] certificates)
            throws UWIException {

        XmlSignatureServiceRequest request = new XmlSignatureServiceRequest() {
            Object request() throws UWIException, XmlSignatureException {
                return certificateFilter.filterCertificates(triggerItem, certificates);
            }
        };

        return (Certificate[]) request.sendRequest("filterCertificates request ends!"); //$NON-NLS-1$
    }

    /**
     * Each public operation subclasses this anonymously and puts its work in request().
     * sendRequest is final, so the logging, exception conversion and cleanup run the same way for
     * every operation.
     */
    private abstract static class XmlSignatureServiceRequest {
        /**
         * Each request object takes its own logger keyed to XmlSignatureImpl, so all operations
         * log under one category.
         */
        private LogService log = LogService.willLog(XmlSignatureImpl.class);

        /**
         * Rethrows UWIException unchanged and wraps SignatureSystemException and
         * XmlSignatureException in a new UWIException, logging each message at debug and at error
         * level. Callers therefore only ever see UWIException from these checked paths.
         */
        public final Object sendRequest(String dtkLogMessage) throws UWIException {
            try {
                return request();
            } catch (UWIException e) {
                log.debug(e.getMessage());
                log.error(e.getMessage());
                throw e;
            } catch (SignatureSystemException e) {
                log.debug(e.getMessage());
                log.error(e.getMessage());
                throw new UWIException(e);
            } catch (XmlSignatureException e) {
                log.debug(e.getMessage());
                log.error(e.getMessage());
                throw new UWIException(e);
            } finally {
                // Runs on success and on failure, so reference-counted objects created during the
                // request can be disposed whatever the outcome.
                ReferenceCountDisposeService.getDisposeService().publishDisposeEvent();
                DTK.OnDebugStringf(dtkLogMessage);
            }
        }

        abstract Object request() throws UWIException, XmlSignatureException;
    }

    /**
     * Returns the registry's configured SignatureService dependent, not this object or a copy of
     * it.
     */
    public SignatureService newInstance(final Document doc) throws UWIException {
        return Registry.getInstance().getDependent(SignatureService.class);
    }

}
