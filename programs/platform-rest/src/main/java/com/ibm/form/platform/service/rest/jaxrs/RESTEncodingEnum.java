/*
 * Known content encodings, each with a header token and a file extension. fromString lower-cases
 * its input and looks it up in a map built from the tokens. So GZIP and gzip both give GZIP, and
 * an unknown token gives null.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import java.util.HashMap;
import java.util.Map;

public enum RESTEncodingEnum {
    
    NONE(null,""),
    GZIP( "gzip" , ".gz" )
    
    ;
    
    private String mHeaderName;
    private String mFileExtension;
    
    
    private static final Map<String, RESTEncodingEnum> sNameToEnumMap = new HashMap<String, RESTEncodingEnum>();
    
    static{
        for( RESTEncodingEnum header : values()){
            
            sNameToEnumMap.put( header.mHeaderName , header );
        }
    }
    
    RESTEncodingEnum(final String pHeaderName, final String pFileExtension ) {
       
        mHeaderName = pHeaderName;
        mFileExtension = pFileExtension;
    }
   
    
    public static RESTEncodingEnum fromString( final String pString ){
        
        return sNameToEnumMap.get( pString.toLowerCase() );
    }
    
    /**
     * Returns the header token, so NONE prints as null.
     */
    public String toString() {
        return mHeaderName;
    }
    
    public String getFileExtension(){
        
        return mFileExtension;
    }
    
    public String getHeaderName(){
        
        return mHeaderName;
    }
    
}
