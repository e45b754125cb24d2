/*
 * Shared base for mapping builders: the names of the four mapping kinds, each also in
 * colon-suffixed scheme-prefix form, plus adding finished elements and starting element builders.
 */
package com.ibm.form.nitro.service.services;

public interface IBaseServiceMappingBuilder {

  String sPARAMETER        = "parameter";
  String sPARAMETER_SCHEME = "parameter:";
  String sTRANSPORT        = "transport";
  String sTRANSPORT_SCHEME = "transport:";
  String sCONSTANT         = "constant";
  String sCONSTANT_SCHEME  = "constant:";
  String sSERVICE          = "service";
  String sSERVICE_SCHEME   = "service:";

  /**
   * Returns a builder, so calls can be chained.
   */
  IBaseServiceMappingBuilder addServiceMappingElement(IServiceMappingElement pMappingElement);
  IServiceMappingElementBuilder newServiceMappingElementBuilder();
}
