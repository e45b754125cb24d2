/*
 * Wraps every incoming request so that parameter names lose any leading run of "amp;", letting
 * code ask for "id" when the query arrived as "amp;id" or "amp;amp;id". The wrapper lazily builds
 * a map from stripped names to the names the container holds, and routes name, value and map
 * lookups through it before passing the request down the chain.
 */
package com.ibm.form.webform.translator.filter;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ParameterMungingFilter implements Filter {

	private static class ParameterMungingRequestWrapper extends HttpServletRequestWrapper {

		public ParameterMungingRequestWrapper(HttpServletRequest request) {
			super(request);
		}

		private Hashtable parameterNameMapping = null;

		private Hashtable getParameterNameMapping() {
			if (parameterNameMapping == null) {
				parameterNameMapping = new Hashtable();
				Enumeration e = super.getParameterNames();
				while (e.hasMoreElements()) {
					String name = (String)e.nextElement();
					// Keys are stripped names and values are the original ones; if two originals
					// strip to the same name, the one enumerated last wins, and a lookup by an
					// unstripped name such as "amp;id" finds nothing.
					parameterNameMapping.put(getMungedParameterName(name), name);
				}
			}

			return parameterNameMapping;
		}

		// Strips any leading "amp;" sequences left over from double-escaped ampersands
		private static String getMungedParameterName(String name) {
			if (name == null) {
				return null;
			}
			return name.replaceAll("^(amp;)+", "");
		}

		private String getActualParameterName(String name) {
			return (String)getParameterNameMapping().get(name);
		}

		public String getParameter(String name) {
			String actualName = getActualParameterName(name);
			// A name that has no match after stripping returns null without asking the wrapped
			// request.
			if (actualName == null) {
				return null;
			}
			return super.getParameter(getActualParameterName(name));
		}

		private Map parameters = null;

		public Map getParameterMap() {
			// Built once and cached as an unmodifiable map keyed by stripped names, so later calls
			// return the same map; originals whose stripped keys collide keep the value iterated
			// last.
			if (parameters == null) {
				Map parameters = new HashMap();
				for (Iterator i = super.getParameterMap().entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry)i.next();
					String key = getMungedParameterName((String)entry.getKey());
					parameters.put(key, entry.getValue());
				}
				this.parameters = Collections.unmodifiableMap(parameters);
			}
			return parameters;
		}

		public Enumeration getParameterNames() {
			return getParameterNameMapping().keys();
		}

		public String[] getParameterValues(String name) {
			String actualName = getActualParameterName(name);
			if (actualName == null) {
				return null;
			}
			return super.getParameterValues(getActualParameterName(name));
		}

	}

	public void init(FilterConfig arg0) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// The cast assumes an HTTP request, and the wrapper goes down the chain in place of the
		// original.
		ServletRequestWrapper requestWrapper = new ParameterMungingRequestWrapper((HttpServletRequest)request);
		chain.doFilter(requestWrapper, response);
	}

	public void destroy() {
	}

}
