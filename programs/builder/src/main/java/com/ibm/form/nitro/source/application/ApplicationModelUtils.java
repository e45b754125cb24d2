/*
 * Looks up and converts entries of an application model (forms, app pages, types, services,
 * bindings, service mappings and UI elements) by UID or by name, using a linear search of the
 * model's lists in which the first match wins. Most lookups by UID or name take a flag. When it is
 * set, a miss throws a ServicesPlatformException carrying the searched key and a diagnostic trace
 * of the application; when it is not, a miss returns null. The UID converters map UIDs to names so
 * that findBindingTypeByUID can reuse the name-based binding search. The UI element collectors and
 * the element searches walk each grid layout depth-first, going into sections, tab folders and
 * survey questions. No state is kept between calls.
 */
package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.service.common.FinalPair;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract and holding only static members, so it acts as a namespace of helpers rather
 * than an object to create.
 */
public abstract class ApplicationModelUtils
{

    public static FormType findFormTypeByUid(ApplicationSource pApp, String pUid, boolean pThrowErrorOnNoMatch)
    {
        // A missing UI section or form list is treated like an empty one, so the search falls
        // through to the no-match handling below.
        ApplicationType.Ui ui = pApp.getUi();
        if (ui != null)
        {
            List<FormType> formList = ui.getForm();
            if (formList != null)
            {
                for (FormType form : formList)
                {
                    // getUid() is called on each form, so each listed form is expected to carry a
                    // UID; a null pUid simply matches nothing.
                    if (form.getUid().equals(pUid))
                    {
                        return form;
                    }
                }
            }
        }

        // With the flag false a missing form yields null, so callers must null-check the result;
        // with it true the exception reports the UID and a trace of the application.
        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1878E_No_Such_Form_By_UID,
                    new Object[] { pUid, DiagnosticUtils.generateTrace(pApp) });
        }
        return null;
    }

    public static FormType findFormTypeByName(ApplicationSource pApp, String pName, boolean pThrowErrorOnNoMatch)
    {
        ApplicationType.Ui ui = pApp.getUi();
        if (ui != null)
        {
            List<FormType> formList = ui.getForm();
            if (formList != null)
            {
                for (FormType form : formList)
                {
                    // Same search as by UID but on the form's name; if names repeat, the first
                    // form in list order is returned.
                    if (form.getName().equals(pName))
                    {
                        return form;
                    }
                }
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1877E_No_Such_Form_By_Name,
                    new Object[] { pName, DiagnosticUtils.generateTrace(pApp) });
        }
        return null;
    }

    public static AppPageType findAppPageTypeByUid(ApplicationSource pApp, String pUid, boolean pThrowErrorOnNoMatch)
    {
        ApplicationType.Ui ui = pApp.getUi();
        if (ui != null)
        {
            List<AppPageType> pageList = ui.getAppPage();
            if (pageList != null)
            {
                for (AppPageType page : pageList)
                {
                    // Only the app page list is searched; a form with the same UID is not
                    // considered.
                    if (page.getUid().equals(pUid))
                    {
                        return page;
                    }
                }
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1900E_No_Such_App_Page_By_UID,
                    new Object[] { pUid, DiagnosticUtils.generateTrace(pApp) });
        }
        return null;
    }

    public static BindingType findBindingTypeByName(ApplicationSource pApp,
            String pTypeName,
            String pFormName,
            String pServiceName,
            boolean pThrowErrorOnNoMatch)
    {
        // Each of the three criteria is a tri-state filter: null accepts any value, an empty
        // string requires the binding to leave that attribute null, and any other text must equal
        // the attribute exactly. For example, pTypeName "Order", pFormName "" and pServiceName
        // null match the first binding whose type is "Order" and which has no UI element, whatever
        // its service.
        for (BindingType type : pApp.getBindings().getBinding())
        {
            if (((pTypeName != null) && ((pTypeName.length() == 0) ? type.getType() != null
                    : (!pTypeName.equals(type.getType())))))
            {
                continue;
            }

            if (((pFormName != null) && ((pFormName.length() == 0) ? type.getUiElement() != null
                    : (!pFormName.equals(type.getUiElement())))))
            {
                continue;
            }

            if (((pServiceName != null) && ((pServiceName.length() == 0) ? type.getService() != null
                    : (!pServiceName.equals(type.getService())))))
            {
                continue;
            }

            // Reached only when all three filters pass; the first such binding in list order is
            // returned, and later bindings that also match are never seen.
            return type;
        }

        if (pThrowErrorOnNoMatch)
        {
            // The message gets all three criteria as passed, nulls included, so the report shows
            // which filters were wildcards.
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1876E_No_Such_BindingType_By_Variety,
                    new Object[] {
                            pTypeName, pFormName, pServiceName, DiagnosticUtils.generateTrace(pApp) });
        }
        return null;
    }

    /**
     * This operation will convert the supplied UIDs to names. Then, it will attempt to find the binding by name.
     */
    public static BindingType findBindingTypeByUID(ApplicationSource pApp,
            String pTypeUID,
            String pFormUID,
            String pServiceUID,
            boolean pThrowErrorOnNoMatch)
    {
        // Each UID is converted with the throwing flag set, so an unknown type, form or service
        // UID raises its own exception even when pThrowErrorOnNoMatch is false; that flag only
        // governs the final binding search. Null and empty UIDs pass through unchanged and so keep
        // their wildcard and must-be-unset meanings in findBindingTypeByName.
        return findBindingTypeByName(pApp, convertTypeUIDToName(pApp, pTypeUID, true),
                convertFormUIDToName(pApp, pFormUID, true), convertServiceUIDToName(pApp, pServiceUID, true),
                pThrowErrorOnNoMatch);
    }

    public static String convertServiceUIDToName(ApplicationSource pApp,
            String pServiceUID,
            boolean pThrowErrorOnNoMatch)
    {
        // Null and empty input is returned as is rather than looked up, which lets the binding
        // search treat it as a filter value.
        if ((pServiceUID == null) || (pServiceUID.length() == 0))
        {
            return pServiceUID;
        }

        /* first, convert the service UID to the type UID, if it is referenced that way. */
        for (TypeType type : pApp.getTypes().getType())
        {
            // A type matches on either its original or its current UID, and only the first
            // matching type is used. The reassignment lets a caller holding the type's original
            // UID still find the service stored under the current one. With a type whose origUid
            // is "u1" and uid "u2", input "u1" becomes "u2", and the service with UID "u2"
            // supplies the name.
            if ((pServiceUID.equals(type.getOrigUid())) || (pServiceUID.equals(type.getUid())))
            {
                /* convert it to the uid of the type. This will be found in the service collection when we search there */
                pServiceUID = type.getUid();
                break;
            }
        }

        // If no type matched, the UID is looked up among the services unchanged.
        for (ServiceType type : pApp.getServices().getService())
        {
            if (pServiceUID.equals(type.getUid()))
            {
                /* found it */
                return type.getName();
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            // The exception reports the UID after any rewrite, so it can differ from the one the
            // caller passed.
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1880E_No_Such_Service_By_UID,
                    new Object[] { pServiceUID, DiagnosticUtils.generateTrace(pApp) });
        }
        else
        {
            return null;
        }
    }

    public static String convertFormUIDToName(ApplicationSource pApp,
            String pFormUID,
            boolean pThrowErrorOnNoMatch)
    {
        if ((pFormUID == null) || (pFormUID.length() == 0))
        {
            return pFormUID;
        }

        /* first, convert the form UID to the type UID, if it is referenced that way. */
        for (TypeType type : pApp.getTypes().getType())
        {
            // Same two-step mapping as for services: first through the type list, then by UID
            // among the forms.
            if ((pFormUID.equals(type.getOrigUid())) || (pFormUID.equals(type.getUid())))
            {
                /* convert it to the uid of the type. This will be found in the form collection when we search there */
                pFormUID = type.getUid();
                break;
            }
        }

        // Here the UI section and its form list are dereferenced directly, so this method expects
        // the application to have both.
        for (FormType type : pApp.getUi().getForm())
        {
            if (pFormUID.equals(type.getUid()))
            {
                /* found it */
                return type.getName();
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1878E_No_Such_Form_By_UID,
                    new Object[] { pFormUID, DiagnosticUtils.generateTrace(pApp) });
        }
        else
        {
            return null;
        }
    }

    public static String convertTypeUIDToName(ApplicationSource pApp,
            String pTypeUID,
            boolean pThrowErrorOnNoMatch)
    {
        if ((pTypeUID == null) || (pTypeUID.length() == 0))
        {
            return pTypeUID;
        }

        /* match the UID against either the original or the current type UID */
        for (TypeType type : pApp.getTypes().getType())
        {
            // Either the type's original UID or its current UID resolves to its name; the first
            // type in list order that matches wins.
            if ((pTypeUID.equals(type.getOrigUid())) || (pTypeUID.equals(type.getUid())))
            {
                return type.getName();
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1882E_No_Such_Type_By_UID,
                    new Object[] { pTypeUID, DiagnosticUtils.generateTrace(pApp) });
        }
        else
        {
            return null;
        }
    }

    /*
     * This method will find the type that contains an aggregation field bound to the specified type name. It will return both the type
     * and field
     */
    public static FinalPair<TypeType, BaseType> findTypeThatContainsAggregrationBoundToTypeName(ApplicationSource pAppModel,
            String pTypeName,
            boolean pThrowErrorOnNoMatch)
    {
        /* locate the aggregation field bound to this type */
        for (TypeType type : pAppModel.getTypes().getType())
        {
            // Every field of every type is scanned in list order. Only aggregation fields are
            // compared, and the first whose bound type equals pTypeName is returned together with
            // the type that owns it.
            for (BaseType baseType : type.getFields().getStringAndAggregationAndBoolean())
            {
                if (baseType instanceof AggregationTypeField)
                {
                    AggregationTypeField agg = (AggregationTypeField) baseType;
                    String boundType = agg.getBoundType();

                    // equals is called on the bound type, so each aggregation field reached here
                    // is expected to have one; a null pTypeName matches nothing.
                    if (boundType.equals(pTypeName))
                    {
                        return new FinalPair<TypeType, BaseType>(type, baseType);
                    }
                }
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1875E_No_Bound_Aggregation,
                    new Object[] { pTypeName, DiagnosticUtils.generateTrace(pAppModel) });
        }
        return null;
    }

    public static ServiceType findServiceTypeByName(ApplicationSource pAppModel,
            String pServiceName,
            boolean pThrowErrorOnNoMatch)
    {
        List<ServiceType> types = pAppModel.getServices().getService();
        for (ServiceType serviceType : types)
        {
            // Calling equals on pServiceName makes it a required argument: a null name raises
            // NullPointerException instead of reaching the flag handling.
            if (pServiceName.equals(serviceType.getName()))
            {
                return serviceType;
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1879E_No_Such_Service_By_Name,
                    new Object[] { pServiceName, DiagnosticUtils.generateTrace(pAppModel) });
        }
        return null;
    }

    public static ArrayList<TypeType> getFormTypeTypes(ApplicationSource pApp)
    {
        // A fresh list is built on each call and is empty, not null, when no type has the FORM
        // kind; adding to or removing from it leaves the model's list untouched.
        ArrayList<TypeType> theTypes = new ArrayList<TypeType>();
        ApplicationType.Types types = pApp.getTypes();
        for (TypeType thisType : types.getType())
        {
            if (thisType.getKind() == TypeKind.FORM)
            {
                theTypes.add(thisType);
            }
        }
        return theTypes;
    }

    public static ArrayList<TypeType> getAppPageTypeTypes(ApplicationSource pApp)
    {
        // Same filtering as getFormTypeTypes, keeping only APP_PAGE types.
        ArrayList<TypeType> theTypes = new ArrayList<TypeType>();
        ApplicationType.Types types = pApp.getTypes();
        for (TypeType thisType : types.getType())
        {
            if (thisType.getKind() == TypeKind.APP_PAGE)
            {
                theTypes.add(thisType);
            }
        }
        return theTypes;
    }

    public static String getDefaultLaunchName(ApplicationSource pApp)
    {
        String defaultLaunchName = null;
        String defaultViewType = pApp.getDefaultLaunch();
        String defaultLaunchUid = pApp.getDefaultLaunchUid();

        // A non-empty default launch UID is resolved according to the default launch kind. Both
        // lookups throw when the UID is missing, so an outdated UID fails here instead of
        // returning null. A kind other than "appPage" or "form" leaves the result null even though
        // a UID is set.
        if (defaultLaunchUid != null && defaultLaunchUid.length() > 0)
        {
            if ("appPage".equals(defaultViewType))
            {
                AppPageType appPage = ApplicationModelUtils.findAppPageTypeByUid(pApp, defaultLaunchUid, true);

                defaultLaunchName = appPage.getName();
            }
            else if ("form".equals(defaultViewType))
            {
                FormType form = ApplicationModelUtils.findFormTypeByUid(pApp, defaultLaunchUid, true);

                defaultLaunchName = form.getName();
            }
        }
        else
        {
            // Without a UID the first form is preferred, and the first app page is used only when
            // there are no forms; with no forms and pages ["Home"], the result is "Home". With
            // neither, null is returned.
            List<AppPageType> pages = pApp.getUi().getAppPage();
            List<FormType> forms = pApp.getUi().getForm();

            if (forms != null && !forms.isEmpty())
            {
                defaultLaunchName = forms.get(0).getName();
            }
            else if (pages != null && !pages.isEmpty())
            {
                defaultLaunchName = pages.get(0).getName();
            }
        }

        return defaultLaunchName;
    }

    public static TypeType findTypeTypeByUID(ApplicationSource pAppModel,
            String pUID,
            boolean pThrowErrorOnNoMatch)
    {
        List<TypeType> types = pAppModel.getTypes().getType();
        for (TypeType typeType : types)
        {
            // pUID must not be null. Only the current UID is matched, unlike convertTypeUIDToName,
            // which also accepts the original UID.
            if (pUID.equals(typeType.getUid()))
            {
                return typeType;
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1882E_No_Such_Type_By_UID,
                    new Object[] { pUID, DiagnosticUtils.generateTrace(pAppModel) });
        }
        return null;
    }

    public static TypeType findTypeTypeByName(ApplicationSource pAppModel,
            String pTypeName,
            boolean pThrowErrorOnNoMatch)
    {
        List<TypeType> types = pAppModel.getTypes().getType();
        for (TypeType typeType : types)
        {
            // pTypeName must not be null; the first type with that name in list order is returned.
            if (pTypeName.equals(typeType.getName()))
            {
                return typeType;
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1881E_No_Such_Type_By_Name,
                    new Object[] { pTypeName, DiagnosticUtils.generateTrace(pAppModel) });
        }
        return null;
    }

    public static String convertTypeNameToUID(ApplicationSource pAppModel,
            String pTypeName,
            boolean pThrowErrorOnNoMatch)
    {
        // Reverse of convertTypeUIDToName: null or empty names pass through, and a name maps to
        // the UID of the first type with that name.
        if ((pTypeName == null) || (pTypeName.length() == 0))
        {
            return pTypeName;
        }

        for (TypeType type : pAppModel.getTypes().getType())
        {
            if (pTypeName.equals(type.getName()))
            {
                return type.getUid();
            }
        }

        if (pThrowErrorOnNoMatch)
        {
            throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1881E_No_Such_Type_By_Name,
                    new Object[] { pTypeName, DiagnosticUtils.generateTrace(pAppModel) });
        }
        else
        {
            return null;
        }
    }

    public static ServiceMappingType findServiceMappingByUID(ApplicationSource pAppModel,
            String pServiceMappingUid,
            boolean pThrowErrorOnNoMatch)
    {
        // A null model or UID skips the search. With the flag set this reports a null-argument
        // error without a trace; otherwise it returns null.
        if (pAppModel != null && pServiceMappingUid != null)
        {
            ServiceMappingsType serviceMappings = pAppModel.getServiceMappings();

            // A model without a service mappings section is treated as having none and falls into
            // the not-found handling.
            if (serviceMappings != null)
            {
                for (ServiceMappingType serviceMapping : serviceMappings.getServiceMapping())
                {
                    if (pServiceMappingUid.equals(serviceMapping.getUid()))
                    {
                        return serviceMapping;
                    }
                }
            }

            if (pThrowErrorOnNoMatch)
            {
                throw new ServicesPlatformException(Messages.ApplicationModelUtils_CLFNI1883E_No_Such_Service_Mapping_By_UID,
                        new Object[] { pServiceMappingUid, DiagnosticUtils.generateTrace(pAppModel) });
            }
        }
        else
        {
            if (pThrowErrorOnNoMatch)
            {
                throw new ServicesPlatformException(Messages.DiagnosticUtils_CLFNI1890E_No_Null_Arguments);
            }
        }

        return null;
    }

    // Returns a map with key of formFieldName and whose value is the related typeFieldName
    public static Map<String, String> getFormBindings(BindingType pBindingType)
    {
        // Keyed by UI field with the type field as value. Iteration order of the HashMap is
        // unspecified, and when two binding fields name the same UI field, the later one in the
        // list overwrites the earlier.
        Map<String, String> results = new HashMap<String, String>();
        for (BindingFieldType bType : pBindingType.getBindingFields().getBindingField())
        {
            results.put(bType.getUiField(), bType.getTypeField());
        }
        return results;
    }

    // Returns a map with key of typeFieldName and whose value is the related formFieldName
    public static Map<String, String> getTypeBindings(BindingType pBindingType)
    {
        // Inverse of getFormBindings, built from the same list. When several UI fields bind to one
        // type field only the last survives, so the two maps can hold different numbers of
        // entries.
        Map<String, String> results = new HashMap<String, String>();
        for (BindingFieldType bType : pBindingType.getBindingFields().getBindingField())
        {
            results.put(bType.getTypeField(), bType.getUiField());
        }
        return results;
    }

    public static Map<String, BaseType> getFormTypeElements(TypeType pType)
    {
        // Maps each field of the type by its name; a repeated name keeps the last field.
        Map<String, BaseType> result = new HashMap<String, BaseType>();
        for (BaseType typeField : pType.getFields().getStringAndAggregationAndBoolean())
        {
            result.put(typeField.getName(), typeField);
        }
        return result;
    }

    public static Map<String, BaseUIType> getAllUIElements(ApplicationType pApplicationType)
    {
        return findAllUIElementsByType(pApplicationType, null);
    }

    /**
     * Get all UI elements of this type from application type. The returned Map, whose key is UI name and value is UI object. If type is null, get
     * all UI elements.
     */
    public static Map<String, BaseUIType> findAllUIElementsByType(ApplicationType pApplicationType,
            Class pFilterClass)
    {
        // The LinkedHashMap keeps keys in discovery order: forms first, in list order, then app
        // pages.
        Map<String, BaseUIType> elements = new LinkedHashMap<String, BaseUIType>();

        for (FormType formType : pApplicationType.getUi().getForm())
        {
            // Elements of all pages of one form go into one map before prefixing, so a name that
            // appears on two pages of the same form keeps only the later element.
            Map<String, BaseUIType> formElements = new LinkedHashMap<String, BaseUIType>();
            for (PageType page : formType.getPages().getPage())
            {
                loadUIElementsFromGrid(page.getGridLayout(), formElements, pFilterClass);
            }

            for (String key : formElements.keySet())
            {
                // The owner's name and an underscore prefix each key, keeping like-named elements
                // of different forms apart: form "Order" with element "qty" yields "Order_qty".
                // Keys from different owners can still coincide, such as "A" with "b_c" and "A_b"
                // with "c", and then the later entry replaces the earlier.
                elements.put(formType.getName() + "_" + key, formElements.get(key)); //$NON-NLS-1$
            }
        }

        for (AppPageType appPageType : pApplicationType.getUi().getAppPage())
        {
            Map<String, BaseUIType> appPageElements = new LinkedHashMap<String, BaseUIType>();
            // An app page has a single grid layout rather than a list of pages, so it is read in
            // one call.
            loadUIElementsFromGrid(appPageType.getGridLayout(), appPageElements, pFilterClass);

            for (String key : appPageElements.keySet())
            {
                elements.put(appPageType.getName() + "_" + key, appPageElements.get(key)); //$NON-NLS-1$
            }
        }

        return elements;
    }

    public static Map<String, BaseUIType> getAppPageUIElements(AppPageType pAppPageType)
    {
        return findAppPageUIElementsByType(pAppPageType, null);
    }

    /**
     * Get all UI elements of this type from app page. The returned Map, whose key is UI name and value is UI object. If type is null, get all UI
     * elements.
     */
    public static Map<String, BaseUIType> findAppPageUIElementsByType(AppPageType pAppPageType,
            Class pFilterClass)
    {
        Map<String, BaseUIType> elements = new LinkedHashMap<String, BaseUIType>();

        // Keys here are bare element names with no owner prefix.
        loadUIElementsFromGrid(pAppPageType.getGridLayout(), elements, pFilterClass);

        return elements;
    }

    public static Map<String, BaseUIType> getFormUIElements(FormType pFormType)
    {
        return findFormUIElementsByType(pFormType, null);
    }

    /**
     * Get all UI elements of this type from form. The returned Map, whose key is UI name and value is UI object. If type is null, get all UI
     * elements.
     */
    public static Map<String, BaseUIType> findFormUIElementsByType(FormType pFormType,
            Class pFilterClass)
    {
        Map<String, BaseUIType> elements = new LinkedHashMap<String, BaseUIType>();

        // Pages share one map, so an element name repeated on a later page replaces the earlier
        // entry.
        for (PageType page : pFormType.getPages().getPage())
        {
            loadUIElementsFromGrid(page.getGridLayout(), elements, pFilterClass);
        }

        return elements;
    }

    public static BaseUIType getFormUIElement(FormType pFormType, String pName, String pUID)
    {
        BaseUIType result = null;

        // Pages are searched in order, and the first hit at any depth ends the search.
        for (PageType page : pFormType.getPages().getPage())
        {
            result = getFormUIElement(page.getGridLayout(), pName, pUID);
            if (result != null)
            {
                return result;
            }
        }

        return null;
    }

    private static BaseUIType getFormUIElement(GridLayoutType pGridLayout, String pName, String pUID)
    {
        BaseUIType result = null;

        for (GridRowType rowType : pGridLayout.getRows().getRow())
        {
            for (GridCellType cellType : rowType.getCell())
            {
                for (BaseUIType uiType : cellType.getAttachmentOrButtonOrCheckbox())
                {
                    // An element matches on either its name or its UID. Passing null for one
                    // restricts the match to the other; passing null for both means nothing
                    // matches and null is returned.
                    if (((pName != null) && pName.equals(uiType.getName()))
                            || ((pUID != null) && pUID.equals(uiType.getUid())))
                    {
                        return uiType;
                    }

                    // A container is tested itself before its contents, so a section or tab folder
                    // can be returned when its own name or UID matches. Nested grids are searched
                    // depth-first, and the first hit returns at once.
                    if (uiType instanceof SectionType)
                    {
                        result = getFormUIElement(((SectionType) uiType).getGridLayout(), pName, pUID);
                        if (result != null)
                        {
                            return result;
                        }
                    }
                    else if (uiType instanceof TabFolderType)
                    {
                        for (TabType tabType : ((TabFolderType) uiType).getTabs().getTab())
                        {
                            result = getFormUIElement(tabType.getGridLayout(), pName, pUID);
                            if (result != null)
                            {
                                return result;
                            }
                        }
                    }
                    else if (uiType instanceof SurveyType)
                    {
                        SurveyType surveyUiType = (SurveyType) uiType;
                        // Survey questions are compared directly; the search does not go below
                        // them.
                        for (SurveyQuestionType qType : surveyUiType.getFields().getQuestion())
                        {
                            if (((pName != null) && pName.equals(qType.getName()))
                                    || ((pUID != null) && pUID.equals(qType.getUid())))
                            {
                                return qType;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Public entry point that collects every element of one grid, unfiltered, into a new
     * insertion-ordered map.
     */
    public static Map<String, BaseUIType> loadUIElementsFromGrid(GridLayoutType pGridLayout)
    {
        Map<String, BaseUIType> elements = new LinkedHashMap<String, BaseUIType>();
        loadUIElementsFromGrid(pGridLayout, elements, null);
        return elements;
    }

    private static void loadUIElementsFromGrid(GridLayoutType pGridLayout,
            Map<String, BaseUIType> pElements,
            Class pFilterClass)
    {
        for (GridRowType rowType : pGridLayout.getRows().getRow())
        {
            for (GridCellType cellType : rowType.getCell())
            {
                for (BaseUIType uiType : cellType.getAttachmentOrButtonOrCheckbox())
                {
                    // The filter compares exact runtime class names, so a subclass of pFilterClass
                    // is not collected, unlike with an instanceof test. Elements are keyed by
                    // name, so a later element with the same name replaces an earlier one.
                    if (pFilterClass == null || uiType.getClass().getName().equals(pFilterClass.getName()))
                    {
                        pElements.put(uiType.getName(), uiType);
                    }

                    // Containers are searched whether or not they passed the filter, so filtering
                    // by a field class still finds fields inside sections and tab folders that are
                    // themselves excluded.
                    if (uiType instanceof SectionType)
                    {
                        loadUIElementsFromGrid(((SectionType) uiType).getGridLayout(), pElements, pFilterClass);
                    }
                    else if (uiType instanceof TabFolderType)
                    {
                        for (TabType tabType : ((TabFolderType) uiType).getTabs().getTab())
                        {
                            loadUIElementsFromGrid(tabType.getGridLayout(), pElements, pFilterClass);
                        }
                    }
                    else if (uiType instanceof SurveyType)
                    {
                        SurveyType surveyUiType = (SurveyType) uiType;
                        for (SurveyQuestionType qType : surveyUiType.getFields().getQuestion())
                        {
                            // Survey questions go through the same class-name filter and are added
                            // to the same map as the survey itself.
                            if (pFilterClass == null || qType.getClass().getName().equals(pFilterClass.getName()))
                            {
                                pElements.put(qType.getName(), qType);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Search all type definitions to find the type field with the matching UID
     */
    public static BaseType getTypeFieldByUid(ApplicationSource pAppModel, String pUid)
    {
        // Returns the first field with the UID across all types in list order, or null if none has
        // it. getUid() is called on each field, so each is expected to have one, and a null pUid
        // never matches.
        for (TypeType type : pAppModel.getTypes().getType())
        {
            for (BaseType typeField : type.getFields().getStringAndAggregationAndBoolean())
            {
                if (typeField.getUid().equals(pUid))
                {
                    return typeField;
                }
            }
        }

        return null;
    }

    /**
     * Search all form UI definitions to find one with the matching UID
     */
    public static BaseUIType getFormUIElementByUid(ApplicationSource pAppModel, String pUid)
    {
        // Only forms are searched, not app pages; the null name makes the element search compare
        // UIDs alone.
        for (FormType formType : pAppModel.getUi().getForm())
        {
            BaseUIType result = getFormUIElement(formType, null, pUid);
            if (result != null)
            {
                return result;
            }
        }

        return null;
    }
}
