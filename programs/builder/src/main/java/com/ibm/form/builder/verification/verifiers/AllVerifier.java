/*
 * Combines a list of verifiers so that a value passes only if each one of them accepts it.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.ArrayList;
import java.util.List;

public class AllVerifier<T> implements IVerifier<T>
{
    private final List<IVerifier<T>> mVerifiers;
    
    public AllVerifier(List<IVerifier<T>> pVerifiers)
    {
        // The list is copied, so later changes to the caller's list do not alter this verifier.
        mVerifiers = new ArrayList<IVerifier<T>>(pVerifiers);
        
    }
    
    @Override
    public LocalizedString verify(T pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        LocalizedString result;
        // Runs in list order and stops at the first non-null message, so later verifiers never see
        // a value that already failed. Each verifier gets pThrowOnFailure unchanged, and an empty
        // list accepts any value.
        for (IVerifier<T> verifier : mVerifiers)
        {
            if ((result = verifier.verify(pValue,pThrowOnFailure)) != null)
            {
                return result;
            }
        }
        
        return null;
    }
}
