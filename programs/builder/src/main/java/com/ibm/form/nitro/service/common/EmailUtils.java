package com.ibm.form.nitro.service.common;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Contains helper methods to manipulate email content and addresses
 */
public class EmailUtils {

	/**
	 * The values needed to convert HTML content to plain text content.
	 */
	public static final String TAG_START = "<";
	public static final String TAG_END = ">";
	public static final String STRING_DELIM = "\"";
	public static final String IMG_NODE_START = TAG_START + "img" + " ";
	public static final String IMG_NODE_END = TAG_END;
	public static final String IMG_SRC_ATTR = "src";
	public static final String LINK_NODE_START = TAG_START + "a" + " ";
	public static final String LINK_NODE_END = TAG_END;
	public static final String LINK_NODETAG_END = TAG_START + "/" + "a" + TAG_END;
	public static final String LINK_SRC_ATTR = "href";
	public static final String LITERAL_DELIM = "\\" + STRING_DELIM;
	public static final String DOUBLE_QUOTE = "\"";
	
	/**
	 * Flag marking role UID fields.
	 */
	public static final String ROLE_FIELD_FLAG = "_nitroroleuid";
	
	/**
	 * The HTML tags that represent linebreaks within an HTML document. These tags are case-sensitive
	 */
	public static final String[] LINE_BREAK_TAG = {
		"br",
		"p",
		"li"
	};
	
	/**
	 * The characters that can follow right after the tag name for the HTML tags are treated as linebreak conditions.
	 */
	public static final char[] TAG_BREAKERS = {
		' ',
		'/',
		'>'
	};
	
	/**
	 * The basic string for defining mailto URL
	 */
	public static final String MAILTO = "mailto:";
	
    /** Log for class. */
    private static Log sLog = LogFactory.getLog(EmailUtils.class);
	
	/**
	 * Cleans up a comma and/or semicolon delimited list of email addresses. Special space characters that a copy and
	 * paste can bring in are replaced, each address is trimmed, blank and duplicate entries are dropped.
	 * 
	 * @param pEmailAddressesString
	 *            user-entered string, which we are going to clean up and send back
	 * @return empty string for an empty input string, otherwise the comma separated cleaned addresses
	 */
	public static String cleanupEmailAddressesString(String pEmailAddressesString) {
		// Null or "" returns "". Whitespace-only input continues and also ends as "".
		if (StringUtils.isEmpty(pEmailAddressesString)) {
			return "";
		}
		
		// Convert semicolons to commas, so we can deal with just commas going forward
		String cleanAddresses = pEmailAddressesString.replace(';', ',');
		
		// A set drops duplicate addresses
		Set<String> set = new HashSet<String>();
		
        // Delimit on commas, but trim for spaces
		String[] strings = cleanAddresses.split(",");
		String cleaned;
		for (String s : strings) {
			// Replace special space characters that a copy and paste can leave in the address:
			// &#8203;
			// &nbsp;
			// &#8199;
			// &#8239;
			s = s.replace('\u200B', ' ');
			s = s.replace('\u00A0', ' ');
			s = s.replace('\u2007', ' ');
			s = s.replace('\u202F', ' ');
			cleaned = s.trim();
			if (StringUtils.isNotBlank(cleaned)) {
				set.add(cleaned);
			}
		}
		
		// Create a result string from the individually valid values
		StringBuffer sb = new StringBuffer();
		// Joins with commas only, with no spaces and no trailing comma.
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
		    String s = iterator.next();
		    sb.append(s);
		    if (iterator.hasNext()) {
		        sb.append(",");
		    }
		}
		return sb.toString();
	}
	
	
	/**
	 * Utility to replace &lt;br&gt;, &lt;p&gt; and &lt;li&gt; tags with new line text, to strip other tags and to
	 * replace HTML entities for a more readable format for emails body
	 * @param pHtmlBody HTML content
	 * @param pAddLineBreaks true to replace line break tags with \n, false to replace them with an empty string
	 * @param useDisplayName true to use the anchor content instead of the address for mailto links
	 * @return the plain text
	 */
	public static String toPlainText(String pHtmlBody, boolean pAddLineBreaks, boolean useDisplayName) {
		
		// First process the anchor tags then go through the other non-anchor HTML tags.
		
		String bodyString = pHtmlBody;
		
		/*
		 * ANCHORS
		 * 
		 * Some anchor nodes have their display strings as something other than the link address. Some have the actual
		 * link in both places. So, this must use the href to provide the link, but be able to replace it with the
		 * content between the actual anchor markers.
		 */
		
		int nodeStart = 0;
		// pHtmlBody must not be null. Anchor matching is case-sensitive and needs "<a " with a
		// space, so "<A " or "<a>" falls through to the tag stripping below, which keeps only its
		// text.
		do {									
			
			// Start at the opening tag then find the end and extract the whole tag as its own string
			nodeStart = bodyString.indexOf( LINK_NODE_START );
			if (nodeStart < 0) {
				break;
			}
			// Pairs the opening tag with the first "</a>" after it, so an anchor inside another
			// anchor is not handled as its own link.
			int nodeEnd = bodyString.indexOf(LINK_NODETAG_END, nodeStart);
			if (nodeEnd < 0) {
				break;
			}
			String anchor = bodyString.substring(nodeStart, nodeEnd + LINK_NODETAG_END.length());
			
			/*
			 * Look inside of the anchor tag for the href. If there is none, the anchor is replaced by its content.
			 */
			int flag = anchor.indexOf(LINK_SRC_ATTR);
			int hrefEnd = -1;
			
			String displayString = "";
			if (flag >= 0) {
				
				int hrefStart = anchor.indexOf(STRING_DELIM,flag) + STRING_DELIM.length();
				hrefEnd = anchor.indexOf(STRING_DELIM, hrefStart);
				
				// Using try catch since these are external values being transformed
				int mailToSart = anchor.indexOf(MAILTO);
				try {
					// For mailto links with useDisplayName, the visible text replaces the anchor,
					// e.g. <a href="mailto:x">Contact</a> becomes "Contact". Otherwise the href
					// text is used with every "mailto:" removed.
					if (useDisplayName && mailToSart != -1) {
						int contentStart = anchor.indexOf(TAG_END) + 1;
						int contentEnd = anchor.indexOf(LINK_NODETAG_END);
						displayString = anchor.substring(contentStart, contentEnd);
					} else {
						displayString = anchor.substring(hrefStart, hrefEnd);
						displayString = displayString.replaceAll(MAILTO, "");
					}
				} catch (IndexOutOfBoundsException ex) {
					// The href was invalid; the anchor is replaced with an empty string.
					sLog.finest("Found anchor with invalid href. anchor = " + anchor);
		
				}
			}
			else {
				// No href, so use the content between the end of the opening tag and the closing tag.
				int contentStart = anchor.indexOf(TAG_END) + 1;
				int contentEnd = anchor.indexOf(LINK_NODETAG_END);
				displayString = anchor.substring(contentStart, contentEnd);
			}
			
			// Replace the whole anchor with the display string, then search again for the next anchor.
			bodyString = bodyString.substring(0, nodeStart) + displayString + bodyString.substring(nodeEnd + LINK_NODETAG_END.length());
			
		} while (nodeStart >= 0);
		
		
		/*
		 * OTHER NODE TYPES
		 * 
		 * Strip every remaining tag, unescaping the text between them and adding line breaks for line break tags.
		 */
		
		nodeStart = 0;
		String finalString = null;
		do {

			// Any "<" begins a tag that runs to the next ">". Each run of text between tags is
			// unescaped separately.
			nodeStart = bodyString.indexOf(TAG_START);
			if (nodeStart >= 0 && bodyString.indexOf(TAG_END, nodeStart) < 0) {
				nodeStart = -1;
			}
			if (nodeStart < 0) {
				// This is the break point condition. At this point we know that there is no more node, which also
				// means that a substring is the final piece of the text.
				if (null != finalString) {
					/* Append the remaining text, keeping a trailing string delimiter as it is.
					 */
					if (bodyString.endsWith(STRING_DELIM)) {
						finalString = finalString
							+ StringEscapeUtils.unescapeHtml(bodyString.substring(
								0,
								bodyString.length() - STRING_DELIM.length()
							))
							+ STRING_DELIM;
					}
					else {
						finalString = finalString
							+ StringEscapeUtils.unescapeHtml(bodyString);
					}
				}
				break;
			}

			// Continue the search for the next node, then return to find the next tag that might exist.
			int nodeEnd = bodyString.indexOf(TAG_END, nodeStart);
			String node = bodyString.substring(nodeStart, nodeEnd + TAG_END.length());
			
			// Check whether the tag implies a line break
			boolean lineBreak = false;
			// A tag counts as a line break when its name is br, p or li followed by a space, '/'
			// or '>', e.g. "<br>", "<br/>" or "<p class=x>". "<pre>" and closing tags such as
			// "</p>" do not count.
			for (int i = 0; pAddLineBreaks && !lineBreak && i < LINE_BREAK_TAG.length; i++) {
				String tag = node.substring(1);
				if (tag.startsWith(LINE_BREAK_TAG[i])) {
					for (int j = 0; !lineBreak && j < TAG_BREAKERS.length; j++) {
						if (tag.charAt(LINE_BREAK_TAG[i].length()) == TAG_BREAKERS[j]) {
							lineBreak = true;
						}
					}
				}
			}
			
			
			// Appends the two characters backslash and n, not a newline character.
			String lineBreakString = lineBreak ? "\\n" : "";
			
			/*
			 * Append the text before the tag, keeping a leading string delimiter as it is.
			 */
			
			if (null == finalString) {
				// A leading double quote is kept outside the unescaping. A trailing one is handled
				// the same way when the last text is appended.
				if (bodyString.startsWith(STRING_DELIM)) {
					finalString = STRING_DELIM
						+ StringEscapeUtils.unescapeHtml(bodyString.substring(
							STRING_DELIM.length(),
							nodeStart
						))
						+ lineBreakString;
				}
				else {
					finalString = StringEscapeUtils.unescapeHtml(bodyString.substring(
						0,
						nodeStart
					)) + lineBreakString;
				}
			}
			else {
				finalString = finalString
					+ StringEscapeUtils.unescapeHtml( bodyString.substring(
						0,
						nodeStart
					))
					+ lineBreakString;
			}
			bodyString = bodyString.substring(nodeEnd + TAG_END.length());
			
		} while (nodeStart >= 0);
		
		
		// If the body had no tags at all, finalString stays null and the text is returned without
		// HTML unescaping.
		return null != finalString ? finalString : bodyString;
		
	}

}
