/*
 * An in-memory Group that keeps basic and required members in two separate HashSets. Equality
 * extends BasicUser's equality with both member arrays. A shared static "everybody" group holds
 * the anybody user.
 */
package com.ibm.form.platform.service.osgi;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.osgi.service.useradmin.Group;
import org.osgi.service.useradmin.Role;

/**
 * Provides a basic in-memory implementation of the
 * {@link org.osgi.service.useradmin.Group} interface.
 */
public class BasicGroup extends BasicUser implements Group
{
    public static final String GROUP_EVERYBODY_NAME = "group.everybody";
    public static final Group GROUP_EVERYBODY = new BasicGroup (
            GROUP_EVERYBODY_NAME);
    /**
     * Runs at class load, so GROUP_EVERYBODY already contains USER_ANYBODY before any caller can
     * see it; the group stays mutable and is shared by every caller.
     */
    static
    {
        GROUP_EVERYBODY.addMember (BasicUser.USER_ANYBODY);
    }

    Collection<Role> _basicMembers = new HashSet<Role> ();
    Collection<Role> _requiredMembers = new HashSet<Role> ();

    public BasicGroup (String aName)
    {
        super (aName);
    }

    /**
     * HashSet.add returns false for a role that is already present, so duplicates are ignored.
     */
    public boolean addMember (Role role)
    {
        return _basicMembers.add (role);
    }

    public boolean addRequiredMember (Role role)
    {
        return _requiredMembers.add (role);
    }

    public Role[] getMembers ()
    {
        return _basicMembers.toArray (new Role[_basicMembers.size ()]);
    }

    public Role[] getRequiredMembers ()
    {
        return _requiredMembers.toArray (new Role[_requiredMembers.size ()]);
    }

    /**
     * Basic members are checked first, so a role present in both sets is removed only from the
     * basic set; a role in neither set returns false.
     */
    public boolean removeMember (Role role)
    {
        if (_basicMembers.contains (role))
        {
            return _basicMembers.remove (role);
        }
        else
        {
            return _requiredMembers.remove (role);
        }
    }

    public int getType ()
    {
        return Role.GROUP;
    }

    @Override
    public boolean equals (Object obj)
    {
        if (super.equals (obj) && (obj instanceof Group))
        {
        	// EqualsBuilder compares the two member arrays position by position, taking them in
        	// each set's iteration order.
        	return new EqualsBuilder ()
                    .append (this.getMembers (), ((Group) obj).getMembers ())
                    .append (this.getRequiredMembers (),
                            ((Group) obj).getRequiredMembers ()).isEquals ();
        }

        return false;
    }

    @Override
    public int hashCode ()
    {
    	// Seeds 11 and 31, combined with the superclass hash and both member arrays, so the hash
    	// covers the same data as equals.
    	return new HashCodeBuilder (11, 31).appendSuper (super.hashCode ())
                .append (getMembers ()).append (this.getRequiredMembers ())
                .toHashCode ();
    }
}
