/*
 * Keeps a registry of widget definitions keyed by their UI type class and serves them as one JSON
 * array at the REST path rest/widgets. Add and remove calls change the map and set a dirty flag.
 * getWidgets rebuilds the JSON only while that flag is set, passing each widget's map or string
 * definition through the recursive write method, and otherwise returns the cached value. The
 * request locale is stored in a field so that write can hand it to getString.
 */
package com.ibm.form.nitro.generic.widget;

import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.web.LocaleUtils;
import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.SajException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

@Path("rest/widgets")
public class GenericWidgetCatalog implements IGenericWidgetCatalog
{
    /**
     * The logger is obtained with the interface class, so messages appear under that name rather
     * than under the implementation's.
     */
    private static Log                        sLog                = LogFactory.getLog(IGenericWidgetCatalog.class);

    /**
     * Read once per instance. When true, every widget is added regardless of
     * showInProductionBuild, and the JSON cache is never marked fresh.
     */
    private final boolean mIsDev                              = EnvUtils.isRunningInDebugEnvironment();

    //
    // Maintain a map of UITypes to IWidget definitions
    //
    private Map<Class, IGenericWidget> mGenericWidgets             = new HashMap<Class, IGenericWidget>();

    // JSON serialized widget definitions
    private boolean                           widgetRefreshNeeded;
    private JSONValue                         widgetJSON;

    //request locale
    private Locale                            mLocale;

    public GenericWidgetCatalog()
    {
        // Starting dirty forces the first getWidgets call to build the JSON; the null-valued
        // JSONValue only fills the field until then.
        this.widgetRefreshNeeded = true;
        this.widgetJSON = new JSONValue(null);

    }

    
    // Add a generic widget to the catalog
    @Override
    public void addGenericWidget(IGenericWidget pGenericWidget) throws ServiceException
    {
        if (null != pGenericWidget)
        {
            if (mIsDev || pGenericWidget.showInProductionBuild())
            {
                // A widget with the same UI type as an earlier one replaces it in the map.
                mGenericWidgets.put(pGenericWidget.getUIType(), pGenericWidget);
            }
            // The flag is set even when the widget was filtered out above, so the next request
            // rebuilds.
            widgetRefreshNeeded = true;
        }
    }

    // remove a generic widget from the catalog
    @Override
    public void removeGenericWidget(IGenericWidget pGenericWidget) throws ServiceException
    {
        if (null != pGenericWidget)
        {
            mGenericWidgets.remove(pGenericWidget.getUIType());
            widgetRefreshNeeded = true;
        }
    }

    // get a generic widget by the UIType used for rendering
    @Override
    public IGenericWidget getGenericWidget(Class pUIType)
    {
        return mGenericWidgets.get(pUIType);
    }

    @Override
    public boolean containsGenericWidget(Class uiType)
    {
        return mGenericWidgets.containsKey(uiType);
    }
    
    @Override
    public List<IGenericWidget> getWidgetList()
    {
        // A new list is returned on each call, so changes to it do not touch the catalog.
        return new ArrayList<IGenericWidget>(mGenericWidgets.values());
    }

    //returns the JSON list of all widget definitions; the request locale
    //is calculated from the query (nl) or the Accept-Language headers
    @GET
    @Override
    public JSONValue getWidgets(@QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages) throws ServiceException
    {
        sLog.trace("Requesting all Widgets");

        if (widgetRefreshNeeded)
        {
            // Sets the request locale from the nl query value or the Accept-Language headers, and
            // the next line reads it back. The locale is taken only on a rebuild, so cached JSON
            // keeps the locale of the request that built it.
            LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);
            mLocale = com.ibm.form.platform.service.framework.i18n.LocaleUtils.getRequestLocale();

            JSONValueBuilder builder = new JSONValueBuilder();
            try
            {
                List<Object> widgetList = new ArrayList<Object>(mGenericWidgets.size());

                for (IGenericWidget widget : mGenericWidgets.values())
                {
                    // Widgets with neither form of definition are skipped, and the map form wins
                    // when both exist. A string definition goes through write's String branch, so
                    // it becomes a JSON string element rather than a nested object.
                    if (widget.getWidgetDef() != null || widget.getWidgetDefJsonString() != null)
                    {
                        widgetList.add(widget.getWidgetDef() != null ?
                                widget.getWidgetDef() :
                                widget.getWidgetDefJsonString());
                    }
                }

                write(builder, widgetList);
            }
            catch (SajException e)
            {
                // The exception is thrown before the flag is cleared, so the next request tries
                // the build again.
                throw new ServicesPlatformException(e);
            }

            widgetJSON = builder.getValue();

            // In a debug environment the flag stays true, so every request rebuilds and sees
            // widget changes at once.
            if (!mIsDev)
            {
                widgetRefreshNeeded = false;
            }
        }
        return widgetJSON;
    }

    @SuppressWarnings("unchecked")
    private void write(JSONValueBuilder builder, Object pObj) throws SajException
    {
        if (pObj instanceof Map)
        {
            builder.beginObject();

            // Keys are cast to String unchecked, and each value is written recursively under its
            // key.
            Map<String, ? extends Object> mapObj = (Map<String, ? extends Object>) pObj;
            Object object;

            for (Map.Entry<String, ? extends Object> entry : mapObj.entrySet())
            {
                String key = entry.getKey();
                object = entry.getValue();

                builder.beginProperty(key);

                write(builder, object);

                if (!(object instanceof Map ) && !(object instanceof List)) 
                {
                    builder.endProperty();
                }
            }

            builder.endObject();
        }
        else if (pObj instanceof List)
        {
            builder.beginArray();

            List<? extends Object> listObj = (List<? extends Object>) pObj;

            for (Object object : listObj)
            {
                write(builder, object);
            }

            builder.endArray();
        }
        else if (pObj instanceof String)
        {
            builder.value(getString(pObj.toString(), mLocale));
        }
        else if (pObj instanceof Boolean)
        {
            builder.value(((Boolean) pObj).booleanValue());
        }
        else if (pObj instanceof Integer)
        {
            // Integers and Longs are both written as long values; Floats and Doubles are written
            // as double values.
            builder.value(((Integer) pObj).longValue());
        }
        else if (pObj instanceof Long)
        {
            builder.value(((Long) pObj).longValue());
        }
        else if (pObj instanceof Float)
        {
            builder.value(((Float) pObj).doubleValue());
        }
        else if (pObj instanceof Double)
        {
            builder.value(((Double) pObj).doubleValue());
        }
        else
        {
            // Any other type is written as its toString text. A null value reaches this call and
            // throws NullPointerException.
            builder.value(pObj.toString());
        }
    }

    private String getString(String value, Locale pLocale) throws SajException
    {
        // Returns the text as given, so strings are written unchanged.
        return value;
    }
}
