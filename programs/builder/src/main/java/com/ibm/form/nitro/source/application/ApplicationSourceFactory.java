/*
 * Creates application model objects wired to a shared parser factory, properties map and
 * configuration. Every root it creates is an ApplicationSource that refers back to this factory,
 * and form objects are extended types built from the properties.
 */
package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.source.ISourceObjectFactory;
import com.ibm.form.nitro.service.source.ISourceParserFactory;
import com.ibm.form.nitro.source.application.extension.FormTypeExt;

import java.util.Map;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ApplicationSourceFactory 
	extends
		ObjectFactory
	implements
		ISourceObjectFactory<ApplicationSource> {
	
	private ISourceParserFactory<ApplicationSource> mParserFactory;
	private Map<String,Object>  mProperties;
	private NitroConfig mNitroConfig;
	
	public ApplicationSourceFactory(final ISourceParserFactory<ApplicationSource> pParserFactory, final Map<String, Object> pProperties, final NitroConfig pConfig) {
		this.mParserFactory = pParserFactory;
		this.mProperties = pProperties;
		this.mNitroConfig = pConfig;
	}
	
	public ApplicationType createApplicationType() {
		// Any request for an application type yields an ApplicationSource, so callers get the
		// sanitizing and serializing behaviour.
		return this.createRootType();
	}
	
	public ApplicationSource createRootType(){
		return new ApplicationSource(this, this.mParserFactory, this.mNitroConfig);
	}
	
	@Override
	public FormType createFormType() {
		// Form objects are the extended form type, which receives the properties map given to this
		// factory.
		return new FormTypeExt(this.mProperties);
	}
}
