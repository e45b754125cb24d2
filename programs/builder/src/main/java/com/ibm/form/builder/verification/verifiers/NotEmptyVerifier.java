/*
 * Fails any input that is null, an empty String or an empty Collection. A non-null value of any
 * other type also fails, because only a String or a Collection can reach a return of null.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.Collection;
import java.util.EnumMap;

public class NotEmptyVerifier extends AbstractVerifier<Object>
{
    /**
     * One message per input type; handleError picks it by mType and throws if the type has no
     * entry.
     */
    protected static final EnumMap<InputType,LocalizedString> sErrorMap = new EnumMap<InputType,LocalizedString>(InputType.class);
    static
    {
        sErrorMap.put(InputType.cookie,Messages.NotEmptyVerifier_CLFNI2025E_CookieInvalid);
        sErrorMap.put(InputType.header,Messages.NotEmptyVerifier_CLFNI2026E_HeaderInvalid);
        sErrorMap.put(InputType.path,Messages.NotEmptyVerifier_CLFNI2027E_PathInvalid);
        sErrorMap.put(InputType.query,Messages.NotEmptyVerifier_CLFNI2028E_QueryInvalid);
    }
    
    public NotEmptyVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
    }

    @Override
    public LocalizedString verify(Object pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // Only a non-empty String or a non-empty Collection returns null. Anything else, a
        // non-null Integer included, falls through to the error.
        if (pValue != null)
        {
            if (pValue instanceof String)
            {
                if (!((String)pValue).isEmpty())
                {
                    return null;
                }
            }
            else if (pValue instanceof Collection<?>)
            {
                if (!((Collection<?>)pValue).isEmpty())
                {
                    return null;
                }
            }
        }
        
        // No value is shown: the value argument is null, so the message arguments are {name,
        // null}.
        return handleError(null,sErrorMap,null,pThrowOnFailure);
    }
}
