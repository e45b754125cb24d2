/*
 * Holds path templates in insertion order and returns the first whose regex matches the whole URI,
 * or null when none matches or the URI is null.
 */
package com.ibm.form.webform.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathTemplateManager {
	
	private List list = null;
	
	public PathTemplateManager() {
		this.list = new ArrayList();
	}

	public void addTemplate(String pattern) {
		list.add(new PathTemplate(pattern));
	}
	
	public PathTemplate findTemplate(String uri) {
		if (uri == null) {
			return null;
		}
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			PathTemplate route = (PathTemplate)i.next();
			if (route.matches(uri)) {
				return route;
			}
		}
		return null;
	}
	
}
