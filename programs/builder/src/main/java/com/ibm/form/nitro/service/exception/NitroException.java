/*
 * Base exception that adds a numeric status code and two boolean flags to
 * ServicesPlatformException; callers set these after construction and read them back through plain
 * getters and setters. No constructor touches these fields, and each constructor forwards its
 * arguments unchanged to the parent, so every new instance starts with status -1 and both flags
 * false.
 */
package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception thrown by Nitro Services when an error occurs whilst performing
 * a request
 */
public class NitroException extends ServicesPlatformException {
    
    private static final long serialVersionUID = -1382967460516944493L;
    
    /**
     * -1 means no status has been set. The setter accepts any int without checking, and the field
     * is protected so subclasses can read or set it directly.
     */
    protected int mStatusCode = -1;
    
    /**
     * Both flags default to false and change only through their setters or through subclasses;
     * this class never reads them itself.
     */
    protected boolean appendGeneralErrorMsgFlag = false;
    
    protected boolean appendContactAppCreatorMsgFlag = false;
    
    
    /*
     * Constructors
     */
    public NitroException() {
        super();
    }
    
    public NitroException(LocalizedString pLocalizedMsg, Object[] pMsgBindings, Throwable pCause) {
        super(pLocalizedMsg,pMsgBindings,pCause);
    }
    
    public NitroException(LocalizedString pLocalizedMsg, Object[] pMsgBindings) {
        super(pLocalizedMsg,pMsgBindings);
    }
    
    public NitroException(LocalizedString pLocalizedMsg, Throwable pCause) {
        super(pLocalizedMsg, pCause);
    }
    
    public NitroException(LocalizedString pLocalizedMsg) {
        super(pLocalizedMsg);
    }
    
    public NitroException(String pMsg, Object[] pMsgBindings, Throwable pCause) {
        super(pMsg,pMsgBindings,pCause);
    }
    
    public NitroException(String pMsg, Object[] pMsgBindings) {
        super(pMsg,pMsgBindings);
    }
    
    public NitroException(String pMsg, Throwable pCause) {
        super(pMsg, pCause);
    }
    
    public NitroException(String pMsg) {
        super(pMsg);
    }
    
    public NitroException(Throwable pCause) {
        super(pCause);
    }
    
    public void setStatusCode(int pStatusCode) {
        
        mStatusCode = pStatusCode;
    }
    
    public int getStatusCode() {
        return mStatusCode;
    }
    
    public void setAppendGeneralErrorMsgFlag(boolean pFlag) {
        
        appendGeneralErrorMsgFlag = pFlag;
    }

    public boolean getAppendGeneralErrorMsgFlag() {
        return appendGeneralErrorMsgFlag;
    }

    public void setAppendContactAppCreatorMsgFlag(boolean pFlag) {
        
        appendContactAppCreatorMsgFlag = pFlag;
    }

    public boolean getAppendContactAppCreatorMsgFlag() {
        return appendContactAppCreatorMsgFlag;
    }
}
