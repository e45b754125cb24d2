/*
 * Turns an HTTP User-Agent string into a browser name, a browser version, an OS name and a
 * Mozilla-family flag, all worked out once in the constructor and then only read back through the
 * getters. Browser detection tries its patterns in a fixed order and stops at the first one found.
 * OS detection runs separately and in the same first-match way. Any field whose pattern never
 * matches stays null, and a null user agent leaves every field null and the flag false.
 */
package com.ibm.form.platform.service.common.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides information about the command's client environment.
 * 
 */
public class ClientInfo
{
    // browser regexes
    private static final String BROWSER_MSIE_REGEX      = "MSIE ([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$
    /**
     * Every versioned pattern needs at least two dot-separated numeric parts, so "Firefox/3.0"
     * matches while a bare "Firefox/3" does not.
     */
    private static final String BROWSER_NETSCAPE_REGEX  = "Netscape/([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$
    private static final String BROWSER_FIREFOX_REGEX   = "Firefox/([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$
    private static final String BROWSER_MOZILLA_REGEX   = "rv:([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$
    private static final String BROWSER_SAFARI_REGEX    = "Safari/([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$

    // os regexes
    private static final String OS_WINNT_REGEX  = "Windows NT ([0-9]{1,}(\\.[0-9]{1,}){1,})"; //$NON-NLS-1$
    private static final String OS_WIN9X_REGEX  = "Windows 9[58]"; //$NON-NLS-1$
    private static final String OS_OSX_REGEX    = "Mac OS X"; //$NON-NLS-1$

    /** User-Agent client property */
    private String _userAgent;
    /** Client browser name */
    private String _browserName;
    /** Client browser version */
    private String _browserVersion;
    /** Client OS name */
    private String _osName;
    
    /**
     * true if running in Mozilla, Firefox, or Netscape browser
     */
    private boolean isMozBrowser = false;

    /** Constructor */
    public ClientInfo(String userAgent)
    {
        // The raw string is kept before parsing because both parse methods read it from this field
        // rather than taking it as an argument.
        _userAgent = userAgent;
        if (userAgent != null)
        {
            parseBrowserInfo();
            parseOSInfo();
        }
    }

    /**
     * Parse the user-agent to detect the web browser.
     */
    private void parseBrowserInfo()
    {

        Pattern pattern = null;
        Matcher matcher = null;

        // Each pattern is compiled again on every construction. The browser checks run in this
        // order: MSIE, then Firefox, Netscape, Safari, and last the Mozilla "rv:" fallback.
        pattern = Pattern.compile(BROWSER_MSIE_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();

            _browserName = "MSIE"; //$NON-NLS-1$
            // The version is the matched text minus its literal prefix, which is the same as group
            // 1. For "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)" the match is "MSIE 7.0",
            // and skipping 5 characters from the start leaves "7.0".
            _browserVersion = _userAgent.substring(start + "MSIE ".length(), end); //$NON-NLS-1$
            return;
        }

        pattern = Pattern.compile(BROWSER_FIREFOX_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();

            _browserName = "Firefox"; //$NON-NLS-1$
            _browserVersion = _userAgent.substring(start + "Firefox/".length(), end); //$NON-NLS-1$
            isMozBrowser = true;
            return;
        }

        pattern = Pattern.compile(BROWSER_NETSCAPE_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();

            _browserName = "Netscape"; //$NON-NLS-1$
            _browserVersion = _userAgent.substring(start + "Netscape/".length(), end); //$NON-NLS-1$
            isMozBrowser = true;
            return;
        }


        // Safari comes after Firefox and Netscape, so a string containing both "Firefox/2.0" and
        // "Safari/3.1" is reported as Firefox.
        pattern = Pattern.compile(BROWSER_SAFARI_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();

            _browserName = "Safari"; //$NON-NLS-1$
            _browserVersion = _userAgent.substring(start + "Safari/".length(), end); //$NON-NLS-1$
            return;
        }

        // The fallback applies only when "Mozilla" appears anywhere in the string. Name, version
        // and flag are set only if an "rv:" version is also found. Otherwise all browser fields
        // stay null.
        if (_userAgent.indexOf("Mozilla") != -1) //$NON-NLS-1$
        {
            pattern = Pattern.compile(BROWSER_MOZILLA_REGEX);
            matcher = pattern.matcher(_userAgent);
            if (matcher.find())
            {
                int start = matcher.start();
                int end = matcher.end();

                _browserName = "Mozilla"; //$NON-NLS-1$
                _browserVersion = _userAgent.substring(start + "rv:".length(), end); //$NON-NLS-1$
                isMozBrowser = true;
            }
            return;
        }
    }

    /**
     * Parse the user-agent to retrieve the OS (Windows or Mac OS X).
     */
    private void parseOSInfo()
    {
        Pattern pattern = null;
        Matcher matcher = null;

        // The NT version is cut out the same prefix-skipping way. For "Windows NT 5.1" the version
        // is "5.1", which maps to "Windows XP".
        pattern = Pattern.compile(OS_WINNT_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            String osVersion = null;
            int start = matcher.start();
            int end = matcher.end();
            osVersion = _userAgent.substring(start + "Windows NT ".length(), end); //$NON-NLS-1$

            // A version missing from this list, such as "6.1", leaves _osName null. The return
            // below still prevents the 9x and Mac OS X checks from running.
            if ("6.0".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows Vista"; //$NON-NLS-1$
            }
            else if ("5.2".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows Server 2003"; //$NON-NLS-1$
            }
            else if ("5.1".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows XP"; //$NON-NLS-1$
            }
            else if ("5.01".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows 2000 SP1"; //$NON-NLS-1$
            }
            else if ("5.0".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows 2000"; //$NON-NLS-1$
            }
            else if ("4.0".equals(osVersion)) //$NON-NLS-1$
            {
                _osName = "Windows NT 4.0"; //$NON-NLS-1$
            }

            return;
        }

        // For Windows 9x and Mac OS X the matched text itself becomes the name, for example
        // "Windows 98".
        pattern = Pattern.compile(OS_WIN9X_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();
            _osName = _userAgent.substring(start, end);

            return;
        }

        pattern = Pattern.compile(OS_OSX_REGEX);
        matcher = pattern.matcher(_userAgent);
        if (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();
            _osName = _userAgent.substring(start, end);

            return;
        }
    }

    /**
     * Get the client browser name.
     * 
     * @return The client browser name, possibly null.
     */
    public String getBrowserName()
    {
        return _browserName;
    }

    /**
     * Get the client browser version.
     * 
     * @return the client browser version, possibly null.
     */
    public String getBrowserVersion()
    {
        return _browserVersion;
    }

    /**
     * Get the client OS name.
     * @return the client OS name, possibly null.
     */
    public String getOSName()
    {
        return _osName;
    }
    
    /**
     * Returns true only when Firefox, Netscape or the Mozilla "rv:" fallback matched. It returns
     * false for MSIE, Safari, unrecognised strings and a null user agent.
     */
    public boolean isMozBrowser() {
    	return isMozBrowser;
    }
}
