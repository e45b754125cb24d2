/*
 * JCA signature engine that performs no cryptography of its own. It routes each call to the helper
 * carried by the key it was initialised with: an ISignSupport from a FormPrivateKey or an
 * IVerifySupport from a FormPublicKey. A three-value State records the active mode. The init calls
 * set it, and the update, sign and verify calls check it, throwing SignatureException on a
 * mismatch. Once the engine is in sign or verify mode it cannot be switched to the other mode,
 * though it can be re-initialised in the same mode.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import com.ibm.form.api.dsig.internal.Messages;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.text.MessageFormat;

public final class FormSignatureSpi extends SignatureSpi {
	/**
	 * Message key looked up through Messages; the current State's text is substituted into it.
	 */
	private static final String INVALID_STATE = "INVALID_STATE";
	
	private ISignSupport signSupport = null;
	private IVerifySupport verifySupport = null;
	private State state = State.UNINITIALIZED;
	
	/**
	 * @see java.security.SignatureSpi#engineInitSign(java.security.PrivateKey)
	 */
	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		// The key type is checked before the state, so a foreign key is always rejected with a
		// message naming the expected key class.
		if (privateKey instanceof FormPrivateKey == false){
			throw new InvalidKeyException(MessageFormat.format(Messages.getString("SPECIFIED_KEY_IS_NOT_VALID"), new Object[]{FormPrivateKey.class.getName(),Messages.getString("PRIVATE")}));
		}
		if (state == State.VERIFY){
			throw new InvalidKeyException(MessageFormat.format(Messages.getString(INVALID_STATE),  new Object[]{state}));
		}
		// Re-initialising while already in sign mode is allowed: the helper is replaced by the new
		// key's helper, which is then initialised with that key.
		state = State.SIGN;
		signSupport = ((FormPrivateKey)privateKey).getSignSupport();
		signSupport.engineInitSign(privateKey);		
	}

	/**
	 * @see java.security.SignatureSpi#engineInitVerify(java.security.PublicKey)
	 */
	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		if (publicKey instanceof FormPublicKey == false){
			throw new InvalidKeyException(MessageFormat.format(Messages.getString("SPECIFIED_KEY_IS_NOT_VALID"), new Object[]{FormPublicKey.class.getName(),Messages.getString("PUBLIC")}));	
		}
		if (state == State.SIGN){
			throw new InvalidKeyException(MessageFormat.format(Messages.getString(INVALID_STATE),  new Object[]{state}));
		}
		// Mirrors engineInitSign: only a prior sign mode blocks this, so repeated verify
		// initialisation swaps in the new key's helper.
		state = State.VERIFY;
		verifySupport = ((FormPublicKey)publicKey).getVerifySupport();
		verifySupport.engineInitVerify(publicKey);		
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte)
	 */
	@Override
	protected void engineUpdate(byte oneByte) throws SignatureException {
		// Single bytes go through the array overload so the state check lives in one place.
		engineUpdate(new byte[]{oneByte}, 0, 1);
	}

	/**
	 * @see java.security.SignatureSpi#engineUpdate(byte[], int, int)
	 */
	@Override
	protected void engineUpdate(byte[] buf, int off, int len) throws SignatureException {
		// Data is forwarded to the active helper without buffering. In UNINITIALIZED state every
		// update throws.
		if (state == State.SIGN){
			signSupport.engineUpdate(buf, off, len);
		}else if (state == State.VERIFY){
			verifySupport.engineUpdate(buf, off, len);
		}else{
			throw new SignatureException(MessageFormat.format(Messages.getString(INVALID_STATE),
					new Object[]{state}));
		}	
	}

	/**
	 * @throws SignatureException signature state need to be in sign
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		// The signature bytes come entirely from the helper; calling this in verify or
		// uninitialized mode throws instead.
		if (state == State.SIGN){
			return this.signSupport.engineSign();
		}
		throw new SignatureException(MessageFormat.format(Messages.getString(INVALID_STATE),
					new Object[]{state}));
	}

	@Override
	protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException {
		final byte[] signed = this.engineSign();
		// Fails rather than truncating when the caller's space is too small. For example, a
		// 256-byte signature with len 128 throws; with len 256 the bytes are copied to outbuf at
		// offset and 256 is returned.
		if (signed.length > len){
			throw new SignatureException(MessageFormat.format(Messages.getString("INTERNAL_ERROR"), new Object[]{signed.length}));
		}
		System.arraycopy(signed, 0, outbuf, offset, signed.length);
		return signed.length;
	}

	/**
	 * @throws SignatureException signature state need to be in verify
	 */
	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		if (state == State.VERIFY){ 
			return this.verifySupport.engineVerify(sigBytes);
		}
		throw new SignatureException(MessageFormat.format(Messages.getString(INVALID_STATE),
			new Object[]{state}));
	}

	/**
	 * @throws SignatureException signature state need to be in verify
	 */
	@Override
	protected boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException {
		// Copies the slice so the helper receives an array holding exactly the signature bytes;
		// for example, offset 4 and length 3 pass bytes 4 to 6. The state check happens in the
		// single-argument overload.
		final byte[] toBeVerified = new byte[length];
		System.arraycopy(sigBytes, offset, toBeVerified, 0, length);
		return this.engineVerify(toBeVerified);
	}

	@Override
	protected Object engineGetParameter(String param) {
		// Algorithm parameters are not supported; both accessors throw the unchecked
		// InvalidParameterException.
		throw new  InvalidParameterException(Messages.getString("OPERATION_NOT_SUPPORTED"));
	}

	@Override
	protected void engineSetParameter(String param, Object value) {
		throw new  InvalidParameterException(Messages.getString("OPERATION_NOT_SUPPORTED"));
	}
	
	/**
	 * Fixed set of three modes. The private constructor means only the three constants below
	 * exist, so the engine compares states by identity.
	 */
	private static final class State{
		private final static String VERIFY_STATE="verify";
		private final static String SIGN_STATE = "sign";
		private final static String UNINTIALIZED_STATE = "un-intialized";
		private final int stateInteger;
		@Override
		public String toString() {
			final String internalState;
			// Maps 0 to uninitialized, 1 to sign and any other value to verify. The text appears
			// only in the error messages.
			if (this.stateInteger == 0){
				internalState = UNINTIALIZED_STATE;
			}else if (this.stateInteger == 1){
				internalState = SIGN_STATE;
			}else{
				internalState = VERIFY_STATE;
			}
			return internalState;	
		}
		private State(int stateInteger){
			this.stateInteger = stateInteger;
		}
		public static final State UNINITIALIZED = new State(0);
		public static final State SIGN = new State(1);
		public static final State VERIFY = new State(2);
	}
}
