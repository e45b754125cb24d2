package com.ibm.form.webform.pws;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds browser and operating system information parsed from a user agent string.
 */
public class ClientInfo {
	/**
	 * Each version group needs at least two dot-separated parts. "MSIE 6.0" matches, but "MSIE 6"
	 * alone does not.
	 */
	private final String BROWSER_MSIE_REGEX = "MSIE ([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String BROWSER_NETSCAPE_REGEX = "Netscape/([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String BROWSER_FIREFOX_REGEX =  "Firefox/([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String BROWSER_MOZILLA_REGEX = "rv:([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String BROWSER_SAFARI_REGEX =  "Safari/([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String BROWSER_SAFARI_VERSION_REGEX =  "Version/([0-9]{1,}(\\.[0-9]{1,}){1,})";

	private final String OS_WINNT_REGEX = "Windows NT ([0-9]{1,}(\\.[0-9]{1,}){1,})";
	private final String OS_WIN9X_REGEX = "Windows 9[58]";
	private final String OS_OSX_REGEX = "Mac OS X";

	private String userAgent;
	private String browserName;
	private String browserVersion;
	private String osName;
	private boolean isMozBrowser = false;

	/**
	 * Construct the client info based on the User agent string.
	 */
	public ClientInfo(String userAgent) {
		this.userAgent = userAgent;

		// A null agent leaves the name, version and OS null and isMozBrowser false.
		if(userAgent != null) {
			parseBrowserInfo();
			parseOSInfo();
		}
	}

	/**
	 * Parse browser information. Note, this is not foolproof.
	 */
	private void parseBrowserInfo() {
		Pattern pattern = null;
		Matcher matcher = null;
		Matcher safariVersionMatcher = null;

		// Check for IE as the browser.
		pattern = Pattern.compile(BROWSER_MSIE_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			browserName = "MSIE";
			// Skipping the literal prefix leaves just the version, the same text as group 1; for
			// example, "MSIE 6.0;" gives "6.0".
			browserVersion = userAgent.substring(start + "MSIE ".length(), end);

			return;
		}

		// Check for Firefox as the browser.
		pattern = Pattern.compile(BROWSER_FIREFOX_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			browserName = "Firefox";
			browserVersion = userAgent.substring(start + "Firefox/".length(), end);
			isMozBrowser = true;

			return;
		}

		// Check for Netscape navigator as the browser.
		pattern = Pattern.compile(BROWSER_NETSCAPE_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			browserName = "Netscape";
			browserVersion = userAgent.substring(start + "Netscape/".length(), end);
			isMozBrowser = true;

			return;
		}

		// Special case to check for Safari as the browser.
		pattern = Pattern.compile(BROWSER_SAFARI_REGEX);
		matcher = pattern.matcher(userAgent);

		pattern = Pattern.compile(BROWSER_SAFARI_VERSION_REGEX);
		safariVersionMatcher = pattern.matcher(userAgent);

		if (matcher.find()) {
			browserName = "Safari";
			// check for Safari/version pattern.

			if (safariVersionMatcher.find()) {
				int start = matcher.start();
				// Grab the actual "Version/" number, not the "AppleWebKit" number
				int versionStart = safariVersionMatcher.start();
				//Just take from the end of the "Version/" string to the start of the "Safari/" string.
				browserVersion = userAgent.substring(
						versionStart + ("Version/".length()), start).trim();
			} else
				browserVersion = String.valueOf(2); //default to safari version 2
			return;
		}

		// If all else fails, it'll be a Mozilla-based browser.
		if(userAgent.indexOf("Mozilla") != -1)
		{
			// "rv:" is only read when "Mozilla" appears. If it does not match, the name and
			// version stay null and isMozBrowser stays false.
			pattern = Pattern.compile(BROWSER_MOZILLA_REGEX);
			matcher = pattern.matcher(userAgent);

			if(matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();

				browserName = "Mozilla";
				browserVersion = userAgent.substring(start + "rv:".length(), end);
				isMozBrowser = true;
				}
			return;
		}
	}

	/**
	 * Parse OS information. Note, this is not foolproof.
	 */
	private void parseOSInfo() {
		Pattern pattern = null;
		Matcher matcher = null;

		pattern = Pattern.compile(OS_WINNT_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			String osVersion = null;
			int start = matcher.start();
			int end = matcher.end();

			osVersion = userAgent.substring(start + "Windows NT ".length(), end);

			// An NT version outside this list leaves osName null, and the 9x and OS X checks are
			// not tried.
			if("6.0".equals(osVersion))
				osName = "Windows Vista";
			else if("5.2".equals(osVersion))
				osName = "Windows Server 2003";
			else if("5.1".equals(osVersion))
				osName = "Windows XP";
			else if("5.01".equals(osVersion))
				osName = "Windows 2000 SP1";
			else if("5.0".equals(osVersion))
				osName = "Windows 2000";
			else if("4.0".equals(osVersion))
				osName = "Windows NT 4.0";
			return;
		}

		pattern = Pattern.compile(OS_WIN9X_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			// The name is the matched text itself, "Windows 95" or "Windows 98".
			osName = userAgent.substring(start, end);
			return;
		}

		pattern = Pattern.compile(OS_OSX_REGEX);
		matcher = pattern.matcher(userAgent);

		if(matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			// Only "Mac OS X" is recorded; no version is extracted.
			osName = userAgent.substring(start, end);
			return;
		}
	}

	/**
	 * Returns the browser name.
	 */
	public String getBrowserName() {
		return browserName;
	}

	/**
	 * Returns the browser version.
	 */
	public String getBrowserVersion() {
		return browserVersion;
	}

	/**
	 * Returns the operating system name.
	 */
	public String getOSName() {
		return osName;
	}

	/**
	 * Returns a boolean indicator as to whether or not this is a Mozilla based browser.
	 */
	public boolean isMozBrowser() {
		return isMozBrowser;
	}
}
