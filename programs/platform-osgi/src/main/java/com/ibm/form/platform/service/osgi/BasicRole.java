/*
 * An in-memory Role with a required non-blank name and a property table. Equality and hashing use
 * only the type and the name, so two roles with different properties are still equal.
 */
package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.osgi.nl.Messages;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.osgi.service.useradmin.Role;

/**
 * Provides a basic in-memory implementation of the
 * {@link org.osgi.service.useradmin.Role} interface.
 */
public class BasicRole implements Role
{
    protected String _name;
    private Dictionary<String, Object> _properties;

    public BasicRole (String aName)
    {
        this (aName, null);
    }

    public BasicRole (String aName, Map<String, Object> properties)
    {
        // Rejects null, empty and whitespace-only names such as "  "; an accepted name is stored
        // untrimmed.
        if (aName == null || aName.trim ().length () == 0)
        {
            throw new IllegalArgumentException (Messages.BasicRole_InvalidRoleName.toStringAsApp ());
        }
        _name = aName;

        // The caller's map is copied into a new Hashtable, which throws NullPointerException on
        // null keys or values.
        _properties = properties == null ? new Hashtable<String, Object> ()
                : new Hashtable<String, Object> (properties);
    }

    public String getName ()
    {
        return _name;
    }

    public Dictionary getProperties ()
    {
        // Returns the live table, so changes made by callers are kept in this role.
        return _properties;
    }

    public int getType ()
    {
        return Role.ROLE;
    }

    @Override
    public boolean equals (Object obj)
    {
        if ((obj == null) || !(obj instanceof Role))
            return false;

        Role role = (Role) obj;

        // Any Role with the same type and name is equal, even one of another class; a BasicGroup
        // reports GROUP and so never equals a plain role with the same name.
        return new EqualsBuilder ().append (this.getType (), role.getType ())
                .append (this.getName (), role.getName ()).isEquals ();
    }

    @Override
    public int hashCode ()
    {
    	// Hashes the same two fields that equals compares, keeping the two consistent.
    	return new HashCodeBuilder (7, 31).append (getType ()).append (getName ()).toHashCode ();
    }
}
