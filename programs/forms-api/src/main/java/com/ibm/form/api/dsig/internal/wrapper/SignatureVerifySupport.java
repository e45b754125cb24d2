package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.Signature;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.provider.jce.IVerifySupport;

import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation of {@link IVerifySupport} (<code>IVerifySupport</code>) that uses Java streams
 * and the {@link Signature} data type.
 * <p/>
 * Java signature classes use a stream-based structure but the ZenmeZa signatures only work in a block form. This implementation attempts to
 * mimic the streaming behavior, by storing byte arrays and creating the {@link Signature} object only at the end of
 * the verify sequence.
 */
public class SignatureVerifySupport implements IVerifySupport {
    
    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 2627570856908741457L;
    
    /**
     * The {@link List} (of byte[]) to hold the data that is read and written.
     * This list will change over time, rather than be present and fixed in the context of this class (as a field).
     */
    private final List<byte[]> byteArrayList;

    /**
     * The security engine that provides the signature. Under the context of
     * this class, this field is fixed--present at the field level.
     */
    transient private final SecurityEngine securityEngine;

    private boolean isDisposed = false;
    
    private final LogService log = LogService.willLog(this.getClass());
    
    /**
     * Constructor for the class.
     *
     * @param securityEngine
     *            A security engine that will perform the signature operations.
     */
    public SignatureVerifySupport(final SecurityEngine securityEngine) {
        super();
        this.securityEngine = securityEngine;
        if (null != this.securityEngine) {
            this.securityEngine.addRef();
        }
        this.byteArrayList = new ArrayList<byte[]>();
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.ibm.form.api.dsig.internal.provider.jce.IVerifySupport#engineInitVerify(java.security.PublicKey)
     */
    public void engineInitVerify(final PublicKey publicKey) throws InvalidKeyException {
        /* Clear out any data from previous signature processes */
        this.byteArrayList.clear();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.form.api.dsig.internal.provider.jce.IVerifySupport#engineUpdate(byte[],
     *      int, int)
     */
    public void engineUpdate(final byte[] buf, final int off, final int len) throws SignatureException {
        /* Create a new byte array to hold the new block of data */
        final byte[] bytes = new byte[len];
        /* Copy the new data to our new byte array */
        System.arraycopy(buf, off, bytes, 0, len);
        /* Add the new byte array to our list */
        byteArrayList.add(bytes);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.form.api.dsig.internal.provider.jce.IVerifySupport#engineVerify(byte[])
     */
    public boolean engineVerify(final byte[] sigBytes) throws SignatureException {
        try {
            // Create the zenmeza signature object.
            Signature sig = createSignature(sigBytes);

            // Start the signature verification
            IFSObject ifsObject;
            ifsObject = verifyInit(sig);

            // Update the signature with our bytes.
            verifyUpdateBytes(sig, ifsObject);

            // Finish verifying
            int result = verifyGetResult(sig, ifsObject);

            // log output bytes
            if(this.log.isEnabled()){
                for (int i = 0; i < this.byteArrayList.size(); i++) {
                    this.log.debug("Verify contents:\n" + new String(this.byteArrayList.get(i), "UTF-8"));
                }
            }
            
            // Clear our byte array list for any future verify operations
            engineReset();

            // Return true or false depending on whether it's verified.
            boolean isValid = true;
            if ( (result & 1) > 0
                    || (result & 0x200) > 0) {
                isValid = false;
            }
            return isValid;
        } catch (Exception e) {
            throw new SignatureException(e);
        } finally {
            // Clear our byte array list for any future verify operations
            engineReset();
        }
    }
    
    /**
     * This method creates a ZenmeZa signature object.
     *
     * @param signature the serialized signature object from the authored XFDL.
     * @return Signature object which has been generated.
     * @throws SignatureException if UWIException occurred.
     */
    protected Signature createSignature(final byte[] signature) throws SignatureException{
        try{
            Signature signatureFromBlob = this.securityEngine.getSignatureFromBlob(signature);
            
            if(this.log.isEnabled()){
                final StringBuilder buffer = new StringBuilder(signature.length);
                for(int i = 0; i < signature.length; i++){
                    buffer.append(signature[i]).append(' ');
                }
                this.log.debug("A ZenmeZa signature object is created from:\n" + buffer.toString());
            }
            
            return signatureFromBlob;
        }catch(UWIException e){
            throw new SignatureException(e);
        }
    }
    
    /**
     * This method initializes the verification operation.
     *
     * @param sig
     *            the ZenmeZa signature object.
     * @throws UWIException
     *             if there's an error verifying.
     * @throws SignatureException
     *             if the user status is incorrect.
     */
    private IFSObject verifyInit(final Signature sig) throws UWIException, SignatureException {
        // Initialize the IntHolder.
        IntHolder userStatus = new IntHolder();
        // Start the signature process and get the IFSObject associated with it.
        IFSObject ifsObject = sig.verifyStart(userStatus);
        // Check the status of the operation
        if (userStatus.value != 0) {
            throw new SignatureException(Messages.getString("PUBLIC_KEY_CANNOT_BE_ACCESSED")); //$NON-NLS-1$
        }
        
        return ifsObject;
    }
    
    /**
     * This method updates the signature verification with the actual bytes.
     *
     * @param sig
     *            the ZenmeZa signature object.
     * @param ifsObject
     *            the IFSObject that was initialized when the verification process
     *            was started.
     * @throws UWIException
     *             if there's an error when updating the object.
     */
    private void verifyUpdateBytes(final Signature sig, final IFSObject ifsObject) throws UWIException {
        // Update the verification with our bytes.
        for (int i = 0; i < byteArrayList.size(); i++) {
            // Run a VerifyNext using the current IFSObject and one of our block of data.
            sig.verifyNext(ifsObject, byteArrayList.get(i));
        }
    }
    
    /**
     * This method finishes the verification operation and checks the results.
     *
     * @param sig the ZenmeZa signature object.
     * @param ifsObject the IFSObject that was initialized when the verification process
     *            was started.
     * @return an int representing the verification result.
     * @throws UWIException if there's an error when updating the object.
     * @throws SignatureException if the user status is incorrect.
     */
    private int verifyGetResult(final Signature sig, final IFSObject ifsObject) throws UWIException, SignatureException {
        // Initialize the IntHolder.
        IntHolder userStatus = new IntHolder();
        // Get the result from our signature.
        int result = sig.verifyEnd(ifsObject, userStatus);
        // Check the status of the operation.
        if (userStatus.value != 0) {
            throw new SignatureException(Messages.getString("PUBLIC_KEY_CANNOT_BE_ACCESSED")); //$NON-NLS-1$
        }
        
        CertificateExceptionChecker.checkForCertificateFailure(result); //throws SignatureException
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.ibm.form.api.dsig.internal.provider.jce.IVerifySupport#engineReset()
     */
    public void engineReset() {
        /* Just clear the byte array list. */
        byteArrayList.clear();
    }
    
    /**
     * This method accesses the buffered byte array.
     *
     * @return the bytes that are stored for this signature process.
     */
    protected byte[] getBufferedBytes() {
        // Initialize some needed values.
        int length = 0;
        
        // Determine the total length of our total of byte restores
        for (int i = 0; i < byteArrayList.size(); i++) {
            length += byteArrayList.get(i).length;
        }
        
        // Create the new array to hold our collected bytes.
        byte[] result = new byte[length];
        
        // Using a total offset, copy all of the bytes from our byte array list
        // over to the result.
        int copied = 0;
        for (int i = 0; i < byteArrayList.size(); i++) {
            // Get the current byte array list.
            byte[] bytes = byteArrayList.get(i);
            
            // Copy from the current array into our result array.
            System.arraycopy(bytes, 0, result, copied, bytes.length);
            
            // Increase the total amount of bytes that have been copied.
            copied += bytes.length;
        }
        
        // Return the newly copied array.
        return result;
    }
    
    private static class CertificateExceptionChecker {
        
        // Maps the ZenmeZa verification result bits to certificate failures
        public static void checkForCertificateFailure(final int result) throws SignatureException {
            
            if((result & 0x800000) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_IS_EXPLICITLY_MARKED_AS_UNTRUSTED"));
            }
            if((result & 0x80) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_IS_MARKED_AS_UNTRUSTED"));
            }
            if((result & 0x40) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_TIME_VALIDITY_CHECK_FAILS"));
            }
            if((result & 0x20) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_IS_IN_THE_ISSUERS_CRL"));
            }
            if((result & 0x10) > 0){
                throw new SignatureException(Messages.getString("ISSUER_SIGNATURE_ON_THE_CERTIFICATE_FAILS"));
            }
            if((result & 8) > 0){
                throw new SignatureException(Messages.getString("ISSUER_CERTIFICATE_NOT_FOUND"));
            }
            if((result & 4) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_SUBJECT_DOES_NOT_MATCH_THE_SIGNER"));
            }
            if((result & 2) > 0){
                throw new SignatureException(Messages.getString("CERTIFICATE_CANNOT_BE_FOUND"));
            }
            if((result & 0x100) > 0){
                throw new SignatureException(Messages.getString("AN_UNEXPECTED_ERROR_WAS_ENCOUNTERED"));
            }
            
            if((result & 0x400) > 0){
                throw new SignatureException(Messages.getString("AN_ISSUING_CERTIFICATE_HAS_EXPIRED"));
            }
            if((result & 0x800) > 0){
                throw new SignatureException(Messages.getString("AN_ISSUING_CERTIFICATE_WAS_FOUND_TO_BE_INVALID"));
            }
            if((result & 0x1000) > 0){
                throw new SignatureException(Messages.getString("A_CRL_WAS_ENCOUNTERED_THAT_IS_NOT_VALID"));
            }
            if((result & 0x2000) > 0){
                throw new SignatureException(Messages.getString("A_KRL_WAS_ENCOUNTERED_THAT_IS_NOT_VALID"));
            }
            if((result & 0x4000) > 0){
                throw new SignatureException(Messages.getString("A_KEY_WAS_ENCOUNTERED_THAT_IS_REVOKED"));
            }
        }
    }

    /**
     * releases the resources allocated to this object.
     */
    public void dispose(){
        if (!this.isDisposed) {
            if (null != this.securityEngine) {
                this.securityEngine.release();
            }
            this.isDisposed = true;
        }
    }
}
