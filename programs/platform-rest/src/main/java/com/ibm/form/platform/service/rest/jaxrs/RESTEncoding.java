/*
 * Immutable value holding an encoding name, its RESTEncodingEnum and a quality weight, each
 * exposed by a getter.
 */
package com.ibm.form.platform.service.rest.jaxrs;

public class RESTEncoding {
    
    private final String mEncoding;
    
    private final RESTEncodingEnum mEncodingEnum;
    
    private final double mQuality;
    
    
    public RESTEncoding( final String pEncoding , final RESTEncodingEnum pEncodingEnum , final double pQuality ){
        
        mEncoding = pEncoding;
        mEncodingEnum = pEncodingEnum;
        mQuality = pQuality;
        
    }
    
    public String getEncoding(){
        
        return mEncoding;
        
    }
    
    public RESTEncodingEnum getEncodingEnum(){
        
        return mEncodingEnum;
        
    }
    
    public double getQuality(){
        
        return mQuality;
    }
    
    /**
     * Renders name;q=quality, so gzip with quality 0.5 gives gzip;q=0.5. A whole quality prints as
     * 1.0 because the field is a double.
     */
    public String toString(){
        
        final StringBuilder sb = new StringBuilder();
        sb.append(mEncoding);
        sb.append(";q=");
        sb.append(mQuality);
        
        return sb.toString();
        
        
    }
    

}
