package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.service.source.IProcessCallback;
import com.ibm.form.nitro.source.application.extension.FormTypeExt;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class with lookup functions on the form model.
 * 
 */
public abstract class FormModelUtils {

    /**
     * Hidden within private constructor
     */
    private FormModelUtils() {
    }

    /**
     * Finds an Action with the selected name within the form file.
     * 
     * @param pFormType
     * @param pActionName
     * @param pThrowErrorOnNoMatch
     * @return FormActionType
     */
    public static FormActionType findActionTypeByName(final FormType pFormType,
            final String pActionName, final boolean pThrowErrorOnNoMatch) {
        // States are searched in list order, and the actions within each state in order. When two
        // actions share a name, the first one found wins.
        FormType.States states = pFormType.getStates();
        if (states != null) {
            List<FormStateType> stateList = states.getState();
            if (stateList != null) {
                for (FormStateType state : stateList) {
                    FormStateType.Actions actions = state.getActions();
                    if (actions != null) {
                        List<FormActionType> actionList = actions.getAction();
                        if (actionList != null) {
                            for (FormActionType action : actionList) {
                                if (action.getName().equals(pActionName)) {
                                    return action;
                                }
                            }
                        }
                    }
                }
            }
        }

        // With pThrowErrorOnNoMatch false, a miss returns null instead.
        if (pThrowErrorOnNoMatch) {
            throw new ServicesPlatformException(Messages.FormModelUtils_CLFNI1891E_No_Such_Action_By_Name,
                    new Object[] {
                            pActionName,
                            DiagnosticUtils.generateTrace(pFormType) });
        }

        return null;
    }

    /**
     * Finds the FormStateType of which the parameter pActionType is an
     * ActionType.
     * 
     * @param pFormType
     * @param pActionType
     * @param pThrowErrorOnNoMatch
     * @return FormStateType
     */
    public static FormStateType findStateByActionType(final FormType pFormType,
            final FormActionType pActionType, final boolean pThrowErrorOnNoMatch) {
        FormType.States states = pFormType.getStates();
        if (states != null) {
            List<FormStateType> stateList = states.getState();
            if (stateList != null) {
                for (FormStateType state : stateList) {
                    FormStateType.Actions actions = state.getActions();
                    if (actions != null) {
                        // Relies on getAction() creating the list on demand, since the result is
                        // not null-checked here.
                        List<FormActionType> actionList = actions.getAction();
                        // FormActionType does not override equals, so contains matches only the
                        // same instance. A separate object with the same name is not found.
                        if (actionList.contains(pActionType)) {
                            return state;
                        }
                    }
                }
            }
        }

        if (pThrowErrorOnNoMatch) {
            throw new ServicesPlatformException(Messages.FormModelUtils_CLFNI1892E_No_Such_State_By_Action,
                    new Object[] {
                            pActionType.getName(),
                            DiagnosticUtils.generateTrace(pFormType)
                    });
        }

        return null;
    }

    /**
     * List of states within the Form.
     * 
     * @param pForm
     * @return List<FormStateType>
     */
    public static List<FormStateType> listStates(final FormType pForm) {
        // The returned list is the model's own. When there are no states it is an immutable empty
        // list, so callers must not add to it.
        FormType.States states = pForm.getStates();
        if (states != null) {
            List<FormStateType> stateList = states.getState();
            if (stateList != null) {
                return stateList;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Finds the Widget type with the selected name within the form file.
     * 
     * @param pForm
     * @param pName
     * @param pThrowErrorOnNoMatch
     * @return BaseUITypeHolder
     */
    @SuppressWarnings("boxing")
    public static BaseUITypeHolder findWidgetByName(FormType pForm, final String pName,
            final boolean pThrowErrorOnNoMatch) {

        // A cached entry on FormTypeExt is returned at once. A cache miss falls back to the full
        // page walk below.
        if (pForm instanceof FormTypeExt) {
            BaseUITypeHolder result = ((FormTypeExt) pForm).retrieveCachedBaseUITypeByName(pName);
            if (result != null) {
                return result;
            }
        }

        final BaseUITypeHolder holder = new BaseUITypeHolder();

        IProcessCallback<BaseUIType, BaseUIType> callback = new IProcessCallback<BaseUIType, BaseUIType>() {
            @Override
            public CallbackResult process(BaseUIType pNode, BaseUIType pParent) {
                // pName must not be null. A node with a null name never matches, and the first
                // match stops the walk.
                if (pName.equals(pNode.getName())) {
                    holder.mUiType = pNode;
                    holder.mParentContainerType = pParent;
                    return CallbackResult.stop;
                }
                return CallbackResult.cont;
            }
        };

        FormType.Pages pages = pForm.getPages();
        if (pages != null) {
            // Pages are searched in order, and the first page whose grid layout yields a match
            // wins. Pages without a grid layout are skipped.
            for (PageType page : pages.getPage()) {
                GridLayoutType gridLayout = page.getGridLayout();
                if (gridLayout != null) {
                    // A stop result means the callback found the widget and has already stored it
                    // in holder.
                    if (CommonModelUtils.recursiveWidgetSearch(gridLayout, callback, null) == IProcessCallback.CallbackResult.stop) {
                        return holder;
                    }
                }
            }
        }

        if (pThrowErrorOnNoMatch) {
            throw new ServicesPlatformException(Messages.FormModelUtils_CLFNI1893E_No_Such_BaseUIType_By_Name,
                    new Object[] { pName, DiagnosticUtils.generateTrace(pForm) });
        }

        // Reached only when nothing matched and throwing is off. Callers get null, not an empty
        // holder.
        return null;

    }

    /**
     * Gets a state map (uid -> id).
     * 
     * @param pForm
     * @return map from state uid to state id
     */
    public static Map<String /* uid */, String /* id */> getStatesUidToIdMap(
            final FormType pForm) {
        List<FormStateType> states = FormModelUtils.listStates(pForm);
        // No states yields an immutable empty map, which callers must not modify.
        if (states.size() == 0) {
            return Collections.emptyMap();
        }

        /* Copy all the state mappings into a hashmap to avoid the list lookups */
        Map<String /* uid */, String /* id */> result = new HashMap<String, String>();
        for (FormStateType state : states) {
            // When two states share a uid, the later state's id replaces the earlier one.
            result.put(state.uid, state.id);
        }
        return result;
    }

    /**
     * Gets the survey this {@link SurveyQuestionType} resides in. This is a
     * convenience method of the survey model that searches for the question
     * by name and returns the parent {@link SurveyType}.
     * 
     * @param pForm
     * @param pQuestion
     * @return the parent survey of the question
     */
    public static SurveyType getSurveyFromQuestion(final FormType pForm,
            final SurveyQuestionType pQuestion) {
        // Passes true, so an unknown question name throws instead of returning null. The parent
        // container must be a SurveyType, or the cast throws ClassCastException.
        return (SurveyType) FormModelUtils.findWidgetByName(pForm, pQuestion.getName(), true).mParentContainerType;
    }
}
