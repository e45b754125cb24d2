/*
 * Defers binding a LocalizedString to its arguments until a locale is known. super(null) leaves
 * the key and bundle null, and every toString variant goes to bindAsLocale with the stored message
 * and bindings.
 */
package com.ibm.form.platform.service.framework.i18n;

import java.util.Locale;

public class LocalizedStringDelegator extends LocalizedString {

    private LocalizedString _message;
    private Object[] _bindings;
    
    public LocalizedStringDelegator(LocalizedString message, Object bindings[]) {
        super(null);
        this._message = message;
        this._bindings = bindings;
    }
    
    @Override
    protected String getLocalizedString(Locale aLocale) {
        return LocalizedStringFormat.bindAsLocale(_message, _bindings, aLocale);
    }
    
    @Override
    public String getBundleName() {
        return _message.getBundleName();
    }
    
    @Override
    public String getMessageID() {
    	return _message.getMessageID();
    }    
}
