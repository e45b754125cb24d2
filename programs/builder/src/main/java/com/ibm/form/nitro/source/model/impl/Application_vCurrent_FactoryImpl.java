/*
 * Configures the generic source-parser factory for application sources. The constructor gives the
 * superclass the model package, the schema folder and file, the root model type, the source class
 * and an unqualified application root element name. createSourceObjectFactory then makes an
 * ApplicationSourceFactory for each property set. setNitroConfig has to run before a factory is
 * created if that factory is to receive a configuration; otherwise it gets null.
 */
package com.ibm.form.nitro.source.model.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.source.AbstractSourceParserFactory;
import com.ibm.form.nitro.service.source.ISourceObjectFactory;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.ApplicationSourceFactory;
import com.ibm.form.nitro.source.application.ApplicationType;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Application source parser for version current factory implementation.
 * 
 */
public class Application_vCurrent_FactoryImpl extends
                                              AbstractSourceParserFactory<ApplicationSource> {

   private NitroConfig mNitroConfig;
   
   public Application_vCurrent_FactoryImpl() {
      super("com.ibm.form.nitro.source.application",
         "/com/ibm/form/nitro/source/application/schema",
         "application.xsd",
         ApplicationType.class,
         ApplicationSource.class,
         new QName(null, "application"));
   }

   /**
    * Sets the configuration passed to the created source object factories.
    * 
    * @param pNitroConfig
    */
   public void setNitroConfig(NitroConfig pNitroConfig) {
      mNitroConfig = pNitroConfig;
   }
   
   @Override
   protected ISourceObjectFactory<ApplicationSource> createSourceObjectFactory(Map<String, Object> pProperties)
   {
      // mNitroConfig is read at call time, so a configuration set later reaches only factories
      // created after it.
      return new ApplicationSourceFactory(this, pProperties, mNitroConfig);
   }
}
