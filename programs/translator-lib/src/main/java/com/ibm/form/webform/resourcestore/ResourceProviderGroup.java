package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;

/**
 * An interface to be implemented by classes that manage sub-groups of 
 * {@link ResourceProvider}s
 * 
 *
 */
public interface ResourceProviderGroup extends ResourceProvider {
    /**
     * Add a {@link ResourceProvider} to the 
     * group
     * @param p provider to add
     */
    void addResourceProvider( ResourceProvider p );
    
    /**
     * Remove a {@link ResourceProvider} from the group
     * @param p provider to remove
     */
    void removeResourceProvider( ResourceProvider p );
    
    /**
     * Get the provider associated with the given scheme
     * @param scheme resource type
     * @return the first provider handling the scheme, or <code>null</code>
     * @throws ResourceSystemError
     */
    ResourceProvider getProvider( String scheme ) throws ResourceSystemError;
}
