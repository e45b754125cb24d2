/*
 * Scheme name and value pair, used as a mapping source or target.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceMappingScheme {

  String getScheme();
  String getValue();

}
