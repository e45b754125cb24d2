/*
 * Checks each character of a string against a BitSet indexed by char value. mIsValid says whether
 * set bits mark allowed characters or forbidden ones.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.BitSet;
import java.util.EnumMap;

public class RestrictedCharactersVerifier extends AbstractVerifier<String>
{
    protected static final EnumMap<InputType,LocalizedString> sErrorMap = new EnumMap<InputType,LocalizedString>(InputType.class);
    static
    {
        sErrorMap.put(InputType.cookie,Messages.RestrictedValuesVerifier_CLFNI2033E_CookieInvalid);
        sErrorMap.put(InputType.header,Messages.RestrictedValuesVerifier_CLFNI2034E_HeaderInvalid);
        sErrorMap.put(InputType.path,Messages.RestrictedValuesVerifier_CLFNI2035E_PathInvalid);
        sErrorMap.put(InputType.query,Messages.RestrictedValuesVerifier_CLFNI2036E_QueryInvalid);
    }
    
    protected final BitSet mValidCharacters;
    protected final boolean mIsValid;
    
    public RestrictedCharactersVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
        
        // pExtraParams[0] is the character set and pExtraParams[1] a Boolean. True means only set
        // characters are allowed; false means set characters are refused.
        mValidCharacters = (BitSet)pExtraParams[0];
        mIsValid = (Boolean)pExtraParams[1];
    }
    
    @Override
    public LocalizedString verify(String pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // Null passes, and so does an empty string, since the loop then never runs.
        if (pValue == null)
        {
            return null;
        }
        
        for (int offset = 0,strLength = pValue.length();offset < strLength;offset++)
        {
            char currentChar = pValue.charAt(offset);
            // Fails on the first mismatch: with bits set for 'a' to 'z' and mIsValid true, "abC"
            // fails at 'C' because its bit is false. Indexing is by UTF-16 char, so a
            // supplementary character is tested as its two surrogate values.
            if (mValidCharacters.get(currentChar) != mIsValid)
            {
              return handleError(pValue,sErrorMap,null,pThrowOnFailure);
            }
        }

        return null;
    }
}
