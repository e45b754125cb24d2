/*
 * Ties each member manager kind to a fixed string, and value, getValue and toString all return
 * that same string.
 */
package com.ibm.form.nitro.service.common;

import java.util.stream.Stream;

public enum MemberManagerType {
  MS_AZURE_AD("ms-azure-ad")
  , DEV_SIMPLE("dev-simple")
  , LIBERTY_USER_REGISTRY("liberty-user-registry")
  , WAS_VMM("was-vmm")
  ;
  
  private final String mValue;
  
  MemberManagerType(String pValue) {
    mValue = pValue;
  }
  public String value() { return mValue; }
  
  /**
   * Unknown or null input yields null rather than an exception; matching is exact and
   * case-sensitive.
   */
  public static MemberManagerType valueFrom(String pValue) {
      return Stream.of(MemberManagerType.values())
          .filter(mmt -> mmt.value().equals(pValue))
          .findAny()
          .orElse(null);
  }
  
  public String getValue() {
    return mValue;
  }
  
  @Override
  public String toString() {
    return mValue;
  }
}
