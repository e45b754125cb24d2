package com.ibm.form.nitro.service.services;

import java.util.Collection;
import java.util.Locale;

public interface IServiceParameter {

  String getId();
  String getName(Locale pLocale);
  String getDescription(Locale pLocale);
  Collection<Locale> getSupportedLocales();
  boolean isMandatory();

  /**
   * Detect whether the field is (considered) an advanced parameter, or basic.
   *
   * @return whether considered advanced
   */
  boolean isAdvanced();
  ServiceParameterType getType();
  /**
   * Parameters can nest, and each child is itself an IServiceParameter.
   */
  Collection<? extends IServiceParameter> getParameters();

}
