/*
 * Maps integer option codes to an option name and a flag saying whether that option can change the
 * form, using one static table filled when the class loads. Both public lookups go through
 * getOptionDetails, which falls back to a shared "unknown" entry whose flag is false for any code
 * the table lacks. Nothing in the class writes to the table after the static block, so lookups
 * depend only on class initialisation having run.
 */
package com.ibm.form.webform.translator.fom.option;

import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates the table of names and details for the various option codes.
 */
public class OptionCodes
{

	// local coupled class OptionDetails

	private static class OptionDetails
	{
		public OptionDetails(String name, boolean canChangeForm)
		{
			this.name = name;

			this.canChangeForm = canChangeForm;
		}

		/**
		 * Both fields are final, so an entry cannot change after the static block builds it.
		 */
		final String name;
		final boolean canChangeForm;
	}


	/**
	 * These two flags are the only values passed as canChangeForm in the table, naming the meaning
	 * of true and false.
	 */
	private static final boolean CHANGES_FORMDESIGN = true;
	private static final boolean CHANGES_ONLY_USER_EXPERIENCE = false;

	/**
	 * The fallback flag is false, unlike the explicit 32767 entry below, whose flag is true:
	 * canChangeForm(32767) is true, but canChangeForm(12345) is false, although both names read
	 * "unknown".
	 */
	private static final OptionDetails DEFAULT_OPTION_DETAILS = new OptionDetails("unknown", false);

	/**
	 * The raw map holds Integer keys and OptionDetails values, so getOptionDetails must cast what
	 * it reads back.
	 */
	private static Map optionCodeToNameMap = new HashMap();
	static {
		// Entries are put in a scattered order, which does not matter because HashMap lookup
		// ignores insertion order. The table has 137 entries and each key occurs once, so no put
		// overwrites another. The keys cover 16384 to 16489 and 16506 to 16534 with no gaps, plus
		// 16540 and 32767; codes between the runs, such as 16490 or 16535, get the fallback entry.
		optionCodeToNameMap.put( new Integer( 16486 ), new OptionDetails("acclabel", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16465 ), new OptionDetails("activated", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16384 ), new OptionDetails("active", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16385 ), new OptionDetails("bgcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16519 ), new OptionDetails("border", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16386 ), new OptionDetails("bordercolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16387 ), new OptionDetails("borderwidth", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16450 ), new OptionDetails("boundingbox", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16473 ), new OptionDetails("certid", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16515 ), new OptionDetails("colorinfo", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16388 ), new OptionDetails("columnwidth", CHANGES_FORMDESIGN ) );  
		// "coordinates" is marked as changing only the user experience, although the entries
		// around it change the form design.
		optionCodeToNameMap.put( new Integer( 16389 ), new OptionDetails("coordinates", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16530 ), new OptionDetails("cursortype", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16451 ), new OptionDetails("data", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16390 ), new OptionDetails("datagroup", CHANGES_FORMDESIGN ) );  
		// "delay" and "dirtyflag" on the next line are both user-experience entries, so
		// canChangeForm returns false for 16391 and 16478.
		optionCodeToNameMap.put( new Integer( 16391 ), new OptionDetails("delay", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16478 ), new OptionDetails("dirtyflag", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16531 ), new OptionDetails("display", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16392 ), new OptionDetails("download", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16393 ), new OptionDetails("editstate", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16487 ), new OptionDetails("excludedmetadata", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16394 ), new OptionDetails("filename", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16520 ), new OptionDetails("first", CHANGES_FORMDESIGN ) );  
		// "focused" is user-experience only, but "focuseditem" on the next line changes the form
		// design; the flags are set entry by entry and do not follow name prefixes.
		optionCodeToNameMap.put( new Integer( 16466 ), new OptionDetails("focused", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16485 ), new OptionDetails("focuseditem", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16474 ), new OptionDetails("fullname", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16396 ), new OptionDetails("fontinfo", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16395 ), new OptionDetails("fontcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16397 ), new OptionDetails("format", CHANGES_FORMDESIGN ) );  
		// "formid" is a user-experience entry, while its neighbours here change the design.
		optionCodeToNameMap.put( new Integer( 16481 ), new OptionDetails("formid", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16398 ), new OptionDetails("group", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16399 ), new OptionDetails("help", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16508 ), new OptionDetails("ifs_license", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16509 ), new OptionDetails("ifs_formtype", CHANGES_FORMDESIGN ) );  
		// "image" changes only the user experience, whereas "imagemode" on the next line is a
		// design entry.
		optionCodeToNameMap.put( new Integer( 16400 ), new OptionDetails("image", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16479 ), new OptionDetails("imagemode", CHANGES_FORMDESIGN ) );  
		// The item navigation entries itemfirst through itemprevious, codes 16441 to 16444, all
		// change the form design, unlike the page entries at 16445 to 16448.
		optionCodeToNameMap.put( new Integer( 16441 ), new OptionDetails("itemfirst", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16442 ), new OptionDetails("itemlast", CHANGES_FORMDESIGN ) );  
		// The name is stored with a capital L, and getOptionCodeName returns it exactly as written
		// here.
		optionCodeToNameMap.put( new Integer( 16401 ), new OptionDetails("itemLocation", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16443 ), new OptionDetails("itemnext", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16444 ), new OptionDetails("itemprevious", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16402 ), new OptionDetails("itemtag", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16403 ), new OptionDetails("ivrgrouplabel", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16404 ), new OptionDetails("ivrlabel", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16405 ), new OptionDetails("ivrnext", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16406 ), new OptionDetails("ivrvalue", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16407 ), new OptionDetails("justify", CHANGES_FORMDESIGN ) );  
		// "keypress" is user-experience only, whereas every "label" entry that follows changes the
		// design.
		optionCodeToNameMap.put( new Integer( 16480 ), new OptionDetails("keypress", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16408 ), new OptionDetails("label", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16409 ), new OptionDetails("labelbgcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16524 ), new OptionDetails("labelborder", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16410 ), new OptionDetails("labelbordercolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16411 ), new OptionDetails("labelborderwidth", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16412 ), new OptionDetails("labelfontcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16413 ), new OptionDetails("labelfontinfo", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16521 ), new OptionDetails("last", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16414 ), new OptionDetails("lastvalue", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16532 ), new OptionDetails("layoutflow", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16484 ), new OptionDetails("layoutinfo", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16489 ), new OptionDetails("linespacing", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16416 ), new OptionDetails("mimetype", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16415 ), new OptionDetails("mimedata", CHANGES_FORMDESIGN ) );  
		// "mouseover" joins "activated" and "focused" as user-experience entries.
		optionCodeToNameMap.put( new Integer( 16467 ), new OptionDetails("mouseover", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16417 ), new OptionDetails("next", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16533 ), new OptionDetails("padding", CHANGES_FORMDESIGN ) );  
		// All five page entries, pagefirst, pageid, pagelast, pagenext and pageprevious, are
		// user-experience only.
		optionCodeToNameMap.put( new Integer( 16445 ), new OptionDetails("pagefirst", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16482 ), new OptionDetails("pageid", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16446 ), new OptionDetails("pagelast", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16447 ), new OptionDetails("pagenext", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16448 ), new OptionDetails("pageprevious", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16418 ), new OptionDetails("previous", CHANGES_FORMDESIGN ) );  
		// Every "print" entry, from printbgcolor to printvisible, is marked as changing the form
		// design.
		optionCodeToNameMap.put( new Integer( 16468 ), new OptionDetails("printbgcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16471 ), new OptionDetails("printfontcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16517 ), new OptionDetails("printing", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16469 ), new OptionDetails("printlabelbgcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16472 ), new OptionDetails("printlabelfontcolor", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16449 ), new OptionDetails("printsettings", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16516 ), new OptionDetails("printvisible", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16523 ), new OptionDetails("readonly", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16419 ), new OptionDetails("report", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16420 ), new OptionDetails("reportfooter", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16421 ), new OptionDetails("reportheader", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16422 ), new OptionDetails("reportitem", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16423 ), new OptionDetails("reporttype", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16527 ), new OptionDetails("requirements", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16534 ), new OptionDetails("rowpadding", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16507 ), new OptionDetails("rtf", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16483 ), new OptionDetails("rtf_deprecated", CHANGES_FORMDESIGN ) );  
		// "saveformat" is user-experience only, whereas the scroll and server entries after it
		// change the design.
		optionCodeToNameMap.put( new Integer( 16424 ), new OptionDetails("saveformat", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16425 ), new OptionDetails("scrollhoriz", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16426 ), new OptionDetails("scrollvert", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16427 ), new OptionDetails("server", CHANGES_FORMDESIGN ) );  
		// The sign entries are mostly user-experience only; the exceptions marked as design
		// changes are signarrayrefs, signdetails, signinstance and signnamespaces.
		optionCodeToNameMap.put( new Integer( 16518 ), new OptionDetails("signarrayrefs", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16452 ), new OptionDetails("signature", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16477 ), new OptionDetails("signatureimage", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16453 ), new OptionDetails("signdatagroups", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16488 ), new OptionDetails("signdetails", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16454 ), new OptionDetails("signer", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16460 ), new OptionDetails("signformat", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16455 ), new OptionDetails("signgroups", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16525 ), new OptionDetails("signinstance", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16456 ), new OptionDetails("signitemrefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16457 ), new OptionDetails("signitems", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16511 ), new OptionDetails("signnamespaces", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16458 ), new OptionDetails("signoptionrefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16459 ), new OptionDetails("signoptions", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16475 ), new OptionDetails("signpagerefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16428 ), new OptionDetails("size", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16529 ), new OptionDetails("suppresslabel", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16506 ), new OptionDetails("texttype", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16429 ), new OptionDetails("thickness", CHANGES_FORMDESIGN ) );  
		// The transmit entries are user-experience only except transmitnamespaces, which changes
		// the design.
		optionCodeToNameMap.put( new Integer( 16430 ), new OptionDetails("transmit", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16461 ), new OptionDetails("transmitdatagroups", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16431 ), new OptionDetails("transmitformat", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16462 ), new OptionDetails("transmitgroups", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16463 ), new OptionDetails("transmititemrefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16432 ), new OptionDetails("transmititems", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16512 ), new OptionDetails("transmitnamespaces", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16464 ), new OptionDetails("transmitoptionrefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16433 ), new OptionDetails("transmitoptions", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16476 ), new OptionDetails("transmitpagerefs", CHANGES_ONLY_USER_EXPERIENCE) );  
		// "triggeritem" is the last user-experience entry; every entry below it is marked as a
		// design change.
		optionCodeToNameMap.put( new Integer( 16434 ), new OptionDetails("triggeritem", CHANGES_ONLY_USER_EXPERIENCE) );  
		optionCodeToNameMap.put( new Integer( 16435 ), new OptionDetails("type", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16510 ), new OptionDetails("ufv_settings", CHANGES_FORMDESIGN ) ); 
		// This explicit entry gives code 32767 the same name as the fallback but a true flag.
		optionCodeToNameMap.put( new Integer( 32767 ), new OptionDetails("unknown", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16436 ), new OptionDetails("upload", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16437 ), new OptionDetails("url", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16438 ), new OptionDetails("value", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16439 ), new OptionDetails("version", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16470 ), new OptionDetails("visible", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16440 ), new OptionDetails("visiblerows", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16528 ), new OptionDetails("webservices", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16526 ), new OptionDetails("writeonly", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16513 ), new OptionDetails("x_printsettings", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16522 ), new OptionDetails("xformsmodels", CHANGES_FORMDESIGN ) );  
		optionCodeToNameMap.put( new Integer( 16514 ), new OptionDetails("xmlmodel", CHANGES_FORMDESIGN ) );
		// The last entry, code 16540, sits outside both main runs of codes.
		optionCodeToNameMap.put( new Integer( 16540 ), new OptionDetails("publicdata", CHANGES_FORMDESIGN) ); 
	}

	/**
	 * Get the OptionDetails for the given optionCode.
	 * This returns default details if we don't have info on this option.
	 * @param optionCode the option code to lookup
	 * @return the OptionDetails
	 */
	private static OptionDetails getOptionDetails(int optionCode)
	{
		// Boxing the code is needed because the map keys are Integer objects; Integer equality is
		// by value, so a freshly made key finds the stored entry.
		Integer optionCodeMapKey = new Integer( optionCode );
		// No stored value is null, so this containment check separates known codes from unknown
		// ones; an unknown code returns the shared fallback, never null.
		if (optionCodeToNameMap.containsKey(optionCodeMapKey))
		{
			return (OptionDetails) optionCodeToNameMap.get(optionCodeMapKey);
		}
		else
		{
			return DEFAULT_OPTION_DETAILS;
		}

	}

	/**
	 * Return the name for the option that corresponds to the given code.
	 * @param optionCode the option code to lookup
	 * @return the option name
	 */
	public static String getOptionCodeName(int optionCode)
	{
		// An unknown code returns "unknown" rather than null, so callers can always use the name.
		return getOptionDetails(optionCode).name;
	}

	/**
	 * return true if the given option can change the form.
	 * @param optionCode the option code to lookup
	 * @return whether the option can change the form
	 */
	public static boolean canChangeForm(int optionCode)
	{
		// An unknown code gives false, the fallback's flag; only 32767 among the "unknown" names
		// gives true.
		return getOptionDetails(optionCode).canChangeForm;

	}
}
