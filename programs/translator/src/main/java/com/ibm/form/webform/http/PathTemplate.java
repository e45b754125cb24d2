/*
 * Matches request URIs against a regex template whose {name} placeholders capture text, then
 * stores that text as request attributes. The constructor collects the names in order, and parse
 * pairs each name with a capture group by position.
 */
package com.ibm.form.webform.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class PathTemplate {
	
	private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\{(.*?)\\}");
	private Pattern pattern = null;
	private List attributes = null;
	
	public PathTemplate(String pattern) {
		this.attributes = new ArrayList();
		Matcher m = VARIABLE_PATTERN.matcher(pattern);
		while (m.find()) {
			String group = m.group();
			if (group.length() > 2) {
				attributes.add(group.substring(1, group.length() - 1));
			}
		}
		// Every "(" becomes non-capturing so only placeholders capture; "/forms/{id}" compiles to
		// "/forms/(.+?)", and "/forms/42" then gives id=42.
		this.pattern = Pattern.compile(pattern.replaceAll("\\(", "(?:").replaceAll("\\{.*?\\}", "(.+?)"));
	}

	public boolean matches(String uri) {
		return pattern.matcher(uri).matches();
	}

	Map parse(String uri) {
		Map attributes = new HashMap();
		Matcher m = pattern.matcher(uri);
		// The whole URI must match; otherwise the returned map stays empty and apply sets nothing.
		if (m.matches()) {
			for(int i = 0; i < this.attributes.size(); i++) {
				attributes.put(this.attributes.get(i), m.group(i + 1));
			}
		}
		return attributes;
	}

	public void apply(String uri, HttpServletRequest request) {
		Map attributes = parse(uri);
		for (Iterator i = attributes.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry)i.next();
			request.setAttribute((String)entry.getKey(), entry.getValue());
		}
	}
}
