/*
 * Model of one form in an application. It has a form id, app id, org id, alias, label, default
 * flag, integer display order and a short id, each with a getter and a setter.
 */
package com.ibm.form.nitro.datastore.model;

public interface IForm
{

    public String getFormId();

    public String getAlias();

    public String getLabel();

    public boolean getIsDefault();

    public void setAlias(String alias);

    public void setIsDefault(boolean isDefault);

    public void setLabel(String label);

    public String getAppId();

    public void setFormOrder(int formOrder);

    public int getFormOrder();

    public void setAppId(String appId);

    public void setFormId(String formId);

    public void setOrgId(String orgId);

    public void setFormShortId(String formShortId);

    public String getOrgId();

    public String getFormShortId();

}
