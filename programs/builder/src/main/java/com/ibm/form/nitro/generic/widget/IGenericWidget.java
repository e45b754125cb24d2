package com.ibm.form.nitro.generic.widget;

import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;

import java.io.PrintWriter;
import java.util.Map;

/**
 * A widget type that can be registered in the catalog. getUIType is the key the catalog stores it
 * under.
 */
public interface IGenericWidget {

    public String                   getWidgetId ();

    /**
     * The catalog uses this map if it is non-null, otherwise the JSON string. A widget returning
     * null from both is not listed.
     */
    public Map<String, Object>      getWidgetDef();
    
    public String                   getWidgetDefJsonString();

    public String                   getFieldClassNames ();

    public Class                    getUIType          ();

    public String                   getSolutionPath    ();

    /**
     * When false, the catalog registers the widget only in a debug environment.
     */
    boolean                         showInProductionBuild();
    
    /**
     * Emit the HTML that is required to display this widget
     *
     * @param pWriter 
     * @param pUITarget
     * @param pLabel
     * @param pDomType
     * @param pMobile
     * @param pRegion
     */
    public void                     emitWidgetHTML (PrintWriter pWriter, BaseUIType pUITarget, String pLabel, BaseType pDomType, boolean pMobile, boolean pRegion);
        
    public boolean                  supportSideLabels ();
    
}
