package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.Signature;
import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;

/**
 * Default implementation of {@link ISignatureVerifyStrategy} that perform verification of certificates based on provided 
 * {@link XfdlFormSignature} and the ZenmeZa security engine.
 *
 */
public final class SecurityEngineCertificateVerification implements ISignatureVerifyStrategy {

    public VerifyResult verify(final SignatureContext context) throws XmlSignatureException {
        SecurityEngine securityEngine = null;
        Signature pkcs7Signature  = null;
        try{
            XfdlFormSignature modelSignature = context.getXfdlFormSignature();
            
            if (modelSignature.getSigningCertificates().length == 0) {
                // Since there is no certificate, we can't verify the signature...
                // Just return verified.
                return new VerifyResult(true);
            }
            
            securityEngine = getSecurityEngine(modelSignature.getSignFormat());
            if(securityEngine == null){
                return new VerifyResult(859);
            }
            pkcs7Signature = securityEngine.getSignatureFromBlob(modelSignature.createPKCS7Signature());
            IntHolder securityUserStatus = new IntHolder();
            int result = pkcs7Signature.verifySigner(securityUserStatus);
            return new VerifyResult(result);
        }catch (UWIException e){
            throw new XmlSignatureException(e);
        }finally{
            if(null != securityEngine){
                securityEngine.release();
            }
            if(null != pkcs7Signature){
                pkcs7Signature.release();
            }
        }
    }

    /**
     * Create SecurityEngine from signFormat
     * 
     * @param signFormat the sign format may contains the following attribute:
     *            
     *            <ul>
     *            <li>keysize
     *            <li>certissuer
     *            <li>certserial
     *            <li>timestamp
     *            </ul>
     *             
     * @return SecurityEngine
     */
    private SecurityEngine getSecurityEngine(final String signFormat){
        SecurityEngineParser parser = new SecurityEngineParser();
        return parser.parseSignFormat(signFormat);
    }

}
