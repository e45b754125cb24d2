package com.ibm.form.nitro.service.model;

import java.util.List;

/**
 * A role in one app of one org. It holds fixed users and groups, plus dynamic users and groups
 * that are bound to a form and a stage id. Setters change the model, and save persists it to the
 * database.
 */
public interface IRole
{
    /**
     * Value for setRuntimeState meaning no runtime flag is set (0).
     */
    static final int NO_RUNTIME_FLAGS = 0;
    /**
     * Runtime flag value 1, distinct from NO_RUNTIME_FLAGS, so a role with this flag set can be
     * told apart from one with no flags.
     */
    static final int MATCHED_BY_INSTANCE_CREATOR_ONLY = 1;
    
    /**
     * Sets runtime state flags.
     * 
     * @param pRuntimeState
     */
    public void setRuntimeState( int pRuntimeState );

    /**
     * Counterpart of setRuntimeState; compare the result against the constants above.
     */
    public int getRuntimeState();

    /**
     * Enables setting of UserGroups to auto commit groups.
     * 
     * @param pAutoCommit
     */
    public void setAutoCommit( boolean pAutoCommit );

    /**
     * Persists Model to database.
     */
    public void save();

    /**
     * Identifier of the role. Unlike getName, it has no setter here, so use it rather than the
     * name as a key.
     */
    public String getId();

    /**
     * Gets the ID of the org this role belongs to.
     * 
     * @return String
     */
    public String getOrgId();

    /**
     * Gets the App ID of the app this role belongs to.
     * 
     * @return String
     */
    public String getAppId();

    /**
     * Can be changed through setName, so it is not a stable key.
     */
    public String getName();

    /**
     * True when authenticated users count as implicit members; see setOpen.
     */
    public boolean isOpen();

    /**
     * Gets if User has rights to Designer an Application associated to this Role.
     * 
     * @return boolean
     */
    public boolean isDesigner();

    /**
     * Gets if this role can currently be used to resolve dynamic field roles for data entry read
     * service calls.
     * 
     * @return boolean
     */
    public boolean isExposeRead();

    /**
     * Set if this role can currently be used to resolve dynamic field roles for data entry read
     * service calls.
     * 
     * @param pExposeRead
     */
    public void setExposeRead( boolean pExposeRead );

    /**
     * Gets if this role can currently be used to resolve dynamic field roles for data entry write
     * service calls.
     * 
     * @return boolean
     */
    public boolean isExposeWrite();

    /**
     * Set if this role can currently be used to resolve dynamic field roles for data entry write
     * service calls.
     * 
     * @param pExposeWrite
     */
    public void setExposeWrite( boolean pExposeWrite );

    /**
     * Gets a list of Users that are assigned to this Role.
     * 
     * @return List
     */
    public List<IUser> getUsers();

    /**
     * Gets a list of Groups that are assigned to this Role.
     * 
     * @return List
     */
    public List<IGroup> getGroups();

    /**
     * Sets the Name of this Role.
     * 
     * @param pName
     */
    public void setName( String pName );

    /**
     * Sets the Open property of this Role determining if authenticated users can be implicitly
     * members of this Role.
     * 
     * @param pOpen
     */
    public void setOpen( boolean pOpen );

    /**
     * Designates if this Role is considered a Designer of the Application associated with this Role.
     * 
     * @param pDesignerRole
     */
    public void setDesigner( boolean pDesignerRole );

    /**
     * Adds a User to this Role.
     * 
     * @param pUser
     */
    public void addUser( IUser pUser );

    /**
     * Removes a User from this Role.
     * 
     * @param pUser
     */
    public void removeUser( IUser pUser );

    /**
     * Adds a Group to this Role.
     * 
     * @param pGroup
     */
    public void addGroup( IGroup pGroup );

    /**
     * Removes a Group from this Role.
     * 
     * @param pGroup
     */
    public void removeGroup( IGroup pGroup );

    /**
     * Adds a User to this Role as a dynamic user for the given Form and stage.
     * 
     * @param pUser
     * @param pForm
     * @param pStageId
     */
    public void addDynamicUser(IUser pUser, IForm pForm, String pStageId);
    
    /**
     * Adds a Group to this Role as a dynamic group for the given Form and stage.
     * 
     * @param pGroup
     * @param pForm
     * @param pStageId
     */
    public void addDynamicGroup(IGroup pGroup, IForm pForm, String pStageId);

    /**
     * Lists Users matching this Dynamic Role for a given Form and given stage.
     * 
     * @param pForm
     * @param pStageId
     * @return List<IUser>
     */
    public List<IUser> getDynamicUsers(IForm pForm, String pStageId);
    
    /**
     * Lists Groups matching this Dynamic Role for a given Form and given stage.
     * 
     * @param pForm
     * @param pStageId
     * @return List<IGroup>
     */
    public List<IGroup> getDynamicGroups(IForm pForm, String pStageId);
    
    /**
     * Remove a User added to a Dynamic Role of a given Form for a given stageId.
     * 
     * @param pUser
     * @param pForm
     * @param pStageId
     */
    public void removeDynamicUser(IUser pUser, IForm pForm, String pStageId);
    
    /**
     * Remove a Group added to a Dynamic Role of a given Form for a given stageId.
     * 
     * @param pGroup
     * @param pForm
     * @param pStageId
     */
    public void removeDynamicGroup(IGroup pGroup, IForm pForm, String pStageId);
}
