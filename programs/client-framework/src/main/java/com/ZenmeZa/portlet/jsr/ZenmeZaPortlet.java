/*
 * Abstract portlet subclass that adds no members, so all its behaviour comes from its superclass.
 */
package com.ZenmeZa.portlet.jsr;

import com.ibm.form.webform.framework.portlet.IBMWorkplaceFormsServerPortlet;

public abstract class ZenmeZaPortlet extends IBMWorkplaceFormsServerPortlet {

}
