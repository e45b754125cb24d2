/*
 * Represents a user-admin User role. The name and properties come from BasicRole, and this class
 * adds a private credential table copied at construction. Equality and hashing also take in the
 * credentials.
 */
package com.ibm.form.platform.service.osgi;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;

/**
 * This is a <code>org.osgi.service.useradmin.User</code> implementation.
 * Therefore it extends <code>BasicRole</code> and contains a credentials dictionary.
 * 
 */
public class BasicUser extends BasicRole implements User {
	
    public static final User USER_ANYBODY = new BasicUser("user.anyone");
    
	/**
	 * Never null, because every constructor ends in the three-argument one, which always stores a
	 * fresh Hashtable.
	 */
	private Dictionary<String,Object> _credentials;

    public BasicUser(String aName) {
        this(aName, (Map)null, null);
    }

	public BasicUser(String aName, Map<String,Object> properties) {
        this(aName, null, properties);
    }
	
	public BasicUser(String aName, Map<String,Object> credentials, Map<String,Object> properties) {
		super(aName, properties);
		// Copies the caller's map, so later changes to it don't reach this user; Hashtable throws
		// NullPointerException on null keys or values.
		_credentials = credentials == null? new Hashtable<String,Object>() : new Hashtable<String,Object>(credentials);
	}
	
	public Dictionary getCredentials() {
		return _credentials;
	}
	
	/**
	 * Returns false for an absent key; otherwise compares the stored value against value with
	 * equals.
	 */
	public boolean hasCredential(String key, Object value) {
		Object object = _credentials.get(key);
		if(null == object)
			return false;
		return object.equals(value);
	}
	
	public int getType() {
		return Role.USER;
	}

	
	public void setName(String name) {
		_name = name;
	}
	
	@Override
    public boolean equals(Object obj) {          
        // Equal only when the role part matches and obj is a User whose credential dictionary is
        // equal to this one.
        if ( super.equals(obj) ) {
            if ( obj instanceof User ) {
                final User other = (User)obj;
                return new EqualsBuilder().append(getCredentials(), other.getCredentials()).isEquals();
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {      
        // Mixes in the credentials so that users equal under equals also get the same hash.
        return new HashCodeBuilder(9, 31).appendSuper(super.hashCode()).append( this.getCredentials()).toHashCode();
    }

}
