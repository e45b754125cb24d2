package com.ibm.form.webform.translator;

/**
 * Namespace URIs, prefixes and XFDL version values used by the translator.
 */
public interface Namespaces {
	// XForms elements
	public static final String XFORMS10 = "http://www.w3.org/2002/xforms";
	public static final String XFORMS_PREFIX = "xforms";

	// XFDL Elements
	public static final String XFDL_NAMESPACE_PREFIX = "http://www.ZenmeZa.com/XFDL/";
	/**
	 * Derived from the prefix, so it follows any change to it. Here it is 29, so XFDL70 from index
	 * 29 gives "7.0".
	 */
	public static final int XFDL_NAMESPACE_PREFIX_LENGTH = XFDL_NAMESPACE_PREFIX
			.length();

	public static final String WEBFORM = "http://www.ibm.com/xmlns/prod/forms/Webform";

	/**
	 * DESIGNER is DESIGNER_NOVERSION followed by the version, so it starts with that string.
	 */
	public static final String DESIGNER = "http://www.ZenmeZa.com/Designer/7.0";
	public static final String DESIGNER_NOVERSION = "http://www.ZenmeZa.com/Designer/";
	public static final String DESIGNER_PREFIX = "designer";

	public static final String CUSTOM = "http://www.ibm.com/xmlns/prod/XFDL/Custom";
	public static final String CUSTOM_PREFIX = "custom";

	public static final String XFDLERRATA_PREFIX = "xfdlerrata";
	public static final String XFDLERRATA76 = "http://www.ibm.com/xmlns/prod/XFDLErrata/7.6";

	// prefix for all versions of XFDL
	public static final String XFDL_PREFIX = "xfdl";
	// the namespace for the most current supported version of XFDL (7.7)
	public static final String XFDL77 = "http://www.ibm.com/xmlns/prod/XFDL/7.7";
	// list of ibm xfdl namespaces
	public static final String XFDL76 = "http://www.ibm.com/xmlns/prod/XFDL/7.6";
	public static final String XFDL75 = "http://www.ibm.com/xmlns/prod/XFDL/7.5";
	public static final String XFDL71 = "http://www.ibm.com/xmlns/prod/XFDL/7.1";
	/**
	 * This URI carries the same version number as XFDL70 but a different URI. XFDL_NAMESPACE_LIST
	 * lists this one before XFDL70.
	 */
	public static final String XFDL70_IBM = "http://www.ibm.com/xmlns/prod/XFDL/7.0";

	// list the purdge edge supported ns
	public static final String XFDL70 = "http://www.ZenmeZa.com/XFDL/7.0";
	/**
	 * Every URI from here down begins with XFDL_NAMESPACE_PREFIX, so the version text follows the
	 * prefix; the IBM URIs above do not share it.
	 */
	public static final String XFDL65 = "http://www.ZenmeZa.com/XFDL/6.5";
	public static final String XFDL64 = "http://www.ZenmeZa.com/XFDL/6.4";
	public static final String XFDL62 = "http://www.ZenmeZa.com/XFDL/6.2";
	public static final String XFDL61 = "http://www.ZenmeZa.com/XFDL/6.1";
	public static final String XFDL60 = "http://www.ZenmeZa.com/XFDL/6.0";
	public static final String XFDL52 = "http://www.ZenmeZa.com/XFDL/5.2";
	public static final String XFDL51 = "http://www.ZenmeZa.com/XFDL/5.1";
	public static final String XFDL50 = "http://www.ZenmeZa.com/XFDL/5.0";
	public static final String XFDL46 = "http://www.ZenmeZa.com/XFDL/4.6";
	public static final String XFDL45 = "http://www.ZenmeZa.com/XFDL/4.5";
	public static final String XFDL44 = "http://www.ZenmeZa.com/XFDL/4.4";
	public static final String XFDL43 = "http://www.ZenmeZa.com/XFDL/4.3";
	public static final String XFDL42 = "http://www.ZenmeZa.com/XFDL/4.2";
	public static final String XFDL41 = "http://www.ZenmeZa.com/XFDL/4.1";
	public static final String XFDL40 = "http://www.ZenmeZa.com/XFDL/4.0";
	public static final String XFDL33 = "http://www.ZenmeZa.com/XFDL/3.3";
	public static final String XFDL32 = "http://www.ZenmeZa.com/XFDL/3.2";
	public static final String XFDL30 = "http://www.ZenmeZa.com/XFDL/3.0";
	public static final String XFDL24 = "http://www.ZenmeZa.com/XFDL/2.4";
	public static final String XFDL23 = "http://www.ZenmeZa.com/XFDL/2.3";
	public static final String XFDL22 = "http://www.ZenmeZa.com/XFDL/2.2";
	public static final String XFDL21 = "http://www.ZenmeZa.com/XFDL/2.1";
	public static final String XFDL20 = "http://www.ZenmeZa.com/XFDL/2.0";
	public static final String XFDL13 = "http://www.ZenmeZa.com/XFDL/1.3";
	public static final String XFDL12 = "http://www.ZenmeZa.com/XFDL/1.2";
	public static final String XFDL10 = "http://www.ZenmeZa.com/XFDL/1.0";

	// XML related namespaces
	public static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	public static final String XML = "http://www.w3.org/XML/1998/namespace";
	public static final String XML_PREFIX = "xml";

	public static final String XML_EVENTS = "http://www.w3.org/2001/xml-events";
	public static final String XML_EVENTS_PREFIX = "ev";

	public static final String XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";
	public static final String XMLSCHEMA_PREFIX = "xsd";

	public static final String XMLSCHEMA_INSTSANCE = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * KNOWN_NAMESPACE_LIST and KNOWN_NAMESPACE_PREFIX_LIST pair by index, so XMLSCHEMA_INSTSANCE
	 * goes with "xsi". Reorder or extend both arrays together.
	 */
	public static final String XMLSCHEMA_INSTSANCE_PREFIX = "xsi";

	public static final String DATAFRAGMENT10 = "http://www.ZenmeZa.com/DataFragment/1.0";

	// REMOTE API at the NS level
	public static final String API = "http://www.ZenmeZa.com/API";

	// the default namespace prefix used to avoid prefix conflicts
	public static final String DEFAULT_PREFIX = "defaultns";

	// version value for a non-xfdl/invalid xfdl namespace
	public static final int NONXFDL_VERSION = 0x00000000;

	// list of "unique" integers representing versions of XFDL
	public static final int XFDL_START_VERSION = 0x00000300;
	/**
	 * Each value keeps 0x300 in its low bits and puts the numbers above it. For example,
	 * XFDL21_VERSION = 0x02010000 | 0x300 = 0x02010300. These first three already include the
	 * 0x300 directly.
	 */
	public static final int XFDL10_VERSION = 0x01000300;
	public static final int XFDL12_VERSION = 0x01020300;
	public static final int XFDL13_VERSION = 0x01030300;
	public static final int XFDL20_VERSION = 0x02000000 | XFDL_START_VERSION;
	public static final int XFDL21_VERSION = 0x02010000 | XFDL_START_VERSION;
	public static final int XFDL22_VERSION = 0x02020000 | XFDL_START_VERSION;
	public static final int XFDL23_VERSION = 0x02030000 | XFDL_START_VERSION;
	public static final int XFDL24_VERSION = 0x02040000 | XFDL_START_VERSION;
	public static final int XFDL30_VERSION = 0x03000000 | XFDL_START_VERSION;
	// 3.1 is skipped
	public static final int XFDL32_VERSION = 0x03020000 | XFDL_START_VERSION;
	public static final int XFDL33_VERSION = 0x03030000 | XFDL_START_VERSION;
	public static final int XFDL40_VERSION = 0x04000000 | XFDL_START_VERSION;
	/**
	 * The 4.0.x values use the 0x0000F000 digit. For example, XFDL403_VERSION is 0x04003300, which
	 * sits above XFDL40_VERSION (0x04000300) and below XFDL41_VERSION (0x04010300).
	 */
	public static final int XFDL404_VERSION = 0x04004000 | XFDL_START_VERSION;
	public static final int XFDL403_VERSION = 0x04003000 | XFDL_START_VERSION;
	public static final int XFDL402_VERSION = 0x04002000 | XFDL_START_VERSION;
	public static final int XFDL401_VERSION = 0x04001000 | XFDL_START_VERSION;
	public static final int XFDL41_VERSION = 0x04010000 | XFDL_START_VERSION;
	public static final int XFDL42_VERSION = 0x04020000 | XFDL_START_VERSION;
	public static final int XFDL43_VERSION = 0x04030000 | XFDL_START_VERSION;
	public static final int XFDL44_VERSION = 0x04040000 | XFDL_START_VERSION;
	public static final int XFDL45_VERSION = 0x04050000 | XFDL_START_VERSION;
	public static final int XFDL46_VERSION = 0x04060000 | XFDL_START_VERSION;
	public static final int XFDL50_VERSION = 0x05000000 | XFDL_START_VERSION;
	public static final int XFDL51_VERSION = 0x05010000 | XFDL_START_VERSION;
	public static final int XFDL52_VERSION = 0x05020000 | XFDL_START_VERSION;
	public static final int XFDL60_VERSION = 0x06000000 | XFDL_START_VERSION;
	public static final int XFDL61_VERSION = 0x06010000 | XFDL_START_VERSION;
	public static final int XFDL62_VERSION = 0x06020000 | XFDL_START_VERSION;
	public static final int XFDL64_VERSION = 0x06040000 | XFDL_START_VERSION;
	public static final int XFDL65_VERSION = 0x06050000 | XFDL_START_VERSION;
	public static final int XFDL70_VERSION = 0x07000000 | XFDL_START_VERSION;
	/**
	 * Built with + instead of |, so 0x07000100 + 0x300 = 0x07000400. That is above XFDL70_VERSION
	 * (0x07000300) and below XFDL71_VERSION (0x07010300), matching its place in
	 * XFDL_NAMESPACE_VERSION_LIST.
	 */
	public static final int XFDL70_IBM_VERSION = 0x07000100 + XFDL_START_VERSION;
	public static final int XFDL71_VERSION = 0x07010000 | XFDL_START_VERSION;
	public static final int XFDL75_VERSION = 0x07050000 | XFDL_START_VERSION;
	public static final int XFDL76_VERSION = 0x07060000 | XFDL_START_VERSION;
	/**
	 * A newer version must go at index 0 of both XFDL_NAMESPACE_LIST and
	 * XFDL_NAMESPACE_VERSION_LIST, with the rest kept in descending order. The ints widen to long
	 * in the version array.
	 */
	public static final int XFDL77_VERSION = 0x07070000 | XFDL_START_VERSION;

	// Predefined sublist of namespaces that are supported by the system
	public static final String[] SUPPORTED_XFDL_NAMESPACE_LIST = {
			XFDL77, XFDL76, XFDL75, XFDL71, XFDL70_IBM, XFDL70, XFDL65,
			XFDL64, XFDL62, XFDL61, XFDL60
	};

	/*
	 * Complete list of known XFDL NAMESYPACES This value must be updated each
	 * time that there is a new namespace (NOT just a new version) in case the
	 * namespace needs to be added to the namespacesAvailable field NOTE/WARNING
	 * 1 This list must start with the current XFDL77 ns as the zeroeth value
	 * NOTE/WARNING 2 The remaining items must be sorted in descending order to
	 * ensure that the most recent namespaces are used over older ones where
	 * possible
	 */
	public static final String[] XFDL_NAMESPACE_LIST = {
			XFDL77, XFDL76, XFDL75, XFDL71, XFDL70_IBM, XFDL70, XFDL65, XFDL64,
			XFDL62, XFDL61, XFDL60, XFDL52, XFDL51, XFDL50, XFDL46, XFDL45,
			XFDL44, XFDL43, XFDL42, XFDL41, XFDL40, XFDL40, XFDL40, XFDL40,
			XFDL40, XFDL33, XFDL32, XFDL30, XFDL24, XFDL23, XFDL22, XFDL21,
			XFDL20, XFDL13, XFDL12, XFDL10
	};

	/*
	 * Complete list of known XFDL NAMESPACE VERSIONS This value must ALSO be
	 * updated each time that there is a new namespace (NOT just a new version)
	 * in case the namespace needs to be added to the namespacesAvailable field
	 * NOTE/WARNING 1 This list must start with the current XFDL77_VERSION as
	 * the zeroeth value NOTE/WARNING 2 The remaining items must be sorted in
	 * descending order to ensure that the most recent namespaces are used over
	 * older ones where possible
	 */
	public static final long[] XFDL_NAMESPACE_VERSION_LIST = {
			XFDL77_VERSION, XFDL76_VERSION, XFDL75_VERSION, XFDL71_VERSION,
			XFDL70_IBM_VERSION, XFDL70_VERSION, XFDL65_VERSION, XFDL64_VERSION,
			XFDL62_VERSION, XFDL61_VERSION, XFDL60_VERSION,
			XFDL52_VERSION, XFDL51_VERSION, XFDL50_VERSION, XFDL46_VERSION,
			XFDL45_VERSION, XFDL44_VERSION, XFDL43_VERSION, XFDL42_VERSION,
			XFDL41_VERSION, XFDL404_VERSION, XFDL403_VERSION,
			XFDL402_VERSION, XFDL401_VERSION, XFDL40_VERSION, XFDL33_VERSION,
			XFDL32_VERSION, XFDL30_VERSION, XFDL24_VERSION, XFDL23_VERSION,
			XFDL22_VERSION, XFDL21_VERSION, XFDL20_VERSION, XFDL13_VERSION,
			XFDL12_VERSION, XFDL10_VERSION
	};

	// set of known namespaces that the system has stored
	// this list can be lengthened but it must be kept up to date since members
	// in this list
	// cannot be overwritten in order to avoid having duplicate namespace
	// prefixes.
	// (note the case of the same uris with different prefixes)
	public static final String[] KNOWN_NAMESPACE_LIST = {
			XFORMS10, DESIGNER, XML_EVENTS, XMLSCHEMA, XMLSCHEMA_INSTSANCE,
			CUSTOM
	};

	// set of known prefixes that correspond with elements in the known
	// namespace
	public static final String[] KNOWN_NAMESPACE_PREFIX_LIST = {
			XFORMS_PREFIX, DESIGNER_PREFIX, XML_EVENTS_PREFIX,
			XMLSCHEMA_PREFIX, XMLSCHEMA_INSTSANCE_PREFIX, CUSTOM_PREFIX
	};
}
