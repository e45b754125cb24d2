package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;

/**
* Helper class that creates the concrete SignFormat objects
*/
public class SignFormatFactory {

   public static final String HMAC_CLICK_WRAP = "HMAC-ClickWrap";
   public static final String CRYPTO_API = "CryptoAPI";
   public static final String GENERIC_RSA = "Generic RSA";
   public static final String CLICK_WRAP = "ClickWrap";

   private static SignFormatFactory instance = null;

   private SignFormatFactory() {
	   //Implementation: protect the singleton pattern
	   super();
   }

   /**
    * The factory holds no state, so it makes no difference which instance a caller gets.
    */
   public static SignFormatFactory getInstance() {
	   if (instance == null) {
		   instance = new SignFormatFactory();
	   }
	   return instance;
   }

   /**
    * Creates the concrete Sign instance. Supports ClickWrap, HMAC-ClickWrap,
	* CryptoAPI and Generic RSA. Defaults to a PKI sign format.
	* mimetype, verifer, cval, allowdelete are handled here.
	*
    * @param signformat
    * @return a sign format.
    * @throws UWIException
    */
   public SignFormat newSignFormat(String signformat) throws UWIException {
   	SignFormat result = null;
   	StringListHolder keys=new StringListHolder();
   	StringListHolder values=new StringListHolder();

   	// Blank input is not parsed, which leaves the holder values unset; the check below handles
   	// that.
   	if (  ( signformat != null ) && ( !signformat.trim().toLowerCase().equals("") ) )
   		IFSSingleton.getMIMEManager().breakIntoParts(signformat, null, null, keys, values);

   	if ( ( keys.value != null ) && ( values.value != null ) ) {
   		for ( int i = 0; i < keys.value.length; i++ )
   			if ( "engine".equalsIgnoreCase( keys.value[i] ) ) {
   				// The first engine key wins. An unrecognized engine returns null here and is not
   				// retried.
   				result = newSignFormat( values.value[i],
                   			signformat );
   				break;
   			}
   	}

   	// A missing or unrecognized engine falls back to PKI. Blank input gives PKISignFormat(null),
   	// which holds only the defaults.
   	if ( result == null ) {
   		if ( ( signformat != null ) && ( !signformat.trim().toLowerCase().equals("") ) ) {

   			result = new PKISignFormat( signformat );
   		} else {
   			result = new PKISignFormat( null );
   		}
   	}

       return result;
   }

   /**
    * mimetype, verifer, cval, allowdelete are handled here.
	*
    * @param engine
    * @param signformat
    * @return a sign format.
    * @throws UWIException
    */
   public SignFormat newSignFormat(String engine, String signformat) throws UWIException {
   	
   	// Returns null for a blank signformat or engine, so the one-argument method falls back to PKI.
   	if (  ( signformat == null ) || ( "".equals( signformat.trim()) ) || ( engine == null ) || ( "".equals (engine.trim()) ) ) {
   		return null;
   	}

   	SignFormat result = null;

   	// Engine names match ignoring case, so "clickwrap" selects ClickWrap.
   	if ( CLICK_WRAP.equalsIgnoreCase( engine ) ) {
   		result = new ClickWrapSignFormat( signformat );
   	} else {
   		// CryptoAPI and Generic RSA both map to PKI. Any other engine returns null.
   		if ( CRYPTO_API.equalsIgnoreCase( engine ) || (GENERIC_RSA.equalsIgnoreCase(engine))){
   			result = new PKISignFormat(signformat);
   		} else if ( HMAC_CLICK_WRAP.equalsIgnoreCase(engine) ) {
   			result = new HmacSignFormat( signformat );
   		}

   	}

   	return result;
   }
}
