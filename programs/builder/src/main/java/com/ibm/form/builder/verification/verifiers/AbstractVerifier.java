/*
 * Base for the single-input verifiers. It stores the input's type and name and turns a failed
 * check into a LocalizedString whose arguments are the name, the value and any extra details.
 * Subclasses run their test in verify. On failure they call one of the two handleError overloads,
 * which returns the message, or throws it wrapped in a ServicesPlatformException when
 * pThrowOnFailure is set.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;

import java.util.EnumMap;

public abstract class AbstractVerifier<T> implements IVerifier<T>
{
    /**
     * Chooses the per-type message in the EnumMap overload of handleError and supplies the leading
     * offset argument in the other overload.
     */
    protected final InputType mType;
    /**
     * Name of the checked input; it is always the first message argument, or the second when an
     * offset comes first.
     */
    protected final String mName;
    
    public AbstractVerifier(InputType pType,String pName)
    {
        mType = pType;
        mName = pName;
    }
    
    /**
     * Looks up the message for mType in pErrorString, so each subclass map must hold an entry for
     * every type its instances are built with. A missing entry throws even when pThrowOnFailure is
     * false. Arguments are ordered name, value, then extras: name "lang", value "xx" and extras
     * {A, B} give {lang, xx, A, B}.
     */
    protected LocalizedString handleError(String pValue,EnumMap<InputType,LocalizedString> pErrorString,Object[] pExtraInfo,boolean pThrowOnFailure)
    {
        LocalizedString errorString = pErrorString.get(mType);
        if (errorString == null)
        {
            throw new ServicesPlatformException(Messages.AbstractVerifier_CLFNI2000E_UnsupportedType,new Object[] {mType.toString()});
        }
        
        Object[] values;
        if (pExtraInfo != null)
        {
            // Two slots come first for name and value, so the extras are copied starting at index
            // 2.
            values = new Object[2 + pExtraInfo.length];
            values[0] = mName;
            values[1] = pValue;
            System.arraycopy(pExtraInfo,0,values,2,pExtraInfo.length);
        }
        else
        {
            values = new Object[] {mName,pValue};
        }
            
        LocalizedString result = new LocalizedStringDelegator(errorString,values);

        if (pThrowOnFailure)
        {
            throw new ServicesPlatformException(result);
        }

        return result;
    }
    
    /**
     * Uses one message for every input type and puts mType.getOffset() first, so arguments are
     * offset, name, value, then extras. A null pExtraInfo leaves just those three.
     */
    protected LocalizedString handleError(String pValue,LocalizedString pErrorString,Object[] pExtraInfo,boolean pThrowOnFailure)
    {
        Object[] values;
        if (pExtraInfo != null)
        {
            values = new Object[3 + pExtraInfo.length];
            values[0] = mType.getOffset();
            values[1] = mName;
            values[2] = pValue;
            System.arraycopy(pExtraInfo,0,values,3,pExtraInfo.length);
        }
        else
        {
            values = new Object[] {mType.getOffset(),mName,pValue};
        }
        
        LocalizedString result = new LocalizedStringDelegator(pErrorString,values);
        
        if (pThrowOnFailure)
        {
            throw new ServicesPlatformException(result);
        }
        
        return result;
    }
}
