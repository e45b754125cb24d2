/*
 * Accepts a value only if it equals one of a fixed array of allowed values. Failures are reported
 * with a localized list of those values, built once in the constructor from nested message
 * templates.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;

import java.util.EnumMap;

public class RestrictedValuesVerifier<T> extends AbstractVerifier<T>
{
    protected static final EnumMap<InputType,LocalizedString> sErrorMap = new EnumMap<InputType,LocalizedString>(InputType.class);
    static
    {
        sErrorMap.put(InputType.cookie,Messages.RestrictedValuesVerifier_CLFNI2033E_CookieInvalid);
        sErrorMap.put(InputType.header,Messages.RestrictedValuesVerifier_CLFNI2034E_HeaderInvalid);
        sErrorMap.put(InputType.path,Messages.RestrictedValuesVerifier_CLFNI2035E_PathInvalid);
        sErrorMap.put(InputType.query,Messages.RestrictedValuesVerifier_CLFNI2036E_QueryInvalid);
    }
    
    /**
     * Allowed values. The array must hold at least one element and no nulls, since the constructor
     * reads mValues[0] and calls toString on each element.
     */
    protected final T[] mValues;
    /**
     * Prebuilt readable list of the allowed values, passed as the extra argument of every failure
     * message.
     */
    protected final LocalizedString mValidValues;
    
    public RestrictedValuesVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
        
        mValues = (T[])pExtraParams[0];
        // A single value uses its own template instead of the first and end pair.
        if (mValues.length == 1)
        {
            mValidValues = new LocalizedStringDelegator(Messages.RestrictedValuesVerifier_NON_CLF_OneOnly,
                                                        new Object[] {mValues[0].toString()});
        }
        else
        {
            // The list is built by wrapping: First holds value 0, each Middle wraps the list so
            // far plus one more value, and End adds the last. For {x, y, z} this gives First(x),
            // then Middle(First(x), y), then End(Middle(...), z). Two values skip Middle.
            LocalizedString buildUp = new LocalizedStringDelegator(Messages.RestrictedValuesVerifier_NON_CLF_First,
                                                                   new Object[] {mValues[0].toString()});
            
            if (mValues.length > 2)
            {
                // Runs over indexes 1 to length minus 2, so the last value is left for the End
                // template.
                for (int counter = 1,length = mValues.length - 1;counter < length;counter++)
                {
                    buildUp = new LocalizedStringDelegator(Messages.RestrictedValuesVerifier_NON_CLF_Middle,
                                                           new Object[] {buildUp,
                                                                         mValues[counter].toString()});
                }
            }
            
            buildUp = new LocalizedStringDelegator(Messages.RestrictedValuesVerifier_NON_CLF_End,
                                                   new Object[] {buildUp,
                                                                 mValues[mValues.length - 1].toString()});
            
            mValidValues = buildUp;
        }
    }
    
    @Override
    public LocalizedString verify(T pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        for (T value : mValues)
        {
            // Compared as allowed.equals(pValue), so a null input never matches and goes on to the
            // error path.
            if (value.equals(pValue))
            {
                return null;
            }
        }
        
        String value;
        // A null input is shown as the text "null", since toString cannot be called on it.
        if (pValue == null)
        {
            value = "null";
        }
        else
        {
            value = pValue.toString();
        }
        
        // The message arguments become {name, value, list of allowed values}.
        return handleError(value,sErrorMap,new Object[] {mValidValues},pThrowOnFailure);
    }
}
