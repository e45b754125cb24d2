/*
 * Extends the application contract, bound to IDataEntryApplicationAccess, with deployed forms and
 * app pages that can be added, removed and looked up by id or name. It also adds flags for
 * exposing data services for read and write.
 */
package com.ibm.form.nitro.service.model;

import java.util.List;

public interface IDataEntryApplication extends IApplication<IDataEntryApplicationAccess> {

	public IDataEntryAppDeployedInfo getDeployedInfo();

	public IForm getForm(String pFormId);

	public List<IForm> getDeployedForms();

	public IForm addDeployedForm(IForm pForm, String pAlias);

	public void removeDeployedForm(IForm pForm);

	public IForm getFormByName(String pFormName);

	public boolean isExposeServicesDataAvailable();

	public boolean isExposeRead();

	public boolean isExposeWrite();

	/**
	 * Takes id, alias, label and order together and returns the new page.
	 */
	public IAppPage addDeployedAppPage(String pAppPageId, String pAppPageAlias, String pAppPageLabel, int pAppPageOrder);

	public void removeDeployedAppPage(IAppPage pAppPage);

}
