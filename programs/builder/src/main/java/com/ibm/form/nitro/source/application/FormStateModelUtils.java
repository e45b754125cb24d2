/*
 * Looks up the actions of a form state, giving an empty list when the state or its actions element
 * is null.
 */
package com.ibm.form.nitro.source.application;

import java.util.Collections;
import java.util.List;

public abstract class FormStateModelUtils {

    private FormStateModelUtils() {
    }

    public static List<FormActionType> listActions(final FormStateType pStage) {
        if (pStage != null) {
            FormStateType.Actions actions = pStage.getActions();
            if (actions != null) {
                List<FormActionType> actionList = actions.getAction();
                if (actionList != null) {
                    // Hands back the state's own list, so changes made by callers reach the model.
                    return actionList;
                }
            }
        }

        // The empty fallback is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

}
