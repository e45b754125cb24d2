/*
 * Checks a pair of inputs and accepts the pair when at least one of its two verifiers accepts its
 * own half. The constructor reads both input types, both names and both verifiers from
 * pExtraParams. verify runs the first verifier, then runs the second only if the first failed,
 * with throwing turned off so both messages can be kept. When both fail, it picks one of sixteen
 * combined messages, with the row chosen by the first input's type and the column by the second's.
 * It fills that message with both names and both inner messages, then returns or throws it.
 */
package com.ibm.form.builder.verification.verifiers;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;

public class EitherOrVerifier implements IVerifier<Object[]>
{
    /**
     * Type of the first input; in verify it selects the outer switch case, that is, the row of
     * combined messages.
     */
    private final InputType mType1;
    /**
     * Name of the first input; it is always the first argument of the combined message.
     */
    private final String mName1;
    private final IVerifier<Object> mVerifier1;
    /**
     * Type of the second input; it selects the inner switch case, that is, the column within the
     * chosen row.
     */
    private final InputType mType2;
    /**
     * Name of the second input; it is always the second argument of the combined message.
     */
    private final String mName2;
    private final IVerifier<Object> mVerifier2;
    
    /**
     * pExtraParams must hold, in order: first type, first name, second type, second name, first
     * verifier, second verifier. A shorter array fails here with an index exception, and wrong
     * element types fail with a ClassCastException.
     */
    public EitherOrVerifier(VerifierData pData,Object[] pExtraParams)
    {
        mType1 = (InputType)pExtraParams[0];
        mName1 = (String)pExtraParams[1];
        mType2 = (InputType)pExtraParams[2];
        mName2 = (String)pExtraParams[3];
        mVerifier1 = (IVerifier<Object>)pExtraParams[4];
        mVerifier2 = (IVerifier<Object>)pExtraParams[5];
    }
    
    @Override
    public LocalizedString verify(Object[] pValue,boolean pThrowOnFailure) throws ServicesPlatformException
    {
        // A null pair is accepted without running either verifier. Otherwise pValue needs at least
        // two elements: index 0 for the first input and index 1 for the second.
        if (pValue == null)
        {
            return null;
        }

        LocalizedString completeResult;
        // Passing false keeps the inner verifier from throwing, so its message can be kept for the
        // combined text. A null result means the first input is valid and the whole pair passes.
        LocalizedString result1 = mVerifier1.verify(pValue[0],false);
        if (result1 == null)
        {
            return null;
        }
        
        // Reached only when the first input failed. If the second input passes, the pair still
        // passes.
        LocalizedString result2 = mVerifier2.verify(pValue[1],false);
        if (result2 == null)
        {
            return null;
        }

        // From here on both inputs have failed. If either type is outside cookie, header, path and
        // query, no case matches and completeResult stays null.
        completeResult = null;
        // Example: with mType1 header, mType2 query and names "a" and "b", control lands in the
        // header row and query column. That gives the HeaderQuery message with arguments {a, b,
        // result1, result2}.
        switch (mType1)
        {
            // Cookie row: the first input was a cookie, and the inner switch picks the message by
            // the second input's type.
            case cookie:
            {
                switch (mType2)
                {
                    case cookie:
                    {
                        // Every combined message takes the same four arguments in the same order:
                        // first name, second name, first inner message, second inner message.
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2001E_CookieCookieFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        // This break leaves only the inner switch; the outer break further down
                        // ends the cookie row.
                        break;
                    }
                    
                    case header:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2002E_CookieHeaderFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case path:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2003E_CookiePathFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case query:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2004E_CookieQueryFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                }
                
                // Needed because the inner break does not leave the outer switch. Without it,
                // control falls into the header case, runs the inner switch again and overwrites
                // completeResult with a header-row message.
                break;
            }
            
            // Header row: the first input was a header, and the message is chosen by the second
            // input's type.
            case header:
            {
                switch (mType2)
                {
                    case cookie:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2005E_HeaderCookieFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case header:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2006E_HeaderHeaderFailed,
                                                                      new Object[] {mName1,
                                                                                   mName2,
                                                                                   result1,
                                                                                   result2});
                        break;
                    }
                    
                    case path:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2007E_HeaderPathFailed,
                                                                      new Object[] {mName1,
                                                                                   mName2,
                                                                                   result1,
                                                                                   result2});
                        break;
                    }
                    
                    case query:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2008E_HeaderQueryFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                }
                
                // Ends the header row so that the path row does not also run and replace the
                // message.
                break;
            }
            
            // Path row: the first input came from the path, and the column is again taken from
            // mType2.
            case path:
            {
                switch (mType2)
                {
                    case cookie:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2009E_PathCookieFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case header:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2010E_PathHeaderFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case path:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2011E_PathPathFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case query:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2012E_PathQueryFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                }

                // Ends the path row; without it the query row would run and replace the message
                // just chosen.
                break;
            }
                
            // Query row: the first input was a query parameter, and this is the last of the four
            // rows.
            case query:
            {
                switch (mType2)
                {
                    case cookie:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2013E_QueryCookieFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case header:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2014E_QueryHeaderFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case path:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2015E_QueryPathFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                    
                    case query:
                    {
                        completeResult = new LocalizedStringDelegator(Messages.EitherOrVerifier_CLFNI2016E_QueryQueryFailed,
                                                                      new Object[] {mName1,
                                                                                    mName2,
                                                                                    result1,
                                                                                    result2});
                        break;
                    }
                }
                
                break;
            }
                
        }
        
        // Throwing is decided once, here, after both inner verifiers ran with throwing off. The
        // caller therefore sees the combined message, not the first inner one.
        if (pThrowOnFailure)
        {
            throw new ServicesPlatformException(completeResult);
        }
        
        return completeResult;
    }
}
