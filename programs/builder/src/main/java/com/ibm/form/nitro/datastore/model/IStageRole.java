/*
 * Declares a permission record tying one role to one stage of a form within an app and
 * organization, with separate create, read, limited-read, update and delete flags, each settable
 * and readable.
 */
package com.ibm.form.nitro.datastore.model;

public interface IStageRole
{
	void setCreatePerm(boolean createPerm);
    void setReadPerm(boolean readPerm);
	void setUpdatePerm(boolean updatePerm);
	void setLimitedReadPerm(boolean limitedReadPerm);
	void setDeletePerm(boolean deletePerm);
	void setAppId(String appId);
	void setFormId(String formId);
	void setStageId(String stageId);
	void setRoleId(String roleId);
	void setOrgId(String orgId);
	String getAppId();
	String getFormId();
	String getRoleId();
	String getStageId();
	String getOrgId();
	boolean isCreatePerm();
	boolean isReadPerm();
	boolean isUpdatePerm();
	boolean isDeletePerm();
	boolean isLimitedReadPerm();
}
