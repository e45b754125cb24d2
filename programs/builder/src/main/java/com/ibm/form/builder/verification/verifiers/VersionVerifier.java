package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.EnumMap;

import org.osgi.framework.Version;

/**
 * A {@link Verifier} that checks the format of a Version.
 */
public class VersionVerifier
    extends AbstractVerifier<String>
{
    /** Map of the error messages for invalid inputs. */
    protected static final EnumMap<InputType, LocalizedString> sErrorMap =
        new EnumMap<>(InputType.class);

    /**
     * Messages for the four input types this verifier reports on.
     */
    static
    {
        sErrorMap.put(InputType.cookie, Messages.VersionVerifier_CLFNI2045E_CookieInvalid);
        sErrorMap.put(InputType.header, Messages.VersionVerifier_CLFNI2046E_HeaderInvalid);
        sErrorMap.put(InputType.path, Messages.VersionVerifier_CLFNI2047E_PathInvalid);
        sErrorMap.put(InputType.query, Messages.VersionVerifier_CLFNI2048E_QueryInvalid);
    }
    
    /**
     * @param pData - data to generate the verifier.
     * @param pExtraParams - extra parameters to add to customize the messages.
     */
    public VersionVerifier(VerifierData pData,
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
        
        // A null value is treated as valid and yields no message.
        if (pValue == null)
        {
            return null;
        }
        
        try
        {
            // Accepts major[.minor[.micro[.qualifier]]] with numeric major, minor and micro parts,
            // so "1", "1.2.3" and "1.2.3.beta" pass while "1.x" throws.
            new Version(pValue);
        }
        catch (IllegalArgumentException e)
        {
            // Every format error is reported alike, with no detail taken from the exception.
            return handleError(pValue, sErrorMap, null, pThrowOnFailure);
        }
        
        return null;
    }
}
