/*
 * Converts a Surrogate-Control style header value to and from a SurrogateControl object for the
 * JAX-RS runtime. Parsing walks the string once, character by character, through a numbered state
 * machine. Its builders collect a directive name, the directive's argument and an optional
 * ";device" suffix. A directive is applied to the default or per-device SurrogateControlInfo when
 * its comma is reached or the input ends. Formatting writes the default info first, then each
 * device's info, joining every directive with ", " and tagging it with ";device" when it belongs
 * to a device. Malformed input raises IllegalArgumentException with a localized message.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability.Capability;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateControl;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateControl.SurrogateControlInfo;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Delegate Class for serializing and deserializing {@link SurrogateControl} ibm extension implementation for
 * RuntimeDelegate
 */
public class RESTSurrogateControlDelegate implements RuntimeDelegate.HeaderDelegate<SurrogateControl> {

    /**
     * Parser states held in the local state variable of fromString; the numbers only need to be
     * distinct. The whitespace states skip blanks between tokens, and the IN_ states add
     * characters to one of the builders.
     */
    private static final int BEFORE_DIRECTIVE_WHITESPACE = 1;
    private static final int IN_DIRECTIVE = 2;
    private static final int AFTER_DIRECTIVE_WHITESPACE = 3;
    /**
     * Entered after '=', this state uses the expecting flags to decide whether the argument is a
     * quoted capability list, digits or an extension value.
     */
    private static final int AFTER_EQUALS_WHITESPACE = 4;
    private static final int IN_QUOTED_STRING = 5;
    private static final int IN_ESCAPED_QUOTED_STRING = 6;
    private static final int IN_EXTENSION_TOKEN = 7;
    /**
     * IN_SECONDS collects the max-age digits, and IN_DELTA_SECONDS collects the optional number
     * after '+', which is stored as s-max-age.
     */
    private static final int IN_SECONDS = 8;
    private static final int BEFORE_PLUS_WHITESPACE = 9;
    private static final int BEFORE_DELTA_SECONDS_WHITESPACE = 10;
    private static final int IN_DELTA_SECONDS = 11;
    private static final int IN_BEFORE_CAP_PRIMARY_WHITESPACE = 12;
    /**
     * The capability states read content="primary/secondary primary ...": each capability is a
     * primary token with an optional secondary after a slash, and whitespace separates
     * capabilities.
     */
    private static final int IN_CAP_PRIMARY = 13;
    private static final int IN_BEFORE_SLASH_WHITESPACE = 14;
    private static final int IN_BEFORE_CAP_SECONDARY_WHITESPACE = 15;
    private static final int IN_CAP_SECONDARY = 16;
    private static final int BEFORE_SEMI_COLON_WHITESPACE = 17;
    /**
     * The device states read the token after ';', which scopes one directive to a device instead
     * of the default info.
     */
    private static final int BEFORE_DEVICE_TOKEN_WHITESPACE = 18;
    private static final int IN_DEVICE_TOKEN = 19;
    /**
     * Each ending comma is stepped back over so that this state reads it again, commits the
     * finished directive and resets the buffers.
     */
    private static final int IN_COMMA = 20;

    /**
     * Parses the header text into a new SurrogateControl, holding each directive in the local
     * builders until a comma or the end of input, then writing it to the info for its device.
     * Example: "max-age=30+60;d, no-store" sets max-age 30 and s-max-age 60 on the info for device
     * d, then no-store on the default info. An empty string returns a new SurrogateControl that no
     * directive has touched. value must not be null, since its length is read first.
     */
    @Override
    public SurrogateControl fromString(String value) throws IllegalArgumentException {
        // The only object returned; infos are looked up on it through getDefaultInfo or
        // getOrCreateInfoForDevice as directives are committed.
        SurrogateControl result = new SurrogateControl();
        int valueLength = value.length();
        int state = BEFORE_DIRECTIVE_WHITESPACE;
        // These builders hold only the current directive. IN_COMMA and the end-of-input block read
        // them, and IN_COMMA empties them before the next directive. capPrimaryToken and
        // capSecondaryToken are instead emptied each time a capability is added to capList.
        StringBuilder directive = new StringBuilder();
        StringBuilder extensionDirective = new StringBuilder();
        StringBuilder capPrimaryToken = new StringBuilder();
        StringBuilder capSecondaryToken = new StringBuilder();
        StringBuilder seconds = new StringBuilder();
        StringBuilder deltaSeconds = new StringBuilder();
        StringBuilder device = new StringBuilder();
        List<Capability> capList = new ArrayList<Capability>();
        // The three flags record which argument grammar the current directive allows, and at most
        // one is true. They are recomputed whenever a name ends at whitespace, '=', ',' or ';'.
        // Names are compared case-sensitively, so "Max-Age" counts as an extension directive.
        boolean expectingCapabilities = false;
        boolean expectingRequiredSeconds = false;
        boolean expectingOptionalTokenQuotedString = false;

        // Several states decrement counter so the loop's increment lands on the same character
        // again and the next state reads it; no character is skipped.
        for (int counter = 0; counter < valueLength; counter++) {
            char ch = value.charAt(counter);
            switch (state) {
                // Blanks before a directive, including those after a comma, are skipped; the first
                // other character must be a token character.
                case BEFORE_DIRECTIVE_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    } else {
                        state = IN_DIRECTIVE;
                    }
                    // fall through so the first directive char is handled
                case IN_DIRECTIVE:
                    // Any of these characters ends the directive name, so the name is classified
                    // before the delimiter is handled. For "content =", the space leads to
                    // AFTER_DIRECTIVE_WHITESPACE, and the '=' is accepted there because
                    // expectingCapabilities is true.
                    if (Character.isWhitespace(ch) || ch == '=' || ch == ',' || ch == ';') {
                        String directiveStr = directive.toString();

                        if (directiveStr.equals("max-age")) {
                            expectingRequiredSeconds = true;
                            expectingCapabilities = false;
                            expectingOptionalTokenQuotedString = false;
                        } else if (directiveStr.equals("no-store") || directiveStr.equals("no-store-remote")) {
                            expectingCapabilities = false;
                            expectingRequiredSeconds = false;
                            expectingOptionalTokenQuotedString = false;
                        } else if (directiveStr.equals("content")) {
                            expectingCapabilities = true;
                            expectingRequiredSeconds = false;
                            expectingOptionalTokenQuotedString = false;
                        } else {
                            expectingCapabilities = false;
                            expectingRequiredSeconds = false;
                            expectingOptionalTokenQuotedString = true;
                        }

                        // Only directives that take an argument may be followed by '=';
                        // "no-store=1" fails here because all three flags are false.
                        if (ch == '=') {
                            if (expectingCapabilities || expectingOptionalTokenQuotedString
                                    || expectingRequiredSeconds) {
                                state = AFTER_EQUALS_WHITESPACE;
                                continue;
                            }
                            throw new IllegalArgumentException(
                                                               LocalizedStringFormat.bind(
                                                                                          Messages.RESTSurrogateControlDelegate_CLFNI1436E_AdditionInfoNotSupported,
                                                                                          new Object[]{directive.toString(),
                                                                                          value}));
                        } else if (ch == ',') {
                            // set the counter to before the COMMA so we can finish up with the next directive
                            counter--;
                            // The comma at the current index is read again in IN_COMMA, which
                            // applies the directive; the other comma branches below rely on the
                            // same step.
                            state = IN_COMMA;
                            continue;
                        } else if (ch == ';') {
                            // A ';' directly after the name starts the device suffix, as in
                            // "no-store;d".
                            state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                            continue;
                        } else {
                            // After a blank, the next non-blank character decides whether an
                            // argument, a comma or a device suffix follows.
                            state = AFTER_DIRECTIVE_WHITESPACE;
                            continue;
                        }
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    } else {
                        directive.append(ch);
                    }
                    break;
                // Makes the same decisions as the delimiter handling in IN_DIRECTIVE, but after
                // blanks; any other character, as in "no-store x", is rejected.
                case AFTER_DIRECTIVE_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (ch == '=') {
                        if (expectingCapabilities || expectingOptionalTokenQuotedString
                                || expectingRequiredSeconds) {
                            state = AFTER_EQUALS_WHITESPACE;
                            continue;
                        }
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1436E_AdditionInfoNotSupported,
                                                               new Object[]{directive.toString(),
                                                               value}));
                    } else if (ch == ',') {
                        // set the counter to before the COMMA so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1437E_ExpectedCommaEqualsSemiColon,
                                                           new Object[]{counter,
                                                           ch,
                                                           value}));
                // content requires a double-quoted capability list and max-age requires a digit;
                // any other directive accepts either a quoted string or a bare token.
                case AFTER_EQUALS_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (expectingCapabilities) {
                        // The capability list must be quoted, so "content=a" fails here.
                        if (ch == '"') {
                            state = IN_BEFORE_CAP_PRIMARY_WHITESPACE;
                            continue;
                        } else {
                            throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                                   Messages.RESTSurrogateControlDelegate_CLFNI1438E_ExpectedDoubleQuote,
                                                                   new Object[]{counter,
                                                                   ch,
                                                                   value}));
                        }
                    } else if (expectingRequiredSeconds) {
                        if (Character.isDigit(ch)) {
                            // step back so the digit is read again in the seconds state
                            counter--;
                            state = IN_SECONDS;
                            continue;
                        } else {
                            throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                                   Messages.RESTSurrogateControlDelegate_CLFNI1439E_ExpectedNumber,
                                                                   new Object[]{counter,
                                                                   ch,
                                                                   value}));
                        }
                    } else if (ch == '"') {
                        // For an extension, an opening quote starts a quoted value; the quotes
                        // themselves are not stored.
                        state = IN_QUOTED_STRING;
                        continue;
                    }
                    // Any other first character of an extension value is stepped back over and
                    // read again in IN_EXTENSION_TOKEN, which checks it against the token
                    // characters.
                    counter--;
                    state = IN_EXTENSION_TOKEN;
                    continue;
                // Characters inside the quotes, including blanks, commas and semicolons, are
                // stored as they are until the closing quote.
                case IN_QUOTED_STRING:
                    if (ch == '"') {
                        // The closing quote is not stored; only blanks, ';' or ',' may follow it.
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                        continue;
                    } else if (ch == '\\') {
                        // A backslash is dropped and the character after it is stored literally,
                        // so the quoted value a\"b stores a"b.
                        state = IN_ESCAPED_QUOTED_STRING;
                        continue;
                    }
                    // accumulate chars until we get to the closing double quote
                    extensionDirective.append(ch);
                    break;
                // Exactly one character is taken verbatim before returning to the quoted string.
                case IN_ESCAPED_QUOTED_STRING:
                    extensionDirective.append(ch);
                    state = IN_QUOTED_STRING;
                    break;
                // A bare extension value ends at a blank, ';' or ','. A blank leads to
                // BEFORE_SEMI_COLON_WHITESPACE, so a second token after it is rejected.
                case IN_EXTENSION_TOKEN:
                    if (Character.isWhitespace(ch)) {
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    } else if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    }
                    extensionDirective.append(ch);
                    break;
                // max-age digits collect in seconds until a blank, '+', ';' or ','. For
                // "max-age=30 + 60", the space moves to BEFORE_PLUS_WHITESPACE, which still
                // accepts the '+'.
                case IN_SECONDS:
                    if (Character.isDigit(ch)) {
                        seconds.append(ch);
                        continue;
                    } else if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (Character.isWhitespace(ch)) {
                        state = BEFORE_PLUS_WHITESPACE;
                        continue;
                    } else if (ch == '+') {
                        // A '+' right after the digits begins the second number, as in
                        // "max-age=30+60".
                        state = BEFORE_DELTA_SECONDS_WHITESPACE;
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                           new Object[]{ch,
                                                           counter,
                                                           value}));
                case BEFORE_PLUS_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (ch == '+') {
                        state = BEFORE_DELTA_SECONDS_WHITESPACE;
                        continue;
                    } else if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                           new Object[]{ch,
                                                           counter,
                                                           value}));
                // The first non-blank character after '+' is read again in IN_DELTA_SECONDS, which
                // rejects it unless it is a digit, comma, blank or ';'. With "max-age=30+,",
                // deltaSeconds stays empty and s-max-age is left unset.
                case BEFORE_DELTA_SECONDS_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else {
                        counter--;
                        state = IN_DELTA_SECONDS;
                        continue;
                    }
                // Unlike after the first number, a blank here leads straight to
                // BEFORE_SEMI_COLON_WHITESPACE, since no further '+' part is allowed.
                case IN_DELTA_SECONDS:
                    if (Character.isDigit(ch)) {
                        deltaSeconds.append(ch);
                        continue;
                    } else if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (Character.isWhitespace(ch)) {
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                           new Object[]{ch,
                                                           counter,
                                                           value}));
                // Blanks after the opening quote or between capabilities are skipped; the first
                // other character falls through to IN_CAP_PRIMARY without a continue.
                case IN_BEFORE_CAP_PRIMARY_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else {
                        state = IN_CAP_PRIMARY;
                    }
                case IN_CAP_PRIMARY:
                    // '/' switches to the secondary token. The closing quote ends the list. A
                    // blank may lead either to a slash or to the next capability.
                    if (ch == '/') {
                        state = IN_BEFORE_CAP_SECONDARY_WHITESPACE;
                        continue;
                    } else if (ch == '"') {
                        // A closing quote right after a primary token adds it with a null
                        // secondary, so content="a" yields one capability (a, null).
                        capList.add(new Capability(capPrimaryToken.toString(), null));
                        capPrimaryToken.setLength(0);
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                        continue;
                    } else if (Character.isWhitespace(ch)) {
                        state = IN_BEFORE_SLASH_WHITESPACE;
                        continue;
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    }
                    capPrimaryToken.append(ch);
                    break;
                // Reached after a blank that follows a primary token, as in "a /1" or "a b".
                case IN_BEFORE_SLASH_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (ch == '/') {
                        state = IN_BEFORE_CAP_SECONDARY_WHITESPACE;
                        continue;
                    } else if (ch == '"') {
                        capList.add(new Capability(capPrimaryToken.toString(), null));
                        capPrimaryToken.setLength(0);
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                        continue;
                    } else if (RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        // we must be on to a new capability, we've hit the space
                        counter--;
                        // A token character here means no slash followed. The pending primary is
                        // added without a secondary, and the character is read again as the start
                        // of the next primary, so content="a b" yields capabilities a and b.
                        capList.add(new Capability(capPrimaryToken.toString(), null));
                        capPrimaryToken.setLength(0);
                        state = IN_CAP_PRIMARY;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                           new Object[]{ch,
                                                           counter,
                                                           value}));
                // Blanks after the slash are skipped; the first other character falls through to
                // IN_CAP_SECONDARY.
                case IN_BEFORE_CAP_SECONDARY_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else {
                        state = IN_CAP_SECONDARY;
                    }
                // A closing quote or a blank ends the secondary token and adds the capability, and
                // both token builders are cleared for the next one. For content="a/1 b", the space
                // adds (a, 1), and the quote later adds (b, null) through IN_CAP_PRIMARY.
                case IN_CAP_SECONDARY:
                    if (ch == '"') {
                        capList.add(new Capability(capPrimaryToken.toString(), capSecondaryToken.toString()));
                        capPrimaryToken.setLength(0);
                        capSecondaryToken.setLength(0);
                        state = BEFORE_SEMI_COLON_WHITESPACE;
                    } else if (Character.isWhitespace(ch)) {
                        capList.add(new Capability(capPrimaryToken.toString(), capSecondaryToken.toString()));
                        capPrimaryToken.setLength(0);
                        capSecondaryToken.setLength(0);
                        // we may have another cap coming up, go back to looking for the next primary token
                        state = IN_BEFORE_CAP_PRIMARY_WHITESPACE;
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    } else {
                        capSecondaryToken.append(ch);
                    }
                    break;
                // After a quoted value, a bare extension token, delta seconds or a capability
                // list, only blanks, a device ';' or a directive-ending ',' may follow.
                case BEFORE_SEMI_COLON_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else if (ch == ';') {
                        state = BEFORE_DEVICE_TOKEN_WHITESPACE;
                        continue;
                    } else if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    }
                    throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                           Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                           new Object[]{ch,
                                                           counter,
                                                           value}));
                // The device name starts at the first non-blank character after ';', which falls
                // through to IN_DEVICE_TOKEN.
                case BEFORE_DEVICE_TOKEN_WHITESPACE:
                    if (Character.isWhitespace(ch)) {
                        continue;
                    } else {
                        state = IN_DEVICE_TOKEN;
                    }
                // The device token runs until the directive-ending comma or the end of input, and
                // every character must be a token character.
                case IN_DEVICE_TOKEN:
                    if (ch == ',') {
                        // set the counter to before the comma so we can finish up with the next directive
                        counter--;
                        state = IN_COMMA;
                        continue;
                    } else if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(ch)) {
                        throw new IllegalArgumentException(LocalizedStringFormat.bind(
                                                               Messages.RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter,
                                                               new Object[]{ch,
                                                               counter,
                                                               value}));
                    }
                    device.append(ch);
                    break;
                // The comma that reaches this state is consumed here, after the directive is
                // applied.
                case IN_COMMA:
                    // we've finished parsing the current directive, add it and prepare to parse the next directive
                    SurrogateControlInfo info;
                    // An empty device buffer means the directive had no ';' suffix and goes to the
                    // default info; otherwise the info for that device name is used.
                    if (device.length() == 0) {
                        info = result.getDefaultInfo();
                    } else {
                        info = result.getOrCreateInfoForDevice(device.toString());
                    }
                    String dirStr = directive.toString();

                    // The name is compared again here to pick the setter; the flags only
                    // controlled which grammar was accepted. Integer.valueOf throws
                    // NumberFormatException, a subclass of IllegalArgumentException, when seconds
                    // is empty, as in a bare "max-age,", or when the digits do not fit in an int.
                    if (dirStr.equals("max-age")) {
                        info.setMaxAge(Integer.valueOf(seconds.toString()));
                        if (deltaSeconds.length() > 0) {
                            info.setSMaxAge(Integer.valueOf(deltaSeconds.toString()));
                        }
                    } else if (dirStr.equals("no-store")) {
                        info.setNoStore(true);
                    } else if (dirStr.equals("no-store-remote")) {
                        info.setNoStoreRemote(true);
                    } else if (dirStr.equals("content")) {
                        info.setContent(capList);
                    } else {
                        // Any other name is stored as an extension with the collected value, which
                        // is empty for a directive such as "foo" with no '='.
                        info.addExtension(directive.toString(), extensionDirective.toString());
                    }

                    //re-setting
                    device.setLength(0);
                    // Resets everything the next directive reads. The expecting flags are not
                    // reset, because the end of the next name reassigns all three.
                    extensionDirective.setLength(0);
                    seconds.setLength(0);
                    deltaSeconds.setLength(0);
                    directive.setLength(0);
                    capList.clear();
                    // The next character starts a fresh directive, with leading blanks skipped.
                    state = BEFORE_DIRECTIVE_WHITESPACE;
                    continue;
                // Every assignment to state uses one of the constants handled above, so this
                // branch is not reached.
                default:
                    // this should never happen
                    throw new RuntimeException();
            }
        }
        // deal with the last directive
        if (directive.length() > 0) {
            // The last directive has no trailing comma, so it is applied here with the same rules
            // as IN_COMMA, and the two blocks must stay identical. An empty directive buffer means
            // nothing is pending, as after a trailing comma or for an empty or all-blank value.
            SurrogateControlInfo info;
            if (device.length() == 0) {
                info = result.getDefaultInfo();
            } else {
                info = result.getOrCreateInfoForDevice(device.toString());
            }
            String dirStr = directive.toString();

            // For "max-age=30" at the end of input, seconds holds "30" and deltaSeconds is empty,
            // so only max-age is set.
            if (dirStr.equals("max-age")) {
                info.setMaxAge(Integer.valueOf(seconds.toString()));
                if (deltaSeconds.length() > 0) {
                    info.setSMaxAge(Integer.valueOf(deltaSeconds.toString()));
                }
            } else if (dirStr.equals("no-store")) {
                info.setNoStore(true);
            } else if (dirStr.equals("no-store-remote")) {
                info.setNoStoreRemote(true);
            } else if (dirStr.equals("content")) {
                info.setContent(capList);
            } else {
                info.addExtension(directive.toString(), extensionDirective.toString());
            }
        }
        return result;
    }

    /**
     * Builds the header text from the default info, followed by every entry of getAllInfos in that
     * map's iteration order. All infos write into one builder, so whether ", " is needed depends
     * on whether anything has been written yet. Example: default max-age 30 with s-max-age 60, and
     * getAllInfos holding only device d with no-store, gives "max-age=30+60, no-store;d".
     */
    @Override
    public String toString(SurrogateControl value) {
        StringBuilder sb = new StringBuilder();
        // The default info is written before the loop, so its directives come first in the output.
        SurrogateControlInfo info = value.getDefaultInfo();

        // first write the default info
        write(null, info, sb);

        // next write out any device specific info
        for (Map.Entry<String, SurrogateControlInfo> pair : value.getAllInfos().entrySet()) {
            // Device entries use their key as the suffix, which fromString reads back through
            // getOrCreateInfoForDevice.
            write(pair.getKey(), pair.getValue(), sb);
        }

        return sb.toString();
    }

    /**
     * Appends one info's directives to sb in a fixed order: no-store, no-store-remote, max-age,
     * content, then extensions. A null deviceName marks the default info, whose directives get no
     * ';' suffix. Otherwise each directive gets its own suffix, because fromString scopes a device
     * to a single directive.
     */
    private void write(String deviceName, SurrogateControlInfo info, StringBuilder sb) {
        if (info.isNoStore()) {
            // A separator is needed only when an earlier directive, from this info or an earlier
            // one, is already in sb.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("no-store");
            if (deviceName != null) {
                sb.append(';').append(deviceName);
            }
        }

        if (info.isNoStoreRemote()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("no-store-remote");
            if (deviceName != null) {
                sb.append(';').append(deviceName);
            }
        }

        // An unset max-age is omitted. s-max-age is written only together with max-age, as '+' and
        // its value, the form fromString reads.
        if (info.isSetMaxAge()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("max-age=");
            sb.append(info.getMaxAge());
            if (info.isSetSMaxAge()) {
                sb.append('+').append(info.getSMaxAge());
            }
            if (deviceName != null) {
                sb.append(';').append(deviceName);
            }
        }

        List<Capability> content = info.getContent();
        // A null or empty capability list writes nothing; otherwise capabilities are separated by
        // one space inside the quotes, the separator fromString accepts between them.
        if ((content != null) && (content.size() > 0)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("content=\"");
            // Tracks whether a space is needed before the next capability.
            boolean doneFirstCap = false;

            for (SurrogateCapability.Capability c : content) {
                if (!doneFirstCap) {
                    doneFirstCap = true;
                } else {
                    sb.append(' ');
                }
                // Each capability is rendered through its own toString.
                sb.append(c.toString());
            }
            sb.append('"');
            if (deviceName != null) {
                sb.append(';').append(deviceName);
            }
        }

        // Each extension becomes its own comma-separated directive; its value is passed through
        // encodeForQuotedString before being appended after '='.
        Map<String, String> extensions = info.getExtensions();
        if ((extensions != null) && (extensions.size() > 0)) {
            for (Map.Entry<String, String> pair : extensions.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(pair.getKey());
                sb.append('=');
                sb.append(RESTUtils.encodeForQuotedString(pair.getValue()));
                if (deviceName != null) {
                    sb.append(';').append(deviceName);
                }
            }
        }
    }
}
