package com.ibm.form.api.utils;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * PKCS#7 (CMS) signed data around a signature value computed elsewhere, built and read with
 * BouncyCastle.
 */
public class Pkcs7Signature {

  /**
   * Returns the encrypted digest (signature value) of the last signer of a PKCS#7 signed data.
   *
   * @param pkcs7 DER encoded PKCS#7 signed data
   * @return the signer's signature value
   */
  public byte[] getEncryptedDigest(byte[] pkcs7) throws Pkcs7SignatureException {
    try {
      List<SignerInformation> signers = new ArrayList<SignerInformation>(new CMSSignedData(pkcs7).getSignerInfos().getSigners());
      if (signers.isEmpty()) {
        throw new Pkcs7SignatureException("The PKCS#7 signature has no signer.");
      }
      return signers.get(signers.size() - 1).getSignature();
    } catch (CMSException e) {
      throw new Pkcs7SignatureException(e.getMessage(), e);
    }
  }

  /**
   * Builds detached PKCS#7 signed data with one signer: the subject of the first certificate, whose
   * signature over the digest is <code>encryptedDigest</code>, carrying the whole chain.
   *
   * @param digestAlg digest name such as "sha1" or "sha256"
   * @param encAlg key algorithm name, "rsa" or "dsa"
   * @param encryptedDigest the signature value
   * @param chain the signer's certificate first
   * @return DER encoded PKCS#7 signed data
   */
  public byte[] createPkcs7Signature(String digestAlg, String encAlg, byte[] encryptedDigest, X509Certificate[] chain)
      throws Pkcs7SignatureException {
    if (chain == null || chain.length == 0) {
      throw new Pkcs7SignatureException("A signer certificate is required.");
    }
    try {
      AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestOid(digestAlg));
      ASN1EncodableVector certificates = new ASN1EncodableVector();
      for (int i = 0; i < chain.length; i++) {
        certificates.add(Certificate.getInstance(chain[i].getEncoded()));
      }
      Certificate signer = Certificate.getInstance(chain[0].getEncoded());
      SignerInfo signerInfo = new SignerInfo(
          new SignerIdentifier(new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber().getValue())),
          digestAlgorithm, (ASN1Set) null, new AlgorithmIdentifier(encryptionOid(encAlg)), new DEROctetString(encryptedDigest), (ASN1Set) null);
      SignedData signedData = new SignedData(new DERSet(digestAlgorithm),
          new ContentInfo(CMSObjectIdentifiers.data, null), new DERSet(certificates), null, new DERSet(signerInfo));
      return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    } catch (CertificateEncodingException e) {
      throw new Pkcs7SignatureException(e.getMessage(), e);
    } catch (IOException e) {
      throw new Pkcs7SignatureException(e.getMessage(), e);
    }
  }

  private static ASN1ObjectIdentifier digestOid(String digestAlg) throws Pkcs7SignatureException {
    String name = String.valueOf(digestAlg).toLowerCase(Locale.US);
    if ("sha1".equals(name)) {
      return OIWObjectIdentifiers.idSHA1;
    } else if ("sha256".equals(name)) {
      return NISTObjectIdentifiers.id_sha256;
    } else if ("sha384".equals(name)) {
      return NISTObjectIdentifiers.id_sha384;
    } else if ("sha512".equals(name)) {
      return NISTObjectIdentifiers.id_sha512;
    } else if ("md5".equals(name)) {
      return PKCSObjectIdentifiers.md5;
    } else if ("ripemd160".equals(name)) {
      return TeleTrusTObjectIdentifiers.ripemd160;
    }
    throw new Pkcs7SignatureException("Unsupported digest algorithm: " + digestAlg);
  }

  private static ASN1ObjectIdentifier encryptionOid(String encAlg) throws Pkcs7SignatureException {
    String name = String.valueOf(encAlg).toLowerCase(Locale.US);
    if ("rsa".equals(name)) {
      return PKCSObjectIdentifiers.rsaEncryption;
    } else if ("dsa".equals(name)) {
      return X9ObjectIdentifiers.id_dsa;
    }
    throw new Pkcs7SignatureException("Unsupported encryption algorithm: " + encAlg);
  }
}
