/*
 * Declares an application form with alias, label, default flag and order, and a list of stages
 * that can be added, removed and looked up. Changes go through save, after setAutoCommit is set.
 */
package com.ibm.form.nitro.service.model;

import java.util.List;

public interface IForm {

	void setAutoCommit(boolean pAutoCommit);

	/**
	 * save form
	 */
	void save();

	IRootModel getContainer();

	IApplication getApplication();

	String getFormId();

	String getAlias();

	void setAlias(String pFormAlias);

	String getLabel();

	void setLabel(String pLabel);

	boolean isDefault();

	void setDefault(boolean pFormDefault);

	int getFormOrder();

	void setFormOrder(int pFormOrder);

	IStage getStageByName(String pStageId);

	List<IStage> getStages();

	/**
	 * The two flags set the new stage's administrative and default state; the created stage is
	 * returned.
	 */
	IStage addStage(String pStageName, String pStageLabel,
			boolean pIsAdministrative, boolean pIsDefault);

	void removeStage(IStage pStage);

	/**
	 * The check weighs the requesting user, permission, case worker and full id, plus any-user and
	 * invited-user flags.
	 */
	boolean isUserAuthorized(IUser pRequestingUser, String pFormId,
			IPermission pRestMethod, String pPermission, IUser pCaseWorkerId,
			String pFullId, boolean pIsAnyUser, boolean pIsInvitedUser);

}
