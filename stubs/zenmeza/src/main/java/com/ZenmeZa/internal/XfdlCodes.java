/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The numeric type codes of XFDL items and options, with the values the engine's callers use
 * (item codes as the translator's layout engine lists them; option codes as its option table).
 */
final class XfdlCodes {
	private static final String[] ITEMS = { "action", "8192", "box", "8193", "button", "8194", "cell", "8195",
			"check", "8196", "combobox", "8197", "data", "8198", "field", "8199", "global", "8200", "label", "8203",
			"line", "8204", "list", "8205", "popup", "8206", "radio", "8207", "spacer", "8209", "toolbar", "8211",
			"table", "8214", "pane", "8215", "checkgroup", "8216", "radiogroup", "8217", "iwidget", "8219" };

	private static final String[] OPTIONS = { "active", "16384", "bgcolor", "16385", "bordercolor", "16386", "borderwidth", "16387",
			"columnwidth", "16388", "coordinates", "16389", "datagroup", "16390", "delay", "16391",
			"download", "16392", "editstate", "16393", "filename", "16394", "fontcolor", "16395",
			"fontinfo", "16396", "format", "16397", "group", "16398", "help", "16399",
			"image", "16400", "itemLocation", "16401", "itemtag", "16402", "ivrgrouplabel", "16403",
			"ivrlabel", "16404", "ivrnext", "16405", "ivrvalue", "16406", "justify", "16407",
			"label", "16408", "labelbgcolor", "16409", "labelbordercolor", "16410", "labelborderwidth", "16411",
			"labelfontcolor", "16412", "labelfontinfo", "16413", "lastvalue", "16414", "mimedata", "16415",
			"mimetype", "16416", "next", "16417", "previous", "16418", "report", "16419",
			"reportfooter", "16420", "reportheader", "16421", "reportitem", "16422", "reporttype", "16423",
			"saveformat", "16424", "scrollhoriz", "16425", "scrollvert", "16426", "server", "16427",
			"size", "16428", "thickness", "16429", "transmit", "16430", "transmitformat", "16431",
			"transmititems", "16432", "transmitoptions", "16433", "triggeritem", "16434", "type", "16435",
			"upload", "16436", "url", "16437", "value", "16438", "version", "16439",
			"visiblerows", "16440", "itemfirst", "16441", "itemlast", "16442", "itemnext", "16443",
			"itemprevious", "16444", "pagefirst", "16445", "pagelast", "16446", "pagenext", "16447",
			"pageprevious", "16448", "printsettings", "16449", "boundingbox", "16450", "data", "16451",
			"signature", "16452", "signdatagroups", "16453", "signer", "16454", "signgroups", "16455",
			"signitemrefs", "16456", "signitems", "16457", "signoptionrefs", "16458", "signoptions", "16459",
			"signformat", "16460", "transmitdatagroups", "16461", "transmitgroups", "16462", "transmititemrefs", "16463",
			"transmitoptionrefs", "16464", "activated", "16465", "focused", "16466", "mouseover", "16467",
			"printbgcolor", "16468", "printlabelbgcolor", "16469", "visible", "16470", "printfontcolor", "16471",
			"printlabelfontcolor", "16472", "certid", "16473", "fullname", "16474", "signpagerefs", "16475",
			"transmitpagerefs", "16476", "signatureimage", "16477", "dirtyflag", "16478", "imagemode", "16479",
			"keypress", "16480", "formid", "16481", "pageid", "16482", "rtf_deprecated", "16483",
			"layoutinfo", "16484", "focuseditem", "16485", "acclabel", "16486", "excludedmetadata", "16487",
			"signdetails", "16488", "linespacing", "16489", "texttype", "16506", "rtf", "16507",
			"ifs_license", "16508", "ifs_formtype", "16509", "ufv_settings", "16510", "signnamespaces", "16511",
			"transmitnamespaces", "16512", "x_printsettings", "16513", "xmlmodel", "16514", "colorinfo", "16515",
			"printvisible", "16516", "printing", "16517", "signarrayrefs", "16518", "border", "16519",
			"first", "16520", "last", "16521", "xformsmodels", "16522", "readonly", "16523",
			"labelborder", "16524", "signinstance", "16525", "writeonly", "16526", "requirements", "16527",
			"webservices", "16528", "suppresslabel", "16529", "cursortype", "16530", "display", "16531",
			"layoutflow", "16532", "padding", "16533", "rowpadding", "16534", "publicdata", "16540" };

	private static final Map<String, Integer> ITEM_CODES = new HashMap<String, Integer>();
	private static final Map<Integer, String> ITEM_NAMES = new HashMap<Integer, String>();
	private static final Map<String, Integer> OPTION_CODES = new HashMap<String, Integer>();
	private static final Map<Integer, String> OPTION_NAMES = new HashMap<Integer, String>();

	static {
		fill(ITEMS, ITEM_CODES, ITEM_NAMES);
		fill(OPTIONS, OPTION_CODES, OPTION_NAMES);
	}

	private XfdlCodes() {
	}

	private static void fill(String[] pairs, Map<String, Integer> codes, Map<Integer, String> names) {
		for (int i = 0; i < pairs.length; i += 2) {
			Integer code = Integer.valueOf(pairs[i + 1]);
			codes.put(pairs[i], code);
			names.put(code, pairs[i]);
		}
	}

	/** The item type code of an item name, 0 when unknown. */
	static int itemCode(String name) {
		Integer code = ITEM_CODES.get(name);
		return code == null ? 0 : code.intValue();
	}

	/** The option type code of an option name, 0 when unknown. */
	static int optionCode(String name) {
		Integer code = OPTION_CODES.get(name);
		return code == null ? 0 : code.intValue();
	}

	static String itemName(int code) {
		return ITEM_NAMES.get(Integer.valueOf(code));
	}

	static String optionName(int code) {
		return OPTION_NAMES.get(Integer.valueOf(code));
	}
}
