package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumMap;

/**
 * A {@link Verifier} that checks the format of a URL.
 */
public class URLVerifier
    extends AbstractVerifier<String>
{
    /** Map of the error messages for invalid inputs. */
    protected static final EnumMap<InputType, LocalizedString> sErrorMap =
        new EnumMap<>(InputType.class);

    /**
     * One message for each input type this verifier reports on: cookie, header, path and query.
     */
    static
    {
        sErrorMap.put(InputType.cookie, Messages.URLVerifier_CLFNI2037E_CookieInvalid);
        sErrorMap.put(InputType.header, Messages.URLVerifier_CLFNI2038E_HeaderInvalid);
        sErrorMap.put(InputType.path, Messages.URLVerifier_CLFNI2039E_PathInvalid);
        sErrorMap.put(InputType.query, Messages.URLVerifier_CLFNI2040E_QueryInvalid);
    }
    
    /**
     * @param pData - data to generate the verifier.
     * @param pExtraParams - extra parameters to add to customize the messages.
     */
    public URLVerifier(VerifierData pData,
                       Object[] pExtraParams)
    {
        super(pData.mInputType, pData.mName);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.builder.verification.verifiers.AbstractVerifier#verify(java.lang.Object, boolean)
     */
    @Override
    public LocalizedString verify(final String pValue, 
                                    final boolean pThrowOnFailure) 
        throws ServicesPlatformException
    {
        
        // A null value is treated as valid here and yields no message.
        if (pValue == null)
        {
            return null;
        }
        
        try
        {
            // The URL is built only to run the parser and is then discarded; a value with no
            // scheme, or an unknown one, throws.
            new URL(pValue);
        }
        catch (MalformedURLException e)
        {
            // Every parse failure is reported the same way, whatever its cause.
            return handleError(pValue, sErrorMap, null, pThrowOnFailure);
        }
        
        return null;
    }
}
