package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.SecurityEngine;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parse the signFormat and returns appropriate ZenmeZa security engine.
 * <p/>
 * Commonly used keys are shown below
 * <table border="1">
 * <tr><td>sign format</td><td>The used item to get engine name and parameters.</td></tr>
 * <tr><td>engine</td><td>The used item to get the security engine name.</td></tr>
 * <tr><td>keysize</td><td>The used item for generic RSA.</td></tr>
 * <tr><td>certissuer</td><td>Specifies the issuer of the certificate to use with this signature.</td></tr>
 * <tr><td>certserial</td><td>Specifies the serial number of the certificate to use with this signature.</td></tr>
 * <tr><td>application</td><td>Specifies the application as opposed to document signing.</td></tr>
 * <tr><td>timestamp</td><td>Specifies that the UNAUTHATTRIBUTES is present contain a timestamp.</td></tr>
 * <tr><td>hashalgorithm</td><td>The hash algorithm for the signature.</td></tr>
 * <tr><td>esscert</td><td>The cms option indicating the signing certificate to use with this signature.</td></tr>
 * <tr><td>esspolicy</td><td>A policy identifier associated with the signature.</td></tr>
 * </table>
 *
 */
public class SecurityEngineParser {

    private static final String APPLICATION_KEY = "application";

    private static final String ENGINE_KEY = "engine";
    
    private static final String QUOTE = "\"";
    
    private static final String PARAMETER_SEPARATOR = ";";
    
    private static final String KEYVALUE_SEPARATOR = "=";
    
    private static final String EMPTY = "";
    
    private static final String DEFAULT_GENERIC_RSA = "Generic RSA";

    private final IfsObjectFactory factory;
    
    private final LogService log = LogService.willLog(this.getClass());

    public SecurityEngineParser() {
        super();
        this.factory = new IfsObjectFactory();
    }

    public SecurityEngine parseSignFormat(final String signFormat) {
        String engineName = this.getEngineName(signFormat);
        StringDictionary parameters = this.getEngineParameters(signFormat);
        try{
            com.ZenmeZa.security.SecurityManager securitymanager = IFSSingleton.getSecurityManager();
            SecurityEngine securityEngine = securitymanager.getSecurityEngine(engineName, parameters);
            this.log.debug("Security engine:" + securityEngine + " is created from signformat: " + signFormat);
            return securityEngine;
        }catch (UWIException e){
            throw new SecurityEngineCreationException(Messages.getString("CANNOT_CREATE_SECURITY_ENGINE"), e);
        }finally{
            parameters.release();
        }
    }
    
    /**
     * For example, where do you get the engine for <sign format="pkcs7detatched;keysize=1024;engine="Generic RSA">?
     * "pkcs7detatched;keysize=1024;engine=\"Generic RSA\""
     * "Generic RSA"
     * "engine"="Generic RSA"
     */
    public String getEngineName(final String signFormat){
        if(signFormat == null){
            return DEFAULT_GENERIC_RSA;
        }
        StringTokenizer tokenizer = new StringTokenizer(signFormat, PARAMETER_SEPARATOR);
        while(tokenizer.hasMoreTokens()){
            String token = tokenizer.nextToken().trim();
            if(token.startsWith(ENGINE_KEY)){
                //engine="Generic RSA"
                int firstQuote = token.indexOf(QUOTE);
                int lastQuote = token.lastIndexOf(QUOTE);
                if(firstQuote < lastQuote){
                    return token.substring(firstQuote + 1, lastQuote);
                }
            }
        }
        return DEFAULT_GENERIC_RSA;
    }

    private StringDictionary getEngineParameters(final String signFormat){
        StringDictionary dictionary = (StringDictionary)this.factory.newObject(StringDictionary.class);
        Map<String, String> parameters = getSignFormatParameters(signFormat);
        Iterator<String> keyIterator = parameters.keySet().iterator();
        while(keyIterator.hasNext()){
            String token = keyIterator.next();
            if( !token.startsWith(ENGINE_KEY)//ignore the name since we need to know that in getEngineName only 
                    && !token.startsWith(APPLICATION_KEY)){//ignore this since it is used in document signing only
                try {
                    dictionary.setStringItem(token, parameters.get(token));
                }
                catch (UWIException e) {
                    dictionary.release();
                    throw new SecurityEngineCreationException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), token), e);
                }
            }
        }
        return dictionary;
    }
    
    /**
     * <pre>
     * ex)
     * String = "a=x; b=y; engine=\"Generic RSA\"; c=z;"
     * Map
     *   key: a value: x
     *   key: b value: y
     *   key: engine value: Generic RSA
     *   key: c value: z
     * </pre>
     */
    public static Map<String, String> getSignFormatParameters(final String signFormat){
        Map<String, String> parameters = new HashMap<String, String>();
        if(signFormat == null){
            return parameters;
        }
        StringTokenizer tokenizer = new StringTokenizer(signFormat, PARAMETER_SEPARATOR);
        while(tokenizer.hasMoreTokens()){
            String token = tokenizer.nextToken();
            String[] splits = token.split(KEYVALUE_SEPARATOR); 
            if( splits.length >= 2 ){
                parameters.put(splits[0].trim(), splits[1].replaceAll(QUOTE, EMPTY).trim());
            }
        }
        return parameters;
    }
    
}
