/*
 * Picks the org provider from the configured multi-tenancy mode and answers two checks on
 * NitroConfig settings. Providers, model and config arrive through setters, and the config must be
 * set before any query method runs. Each constructor call overwrites the static instance field, so
 * the field holds the last object built.
 */
package com.ibm.form.nitro.service.tenancy;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IOrgModel;
import com.ibm.form.nitro.service.model.IOrgProvider;
import com.ibm.form.nitro.service.model.IOrgProviderProvider;

public class OrgProviderProvider implements IOrgProviderProvider {
	private IOrgProvider mOrgExternalProvider;
	private IOrgProvider mOrgPathProvider;
	private IOrgModel mOrgModel;
	private NitroConfig mNitroConfig;
	
	public static OrgProviderProvider instance;
	
	public OrgProviderProvider() {
		instance = this;
	}
	
	@Override
	public boolean isMultiTenancyForSmartCloud() {
		boolean smartCloudEnabled = "smartcloud".equalsIgnoreCase(mNitroConfig.getMultiTenancyMode());
		return smartCloudEnabled;
	}
	
	@Override
	public boolean isVisitorMode() {
		boolean visitorMode = "redirect".equalsIgnoreCase(mNitroConfig.getBlockAnonAccess());
		return visitorMode;
	}
	
	@Override
	public IOrgProvider getOrgProvider() {
		boolean smartCloudEnabled = "smartcloud".equalsIgnoreCase(mNitroConfig.getMultiTenancyMode());
		// The external provider wins only when the mode equals "smartcloud", ignoring case, and
		// one has been injected. For example, "SmartCloud" with no external provider still yields
		// the path provider.
		IOrgProvider orgProvider = smartCloudEnabled && mOrgExternalProvider != null ? mOrgExternalProvider : mOrgPathProvider;
		return orgProvider;
	}

	public void setOrgExternalProvider(IOrgProvider pProvider) {
		this.mOrgExternalProvider = pProvider;
	}
	
	public void setOrgPathProvider(IOrgProvider pProvider) {
		this.mOrgPathProvider = pProvider;
	}
	
	public void setOrgModel(IOrgModel pModel) {
		this.mOrgModel = pModel;
	}
	
	public IOrgModel getOrgModel() {
		return this.mOrgModel;
	}
	
	public void setNitroConfig(NitroConfig pConfig) {
		this.mNitroConfig = pConfig;
	}

}
