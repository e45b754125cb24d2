/*
 * Receiver for role membership results. getRecordGroupRoles and getRecordUserRoles take it instead
 * of returning a collection. Each result is a role id, member id and org id, plus a member type of
 * user or group. start, addResult and finished are all declared to throw Exception.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRoleSelectContext
{

  /**
   * toString returns the lowercase tag, "user" or "group", rather than the enum constant name.
   */
  public static enum RoleMemberType
  {
    USER("user"),
    GROUP("group");

    private final String val;

    private RoleMemberType(String pVal) {
      this.val = pVal;
    }

    public String toString()
    {
      return this.val;
    }
  }

  public void start() throws Exception;

  public void addResult(String roleId, String memberId, String orgId, RoleMemberType memberType) throws Exception;

  public void finished() throws Exception;
}
