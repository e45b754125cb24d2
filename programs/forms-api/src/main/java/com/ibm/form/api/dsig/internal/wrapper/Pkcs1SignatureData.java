/*
 * Answers colon-separated path queries about a parent Pkcs1Signature. The path is split at its
 * first colon into a tag and a remainder, and the tag picks a handler. Handlers that take an
 * engine, certificate or approving signature from the parent release it in a finally block once
 * the value has been read. Layout, color and id queries read the parent's protected fields
 * directly and set the caller's encoded flag. Unknown tags and unknown keys yield null.
 */
package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.DistinguishedName;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.Signature;

/**
 * Represent the signature data with a simple get method.
 */
public final class Pkcs1SignatureData {
  /**
   * This is the parent signature; this class takes no reference count on it.
   */
  private final Pkcs1Signature signature;

  /**
   * Contructor of Pkcs1SignatureData, with some values to initialize the data.
   * @param signature parent signature.
   */
  public Pkcs1SignatureData(final Pkcs1Signature signature) {
    this.signature = signature;
  }

  /**
   * Get signature data from the data path.
   * @param dataPath path of the requested data.
   * @return signature data at the requested path.
   * @throws UWIException if an unexpected error occurs.
   */
  public String getDataByPath(
      final String dataPath,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    // Example: "Engine:Name" splits into tag "Engine" and remainder "Name", and the remainder goes
    // to the engine. A bare "Engine" has a null remainder and returns every engine field. Tags are
    // matched case-sensitively.
    String tag = null;
    String reminder = null;
    final String[] splitted = splitDataPath(dataPath);
    if (splitted[0] == null) {
      return null;
    }
    tag = splitted[0];
    reminder = splitted[1];
    if (tag.equals("Engine")) //$NON-NLS-1$
    {
      return getEngineData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("SigningCert") || //$NON-NLS-1$
        tag.equals("Signing Cert")) //$NON-NLS-1$
    {
      return getSigningCertData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("Approver")) //$NON-NLS-1$
    {
      return getApproverData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("layoutinfo")) //$NON-NLS-1$
    {
      return getLayoutInfoData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("colorinfo")) //$NON-NLS-1$
    {
      return getColorInfoData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("CreateDate")) //$NON-NLS-1$
    {
      return getCreateDateData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("Demographics")) //$NON-NLS-1$
    {
      return getDemographicsData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("LastVerificationStatus")) //$NON-NLS-1$
    {
      return getLastVerificationStatusData(reminder, includeTagName, isEncoded);
    } else if (tag.equals("SignatureUniqueId")) //$NON-NLS-1$
    {
      return getSignatureUniqueId(reminder, includeTagName, isEncoded);
    } else {
      return null;
    }
  }

  //
  // PRIVATE METHODS
  //
  /*
   * Get a signature engine field data.
   */
  private String getEngineData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    SecurityEngine engine = null;
    String seData = null;
    try {
      // getEngine adds a reference, which the finally block releases even when the lookup throws.
      engine = signature.getEngine();
      if (reminder == null) {
        seData = getAllEngineFields(engine, includeTagName, isEncoded);
      } else {
        seData = engine.getDataByPath(reminder, includeTagName, isEncoded);
      }
    } finally {
      if (null != engine)
      // must release signature engine
      {
        engine.release();
      }
    }
    return seData;
  }

  /*
   * Get a signature field data.
   */
  private String getSigningCertData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    Certificate signingCert = null;
    String certData;
    try {
      // The signing certificate comes back with an added reference, released below once its data
      // is read.
      signingCert = signature.getSigningCert();
      certData =
          getCertificateData(signingCert, reminder, includeTagName, isEncoded);
    } finally {
      if (null != signingCert)
      // must release signing certificate
      {
        signingCert.release();
      }
    }
    return certData;
  }

  /*
   * Get a signing certificate field data.
   */
  private String getCertificateData(
      final Certificate signingCert,
      String reminder,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    // A null remainder returns every certificate field. "Subject" or "Subject:ALL" becomes
    // "Subject:All". The "IssuerCert" prefix is tested before "Issuer" because every IssuerCert
    // path also starts with "Issuer". "Engine" lists the certificate engine's fields, and any
    // other remainder is passed to the certificate as it is.
    String certData = null;
    if (reminder != null) {
      if (reminder.equals("Subject") || reminder.equals("Subject:ALL") //$NON-NLS-1$ //$NON-NLS-2$
      ) {
        reminder = "Subject:All"; //$NON-NLS-1$
        certData =
            signingCert.getDataByPath(reminder, includeTagName, isEncoded);
      } else if (reminder.startsWith("IssuerCert")) //$NON-NLS-1$
      {
        Certificate certIssuer = null;
        try {
          certIssuer = signature.getSigningCertIssuerCert();
          if (certIssuer == null) {
            certData = "N/A"; //$NON-NLS-1$
          } else {
            if (reminder.equals("IssuerCert")) //$NON-NLS-1$
            {
              certData = getAllCertificateFields(certIssuer,
                  includeTagName, isEncoded);
            } else {
              // Example: "IssuerCert:Serial" splits into tag "IssuerCert" and remainder "Serial",
              // then recurses on the issuer certificate. A path such as "IssuerCertX" splits into
              // a tag that does not match, so the result stays null.
              String tag = null;
              String[] splitted = splitDataPath(reminder);
              if (splitted[0] == null) {
                return null;
              }
              tag = splitted[0];
              reminder = splitted[1];
              if (tag.equals("IssuerCert")) //$NON-NLS-1$
              {
                certData = getCertificateData(certIssuer, reminder,
                    includeTagName, isEncoded);
              }
            }
          }
        } finally {
          if (null != certIssuer)
          // must release signing certificate issuer
          {
            certIssuer.release();
          }
        }
      } else if (reminder.startsWith("Issuer")) //$NON-NLS-1$
      {
        DistinguishedName dnIssuer = null;
        try {
          final IntHolder intHolder = new IntHolder();
          // The holder is only an out parameter for the call; its value is not read.
          dnIssuer = signingCert.getIssuerDistinguishedName(intHolder);
          if (dnIssuer == null) {
            certData = "N/A"; //$NON-NLS-1$
          } else {
            if (reminder.equals("Issuer")) //$NON-NLS-1$
            {
              // A bare "Issuer" asks the DN for all of its parts.
              reminder = "All"; //$NON-NLS-1$
              certData =
                  dnIssuer.getDataByPath(reminder, includeTagName,
                      isEncoded);
            } else {
              String tag = null;
              final String[] splitted = splitDataPath(reminder);
              if (splitted[0] == null) {
                return null;
              }
              tag = splitted[0];
              // Example: "Issuer:X" passes "X" to the issuer DN.
              reminder = splitted[1];
              if (tag.equals("Issuer")) //$NON-NLS-1$
              {
                certData = dnIssuer.getDataByPath(reminder,
                    includeTagName, isEncoded);
              }
            }
          }
        } finally {
          if (null != dnIssuer)
          // must release subject or issuer DN
          {
            dnIssuer.release();
          }
        }
      } else if (reminder.equals("Engine")) //$NON-NLS-1$
      {
        SecurityEngine seCert = null;
        try {
          seCert = signingCert.getEngine();
          certData = getAllEngineFields(seCert, includeTagName, isEncoded);
        } finally {
          if (null != seCert)
          // must release signature engine
          {
            seCert.release();
          }
        }
      } else {
        certData = signingCert.getDataByPath(reminder, includeTagName, isEncoded);
      }
    } else {
      // With no remainder, the eight standard fields are listed.
      certData = getAllCertificateFields(signingCert, includeTagName, isEncoded);
    }
    return certData;
  }

  /*
   * Get an approver signature field data.
   */
  private String getApproverData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    Signature approverSig = null;
    String approverData = null;
    try {
      // The whole remainder goes to the approver, so "Approver:SigningCert:Subject" asks the
      // approver for "SigningCert:Subject". With no approver the result is null.
      approverSig = signature.getApprovingSignature();
      if (approverSig != null) {
        approverData =
            approverSig.getDataByPath(reminder, includeTagName, isEncoded);
      }
    } finally {
      if (null != approverSig)
      // must release approver signature
      {
        approverSig.release();
      }
    }
    return approverData;
  }

  /*
   * Get the layout info of the signature.
   */
  private String getLayoutInfoData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder encoded) {
    // Encoded is cleared before the early returns, so the caller sees false whenever null comes
    // back.
    setEncoded(encoded, false);
    if (reminder == null) {
      return null;
    }
    if (signature.pageRefMap == null) {
      return null;
    }
    String result;
    // "pagehashes" gives the number of map entries, for example "3", or "layoutinfo:pagehashes=3"
    // with the tag. Any other key returns that map value marked as encoded. A missing key gives
    // null, or "layoutinfo:key=null" when the tag is included.
    if ("pagehashes".equals(reminder)) {
      result = String.valueOf(signature.pageRefMap.size());
      if (includeTagName) {
        result = "layoutinfo:pagehashes=" + result;
      }
      setEncoded(encoded, false);
    } else {
      result = signature.pageRefMap.get(reminder);
      if (includeTagName) {
        result = "layoutinfo:" + reminder + "=" + result;
      }
      setEncoded(encoded, true);
    }
    return result;
  }

  /*
   * Get the color info of the signature.
   */
  private String getColorInfoData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder encoded) {
    // Only the six listed keys are recognized, and color values are never marked as encoded.
    setEncoded(encoded, false);
    if (reminder == null) {
      return null;
    }
    if (signature.colorInfoValue == null) {
      return null;
    }
    String result = null;
    if ("window".equals(reminder)) {
      result = signature.colorInfoValue.getWindow();
    } else if ("windowtext".equals(reminder)) {
      result = signature.colorInfoValue.getWindowText();
    } else if ("borderlight".equals(reminder)) {
      result = signature.colorInfoValue.getBorderLight();
    } else if ("bordershadow".equals(reminder)) {
      result = signature.colorInfoValue.getBorderShadow();
    } else if ("buttonface".equals(reminder)) {
      result = signature.colorInfoValue.getButtonFace();
    } else if ("buttontext".equals(reminder)) {
      result = signature.colorInfoValue.getButtonText();
    }

    // An unknown key or a missing color returns null without the tag prefix.
    if (result == null) {
      return result;
    }

    if (includeTagName) {
      result = "colorinfo:" + reminder + "=" + result;
    }

    return result;
  }

  /*
   * Get the creation date of the signature.
   */
  private String getCreateDateData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder encoded) throws UWIException {
    // The remainder is ignored and the encoded flag is left untouched.
    String result = signature.getInfo(0);
    if (includeTagName) {
      result = "CreateDate=" + result; //$NON-NLS-1$
    }
    return result;
  }

  /*
   * Get the general information about a signature engine.
   */
  private String getDemographicsData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder encoded) throws UWIException {
    // Goes through getInfo(1), which throws when the parent has no demographics formatter.
    String result = signature.getInfo(1);
    if (includeTagName) {
      result = "Demographics=" + result; //$NON-NLS-1$
    }
    return result;
  }

  /*
   * Get the verification status of the signature
   */
  private String getLastVerificationStatusData(
      final String reminder,
      final boolean includeTagName,
      final BooleanHolder isEncoded) throws UWIException {
    // The numeric status is returned as decimal text.
    String result = String.valueOf(signature.getStatus());
    if (includeTagName) {
      result = "LastVerificationStatus=" + result; //$NON-NLS-1$
    }
    return result;
  }

  /**
   * Split datapath into tag and remainder.
   * @param dataPath
   * @return the tag and the path elements of the datapath.
   */
  private String[] splitDataPath(final String dataPath) {
    // Only the first colon splits, and both parts are trimmed: "SigningCert: IssuerCert:Serial"
    // gives {"SigningCert", "IssuerCert:Serial"}. With no colon the whole path is the tag,
    // untrimmed, and a trailing colon as in "Engine:" leaves the remainder null.
    String tag = null;
    String reminder = null;
    final int firstComma = dataPath.indexOf(':');
    if (firstComma == -1) // no engine tag specified
    {
      tag = dataPath;
    } else {
      tag = dataPath.substring(0, firstComma).trim();
      if (firstComma < dataPath.length() - 1) {
        // copy the remaining path
        reminder = dataPath.substring(firstComma + 1).trim();
      }
    }
    return new String[] {tag, reminder};
  }

  private String getAllEngineFields(final SecurityEngine engine,
      final boolean includeTagName, final BooleanHolder encoded)
      throws UWIException {
    if (engine == null) {
      // A missing engine gives an empty string instead of a failure.
      return ""; //$NON-NLS-1$
    }
    // The three fields are queried in this order, each followed by a newline; a null field value
    // is appended as the text "null".
    final String[] engineTags = {"Name", "Help", "HashAlg"}; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ 
    final StringBuilder buffer = new StringBuilder();
    for (int index = 0; index < engineTags.length; index++) {
      buffer.append(engine
          .getDataByPath(engineTags[index], includeTagName, encoded));
      buffer.append('\n');
    }
    return buffer.toString();
  }

  private String getAllCertificateFields(final Certificate signingCert,
      final boolean includeTagName, final BooleanHolder encoded)
      throws UWIException {
    // The eight fields are queried in this order, one per line, from the same certificate.
    final String[] certificateTags =
        {"Subject:All", "Version", "BeginDate", "EndDate", "Serial", //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$
            "SignatureAlg", "PublicKey", "FriendlyName"}; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
    final StringBuilder buffer = new StringBuilder();
    for (int index = 0; index < certificateTags.length; index++) {
      buffer.append(signingCert.getDataByPath(certificateTags[index],
          includeTagName, encoded));
      buffer.append('\n');
    }
    return buffer.toString();
  }

  private String getSignatureUniqueId(
      String reminder,
      boolean includeTagName,
      BooleanHolder isEncoded) {
    // The remainder and includeTagName are ignored, so no tag prefix is added, unlike the other
    // handlers.
    setEncoded(isEncoded, false);
    return signature.signatureId;
  }

  private void setEncoded(final BooleanHolder encoded, boolean b) {
    // A null holder is allowed, and the flag is then just not reported.
    if (encoded != null) {
      encoded.value = b;
    }
  }

  /**
   * Releases the resources held by this data; it currently holds none.
   */
  public void dispose() {}
}
