/*
 * Parses a User-Agent header into a UserAgentInfo. fromString runs a character state machine that
 * splits the header into components of the form name/version, each with an optional bracketed
 * token list, and builds an OSGi Version for each. It then scans the components twice: once to
 * pick a browser and its version, and once to pick a platform and its version from the tokens of a
 * Mozilla or Chrome component. parseVersion and determinePlatform serve those scans, and toString
 * returns the full header string kept in the info.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.UserAgentInfo;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class RESTUserAgentHeaderDelegate implements RuntimeDelegate.HeaderDelegate<UserAgentInfo> {

  /**
   * States of the header scanner in fromString. A case that ends without break falls into the next
   * one, so the new state handles the same character; --counter does the same by making the loop
   * re-read the character.
   */
  private static final int IN_BEFORE_AGENT_WHITESPACE             = 1;
  private static final int IN_AGENT                                = 2;
  private static final int IN_BEFORE_AGENT_SLASH_WHITESPACE       = 3;
  private static final int IN_AGENT_SLASH                          = 4;
  private static final int IN_AGENT_AFTER_SLASH_WHITESPACE         = 5;
  private static final int IN_AGENT_MAJOR_VERSION                  = 6;
  private static final int IN_AGENT_MINOR_VERSION                  = 7;
  private static final int IN_AGENT_MAINT_VERSION                  = 8;
  private static final int IN_AGENT_BUILD_VERSION                  = 9;
  private static final int IN_BEFORE_TOKEN_LIST_WHITESPACE        = 10;
  private static final int IN_BEFORE_TOKEN_WHITESPACE             = 11;
  private static final int IN_TOKEN                                = 12;

  /**
   * States of parseVersion; the numbers overlap those above, but each set is used only by its own
   * switch.
   */
  private static final int IN_BEFORE_MAJOR_VERSION = 1;
  private static final int IN_MAJOR_VERSION        = 2;
  private static final int IN_MINOR_VERSION        = 3;
  private static final int IN_MAINT_VERSION        = 4;
  private static final int IN_BUILD_VERSION        = 5;

  @Override
  public UserAgentInfo fromString(String pString) throws IllegalArgumentException
  {
    List<UserAgentInfo.Component> componentList = new ArrayList<UserAgentInfo.Component>();

    // Example: Mozilla/5.0 (Windows NT 10.0; Win64) Chrome/90.0.1 Safari/537.36 yields three
    // components: Mozilla 5.0.0 with tokens Windows NT 10.0 and Win64, then Chrome 90.0.1 and
    // Safari 537.36.0, each with no tokens.
    int state = IN_BEFORE_AGENT_WHITESPACE;

    char currentChar;
    int counter, strLength = pString.length();

    StringBuilder agentNameBuilder          = new StringBuilder();
    StringBuilder agentMajorVersionBuilder  = new StringBuilder();
    StringBuilder agentMinorVersionBuilder  = new StringBuilder();
    StringBuilder agentMaintVersionBuilder  = new StringBuilder();
    StringBuilder agentBuildVersionBuilder  = new StringBuilder();
    StringBuilder tokenBuilder              = new StringBuilder();
    List<String>  tokenList                 = new ArrayList<String>();
    boolean       inTokenBracket            = false;

    for (counter = 0; counter < strLength; ++counter) {
      currentChar = pString.charAt(counter);
      switch (state) {

      case IN_BEFORE_AGENT_WHITESPACE :
        if (Character.isWhitespace(currentChar)) {
          break;
        }

        // The first non-blank character after a finished component flushes that component before
        // the next one starts; at the very start the name is empty, so nothing is flushed.
        if (agentNameBuilder.length() > 0) {
          // Major is parsed as a long and clamped, so Foo/9999999999 gives major 2147483647; minor
          // and maint are parsed as int, and a digit run too long for an int throws
          // NumberFormatException.
          long major = (agentMajorVersionBuilder.length() == 0) ? 0 : Long.parseLong(agentMajorVersionBuilder.toString());
          if (major >= ((long)Integer.MAX_VALUE)) {
            major = (long)Integer.MAX_VALUE;
          } 
          Version version = new Version((int)major,
            (agentMinorVersionBuilder.length() == 0) ?
              0 : Integer.parseInt(agentMinorVersionBuilder.toString()),
            (agentMaintVersionBuilder.length() == 0) ?
              0 : Integer.parseInt(agentMaintVersionBuilder.toString()),
            agentBuildVersionBuilder.toString());
          // Tokens are copied because tokenList is cleared and reused for the next component.
          componentList.add(new UserAgentInfo.Component(agentNameBuilder.toString(), version, new ArrayList<String>(tokenList)));
        }

        agentNameBuilder         .setLength(0);
        agentMajorVersionBuilder .setLength(0);
        agentMinorVersionBuilder .setLength(0);
        agentMaintVersionBuilder .setLength(0);
        agentBuildVersionBuilder .setLength(0);
        tokenList                .clear();

        state = IN_AGENT;

      case IN_AGENT :
        if (currentChar == '/') {
          state = IN_AGENT_SLASH;
        } else if (Character.isWhitespace(currentChar)) {
          state = IN_BEFORE_AGENT_SLASH_WHITESPACE;
        } else if (currentChar == '(') {
          // A '(' straight after a name ends the whole scan; the name collected so far is still
          // flushed after the loop, with version 0.0.0 and no tokens.
          counter = strLength;
        } else {
          agentNameBuilder.append(currentChar);
        }
        break;

      case IN_BEFORE_AGENT_SLASH_WHITESPACE :
        if (Character.isWhitespace(currentChar)) {
          break;
        }

        // A name followed by blanks and then something other than '/' has no version. For example,
        // in Mobile Safari/537, Mobile becomes its own component, and the S is re-read by the
        // token-list state, which then starts a new agent.
        if (currentChar != '/') {
          state = IN_BEFORE_TOKEN_LIST_WHITESPACE;
          --counter;
          break;
        }

        state = IN_AGENT_SLASH;

      case IN_AGENT_SLASH :
        if (Character.isWhitespace(currentChar)) {
          state = IN_AGENT_AFTER_SLASH_WHITESPACE;
          break;
        } 
        
        state = IN_AGENT_MAJOR_VERSION;
        // The first non-blank character after the slash is re-read as the start of the major
        // version.
        --counter;
        break;

      case IN_AGENT_AFTER_SLASH_WHITESPACE :
        if (Character.isWhitespace(currentChar)) {
          break;
        }

        state = IN_AGENT_MAJOR_VERSION;

      case IN_AGENT_MAJOR_VERSION :
        if (Character.isWhitespace(currentChar)) {
          state = IN_BEFORE_TOKEN_LIST_WHITESPACE;
        } else if (currentChar == '(') {
          state = IN_BEFORE_TOKEN_WHITESPACE;
        } else if (currentChar == '.') {
          state = IN_AGENT_MINOR_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          // Any other non-digit, such as the a in 5.0a1, is re-read in the build state, which
          // gives 5.0.0.a1.
          --counter;
          state = IN_AGENT_BUILD_VERSION;
        } else {
          agentMajorVersionBuilder.append(currentChar);
        }
        break;

      case IN_AGENT_MINOR_VERSION :
        if (Character.isWhitespace(currentChar)) {
          state = IN_BEFORE_TOKEN_LIST_WHITESPACE;
        } else if (currentChar == '(') {
          state = IN_BEFORE_TOKEN_WHITESPACE;
        } else if (currentChar == '.') {
          state = IN_AGENT_MAINT_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          --counter;
          state = IN_AGENT_BUILD_VERSION;
        } else {
          agentMinorVersionBuilder.append(currentChar);
        }
        break;

      case IN_AGENT_MAINT_VERSION :
        if (Character.isWhitespace(currentChar)) {
          state = IN_BEFORE_TOKEN_LIST_WHITESPACE;
        } else if (currentChar == '(') {
          state = IN_BEFORE_TOKEN_WHITESPACE;
        } else if (currentChar == '.') {
          state = IN_AGENT_BUILD_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          --counter;
          state = IN_AGENT_BUILD_VERSION;
        } else {
          agentMaintVersionBuilder.append(currentChar);
        }
        break;

      case IN_AGENT_BUILD_VERSION :
        if (Character.isWhitespace(currentChar)) {
          state = IN_BEFORE_TOKEN_LIST_WHITESPACE;
        } else if (currentChar == '(') {
          state = IN_BEFORE_TOKEN_WHITESPACE;
        } else if (currentChar == ')') {
          // A ')' here also moves to the token state, so a stray closing bracket after a version
          // never reaches the qualifier.
          state = IN_BEFORE_TOKEN_WHITESPACE;
        } else {
          // Characters outside ASCII letters, digits, '_' and '-' are dropped, e.g. 1.0+b gives
          // 1.0.0 with qualifier b.
          boolean isValid = false;
          if ('A' <= currentChar && currentChar <= 'Z') {
            isValid = true;
          } else if ('a' <= currentChar && currentChar <= 'z') {
            isValid = true;
          } else if ('0' <= currentChar && currentChar <= '9') {
            isValid = true;
          } else if (currentChar == '_' || currentChar == '-') {
            isValid = true;
          }

          if (isValid) {
            agentBuildVersionBuilder.append(currentChar);
          }
        }
        break;

      case IN_BEFORE_TOKEN_LIST_WHITESPACE :
        if (Character.isWhitespace(currentChar)) {
          break;
        }

        if (currentChar == '(') {
          state = IN_BEFORE_TOKEN_WHITESPACE;
          break;
        }

        // Anything other than '(' after a version or a bare name starts a new component; the agent
        // state re-reads the character and flushes the current component.
        --counter;
        state = IN_BEFORE_AGENT_WHITESPACE;
        break;

      case IN_BEFORE_TOKEN_WHITESPACE :
        if (Character.isWhitespace(currentChar)) {
          break;
        }

        // Blanks before a token are skipped, but blanks before the closing ';' or ')' stay in the
        // token.
        tokenBuilder.setLength(0);
        state = IN_TOKEN;

      case IN_TOKEN :
        if (currentChar == ';') {
          tokenList.add(tokenBuilder.toString());
          state = IN_BEFORE_TOKEN_WHITESPACE;
          break;
        }

        // Only one bracket level is tracked: a '(' inside a token sets the flag, the next ')'
        // clears it and stays in the token, so a token like a (b) keeps its brackets; the next
        // unbracketed ')' closes the list.
        if (currentChar == '(') {
          inTokenBracket = true;
        } else if (currentChar == ')') {
          if (!inTokenBracket) {
            tokenList.add(tokenBuilder.toString());
            state = IN_BEFORE_AGENT_WHITESPACE;
            break;
          }
          inTokenBracket = false;
        }

        tokenBuilder.append(currentChar);
        break;

      default :
        // Every state defined above has a case, so this is reached only if a state value is added
        // without one.
        throw new RuntimeException(Integer.valueOf(state).toString());
      }
    }

    // Flushes the last component, since the loop flushes one only when another begins.
    if (agentNameBuilder.length() > 0) {
      long major = (agentMajorVersionBuilder.length() == 0) ? 0 : Long.parseLong(agentMajorVersionBuilder.toString());
      if (major >= ((long)Integer.MAX_VALUE)) {
        major = (long)Integer.MAX_VALUE;
      } 
      Version version = new Version((int)major,
        (agentMinorVersionBuilder.length() == 0) ? 0 : Integer.parseInt(agentMinorVersionBuilder.toString()),
        (agentMaintVersionBuilder.length() == 0) ? 0 : Integer.parseInt(agentMaintVersionBuilder.toString()),
        agentBuildVersionBuilder.toString());
      componentList.add(new UserAgentInfo.Component(agentNameBuilder.toString(), version, new ArrayList<String>(tokenList)));
    }
  
    UserAgentInfo.Browser browser = null;
    String               browserName = null;
    Version              browserVersion = null;
    UserAgentInfo.Platform platform = null;
    Version              platformVersion = null;

    // Components are checked in header order, and Chrome, Firefox or an MSIE token ends the
    // search. Safari sets the browser only when none is set yet and does not end the loop, so a
    // later Chrome component still overrides it. For the example above the result is Chrome
    // 90.0.1.
    for (UserAgentInfo.Component info : componentList) {
      if ("Chrome".equals(info.mAgentName)) {
        browser = UserAgentInfo.Browser.Chrome;
        browserVersion = info.mAgentVersion;
        break;
      }
      if ("Firefox".equalsIgnoreCase(info.mAgentName)) {
        browser = UserAgentInfo.Browser.FireFox;
        browserVersion = info.mAgentVersion;
        break;
      }
      if ("Mozilla".equals(info.mAgentName)) {
        for (String token : info.mTokens) {
          if (token.startsWith("MSIE")) {
            browser = UserAgentInfo.Browser.IE;
            // substring(5) skips MSIE and the character after it, so MSIE 9.0 gives 9.0.0.
            browserVersion = parseVersion(token.substring(5));
            break;
          }
        }
        if (browser != null && browser != UserAgentInfo.Browser.Unknown) {
          break;
        }
      }
      if ("Safari".equals(info.mAgentName)) {
        if (browser == null) {
          browser = UserAgentInfo.Browser.Safari;
          // Safari's own version is not used; it comes from the last component named Version, e.g.
          // Version/14.1 Safari/605.1 gives 14.1.0, and with none the version stays null.
          for (UserAgentInfo.Component info2 : componentList) {
            if ("Version".equals(info2.mAgentName)) {
              browserVersion = info2.mAgentVersion;
            }
          }
        }
      }
    }

    for (UserAgentInfo.Component info : componentList) {
      // A one-element array lets determinePlatform report where the version text starts in a
      // mobile token; a fresh one per component starts at 0.
      Integer[] offsetHolder = new Integer[] {0};
      if ("Mozilla".equalsIgnoreCase(info.mAgentName)) {
        for (String token : info.mTokens) {
          UserAgentInfo.Platform possiblePlatform = determinePlatform(token, offsetHolder);
          if (possiblePlatform == UserAgentInfo.Platform.Unknown) {
            continue;
          }
          platform = possiblePlatform;
          // Offset 0 means the whole token is parsed, and parseVersion skips leading non-digits,
          // so Windows NT 10.0 gives 10.0.0; for Android 10, offset 7 leaves ' 10', giving 10.0.0.
          String versionPart = (offsetHolder[0].intValue() == 0) ? token : token.substring(offsetHolder[0].intValue());
          platformVersion = determinePlatformVersion(platform, versionPart);
          // Android is refined by whether any component is named Mobile, which the scanner
          // produces from text like Mobile Safari/537.36.
          if (platform == UserAgentInfo.Platform.Android) {
            platform = UserAgentInfo.Platform.Android_Pad;
            for (UserAgentInfo.Component tmpInfo : componentList) {
              if ("Mobile".equals(tmpInfo.mAgentName)) {
                platform = UserAgentInfo.Platform.Android_Phone;
                break;
              }
            }
          }
          // Linux does not end the token scan, so a later token in the same list replaces it:
          // Linux; Android 4.4 ends as Android 4.4.0.
          if (platform != UserAgentInfo.Platform.Linux) {
            break;
          }
        } 
        if (platform != null && platform != UserAgentInfo.Platform.Unknown) {
          break;
        }
      }
      // Chrome tokens are checked too, but here the first platform found, Linux included, stops
      // the list.
      if ("Chrome".equals(info.mAgentName)) {
        for (String token : info.mTokens) {
          UserAgentInfo.Platform possiblePlatform = determinePlatform(token, offsetHolder);
          if (possiblePlatform != UserAgentInfo.Platform.Unknown) {
            platform = possiblePlatform;
            String versionPart = (offsetHolder[0].intValue() == 0) ? token : token.substring(offsetHolder[0].intValue());
            platformVersion = determinePlatformVersion(platform, versionPart);
            break;
          }
        } 
        if (platform != null && platform != UserAgentInfo.Platform.Unknown) {
          break;
        }
      }
    }

    return new UserAgentInfo(browser, browserName, browserVersion, platform, platformVersion, pString, componentList);
  }

  private Version determinePlatformVersion(UserAgentInfo.Platform pPlatform, String pToken) 
  {
    // Delegates to parseVersion for every platform.
    return parseVersion(pToken);
  }

  /**
   * Leading non-digits are skipped, and the first whitespace after the number starts stops the
   * scan. Missing parts become 0, so text with no digits gives 0.0.0. A fourth part or any
   * non-digit begins the build qualifier, which keeps only ASCII letters, digits, '_' and '-'.
   */
  private Version parseVersion(String pVersionStr) 
  {
    StringBuilder majorVersionBuilder  = new StringBuilder();
    StringBuilder minorVersionBuilder  = new StringBuilder();
    StringBuilder maintVersionBuilder  = new StringBuilder();
    StringBuilder buildVersionBuilder  = new StringBuilder();

    int strLength = pVersionStr.length();
    char currentChar = '\0';
    int state = IN_BEFORE_MAJOR_VERSION;
    int counter;
    for (counter = 0; counter < strLength; ++counter) {
      currentChar = pVersionStr.charAt(counter);
      switch (state) {

      case IN_BEFORE_MAJOR_VERSION :
        if (Character.isDigit(currentChar)) {
          // The first digit is re-read in the major state; everything before it, spaces included,
          // is skipped.
          --counter;
          state = IN_MAJOR_VERSION;
        }
        break;

      case IN_MAJOR_VERSION :
        if (Character.isWhitespace(currentChar)) {
          // Whitespace ends the whole scan, so 6.1 foo 2 gives 6.1.0 and the later number is
          // ignored.
          counter = strLength;
          break;
        }

        if (currentChar == '.') {
          state = IN_MINOR_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          --counter;
          state = IN_BUILD_VERSION;
        } else {
          majorVersionBuilder.append(currentChar);
        }
        break;

      case IN_MINOR_VERSION :
        if (Character.isWhitespace(currentChar)) {
          counter = strLength;
          break;
        }

        if (currentChar == '.') {
          state = IN_MAINT_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          --counter;
          state = IN_BUILD_VERSION;
        } else {
          minorVersionBuilder.append(currentChar);
        }
        break;

      case IN_MAINT_VERSION :
        if (Character.isWhitespace(currentChar)) {
          counter = strLength;
          break;
        }

        if (currentChar == '.') {
          state = IN_BUILD_VERSION;
        } else if (!Character.isDigit(currentChar)) {
          --counter;
          state = IN_BUILD_VERSION;
        } else {
          maintVersionBuilder.append(currentChar);
        }
        break;

      case IN_BUILD_VERSION :
        if (Character.isWhitespace(currentChar)) {
          counter = strLength;
          break;
        }
        if ((currentChar >= 'A' && currentChar <= 'Z') || (currentChar >= 'a' && currentChar <= 'z')
            || (currentChar >= '0' && currentChar <= '9') || currentChar == '_' || currentChar == '-') {
          buildVersionBuilder.append(currentChar);
        }
        break;

      default :
        throw new RuntimeException(Integer.valueOf(state).toString());
      }
    }

    Version version = new Version(
      (majorVersionBuilder.length() == 0) ? 0 : Integer.parseInt(majorVersionBuilder.toString()),
      (minorVersionBuilder.length() == 0) ? 0 : Integer.parseInt(minorVersionBuilder.toString()),
      (maintVersionBuilder.length() == 0) ? 0 : Integer.parseInt(maintVersionBuilder.toString()),
      buildVersionBuilder.toString());

    return version;
  }

  private UserAgentInfo.Platform determinePlatform(String token, Integer[] pOffsetHolder) 
  {
    // Prefixes are checked in order, and the first match wins; desktop matches leave the offset
    // untouched, so the caller parses the whole token.
    if (token.startsWith("Windows")) return UserAgentInfo.Platform.Windows;
    if (token.startsWith("WIndows")) return UserAgentInfo.Platform.Windows;
    if (token.startsWith("Linux")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("Slackware Linux")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("x86_64 Linux")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("Arch Linux")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("Gentoo Linux")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("CP/M86")) return UserAgentInfo.Platform.Linux;

    if (token.startsWith("Macintosh"))return UserAgentInfo.Platform.Mac;
    if (token.startsWith("Intel Mac"))return UserAgentInfo.Platform.Mac;
    if (token.startsWith("Mac_PowerPC"))return UserAgentInfo.Platform.Mac;
    if (token.startsWith("Mac OSX"))return UserAgentInfo.Platform.Mac;

    if (token.startsWith("CrOS")) return UserAgentInfo.Platform.ChromeOS;

    if (token.startsWith("FreeBSD")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("BeOS")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("NetBSD")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("DragonFly")) return UserAgentInfo.Platform.Linux;
    if (token.startsWith("SunOS")) return UserAgentInfo.Platform.Solaris;
    if (token.startsWith("OpenBSD")) return UserAgentInfo.Platform.Linux;

    // Mobile device tokens carry their version after the device name
    if (token.startsWith("iPod")) {
      pOffsetHolder[0] = "iPod".length();
      return UserAgentInfo.Platform.iPod;
    }
    if (token.startsWith("iPhone")) {
      pOffsetHolder[0] = "iPhone".length();
      return UserAgentInfo.Platform.iPhone;
    }
    if (token.startsWith("iPad")) {
      pOffsetHolder[0] = "iPad".length();
      return UserAgentInfo.Platform.iPad;
    }
    if (token.startsWith("Android")) {
      pOffsetHolder[0] = "Android".length();
      return UserAgentInfo.Platform.Android;
    }

    // Tokens that match no prefix, such as Win64, return Unknown, and the caller moves on to the
    // next token.
    return UserAgentInfo.Platform.Unknown;
  }

  @Override
  public String toString(UserAgentInfo pInfo){
    // A null info yields null rather than a string.
    if (pInfo == null) return null;
    return pInfo.getFullString();
  }

}
