package com.ibm.form.webform.translator.extensions;

import com.ibm.form.webform.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the custom action handlers. The handler for the action "name" is the class given by the
 * setting "actionHandler.name" of translator.properties; it needs a public no-argument
 * constructor and is made once, then kept.
 */
public class ActionManager {
    public static final String HANDLER_KEY_PREFIX = "actionHandler."; //$NON-NLS-1$

    private static final ActionManager theInstance = new ActionManager();

    private final Map handlers = new HashMap();

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return theInstance;
    }

    /**
     * Returns the handler for the action, or null if none is configured for it.
     * @throws ActionHandlerException if the configured class cannot be loaded or made
     */
    public synchronized ActionHandler getHandler(String name) throws ActionHandlerException {
        if (name == null) {
            return null;
        }
        ActionHandler handler = (ActionHandler) handlers.get(name);
        if (handler == null) {
            String className = AppConfig.getConfig().getProperty(HANDLER_KEY_PREFIX + name);
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = ActionManager.class.getClassLoader();
                }
                handler = (ActionHandler) Class.forName(className.trim(), true, loader).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new ActionHandlerException(className, e);
            }
            handlers.put(name, handler);
        }
        return handler;
    }
}
