package com.ibm.form.nitro.service.model;

public interface IStage
{
    /**
     * Fixed stage id for the start stage; code matching on "ST_Start" depends on this exact text.
     */
    public static final String STAGE_START = "ST_Start";

    public IRootModel getContainer();

    /**
     * Gets the Form that contains this Stage.
     * 
     * @return Form
     */
    public IForm getForm();

    /**
     * Varargs, so a call may pass no permissions; clearPermissions drops every permission the role
     * has on this stage.
     */
    public void setPermissions( IRole pRole, IPermission... pPermissions );

    public void clearPermissions( IRole pRole );

    /**
     * The last three flags change the check: public authenticated access, skipping the runtime
     * role check, and skipping the latest version check.
     */
    public boolean isUserAuthorized( IUser pUser, String pRepositoryName, IPermission pActionName,
            String pRoleName, IUser pCheckUser, String pDynamicRoleName,
            boolean pIsPublicAuthenticated, boolean pSkipRuntimeRoleCheck,
            boolean pSkipLatestVersionCheck );

    public boolean isMoreThanGuestAuthorized( String pRoleName, IPermission pPermission );

    public boolean isSupportsInvites();

    /**
     * Gets the StageId for this Stage.
     * 
     * @return String
     */
    public String getStageId();

    /**
     * Gets the StageName for this Stage.
     * 
     * @return String
     */
    public String getStageName();

    /**
     * Sets the StageName for this Stage.
     * 
     * @param stageName
     */
    public void setStageName( String stageName );

}
