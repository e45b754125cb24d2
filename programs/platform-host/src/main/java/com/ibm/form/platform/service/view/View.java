/*
 * Defines the view contract that a ModelAndView can hold, rendering a work request against a model
 * map.
 */
package com.ibm.form.platform.service.view;

import com.ibm.form.platform.front.access.java.WorkRequest;

import java.util.Map;

public interface View {

	public void render(WorkRequest pRequest, Map pModel);
}
