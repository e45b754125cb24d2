/*
 * Dispatches resource operations across a set of member providers, each wrapped so the set keeps
 * them ordered by kind: specific first, then generic, then remote. Every query walks the set in
 * that order and skips members whose doesHandleResourceType rejects the URI scheme. An
 * InvalidCredentialsException from one member is a cue to ask the next. After the walk, "no member
 * handles this scheme" and "every matching member rejected the credentials" are reported as
 * separate exceptions.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class that holds a collection of {@link ResourceProvider}s
 * that are queried in a pre-defined order for any type of operation.<br>
 * <br>
 * This static implementation knows three levels (or priorities) of
 * {@link ResourceProvider}s:<br>
 * <ol>
 *   <li>{@link SpecificResourceProvider}
 *   <li>{@link GenericResourceProvider}
 *   <li>{@link RemoteResourceProvider}
 * </ol>
 * Providers of any other type are rejected with an {@link IllegalStateException}.
 * For each request the matching providers are tried in order of priority; a provider
 * throwing an {@link InvalidCredentialsException} is skipped in favour of the next one.
 *
 */
public class ResourceProviderGroupImpl
	implements ResourceProviderGroup {
    
    /**
     * Sorted by the wrapper's compareTo, which also decides what counts as a duplicate: the set
     * keeps at most one wrapper per priority and hash code.
     */
    private SortedSet resourceProviders;
    
    public ResourceProviderGroupImpl() {
        resourceProviders = new TreeSet();
    }
    
    public void addResourceProvider( ResourceProvider p ) {
        // Wrapping picks the priority. A provider of none of the three kinds makes the wrapper
        // constructor throw IllegalStateException, and nothing is added.
        resourceProviders.add( new PrioritizedResourceProvider(p) );
    }
    
    /**
     * A new wrapper matches the stored one because TreeSet compares by priority and hash code
     * rather than equals. Removing a provider of an unknown kind throws IllegalStateException,
     * just like adding one.
     */
    public void removeResourceProvider( ResourceProvider p ) {
        // the set holds wrappers, so look the provider up through one
        resourceProviders.remove( new PrioritizedResourceProvider(p) );
    }
    
    public boolean doesExist( 
            URI id, 
            ResourceAccessCredentials userCredentials ) 
            	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        // handlerFound records that some member accepted the scheme; credentialsValid records that
        // some member answered without rejecting the credentials.
        boolean handlerFound = false;
        boolean credentialsValid = false;
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
            PrioritizedResourceProvider p = (PrioritizedResourceProvider)i.next();
            
            // getScheme is null for a relative URI, and that null is what each member is asked
            // about.
            if( p.doesHandleResourceType(id.getScheme()) ) {
                handlerFound = true;
                try {
	                
	                boolean r = p.doesExist( id, userCredentials );
	                // A false answer only means this member lacks the resource, so lower-priority
	                // members are still asked. It does show that at least one member accepted the
	                // credentials.
	                if( r == false ) {
	                    credentialsValid = true;
	                } else {
	                    return true;
	                }
                } catch( InvalidCredentialsException x ) {
                    // holding exception - trying the next matching provider in the list ...
                }
            }
        }
        // Example: a specific member throws InvalidCredentialsException and a generic member
        // returns false, so both flags are true and the result is false. Had both members thrown,
        // the caller would get InvalidCredentialsException instead.
        if( !handlerFound ) {
            throw new UnhandledResourceTypeException();
        }
        if( !credentialsValid ) {
            throw new InvalidCredentialsException();
        }
        return false;
    }

    /**
     * The grouping does not add any additional information here and just iterates
     * the underlying providers by priority and returns as soon as any of the group members does return <code>true</code>. 
     */
    public boolean doesHandleResourceType( String scheme ) throws ResourceSystemError {
        // Stops at the first member that accepts the scheme; an empty group answers false.
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
	        if( ((PrioritizedResourceProvider)i.next()).doesHandleResourceType(scheme) ) {
	            return true;
	        }
        }
        return false;
    }

    public StoredResource get( 
            URI id, 
            ResourceAccessCredentials userCredentials ) 
            	throws ResourceSystemError, InvalidCredentialsException, UnhandledResourceTypeException {
        // Same search as doesExist: a null result moves on to the next member, and the first
        // non-null resource wins.
        boolean handlerFound = false;
        boolean credentialsValid = false;
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
            PrioritizedResourceProvider p = (PrioritizedResourceProvider)i.next();
            
            if( p.doesHandleResourceType(id.getScheme()) ) {
                handlerFound = true;
                try {
	                StoredResource r = p.get( id, userCredentials );
	                if( r == null ) {
	                    credentialsValid = true;
	                } else {
	                    return r;
	                }
                } catch( InvalidCredentialsException x ) {
                    // holding exception - trying the next matching provider in the list ...
                }
            }
        }
        if( !handlerFound ) {
            throw new UnhandledResourceTypeException();
        }
        if( !credentialsValid ) {
            throw new InvalidCredentialsException();
        }
        // Reached when every matching member either returned null or rejected the credentials,
        // with at least one returning null.
        return null;
    }

    
    public boolean put( URI id, 
            StoredResource r, 
            int replacePolicy, 
            ResourceAccessCredentials userCredentials ) 
            	throws ResourceSystemError, InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError {
        // No credentialsValid flag here: the first matching member that does not reject the
        // credentials decides the result, even when it returns false.
        boolean handlerFound = false;
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
            PrioritizedResourceProvider p = (PrioritizedResourceProvider)i.next();
            
            if( p.doesHandleResourceType(id.getScheme()) ) {
                handlerFound = true;
                
                try {
	                // ResourceExistsException and ResourceSystemError from this member propagate
	                // at once, without trying the others.
	                return p.put( id, r, replacePolicy, userCredentials );
                } catch( InvalidCredentialsException x ) {
                    // holding exception - trying the next matching provider in the list ...
                }
            }
        }
        if( !handlerFound ) {
            throw new UnhandledResourceTypeException();
        }
        // Only reached when every matching member threw InvalidCredentialsException.
        throw new InvalidCredentialsException();
    }

    public boolean remove( URI id, ResourceAccessCredentials userCredentials ) 
    			throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        boolean handlerFound = false;
        boolean credentialsValid = false;
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
            PrioritizedResourceProvider p = (PrioritizedResourceProvider)i.next();
            
            if( p.doesHandleResourceType(id.getScheme()) ) {
                handlerFound = true;
                try {
	                boolean r = p.remove( id, userCredentials );
	                // As in doesExist, false only means this member removed nothing, so
	                // lower-priority members still get a turn and the first true ends the search.
	                if( r == false ) {
	                    credentialsValid = true;
	                } else {
	                    return r;
	                }
                } catch( InvalidCredentialsException x ) {
                    // holding exception - trying the next matching provider in the list ...
                }
            }
        }
        if( !handlerFound ) {
            throw new UnhandledResourceTypeException();
        }
        if( !credentialsValid ) {
            throw new InvalidCredentialsException();
        }
        return false;
    }

    /**
     * Returns the unwrapped member, so calls made on it reach only that provider, without the
     * group's fallback. Returns null when no member accepts the scheme.
     */
    public ResourceProvider getProvider( String scheme ) 
    		throws ResourceSystemError {
        ResourceProvider provider = null;
        Iterator i = resourceProviders.iterator();
        while( i.hasNext() ) {
            PrioritizedResourceProvider p = (PrioritizedResourceProvider)i.next();
            if( p.doesHandleResourceType(scheme)) {
                provider = p.getProvider();
                break;
            }
        }
        return provider;
    }

    /**
     * Internal wrapper utility object that provides the prioritization logic of
     * the implementation.
     *
     */
    private class PrioritizedResourceProvider 
    	implements Comparable, ResourceProvider {

        /**
         * Lower numbers sort first in the set, so those members are queried first.
         */
        private static final int FIRST_PRIORITY_PROVIDER = 1;
        private static final int SECOND_PRIORITY_PROVIDER = 2;
        private static final int THIRD_PRIORITY_PROVIDER = 3;
        
        private final ResourceProvider p;
        private final int priority;
        
        /**
         * The instanceof tests run in this order, so a provider implementing more than one of
         * these types takes the highest priority it qualifies for.
         */
        public PrioritizedResourceProvider( ResourceProvider p ) {
	    	this.p = p;
	        if( p instanceof SpecificResourceProvider ) {
	            this.priority = FIRST_PRIORITY_PROVIDER;
	        } else 
	        if( p instanceof GenericResourceProvider ) {
	            this.priority = SECOND_PRIORITY_PROVIDER;
	        } else 
	        if( p instanceof RemoteResourceProvider ) {
	            this.priority = THIRD_PRIORITY_PROVIDER;
	        } else {
	            // The error text is fetched from ResourceManager by key and formatted with the
	            // rejected provider's class name.
	            throw new IllegalStateException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage(
                    "com.ibm.form.webform.resources/STRING/ERROR_UNKNOWN_PROVIDER_TYPE"), new String[] {p.getClass().getName()}));
	        }
        }
        
        /**
         * Delegates to the wrapped provider, so two wrappers of the same provider compare as equal
         * in compareTo.
         */
        public int hashCode() {
            return p.hashCode();
        }
        
        /*
         *(non-Javadoc)
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object o) {
            // Example: a specific wrapper (1) against a remote one (3) gives -2, so the specific
            // one sorts first. Equal priorities fall back to the hash-code difference, which is 0
            // for two wrappers of the same provider.
            if( o == null ) {
                return 1;
            }
            if( priority != ((PrioritizedResourceProvider)o).priority ) {
                return ( priority - ((PrioritizedResourceProvider)o).priority );
            } else {
                return ( hashCode() - o.hashCode() );
            }
        }
        
        /**
         * This and the remaining methods forward unchanged to the wrapped provider; the ordering
         * and fallback live in the outer class.
         */
        public boolean doesExist( 
                URI id,
                ResourceAccessCredentials userCredentials ) 
                	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
            return p.doesExist(id, userCredentials);
        }

        public boolean doesHandleResourceType( String scheme )
        		throws ResourceSystemError {
            return p.doesHandleResourceType(scheme);
        }
        
        public StoredResource get( 
                URI id,
                ResourceAccessCredentials userCredentials ) 
                	throws ResourceSystemError, InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
            return p.get(id, userCredentials);
        }

        public boolean put( 
                URI id,
                StoredResource r,
                int replacePolicy,
                ResourceAccessCredentials userCredentials) 
                	throws ResourceSystemError, InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException {
            return p.put(id, r, replacePolicy, userCredentials);
        }
        
        public boolean remove( 
                URI id,
                ResourceAccessCredentials userCredentials ) 
                	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
            return p.remove(id, userCredentials);
        }
        
        /**
         * Lets getProvider hand back the original object rather than the wrapper.
         */
        public ResourceProvider getProvider() {
            return p;
        }
    }

}
