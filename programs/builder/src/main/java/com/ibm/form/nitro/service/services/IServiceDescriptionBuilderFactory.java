/*
 * Hands out service description builders.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceDescriptionBuilderFactory {

  IServiceDescriptionBuilder newDescriptionBuilder();

}
