package com.ibm.form.webform.resourcestore;

/**
 * A <code>SpecificResourceProvider</code> that provides access to
 * <code>FormTemplate</code> objects.
 */
public interface FormTemplateProvider extends SpecificResourceProvider {
	
	/**
	 * A string to use as the FormTemplate state owner when the FormTemplate is
	 * not currently being edited.
	 */
	public static final String INITIAL_TEMPLATE_INSTANCE_OWNER = "";


}
