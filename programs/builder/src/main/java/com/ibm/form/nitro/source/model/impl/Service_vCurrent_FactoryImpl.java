/*
 * Configures the generic source-parser factory for service descriptions. It passes the services
 * package, the schema location and file, ServiceDescription as the root model type and
 * serviceDescription as an unqualified root element name. Each call to createSourceObjectFactory
 * returns a new ServiceSourceFactory bound to this parser and the given properties, with no
 * configuration argument.
 */
package com.ibm.form.nitro.source.model.impl;

import com.ibm.form.nitro.service.source.AbstractSourceParserFactory;
import com.ibm.form.nitro.service.source.ISourceObjectFactory;
import com.ibm.form.nitro.source.services.ServiceDescription;
import com.ibm.form.nitro.source.services.ServiceSource;
import com.ibm.form.nitro.source.services.ServiceSourceFactory;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Services source parser factory for current version implementation
 * 
 */
public class Service_vCurrent_FactoryImpl extends
                                          AbstractSourceParserFactory<ServiceSource> {

   public Service_vCurrent_FactoryImpl() {
      super("com.ibm.form.nitro.source.services",
         "/com/ibm/form/nitro/source/services/schema",
         "services.xsd",
         ServiceDescription.class,
         ServiceSource.class,
         new QName(null, "serviceDescription"));
   }

   @Override
   protected ISourceObjectFactory<ServiceSource> createSourceObjectFactory(Map<String, Object> pProperties)
   {
      return new ServiceSourceFactory(this, pProperties);
   }

}
