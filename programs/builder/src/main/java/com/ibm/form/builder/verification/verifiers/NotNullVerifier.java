/*
 * Fails only when the input is null, with a message chosen by input type; any non-null value,
 * including an empty string, passes.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.EnumMap;

public class NotNullVerifier<T> extends AbstractVerifier<T>
{
    /**
     * Covers all four input types, so handleError finds a message for each of them.
     */
    protected static final EnumMap<InputType,LocalizedString> sErrorMap = new EnumMap<InputType,LocalizedString>(InputType.class); 
    static
    {
        sErrorMap.put(InputType.cookie,Messages.NotNullVerifier_CLFNI2029E_CookieInvalid);
        sErrorMap.put(InputType.header,Messages.NotNullVerifier_CLFNI2030E_HeaderInvalid);
        sErrorMap.put(InputType.path,Messages.NotNullVerifier_CLFNI2031E_PathInvalid);
        sErrorMap.put(InputType.query,Messages.NotNullVerifier_CLFNI2032E_QueryInvalid);
    }
    
    public NotNullVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
    }
    
    @Override
    public LocalizedString verify(T pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        if (pValue != null)
        {
            return null;
        }
        
        // handleError gets a null value and no extras, so the arguments are {name, null}. It
        // throws instead of returning when pThrowOnFailure is set.
        return handleError(null,sErrorMap,null,pThrowOnFailure);
    }
}
