/*
 * Verifier for path strings, keyed by a PathVerificationType. verify returns null for every input
 * value, null included, and never reports a failure.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.builder.PathVerificationType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

public class PathContentsVerifier implements IVerifier<String>
{
    private final PathVerificationType mPathType;
    
    public PathContentsVerifier(PathVerificationType pPathType)
    {
        mPathType = pPathType;
    }
    
    @Override
    public LocalizedString verify(String pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // The switch has only a default branch, so the path type does not change the outcome.
        switch (mPathType)
        {
            default:
            {
                break;
            }
        }

        return null;
    }
}
