/*
 * Exposes an endpoint string and a name for a URL part.
 */
package com.ibm.form.nitro.service.url;

public interface IURLComponent {

    public String getEndpoint();

    public String getName();
}
