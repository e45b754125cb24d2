/*
 * Concrete servlet that adds no behaviour and inherits everything from its framework superclass.
 */
package com.ZenmeZa.servlet;

import com.ibm.form.webform.framework.servlet.IBMWorkplaceFormsServerServlet;

public class ZenmeZaServlet extends IBMWorkplaceFormsServerServlet {
	private static final long serialVersionUID = 6516898676974789788L;
}
