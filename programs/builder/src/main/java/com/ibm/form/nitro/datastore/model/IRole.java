/*
 * Role model within an app and org: an id, a name, and flags for open, design permission, exposed
 * read and exposed write, each with a setter.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRole
{

  public String getRoleId();

  public String getOrgId();

  public String getAppId();

  public String getRoleName();

  public boolean isRoleOpen();

  public boolean isDesignPerm();

  public boolean isExposeRead();

  public boolean isExposeWrite();

  public void setRoleName(String roleName);

  public void setRoleOpen(boolean roleOpen);

  public void setDesignPerm(boolean designPerm);

  public void setExposeRead(boolean exposeRead);

  public void setExposeWrite(boolean exposeWrite);

  public void setOrgId(String orgId);

  public void setAppId(String appId);

  public void setRoleId(String roleId);
}
