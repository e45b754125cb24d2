package com.ibm.form.webform.translator.extensions;

import com.ZenmeZa.xfdl.FormNodeP;

import java.util.List;

/**
 * What a custom action handler is given to work on: the form, its current page and the services
 * of the translator.
 */
public interface ActionContext {
    /** Returns the SID of the page the user is on. */
    String getCurrentPage();

    /** Returns the form the action runs on. */
    FormNodeP getForm();

    /** Returns the mapper between the browser's item references and form items. */
    XFormsMapper getXFormsMapper();

    /** Returns the layout engine for the form's version. */
    LayoutEngine getLayoutEngine() throws LayoutEngineException;

    /** Returns the view state, through which the handler changes what the browser shows. */
    ViewState getViewState();

    /** Returns the factory for the handler's results. */
    ActionHandlerResultFactory getActionHandlerResultFactory();

    /** Returns the request's locales, most preferred first. */
    List getAcceptableLocales();
}
