package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.EnumMap;
import java.util.UUID;

/**
 * A {@link Verifier} that checks the format of a UUID.
 *
 */
public class UUIDVerifier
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
        sErrorMap.put(InputType.cookie, Messages.UUIDVerifier_CLFNI2041E_CookieInvalid);
        sErrorMap.put(InputType.header, Messages.UUIDVerifier_CLFNI2042E_HeaderInvalid);
        sErrorMap.put(InputType.path, Messages.UUIDVerifier_CLFNI2043E_PathInvalid);
        sErrorMap.put(InputType.query, Messages.UUIDVerifier_CLFNI2044E_QueryInvalid);
    }
    
    /**
     * @param pData - data to generate the verifier.
     * @param pExtraParams - extra parameters to add to customize the messages.
     */
    public UUIDVerifier(VerifierData pData,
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
        
        if (pValue == null)
        {
            return null;
        }
        // Only the 36-character form (32 hex digits and four hyphens) is parsed, because
        // UUID.fromString on some JDKs also accepts short forms such as "1-2-3-4-5".
        if (pValue.length() == 36)
        {
            try
            {
                // The returned UUID is discarded; only whether parsing succeeds matters.
                UUID.fromString(pValue);
                return null;
            }
            catch (IllegalArgumentException e)
            {
                // invalid uuid, won't verify
            }            
        }
        
        // Reached for any other length, including the empty string, and for 36-character values
        // that fail to parse.
        return handleError(pValue, sErrorMap, null, pThrowOnFailure);
    }
}
