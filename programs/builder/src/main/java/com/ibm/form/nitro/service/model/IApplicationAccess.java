package com.ibm.form.nitro.service.model;

import java.util.List;

/**
 * Access settings of one application: owners, roles, private data access and the source access
 * document. addRole takes four separate flags for design, owner, user and anonymous.
 */
public interface IApplicationAccess {

	public IRootModel getContainer();

	public IApplication getApplication();

	/**
	 * Add a user to the owner list
	 * 
	 * @param pUser
	 *            user instance
	 */
	public void addOwnerUser(IUser pUser);

	/**
	 * returns if data access is private
	 */
	public boolean isDataAccessPrivate();

	/**
	 * sets if data access should be private
	 */
	public void setDataAccessPrivate(boolean pDataAccessPrivate);

	/**
	 * returns source access document
	 */
	public String getSourceAccessDocument();

	/**
	 * sets the source access document
	 * @param pSourceAccessDocument
	 */
	public void setSourceAccessDocument(String pSourceAccessDocument);

	/**
	 * Add a role to the application access
	 * 
	 * @param pRoleId
	 * @param name
	 * @param pDesign
	 * @param pOwner
	 * @param pUser
	 * @param pAnonymous
	 */
	public IRole addRole(String pRoleId, String name, boolean pDesign,
			boolean pOwner, boolean pUser, boolean pAnonymous);

	/** 
	 * returns a role with the specified id
	 * @param pRoleId
	 * @return a role
	 */
	public IRole getRoleById(String pRoleId);

	/**
	 * returns all design roles in this application access
	 * @return all design roles
	 */
	public List<IRole> getDesignRoles();

	/**
	 * removes the role identified by the given role uid
	 * 
	 * @param pRoleId
	 */
	public void removeRole(String pRoleId);

	/**
	 * returns all roles for this application access
	 * @return all roles
	 */
	public List<IRole> getAllRoles();

}
