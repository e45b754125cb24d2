package com.ibm.form.nitro.service.web;

import com.ibm.form.nitro.service.services.nl.Messages;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.icu.util.LocaleMatcher;
import com.ibm.icu.util.LocalePriorityList;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Builds the service's supported locale list once, then resolves each request's query locale and
 * Accept-Language against it.
 */
public class LocaleUtils {
	
	final static LocaleMatcher sLocaleMatcher;
	final static LocalePriorityList sBuilderAvailableLocales;
	/**
	 * Key is a country-less bundle locale as given; the value holds every ICU locale with a
	 * country sharing its language, or its language-script pair.
	 */
	final static Map<ULocale,Set<ULocale>> sSupportedLocales;


	/*
	 * Build a list of locales supported by the service, which basically
	 * includes all the resource bundles.
	 */
	static {
		HashSet<ULocale> bundlesLocales = Messages.getAvailableLocales();
		// Messages must report at least one locale; otherwise builder is still null when English
		// is added below.
		LocalePriorityList.Builder builder = null;

		//create a map of the supported ICU locales
		//key is language-script, value is a list of variants
		Map<String,Collection<ULocale>> icuLocales = new HashMap<String,Collection<ULocale>>();

		ULocale[] icuLocalesArray = ULocale.getAvailableLocales();
		for(ULocale icuLocale : icuLocalesArray){
			String country = icuLocale.getCountry();
			// Only country-bearing ICU locales are indexed, so a variants list never holds generic
			// entries.
			if(country == null || country.isEmpty()){
				//we are not interested in generic locales like es
				continue;
			}
			String lang = icuLocale.getLanguage();
			// treat any locales with scripts as top level
			String script = icuLocale.getScript();
			String langScript = null;
			// Keys look like "sr-Latn" when a script is present and "en" otherwise, keeping script
			// variants apart.
			if(script != null && !script.isEmpty()){
				//the locale has a script, use lang-script as key
				langScript = lang + "-" + script;
			}
			else {
				//the locale doesn't have a script, use just lang as key
				langScript = lang;
			}
			
			Collection<ULocale> variants = icuLocales.get(langScript);
			if(variants == null)
			{
				variants = new ArrayList<ULocale>();
				icuLocales.put(langScript, variants);
			}
			variants.add(icuLocale);
		}

		Map<ULocale,Set<ULocale>> supportedLocales = new HashMap<ULocale,Set<ULocale>>();

		//all the bundles locales, maximized
		HashSet<ULocale> addedLocales = new HashSet<ULocale>();

		for(ULocale bundleLocale : bundlesLocales){

			// Ordering comes from these weights: English 1.0, then bundles with a country at
			// 0.9999, then country-less bundles and their ICU variants at 0.98.
			double weight = 0.9999;
			//penalize languages without country codes to make sure they appear
			//at the bottom of the supported languages list
			String country = bundleLocale.getCountry();
			if(country == null || country.isEmpty()){
				weight = 0.98;
			}
			if (builder == null) {
				builder = LocalePriorityList.add(ULocale
						.addLikelySubtags(bundleLocale), weight);
			} else {
				builder = builder.add(ULocale.addLikelySubtags(bundleLocale),
						weight);
			}
			
			// The maximized form is the duplicate key. An ICU variant equal to a bundle's
			// maximized locale is not re-added with the lower weight.
			addedLocales.add(ULocale.addLikelySubtags(bundleLocale));

			//if the bundle wasn't using country, expand the available locales
			//with all the variants in ICU
			country = bundleLocale.getCountry();
			// Variant expansion applies only to bundles without a country.
			if(country != null && !country.isEmpty()){
				//this is a fully specified locale, don't bother trying to get
				//the variants
				continue;
			}

			String lang = bundleLocale.getLanguage();
			String langScript = null;
			String script = bundleLocale.getScript();
			if(script != null && !script.isEmpty()){
				//the locale has a script, use lang-script as key
				langScript = lang + "-" + script;
			}
			else {
				//the locale doesn't have a script, use just lang as key
				langScript = lang;
			}

			//given a generic languages like en, try to find any 
			//fully-specified variants like en-US
			Collection<ULocale> variants = icuLocales.get(langScript);
			// With no ICU variants for this key, the bundle contributes only its own maximized
			// locale.
			if(variants != null){

				for(ULocale variant : variants){
					//make an entry mapping en to all of  its variants
					Set<ULocale> variantEntry = supportedLocales.get(bundleLocale);
					if(variantEntry == null){
						variantEntry = new HashSet<ULocale>();
						supportedLocales.put(bundleLocale, variantEntry);
					}
					variantEntry.add(variant);

					// A variant inherits the weight of its generic bundle.
					if(!addedLocales.contains(ULocale.addLikelySubtags(variant))){
						builder.add(ULocale.addLikelySubtags(variant), weight);
					}
				}
			}
		}


		//English gets the highest weight
		builder.add(ULocale.addLikelySubtags(ULocale.ENGLISH), 1.0);

		sBuilderAvailableLocales = builder.build(false);
		sSupportedLocales = supportedLocales;
		sLocaleMatcher = new LocaleMatcher(sBuilderAvailableLocales);
	}

	/**
	 * Used as the suggestion when neither a query locale nor Accept-Language is given.
	 */
	static final LocalePriorityList sEnglishLocaleList = LocalePriorityList.add(
			ULocale.addLikelySubtags(ULocale.ENGLISH)).build(true);

	/**
	 * Create an ICU LocalePriorityList from a list of Atom locales
	 * @param pRESTLanguageTypes list of Atom locales
	 * @return list of ICU locales
	 */
	public static LocalePriorityList createLocalePriorityList(
			final SortedSet<RESTLanguageType> pRESTLanguageTypes) {
		// A null input returns null, which calculateLocale treats as "no Accept-Language".
		if (null == pRESTLanguageTypes) {
			return null;
		}

		// With no entries builder stays null and null is returned.
		LocalePriorityList.Builder builder = null;

		for (RESTLanguageType lRESTLanguageType : pRESTLanguageTypes) {
			// Codes are remapped by transformLocale before ICU parses them.
			ULocale lULocale = new ULocale(transformLocale(lRESTLanguageType
					.getLocale().toString()));
			if (null == builder) {
				builder = LocalePriorityList.add(lULocale, lRESTLanguageType
						.getQuality());
			} else {
				builder = builder.add(lULocale, lRESTLanguageType.getQuality());
			}
		}

		return null == builder ? null : builder.build(true); // Remove any duplicate locales
	}

	/**
	 * Given a request locale and a list of accepted languages, find:
	 * <ul>
	 * <li>the requested locale for the request
	 * <li>the best matching locale we have translations for (considering
	 * the request and content locales); this is the translation we should use
	 * </ul>
	 * @param pQueryLocale request locale as a string or null if unknown
	 * @param pRESTLanguageType request languages
	 * @return a ULocale array with 2 entries: the requested locale (which might
	 * be coming from the request or the content's locale field) and the best
	 * matching locale to be the main locale for the response
	 */
	public static ULocale[] calculateLocale(String pQueryLocale,
			SortedSet<RESTLanguageType> pRESTLanguageType) {
		return calculateLocale(pQueryLocale,
				createLocalePriorityList(pRESTLanguageType));
	}

	/**
	 * Same as above, but matches against the given list and returns three entries.
	 */
	public static ULocale[] calculateLocale(String pQueryLocale,
			SortedSet<RESTLanguageType> pRESTLanguageType,
			LocalePriorityList pAvailableLocales) {
		return calculateLocale(pQueryLocale,
				createLocalePriorityList(pRESTLanguageType), pAvailableLocales);
	}

	/**
	 * Given a request locale and a list of accepted languages, find:
	 * <ul>
	 * <li>the requested locale for the request
	 * <li>the best matching locale we have translations for (considering
	 * the request and content locales); this is the translation we should use
	 * </ul>
	 * @param pQueryLocale request locale as a string or null if unknown
	 * @param pAcceptLanguages accepted languages
	 * @return a ULocale array with 2 entries: the requested locale (which might
	 * be coming from the request or the content's locale field) and the best
	 * matching locale to be the main locale for the response
	 */
	public static ULocale[] calculateLocale(String pQueryLocale,
			LocalePriorityList pAcceptLanguages) {

		ULocale[] locales = calculateLocale(pQueryLocale, pAcceptLanguages,
				null);

		// The shared matcher is used here, so the dropped third entry always equals the second.
		return new ULocale[] { locales[0], locales[1] };
	}

	public static ULocale[] calculateLocale(String pQueryLocale,
			LocalePriorityList pAcceptLanguages,
			LocalePriorityList pAvailableLocales) {
		// Map locale codes that ICU does not handle as given
		final String pQueryLocaleTransformed = null == pQueryLocale ? null : transformLocale(pQueryLocale);

		// The locale that might have been requested (a suggestion)
		LocalePriorityList suggestedLocales = null;

		// 1. Find a list of suggested locales: requested locale and accepted languages

		LocalePriorityList queryLocaleList = null;
		// The null test uses the raw value, while parsing uses the transformed one.
		if (pQueryLocale != null) {
			// encourage ICU to treat scripts as top level for matching
			LocalePriorityList.Builder builder = LocalePriorityList
					.add(ULocale.addLikelySubtags(ULocale
							.forLanguageTag(pQueryLocaleTransformed)), 1.0);
			queryLocaleList = builder.build(true);
		}


		LocalePriorityList acceptLanguageList = null;
		if (pAcceptLanguages != null) {
			LocalePriorityList.Builder builder = null;

			// Starts above any real weight, so the first entry never counts as a tie. Tied weights
			// 0.8, 0.8, 0.8 become 0.8, 0.799, 0.798.
			double prevQuality = 1.1;
			double offset = 0;
			//only keep the first instance of a maximized locale in the list;
			//the first one is also the one with the highest priority
			Set<ULocale> localesAdded = new HashSet<ULocale>();
			for (ULocale lULocale : pAcceptLanguages) {

				Double quality = pAcceptLanguages.getWeight(lULocale);
				// An entry without a weight counts as 1.0.
				if (quality == null) {
					quality = 1.0;
				}

				//break any ties in quality while keeping the order
				if(prevQuality == quality){
					offset += .001;
				}
				else {
					prevQuality = quality;
					offset = 0;
				}

				quality -= offset;

				// encourage ICU to treat scripts as top level for matching
				ULocale lULocale2 = ULocale.addLikelySubtags(lULocale);
				if (builder == null) {
					builder = LocalePriorityList.add(lULocale2, quality);
					localesAdded.add(lULocale2);
				} else {
					// "en" and "en-US" both maximize to the same locale; only the first,
					// highest-priority one is kept.
					if(!localesAdded.contains(lULocale2))
					{
						localesAdded.add(lULocale2);
						builder = builder.add(lULocale2, quality);
					}
				}
			}
			// A non-null but empty list leaves builder null here.
			acceptLanguageList = builder.build(true);
		}

		// A query locale overrides Accept-Language entirely; English is used only when both are
		// missing.
		if (queryLocaleList != null) {
			suggestedLocales = queryLocaleList;
		} else if (acceptLanguageList != null) {
			suggestedLocales = acceptLanguageList;
		} else {
			// No locale was requested, default to English
			suggestedLocales = sEnglishLocaleList;
		}

		// 2. Determine the best locale to use

		ULocale bestMatch = null;
		ULocale fallbackLocale = null;
		if (pAvailableLocales == null) {

			bestMatch = ULocale.minimizeSubtags(sLocaleMatcher
					.getBestMatch(suggestedLocales));

			// If the query locale only matched English, try the accepted
			// languages instead
			if (bestMatch.equals(ULocale.ENGLISH) && queryLocaleList != null
					&& acceptLanguageList != null) {
				// An explicit English query stays English. A non-English query with no translation
				// falls back to the Accept-Language match.
				ULocale queryLocale = ULocale.minimizeSubtags(ULocale
						.forLanguageTag(pQueryLocaleTransformed));

				if (!queryLocale.equals(ULocale.ENGLISH)) {
					bestMatch = ULocale.minimizeSubtags(sLocaleMatcher
							.getBestMatch(acceptLanguageList));
				}
			}
			fallbackLocale = bestMatch;
		} else {
			// use the provided locale priority list
			LocaleMatcher lLocaleMatcher = new LocaleMatcher(pAvailableLocales);
			// The caller's list picks bestMatch; the shared matcher then checks whether the
			// service supports that language.
			ULocale languagePart = ULocale.minimizeSubtags(lLocaleMatcher
					.getBestMatch(suggestedLocales));
			ULocale languageScriptPart = ULocale.minimizeSubtags(sLocaleMatcher
					.getBestMatch(languagePart));
			bestMatch = languagePart;
			// LanguageScript combination does not exist
			if (!languageScriptPart.getLanguage().equals(
					languagePart.getLanguage())) {
				// If the service has no such language, the fallback comes from the service's own
				// list instead.
				fallbackLocale = ULocale.minimizeSubtags(sLocaleMatcher
						.getBestMatch(suggestedLocales));
			} else {
				fallbackLocale = languagePart;
			}
		}


		// 3. Determine the suggested locale that the user initially asked

		ULocale suggestedLocale = null;
		// The untransformed value is used here, so "no" is reported as asked even though matching
		// used "no-Latn".
		if (pQueryLocale != null) {
			// take the initial locale specified on the query string as
			// suggested locale
			suggestedLocale = ULocale.minimizeSubtags(ULocale
					.forLanguageTag(pQueryLocale));
		} else if (pAcceptLanguages != null) {
			// take the first locale in the list of locales from the accept
			// language header
			Iterator<ULocale> iter = pAcceptLanguages.iterator();
			if (iter.hasNext()) {
				ULocale lULocale = iter.next();
				// Taken as listed, before tie-breaking or de-duplication.
				suggestedLocale = ULocale.minimizeSubtags(lULocale);
			}

		} else {
			suggestedLocale = ULocale.ENGLISH;
		}

		/* Cache the locale in ThreadLocalStorage */
		ThreadLocalStorage.setThreadLocal("Locale_Request", bestMatch.toLocale(),
				null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});
		// Both entries hold bestMatch, not the fallback, and are registered for cleanup with
		// ON_REQUEST_COMPLETE.
		ThreadLocalStorage.setThreadLocal("Locale_Request_RFC1766", bestMatch.toLanguageTag(),
				null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});

		// Order is fixed: the suggested locale, the best match, then the fallback.
		return new ULocale[] {
				suggestedLocale,
				bestMatch,
				fallbackLocale // Fall back locale for bundles without custom locale
		};
	}

	/**
	 * Transform the value of the locale that can be different from the one used by ICU
	 * @param pQueryLocale The locale
	 * @return The transformed locale
	 */
	private static String transformLocale(final String pQueryLocale){
		// Only exact matches are remapped: "no" to "no-Latn", "no-NO" to "no-Latn-NO", "in" to
		// "id"; "in-ID" passes unchanged.
		String lQueryLocaleTransformed = pQueryLocale;

		// The script for norwegian must be set.
		if ("no".equals(pQueryLocale)) {
			lQueryLocaleTransformed = "no-Latn";
		} else if ("no-NO".equals(pQueryLocale)) {
			lQueryLocaleTransformed = "no-Latn-NO";
		} else if ("in".equals(pQueryLocale)) {
			lQueryLocaleTransformed = "id";
		}

		return lQueryLocaleTransformed;
	}

}
