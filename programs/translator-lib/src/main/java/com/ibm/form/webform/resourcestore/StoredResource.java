package com.ibm.form.webform.resourcestore;

import java.io.Serializable;
import java.net.URI;

/**
 * A {@link ResourceProvider} will hold
 * {@link StoredResource}s that may in turn
 * encapsulate a resource that has been requested or will be stored.
 * In addition to the resource a {@link StoredResource}
 * allows to hold a resource Id.
 *
 */
public interface StoredResource extends Serializable {

    /**
     * @return a resource identifier
     */
    public URI getURI();
    
    /**
     * @return the resource ID (may be distinct from the URI)
     */
    public String getId();
    
    /**
     * Get the resource representation.
     * @return resource as a byte array
     */
    public byte[] getAsByteArray();
}
