/*
 * Checks that an Integer lies within an inclusive range whose ends come from pExtraParams; a null
 * end leaves that side open.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

public class IntegerRangeVerifier extends AbstractVerifier<Integer>
{
    protected final Integer mStartInclusive;
    protected final Integer mEndInclusive;
    
    public IntegerRangeVerifier(VerifierData pData,Object[] pExtraParams)
    {
        super(pData.mInputType,pData.mName);
        
        // pExtraParams[0] is the lower bound and pExtraParams[1] the upper bound, both inclusive,
        // and either may be null.
        mStartInclusive = (Integer)pExtraParams[0];
        mEndInclusive = (Integer)pExtraParams[1];
    }
    
    @Override
    public LocalizedString verify(Integer pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // A null value is accepted without comparing it to the bounds.
        if (pValue == null)
        {
            return null;
        }

        if ((mStartInclusive != null) &&
            (mStartInclusive > pValue))
        {
            // The message always shows both bounds, so an open side is shown as the Integer
            // extreme. Example: range 1 to open with value 0 passes extras {1, 2147483647}, and
            // handleError puts offset, name and "0" in front of them.
            return handleError(String.valueOf(pValue),
                               Messages.IntegerRangeVerifier_CLFNI2053E_Invalid,
                               new Object[] {mStartInclusive,
                                             (mEndInclusive == null ? new Integer(Integer.MAX_VALUE) : mEndInclusive)},
                               pThrowOnFailure);
        }
        
        // Checked only after the lower bound has passed, so a value below the start never reaches
        // this test.
        if ((mEndInclusive != null) &&
            (mEndInclusive < pValue))
        {
            return handleError(String.valueOf(pValue),
                               Messages.IntegerRangeVerifier_CLFNI2053E_Invalid,
                               new Object[] {(mStartInclusive == null ? new Integer(Integer.MIN_VALUE) : mStartInclusive),
                                             mEndInclusive},
                               pThrowOnFailure);
        }
        
        return null;
    }
}
