package com.ibm.form.webform.translator.extensions.impl;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.extensions.ActionContext;
import com.ibm.form.webform.translator.extensions.ActionHandlerResultFactory;
import com.ibm.form.webform.translator.extensions.LayoutEngine;
import com.ibm.form.webform.translator.extensions.LayoutEngineException;
import com.ibm.form.webform.translator.extensions.ViewState;
import com.ibm.form.webform.translator.extensions.XFormsMapper;

import java.util.List;

/**
 * Gives action handlers access to the command context. Form, page and request come from the
 * wrapped context; the mapper, view state, layout engine and result factory are shared instances.
 */
public class ActionContextImpl implements ActionContext {
    private CommandContext delegate = null;
    
    public ActionContextImpl(CommandContext context) {
        this.delegate = context;
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getCurrentPage()
     */
    public String getCurrentPage() {
        return this.delegate.getCurrentPage();
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getForm()
     */
    public FormNodeP getForm() {
        return this.delegate.getForm();
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getXFormsMapper()
     */
    public XFormsMapper getXFormsMapper() {
        return XFormsMapperImpl.getInstance();
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getLayoutEngine()
     */
    public LayoutEngine getLayoutEngine() throws LayoutEngineException {
        // The form is fetched on every call. With no form, a fixed version number is used instead
        // of the form's own.
        FormNodeP form = this.delegate.getForm();
        if (form != null) {
            try {
                return LayoutEngineImpl.getInstance(form.getFormVersion());
            } catch (UWIException e) {
                // Wrapped so callers handle only LayoutEngineException.
                throw new LayoutEngineException(e);
            }
        } else {
            return LayoutEngineImpl.getInstance(117768960);
        }
        
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getViewState()
     */
    public ViewState getViewState() {
        return ViewStateImpl.getInstance();
    }


    /**
     * Returns an instance of <code>ActionHandlerResultFactory</code> that users can use to
     * create new instances of <code>ActionHandlerResult</code>.
     *  
     * @see com.ibm.form.webform.translator.extensions.ActionContext#getActionHandlerResultFactory()
     */
    public ActionHandlerResultFactory getActionHandlerResultFactory() {
        return ActionHandlerResultFactoryImpl.getInstance();
    }

    /**
     * Returns a list of acceptable locales for the request.
     * The list is in the preference order of the client (with the most preferred locale first).
     * 
     * @return List of locale objects
     */
    public List getAcceptableLocales() {
        // Locale codes are read from the current request and then turned into locale objects.
        List localeCodes = ResourceManager.getAcceptedLocaleCodes(this.delegate.getTranslatorParams().getRequest());
        List locales = ResourceManager.getAcceptedLocales(localeCodes);
        return locales;
    }
}
