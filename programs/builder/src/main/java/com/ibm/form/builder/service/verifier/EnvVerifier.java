package com.ibm.form.builder.service.verifier;

import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.verifiers.RestrictedValuesVerifier;

/**
 * Verifier to restrict the env parameter that comes from the user to one of the defined types - i.e., desktop or mobile
 * 
 *
 */
public class EnvVerifier extends RestrictedValuesVerifier<String>{
  public EnvVerifier(VerifierData pVerifierData, Object[] pExtraData) {
    // pExtraData is ignored. The allowed values are always "desktop" and "mobile", passed as the
    // single extra-data element.
    super(pVerifierData, new Object[] {new String[] {"desktop", "mobile"}});
  }
}
