/*
 * Declares the widget catalog operations: add, remove, look up by UI type class, test membership
 * and list widgets, plus a GET method that returns all definitions as JSON. The nl query parameter
 * and the Accept-Language header feed the locale for that response. GenericWidgetCatalog
 * implements it and binds it to rest/widgets.
 */
package com.ibm.form.nitro.generic.widget;

import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.json.saj.JSONValue;

import java.util.List;
import java.util.SortedSet;

/**
 * Interface for the Generic Widget Catalog service.
 */
public interface IGenericWidgetCatalog
{

    public void addGenericWidget(IGenericWidget pGenericWidget) throws ServiceException;

    public void removeGenericWidget(IGenericWidget pGenericWidget) throws ServiceException;

    public IGenericWidget getGenericWidget(Class pUIType);

    public boolean containsGenericWidget(Class uiType);

    public List<IGenericWidget> getWidgetList();

    @GET
    public JSONValue getWidgets(@QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages) throws ServiceException;
}
