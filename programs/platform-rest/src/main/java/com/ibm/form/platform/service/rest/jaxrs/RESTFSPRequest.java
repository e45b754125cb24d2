/*
 * Empty class with no fields or methods.
 */
package com.ibm.form.platform.service.rest.jaxrs;

public class RESTFSPRequest {

}
