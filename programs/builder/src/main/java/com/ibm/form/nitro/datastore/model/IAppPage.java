/*
 * Describes one page of an application, with its id, alias, label, int display order, org and a
 * default-page flag, all as getter and setter pairs.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppPage {
	
	public String getAppPageId();
	public String getAlias();
	public String getLabel();
	public String getAppId();
	public void setLabel(String _label);
	public void setAppPageId(String _appPageId);
	public void setAlias(String _alias);
	public void setAppId(String _appId);
	public void setOrder(int _order);
	public int getOrder();	
	public String getOrgId();
	public void setOrgId(String _orgId);
	public boolean getIsDefault();
	public void setIsDefault(boolean _default);

}
