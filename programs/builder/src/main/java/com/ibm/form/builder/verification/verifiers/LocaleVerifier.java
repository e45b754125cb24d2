/*
 * Checks that a non-empty string is a well-formed locale, either as an RFC 5646 language tag or in
 * underscore-separated Java form. It feeds the string to ICU's ULocale.Builder and treats
 * IllformedLocaleException as failure. The failure message is picked first by locale style and
 * then by input type from a static two-level map.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.LocaleType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.icu.util.IllformedLocaleException;
import com.ibm.icu.util.ULocale;

import java.util.EnumMap;

public class LocaleVerifier extends AbstractVerifier<String>
{
    /**
     * The outer key is the locale style and the inner key the input type. Both styles cover all
     * four input types, so handleError finds an entry for any of them.
     */
    private static final EnumMap<LocaleType,EnumMap<InputType,LocalizedString>> sErrorMapMap = new EnumMap<LocaleType,EnumMap<InputType,LocalizedString>>(LocaleType.class);
    static
    {
        EnumMap<InputType,LocalizedString> subMap = new EnumMap<InputType,LocalizedString>(InputType.class);
        subMap.put(InputType.cookie,Messages.LocaleVerifier_CLFNI2021E_RFC5646CookieInvalid);
        subMap.put(InputType.header,Messages.LocaleVerifier_CLFNI2022E_RFC5646HeaderInvalid);
        subMap.put(InputType.path,Messages.LocaleVerifier_CLFNI2023E_RFC5646PathInvalid);
        subMap.put(InputType.query,Messages.LocaleVerifier_CLFNI2024E_RFC5646QueryInvalid);
        sErrorMapMap.put(LocaleType.rfc5646,subMap);
        
        subMap = new EnumMap<InputType,LocalizedString>(InputType.class);
        subMap.put(InputType.cookie,Messages.LocaleVerifier_CLFNI2017E_JavaCookieInvalid);
        subMap.put(InputType.header,Messages.LocaleVerifier_CLFNI2018E_JavaHeaderInvalid);
        subMap.put(InputType.path,Messages.LocaleVerifier_CLFNI2019E_JavaPathInvalid);
        subMap.put(InputType.query,Messages.LocaleVerifier_CLFNI2020E_JavaQueryInvalid);
        sErrorMapMap.put(LocaleType.java,subMap);
    }
    
    private final LocaleType mLocaleType;
    
    public LocaleVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
        
        // pExtraParams[0] chooses between the rfc5646 and java parsing rules.
        mLocaleType = (LocaleType)pExtraParams[0];
    }

    @Override
    public LocalizedString verify(String pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // Null and empty strings both pass without any parsing.
        if ((pValue == null) ||
            (pValue.isEmpty()))
        {
            return null;
        }
        
        switch (mLocaleType)
        {
            case rfc5646:
            {
                try
                {
                    ULocale.Builder builder = new ULocale.Builder();
                    // setLanguageTag throws IllformedLocaleException for a malformed tag. The
                    // built locale is never used; only the absence of an exception counts.
                    builder.setLanguageTag(pValue);
                    return null;
                }
                
                catch (IllformedLocaleException ex)
                {
                    // Just break
                    break;
                }
            }
                
            case java:
            {
                try
                {
                    ULocale.Builder builder = new ULocale.Builder();
                    // Java locale strings separate their parts with underscores, so these are
                    // turned into hyphens before parsing; "en_US" is checked as "en-US".
                    builder.setLanguageTag(pValue.replace('_','-'));
                    return null;
                }
                
                catch (IllformedLocaleException ex)
                {
                    // Just break
                    break;
                }
            }
        }
        
        // Reached only when parsing threw. The extras are null, so the message gets just the name
        // and the rejected value.
        return handleError(pValue,sErrorMapMap.get(mLocaleType),null,pThrowOnFailure);
    }
}
