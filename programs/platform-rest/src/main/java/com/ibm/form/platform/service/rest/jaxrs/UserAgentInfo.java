/*
 * Carries what is known about a User-Agent header: a browser and platform class, the browser name,
 * the browser and platform versions, the raw string and its list of product components. The
 * constructor only stores the values it is given. valueOf builds an instance by passing the header
 * text to the RuntimeDelegate header delegate for this class, so the parsing rules live in that
 * delegate. The fields are final, but the component list is stored and returned by reference, so
 * its contents can still change.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.osgi.framework.Version;

public class UserAgentInfo {

    final private Browser mBrowser;
    final private String mBrowserName;
    final private Version mBrowserVersion;
    final private Platform mPlatform;
    final private Version mPlatformVersion;   
    final private String mFullString;
    /**
     * The caller's list is kept as passed; getComponents hands back that same list.
     */
    final private List<Component> mComponents;
 
    /**
     * One product entry from the header, with its agent name, version and token list, exposed as
     * public final fields with no getters.
     */
    public static class Component{
        public final String mAgentName;
        public final Version mAgentVersion;
        public final List<String> mTokens;
        public Component(String pAgentName, Version pAgentVersion,  List<String> pTokens) {
            super();
            mAgentName   = pAgentName;
            mAgentVersion = pAgentVersion;
            mTokens = pTokens;
        }
        
        //long & cumbersome for user agent strings
        @Override
        public String toString() {
            // reflectionToString prints every field, including the whole token list.
            return ToStringBuilder.reflectionToString(this);
        }
    }
    
    public enum Browser {
        FireFox, IE, Chrome, Safari, Unknown, Edge; 
    }
    
    public enum Platform {
        Windows, Mac, Linux, Android, Android_Pad, Android_Phone, Blackberry, ChromeOS, iPhone, iPod, iPad, Solaris, Unknown;
    }
    public UserAgentInfo(Browser pBrowser,
            String pBrowserName,
            Version pBrowserVersion,
            Platform pPlatform,
            Version pPlatformVersion,
            String pFullString,
            List<Component> pComponents
            ) {
        super();
        mBrowser         = pBrowser;
        mBrowserName     = pBrowserName;
        mBrowserVersion  = pBrowserVersion;
        mPlatform        = pPlatform;
        mPlatformVersion = pPlatformVersion;
        mFullString      = pFullString;
        mComponents      = pComponents;        
    }
    
    public List<Component>getComponents() {
        return mComponents;
    }
    
    public Browser getBrowser(){
        return mBrowser;
    }

    public String getBrowserName() {
        return mBrowserName;
    }
    
    public Version getBrowserVersion() {
        return mBrowserVersion;
    }

    public Platform getPlatform(){
        return mPlatform;
    }
    
    public Version getPlatformVersion() {
        return mPlatformVersion;
    }
    
    public String getFullString() {
        return mFullString;
    }
    
  /**
   * Create an instance of this class from the supplied string.
   *
   * @param value The header value
   * @return A new instance.
   * @throws IllegalArgumentException
   */
  public static UserAgentInfo valueOf(String value) throws IllegalArgumentException {
      // Null is rejected before the delegate is looked up; any other failure comes from the
      // delegate's fromString.
      if (value == null) throw new IllegalArgumentException();
      RuntimeDelegate rd = RuntimeDelegate.getInstance();
      RuntimeDelegate.HeaderDelegate<UserAgentInfo> hd = rd.createHeaderDelegate(UserAgentInfo.class);
      UserAgentInfo entry = hd.fromString(value);
      return entry;
  }
  
}
