/*
 * Builds the objects the digital-signature code depends on and hands out one shared instance of
 * each, wiring each one's constructor arguments from other shared instances. Each nested interface
 * holds one object in an interface field. The JVM initializes that interface, and so builds its
 * object, only on the first read of the field, and runs that initialization at most once. Requests
 * by class go through the first getDependent, and requests by class plus name go through the
 * second. Both compare keys exactly and return null for any key they do not list.
 */
package com.ibm.form.api.dsig.internal.config;

import com.ZenmeZa.security.SignatureService;
import com.ibm.form.api.dsig.IDsigService;
import com.ibm.form.api.dsig.ifx.CertificateFilter;
import com.ibm.form.api.dsig.ifx.IPkcs7Signature;
import com.ibm.form.api.dsig.ifx.XmlSignatureImpl;
import com.ibm.form.api.dsig.internal.IDsigProvider;
import com.ibm.form.api.dsig.internal.ISignatureUUIDProvider;
import com.ibm.form.api.dsig.internal.XmlSignatureService;
import com.ibm.form.api.dsig.internal.provider.AbstractJceProviderSelector;
import com.ibm.form.api.dsig.internal.provider.ContextBasedProviderSelector;
import com.ibm.form.api.dsig.internal.provider.apache.ApacheXmlSecurityProvider;
import com.ibm.form.api.dsig.internal.provider.apache.ControlledNodeFilter;
import com.ibm.form.api.dsig.internal.provider.apache.ISignatureVerifyStrategyFactory;
import com.ibm.form.api.dsig.internal.provider.apache.ISpecification;
import com.ibm.form.api.dsig.internal.provider.apache.ITransform;
import com.ibm.form.api.dsig.internal.provider.apache.ITransmitFlagUpdater;
import com.ibm.form.api.dsig.internal.provider.apache.SignMessageLoggerFactory;
import com.ibm.form.api.dsig.internal.provider.apache.SignatureVerifyStrategyFactory;
import com.ibm.form.api.dsig.internal.provider.apache.TransformIntercepter;
import com.ibm.form.api.dsig.internal.provider.apache.XmlSignatureBuilder;
import com.ibm.form.api.dsig.internal.provider.apache.verify.HmacCoreXmlSignatureVerification;
import com.ibm.form.api.dsig.internal.provider.apache.verify.HmacDigestValuesVerification;
import com.ibm.form.api.dsig.internal.provider.apache.verify.PkiCertificateVerification;
import com.ibm.form.api.dsig.internal.provider.apache.verify.PkiCoreXmlSignatureVerification;
import com.ibm.form.api.dsig.internal.provider.jce.CryptoApiAlgorithmFinder;
import com.ibm.form.api.dsig.internal.provider.jce.HmacClickWrapAlgorithmFinder;
import com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder;
import com.ibm.form.api.dsig.internal.provider.jce.NetscapeAlgorithmFinder;
import com.ibm.form.api.dsig.internal.wrapper.Pkcs7SignatureImpl;
import com.ibm.form.api.dsig.internal.wrapper.SecurityEngineCertificateVerification;
import com.ibm.form.api.dsig.internal.wrapper.SignatureUUIDProvider;
import com.ibm.form.api.dsig.internal.wrapper.TransmitFlagUpdater;
import com.ibm.form.api.dsig.internal.wrapper.xerces.ControlledNodeSpecification;
import com.ibm.form.api.dsig.internal.wrapper.xerces.TransformOriginalNode;
import com.ibm.form.api.dsig.internal.wrapper.xerces.TransformSignatureLock;
import com.ibm.form.api.dsig.internal.wrapper.xerces.TransformTransientNode;
import com.ibm.form.api.dsig.internal.wrapper.xerces.TransientNodeSpecification;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.xml.security.signature.NodeFilter;
import org.apache.xml.security.utils.SignatureElementProxy;

/**
 * Dependency configurations
 * To update the configuration, update here.
 */
public final class DependencyConfig implements IDependency {

    /**
     * lazy initalization pattern.
     */
    private interface LazyProviderSelectorChain {
        /**
         * The selector is shared by reference: the DSig provider holder below receives this same
         * object.
         */
        AbstractJceProviderSelector singleton = new ContextBasedProviderSelector();
    }

    /**
     * The PKI certificate verification wraps core XML-signature verification together with
     * certificate verification, while the two HMAC checks are passed to the factory as separate
     * arguments.
     */
    private interface LazySignatureVerifyStrategyFactory {
        ISignatureVerifyStrategyFactory singleton = new SignatureVerifyStrategyFactory(
                new PkiCertificateVerification(new PkiCoreXmlSignatureVerification(),
                        new SecurityEngineCertificateVerification()), new HmacCoreXmlSignatureVerification(),
                new HmacDigestValuesVerification());
    }

    /**
     * Reading this field first initializes the verify-strategy factory holder and the provider
     * selector holder, so the provider receives the same instances every other reader sees.
     */
    private interface LazyDsigProvider {
        IDsigProvider singleton = new ApacheXmlSecurityProvider(
                LazySignatureVerifyStrategyFactory.singleton, LazyProviderSelectorChain.singleton);
    }

    private interface LazySignatureUUIDProvider {
        ISignatureUUIDProvider singleton = new SignatureUUIDProvider();
    }

    /**
     * getDependent(IDsigService.class) returns this same object, and it is also the one wrapped
     * inside the signature service.
     */
    private interface LazyDsigService {
        IDsigService singleton = new XmlSignatureService(LazyDsigProvider.singleton,
                LazySignatureUUIDProvider.singleton);
    }

    /**
     * Reading this field builds the largest part of the graph: the DSig service chain, plus the
     * certificate filter with its three algorithm finders.
     */
    private interface LazySignatureService {
        SignatureService singleton = new XmlSignatureImpl(LazyDsigService.singleton,
                LazyCertificateFilter.singleton);
    }

    private interface LazyCrytoApiFinder {
        IAlgorithmFinder singleton = new CryptoApiAlgorithmFinder();
    }

    private interface LazyNetscapeFinder {
        IAlgorithmFinder singleton = new NetscapeAlgorithmFinder();
    }

    private interface LazyHmacFinder {
        IAlgorithmFinder singleton = new HmacClickWrapAlgorithmFinder();
    }

    private interface LazyTransmitFlagUpdater {
        ITransmitFlagUpdater singleton = new TransmitFlagUpdater();
    }

    private interface LazyPkcs7Signature {
        IPkcs7Signature singleton = new Pkcs7SignatureImpl();
    }

    private interface LazyTransientNodeSpecification {
        ISpecification singleton = new TransientNodeSpecification();
    }

    private interface LazyControlledNodeSpecification {
        ISpecification singleton = new ControlledNodeSpecification();
    }

    /**
     * Built on the controlled-node specification; the interceptor holder below takes it as its
     * node filter.
     */
    private interface LazyControlledNodeFilter {
        NodeFilter singleton = new ControlledNodeFilter(LazyControlledNodeSpecification.singleton);
    }

    /**
     * Fields in an interface initialize in textual order, so nodeFilter and both transform arrays
     * must stay above singleton; moved below it, the qualified references would read null.
     * TransformOriginalNode and TransformTransientNode share the one transient-node specification.
     */
    private interface LazyC14nIntercepter {
        NodeFilter nodeFilter = LazyControlledNodeFilter.singleton;

        ITransform[] preTransforms = new ITransform[] {
                new TransformOriginalNode(LazyTransientNodeSpecification.singleton),
                new TransformSignatureLock() };

        ITransform[] postTransforms = new ITransform[] { new TransformTransientNode(LazyTransientNodeSpecification.singleton) };

        /**
         * The arrays are copied into HashSets, so the order in which the transforms are listed
         * above is not carried over as an iteration order.
         */
        SignatureElementProxy.C14nIntercepter singleton = new TransformIntercepter(
                LazyC14nIntercepter.nodeFilter, new HashSet(Arrays.asList(LazyC14nIntercepter.preTransforms)),
                new HashSet(Arrays.asList(LazyC14nIntercepter.postTransforms)));
    }

    private interface LazyXmlSignatureBuilder {
        XmlSignatureBuilder singleton = new XmlSignatureBuilder(LazyC14nIntercepter.singleton,
                new SignMessageLoggerFactory());
    }

    /**
     * The three finders here are the same objects that the named getDependent returns for
     * "CryptoAPI", "Netscape" and "HMAC".
     */
    private interface LazyCertificateFilter {
        CertificateFilter singleton = new CertificateFilter(LazyCrytoApiFinder.singleton,
                LazyNetscapeFinder.singleton, LazyHmacFinder.singleton);
    }

    /**
     * Keys match by Class.equals, not by assignability, so a subtype of a listed key, such as
     * XmlSignatureImpl.class, yields null, and so does any unlisted key. Only the branch taken
     * triggers holder initialization: asking for IPkcs7Signature builds just that one object.
     */
    public <T> T getDependent(Class<T> classT) {
        Object singleton = null;
        if (classT.equals(SignatureService.class)) {
            singleton = LazySignatureService.singleton;
        } else if (classT.equals(XmlSignatureBuilder.class)) {
            singleton = LazyXmlSignatureBuilder.singleton;
        } else if (classT.equals(IPkcs7Signature.class)) {
            singleton = LazyPkcs7Signature.singleton;
        } else if (classT.equals(ITransmitFlagUpdater.class)) {
            singleton = LazyTransmitFlagUpdater.singleton;
        } else if (classT.equals(IDsigService.class)) {
            singleton = LazyDsigService.singleton;
        }
        // The unchecked cast holds for the five listed keys, because each singleton's declared
        // type is the type it is keyed by.
        return (T) singleton;
    }

    /**
     * Only IAlgorithmFinder is keyed by name. Names compare case-sensitively, so "hmac" or a null
     * name returns null, as does any other class.
     */
    public <T> T getDependent(Class<T> classT, String annotation) {
        Object singleton = null;
        if (classT.equals(IAlgorithmFinder.class)) {
            if ("CryptoAPI".equals(annotation)) {
                singleton = LazyCrytoApiFinder.singleton;
            } else if ("Netscape".equals(annotation)) {
                singleton = LazyNetscapeFinder.singleton;
            } else if ("HMAC".equals(annotation)) {
                singleton = LazyHmacFinder.singleton;
            }
        }
        // The unchecked cast holds because classT can only be IAlgorithmFinder when a finder was
        // picked.
        return (T) singleton;
    }
}
