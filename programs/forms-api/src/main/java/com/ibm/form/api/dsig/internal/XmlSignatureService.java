/*
 * Implements the form-signing service by preparing the form signature model and handing the
 * cryptographic work to an IDsigProvider. One-step signing runs initializeSignature, builds a
 * SignatureContext, signs, and then stamps a new unique id. Two-step signing first returns a
 * Base64 digest of the SignedInfo from getDigestedSignedInfoAsBase64; later, updateSignature
 * installs the caller's PKCS#1 bytes and stamps the id. If either preparing call fails with
 * XmlSignatureException, uninitializeSignature clears the certificates and metadata set for that
 * attempt. Verify, delete, dereference and notarization checks only build a context and delegate.
 */
package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.IDsigService;
import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.ISignatureDescriptor;
import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Node;

public final class XmlSignatureService implements IDsigService
{   
   private IDsigProvider dsigProvider;
   private ISignatureUUIDProvider uuidProvider;
   
   public XmlSignatureService(final IDsigProvider dsigProvider, final ISignatureUUIDProvider uuidProvider) {
      this.dsigProvider = dsigProvider;
      this.uuidProvider = uuidProvider;
   }
   
   /**
    * Swaps the provider used by every later call; the UUID provider stays fixed after
    * construction.
    */
   public void setDsigProvider(final IDsigProvider dsigProvider) {
      this.dsigProvider = dsigProvider;
   }
   
   public byte[] signForm(ISignatureDescriptor signatureDescriptor, final IKeyFactory keyFactory)
      throws XmlSignatureException
   {
      try {
         // Must run before the context is built, because it sets the signing certificates, runtime
         // references and metadata that the provider then sees on the form signature.
         initializeSignature(signatureDescriptor, keyFactory);
         SignatureContext signatureContext = createSignatureContext(signatureDescriptor, keyFactory);
         byte[] signatureBytes = dsigProvider.sign(signatureContext);
         // The id is set only after sign succeeds. An XmlSignatureException from sign, createUUID
         // or this call reaches the catch below and rolls the signature back; other exceptions
         // skip the rollback.
         setSignatureUniqueId(signatureDescriptor, uuidProvider.createUUID());
         return signatureBytes;
      } catch (XmlSignatureException e) {
         uninitializeSignature(signatureDescriptor);
         throw e;
      }
   }

   /**
    * With no key factory the context carries a null key. Otherwise generateKey is called each time
    * a context is built.
    */
   private SignatureContext createSignatureContext(ISignatureDescriptor signatureDescriptor, final IKeyFactory keyFactory) throws XmlSignatureException {
      SignatureContext signatureContext;
      if (keyFactory == null) {
         signatureContext = new SignatureContext(signatureDescriptor.getXfdlFormSignature());
      } else {
         signatureContext = new SignatureContext(signatureDescriptor.getXfdlFormSignature(), keyFactory.generateKey());
      }
      return signatureContext;
   }
   
   public VerifyResult verifySignature(final ISignatureDescriptor signatureDescriptor, final IKeyFactory keyFactory)
      throws XmlSignatureException
   {
      final SignatureContext signatureContext = createSignatureContext(signatureDescriptor, keyFactory);
      return dsigProvider.verify(signatureContext);
   }
   
   public void deleteSignature(final ISignatureDescriptor signatureDescriptor) throws XmlSignatureException {
      final SignatureContext signatureContext = createSignatureContext(signatureDescriptor, null);
      dsigProvider.deleteSignature(signatureContext);
   }
   
   public String dereferenceSignature(ISignatureDescriptor signatureDescriptor, final boolean returnSignedContents)
      throws XmlSignatureException
   {
      final SignatureContext signatureContext = createSignatureContext(signatureDescriptor, null);
      // returnSignedContents becomes the provider's historical flag, and reference checking is
      // always requested.
      return dsigProvider.dereference(signatureContext, returnSignedContents, true);
   }
   
   private void initializeSignature(final ISignatureDescriptor signatureDescriptor, IKeyFactory keyFactory)
      throws XmlSignatureException
   {
      final XfdlFormSignature modelSignature = signatureDescriptor.getXfdlFormSignature();
      try {
         if (keyFactory != null) {
            // A null keyFactory leaves the current signing certificates as they are. A
            // CertificateException from getKeyInfo is wrapped so that the callers'
            // XmlSignatureException catch rolls it back.
            modelSignature.setSigningCertificates(keyFactory.getKeyInfo());
         }
      } catch (CertificateException e) {
         throw new XmlSignatureException(e);
      }
      
      // Both calls run after the certificates are set, and createMetadata also gets the key
      // factory, which may be null.
      modelSignature.addRuntimeReferences();
      modelSignature.createMetadata(signatureDescriptor.getMetadataProvider(), keyFactory);
   }
   
   /**
    * Undoes the certificate and metadata setup done by initializeSignature; the callers rethrow
    * the original exception afterwards.
    */
   private void uninitializeSignature(final ISignatureDescriptor signatureDescriptor) throws XmlSignatureException {
      final XfdlFormSignature modelSignature = signatureDescriptor.getXfdlFormSignature();
      modelSignature.setSigningCertificates(null);
      modelSignature.clearSignatureMetadata();
   }

   private String setSignatureUniqueId(final ISignatureDescriptor signatureDescriptor, String id)
      throws XmlSignatureException
   {
      final XfdlFormSignature modelSignature = signatureDescriptor.getXfdlFormSignature();
      return modelSignature.setSignatureUniqueId(id);
   }
   
   public String getDigestedSignedInfoAsBase64(final ISignatureDescriptor signatureDescriptor,
      final IKeyFactory.KeyInfo keyInfo, final boolean skipDigest)
      throws XmlSignatureException
   {
      try {         
         // Adapter that only supplies the given certificate chain. Its generateKey returns null,
         // so the context built from it carries no key.
         final IKeyFactory certificateChainFactory = new IKeyFactory() {
            public Key generateKey() throws InvalidParameterException { return null; }
            public KeyInfo getKeyInfo() throws CertificateException { return keyInfo; }
         };
         initializeSignature(signatureDescriptor, certificateChainFactory);
         SignatureContext signatureContext = createSignatureContext(signatureDescriptor, certificateChainFactory);
         String signedInfo = dsigProvider.getSignedInfo(signatureContext);
         final XfdlFormSignature modelSignature = signatureDescriptor.getXfdlFormSignature();
         // Example: with skipDigest false and algorithm "sha-256", the UTF-8 SignedInfo bytes are
         // hashed to 32 bytes and encoded as a 44-character Base64 string. With skipDigest true,
         // the raw bytes are encoded instead.
         String dataToBeSigned = digestAndBase64(signedInfo, modelSignature.getMessageDigestAlgorithm(), skipDigest);         
         // This is written only after the digest succeeded, so a failure above leaves the
         // signature value untouched.
         modelSignature.setSignatureValue("Phase 1 Signed"); //$NON-NLS-1$
         return dataToBeSigned;
      } catch (XmlSignatureException e) {
         uninitializeSignature(signatureDescriptor);
         throw e;
      }
   }

   private String digestAndBase64(final String signedInfo, final String messageDigestAlgorithm, final boolean skipDigest)
      throws XmlSignatureException
   {
      try {
         final byte[] signedInfoBytes = signedInfo.getBytes("UTF-8"); //$NON-NLS-1$
         byte[] digest;
         if (skipDigest) {
            digest = signedInfoBytes;
         } else {
            MessageDigest messageDigest =
               MessageDigest.getInstance(messageDigestAlgorithm.toUpperCase());
            digest = messageDigest.digest(signedInfoBytes);
         }
         final byte[] encodedDigest = Base64.encodeBase64(digest);
         return new String(encodedDigest, "UTF-8"); //$NON-NLS-1$
      } catch (UnsupportedEncodingException e) {
         throw new XmlSignatureException(e);
      } catch (NoSuchAlgorithmException e) {
         throw new XmlSignatureException(e);
      }
   }
   
   /**
    * Second step of two-step signing. The provider installs the PKCS#1 bytes first; only then is a
    * new unique id set and the signature's instance node returned.
    */
   public Node updateSignature(final ISignatureDescriptor signatureDescriptor, byte[] pkcs1SignatureBytes)
      throws XmlSignatureException
   {
      SignatureContext signatureContext = createSignatureContext(signatureDescriptor, null);
      dsigProvider.updateSignature(signatureContext, pkcs1SignatureBytes);
      setSignatureUniqueId(signatureDescriptor, uuidProvider.createUUID());
      return signatureDescriptor.getXfdlFormSignature().getInstanceSignatureNode();
   }
   
   public void notarizeSignature(final ISignatureDescriptor signatureDescriptor, final IKeyFactory keyFactory)
      throws XmlSignatureException
   {
   }

   public boolean verifyNotarizations(final ISignatureDescriptor signatureDescriptor) throws XmlSignatureException {
      SignatureContext signatureContext = createSignatureContext(signatureDescriptor, null);
      // Notarizations are always checked with format 1.
      return dsigProvider.verifyNotarizations(signatureContext, 1);
   }
}
