/*
 * Serves formula definitions, stored as a map of nested maps, both as a JSON tree over GET and by
 * ID through getCode. getFormulas processes the request locale, then write walks the map
 * recursively. It emits nested maps as nested objects and every other value as a string, and
 * replaces strings starting with "%" with the matching localized message from Messages. updated is
 * the OSGi ManagedService callback and passes the configuration dictionary, together with this
 * instance, to PropertyUtils.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IFormulaService;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.web.LocaleUtils;
import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.SajException;

import java.lang.reflect.Field;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Implements the formulas service.
 */
@Path("rest/org/{orgId}/formulas")
public class FormulasService implements ManagedService, IFormulaService {
	private static final String CODE = "code";
	private static final String ID = "id";
	private static Log sLog = LogFactory.getLog(FormulasService.class);
	
	public Map<String, Map<String, Object>> getFormula() {
		// Returns the live map rather than a copy, so changes made by callers show up in later
		// responses and getCode results.
		return mFormula;
	}

	private Map<String, Map<String, Object>> mFormula = new HashMap<String, Map<String,Object>>();
	
	@GET
	public JSONValue getFormulas(
		@Context IUser pUser,
		@QueryParam("nl") String pQueryLocale,
		@HeaderParam("Accept-Language")SortedSet<RESTLanguageType> pAcceptLanguages
		
		) throws ServiceException {
	
		sLog.trace("Requesting all formulas"); //$NON-NLS-1$

		//Process the locale
		LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);

		// The locale is processed first; write then reads the request locale to translate "%"
		// values.
		JSONValueBuilder builder = new JSONValueBuilder();
		
		try {
			// SajException is checked, so it is wrapped in the platform's unchecked exception.
			write(builder, mFormula);
		} catch (SajException e) {
			throw new ServicesPlatformException(e);
		}
		
		return builder.getValue();
	}

	public String getCode(String formulaId) {
		for(Map<String, Object> formula : mFormula.values()) {
			// Matches each inner map's "id" value, not the outer key, and returns the first match
			// in HashMap iteration order; with no match the result is null.
			if (formulaId.equals(formula.get(ID))) {
				return (String) formula.get(CODE);
			}
		}
		
		return null;
	}

	/**
	 * Writes out the properties of the specified object to the JSONValueBuilder.
	 *  
	 * @param builder JSONValueBuilder
	 * @param obj Map<String, ? extends Object>
	 * @throws SajException
	 */
	private void write(JSONValueBuilder builder, Map<String, ? extends Object> obj) throws SajException {
		// Read once per call and used for every string at this level of the map.
		Locale locale = com.ibm.form.platform.service.framework.i18n.LocaleUtils.getRequestLocale();
		builder.beginObject();
		for (Map.Entry<String, ? extends Object> entry : obj.entrySet()) {
			String key = entry.getKey();
			Object object = entry.getValue();
			// Maps become nested JSON objects through recursion; every other value is written as
			// its toString text, in HashMap iteration order.
			if (object instanceof Map) {
				builder.beginProperty(key);
				@SuppressWarnings({"unchecked"})
				Map<String, Object> map = (Map<String, Object>) object;
				write(builder, map);
			} else {
				builder
					.beginProperty(key)
					.value(getString(object.toString(), locale))
					.endProperty();
			}
		}				
		builder.endObject();
	}

	/**
	 * Retrieve the value from the language pack if the string starts with %.
	 *  
	 * @param value String
	 * @param pLocale The locale to use.
	 * @return String
	 * @throws SajException
	 */
	private String getString(String value, Locale pLocale) throws SajException {
		// For example, "%sum" looks up the public static field FormulaService_NON_CLF_sum; a value
		// without "%" is returned untouched.
		if (value.startsWith("%")) { 
			// Each reflection failure below falls back to the raw "%" value, so a missing
			// translation still produces output.
			try {
				Field field = Messages.class.getField("FormulaService_NON_CLF_" + value.substring(1)); //$NON-NLS-1$
				LocalizedString str = (LocalizedString) field.get(null);
				return str.toString(pLocale);
			} catch (SecurityException e) {
				sLog.debug("Could not find translated string for Formula value " +value, e); //$NON-NLS-1$
				return value;
			} catch (NoSuchFieldException e) {
				sLog.debug("Could not find translated string for Formula value " +value, e); //$NON-NLS-1$
				return value;
			} catch (IllegalArgumentException e) {
				sLog.debug("Could not find translated string for Formula value " +value, e); //$NON-NLS-1$
				return value;
			} catch (IllegalAccessException e) {
				sLog.debug("Could not find translated string for Formula value " +value, e); //$NON-NLS-1$
				return value;
			}
		}
		return value;
	}

	public void updated(Dictionary properties) throws ConfigurationException {
		PropertyUtils.updateProperties(this, properties, null, null);
	}

}
