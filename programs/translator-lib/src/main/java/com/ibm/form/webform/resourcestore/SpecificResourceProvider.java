package com.ibm.form.webform.resourcestore;

/**
 * Marker interface indicating that the implemented {@link ResourceProvider}
 * is able to handle one resource type/all sub types only. <br>
 * <br>
 * See also {@link GenericResourceProvider} and 
 * {@link ResourceProviderGroupImpl}.
 *
 */
public interface SpecificResourceProvider extends ResourceProvider {

}
