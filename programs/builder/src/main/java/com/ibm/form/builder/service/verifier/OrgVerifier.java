package com.ibm.form.builder.service.verifier;

import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.verifiers.AbstractVerifier;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.services.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;

import java.util.UUID;

/**
 * Verifier that checks an organization id is a UUID (or the id "1")
 *
 */
public class OrgVerifier extends AbstractVerifier<IOrg> {
  public OrgVerifier(VerifierData pVerifierData, Object[] pExtraData) {
    super(pVerifierData.mInputType, pVerifierData.mName);
  }

  /**
   * Null return means the org passed. A null org passes because nulls are left to other verifiers.
   * A null id fails, "1" passes, and anything else must parse as a UUID.
   */
  @Override
  public LocalizedString verify(IOrg pOrg, boolean pThrow) throws ServicesPlatformException {
    // Skip it if it's null - a different verifier handles whether or not it can be null
    if (pOrg == null) {
      return null;
    }

    LocalizedString failureMessage = null;

    String orgId = pOrg.getOrgId();
    if (orgId != null) {
      if (("1").equals(orgId)) {
        // The id "1" is accepted as is
        return null;
      }
      try {
        // Only the parse outcome matters; the parsed value is discarded.
        UUID.fromString(orgId);
        // success
        return null;
      } catch (IllegalArgumentException ex) {
        // Got some exception, assume it's because of the parameter
        failureMessage = new LocalizedStringDelegator(Messages.BasicOrgVerifier_CLFNI1853E_OrganizationIdNotUUID, new Object[] { orgId });
      }
    } else {
      failureMessage = Messages.BasicOrgVerifier_CLFNI1852E_OrganizationIdIsNull;
    }
    // With pThrow the failure is thrown; otherwise it is returned to the caller.
    if (pThrow) {
      throw new ServicesPlatformException(failureMessage);
    }

    return failureMessage;
  }
}
