/*
 * Asks the layout overlap test resolver registered with the security manager for per-page layout
 * hashes and for a six-color palette tied to one signature node. The resolver returns parallel
 * string lists, which are turned into a PageHashValue array or a ColorInfoValue. Both public
 * methods fetch the resolver again on each call. They return null when no resolver is registered
 * or the lists are empty or malformed, and they rethrow UWIException as XmlSignatureException.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.LayoutOverlapTestResolver;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.ColorInfoValue;
import com.ibm.form.api.dsig.ILayoutInfoProvider;
import com.ibm.form.api.dsig.PageHashValue;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.Messages;

class RegisteredLayoutInfoProvider implements ILayoutInfoProvider {

	// is the size of an array that contains entries for the 6 colors
	public static final int COLOR_INFO_SIZE = 6;

	/**
	 * Passed to the resolver on every call to identify which signature the layout data belongs to.
	 */
	private final FormNodeP dsSignature;

	public RegisteredLayoutInfoProvider(FormNodeP dsSignature) {
		this.dsSignature = dsSignature;
	}

	/**
	 * @return the layout overlap test resolver from the {@link com.ZenmeZa.security.SecurityManager}.
	 * @throws XmlSignatureException
	 */
	protected LayoutOverlapTestResolver getDefaultLayoutOverlapTestResolver() throws XmlSignatureException {
		// Protected, so a subclass can supply another resolver; returning null here makes both
		// public methods return null.
		try {
			com.ZenmeZa.security.SecurityManager securityManager = IFSSingleton.getSecurityManager();
			return securityManager.lookupLayoutOverlapTestResolver();
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		}

	}

	public final PageHashValue[] getLayoutInfo() throws XmlSignatureException {
		try {
			DTK.OnDebugStringf("RegisteredLayoutInfoProvider: starts to get layout info.");
			LayoutOverlapTestResolver layoutResolver = getDefaultLayoutOverlapTestResolver();
			if (layoutResolver == null) {
				return null;
			}
			StringListHolder pageRefList = (new StringListHolder());
			StringListHolder hashList = (new StringListHolder());
			layoutResolver.getHash(dsSignature, pageRefList, hashList);
			layoutResolver.release();
			// Missing or empty lists yield null rather than an empty array, and this is checked
			// before the length comparison so that a null array never reaches it.
			if (pageRefList.value == null || pageRefList.value.length == 0 || hashList.value == null
					|| hashList.value.length == 0) {
				return null;
			}
			// The lists are paired by index, page reference i with hash i; for example, three
			// references with two hashes throw here instead of yielding a partial result.
			if (pageRefList.value.length != hashList.value.length) { // error
				throw new XmlSignatureException(Messages.getString("PAGE_REFERENCE_AND_HASH_LENGTH_DO_NOT_MATCH"));
			}

			PageHashValue[] pageHashes = new PageHashValue[pageRefList.value.length];
			for (int i = 0; i < pageRefList.value.length; i++) {
				pageHashes[i] = new PageHashValue(pageRefList.value[i], hashList.value[i]);
			}
			DTK.OnDebugStringf("RegisteredLayoutInfoProvider: got layout info:" + toString(pageHashes));
			return pageHashes;
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		}
	}

	/**
	 * Every entry is followed by the separator, including the last one; two entries give "a; b; ",
	 * using PageHashValue's own toString.
	 */
	private final String toString(PageHashValue[] pageHashes) {
		StringBuilder buffer = new StringBuilder();
		String separator = "; ";
		for (int i = 0; i < pageHashes.length; i++) {
			buffer.append(pageHashes[i]).append(separator);
		}
		return buffer.toString();
	}

	// returns the Color Info provided by the layout overlap test resolver
	public final ColorInfoValue getColorInfo() throws XmlSignatureException {
		try {
			DTK.OnDebugStringf("RegisteredLayoutInfoProvider: starts to get color info.");
			LayoutOverlapTestResolver layoutResolver = getDefaultLayoutOverlapTestResolver();
			if (layoutResolver == null) {
				return null;
			}
			StringListHolder colorNameList = new StringListHolder();
			StringListHolder colorValueList = new StringListHolder();
			layoutResolver.getColorInfo(dsSignature, colorNameList, colorValueList);
			layoutResolver.release();
			// Exactly six values are required, or the result is null; the name list is only
			// checked for emptiness here, so five values return null while six values with five
			// names reach the throw below.
			if (colorNameList.value == null || colorNameList.value.length == 0 || colorValueList.value == null
					|| colorValueList.value.length != COLOR_INFO_SIZE) {
				return null;
			}

			if (colorNameList.value.length != colorValueList.value.length) { // error
				throw new XmlSignatureException(Messages.getString("COLOR_INFO_NAME_AND_VALUE_SIZE_DO_NOT_MATCH"));
			}
			// Each color is found by name, so the order of the lists does not matter; a name that
			// is absent leaves that field null instead of failing.
			String window = getColor("window", colorNameList.value, colorValueList.value);
			String windowText = getColor("windowtext", colorNameList.value, colorValueList.value);
			String borderLight = getColor("borderlight", colorNameList.value, colorValueList.value);
			String borderShadow = getColor("bordershadow", colorNameList.value, colorValueList.value);
			String buttonFace = getColor("buttonface", colorNameList.value, colorValueList.value);
			String buttonText = getColor("buttontext", colorNameList.value, colorValueList.value);
			ColorInfoValue colorInfo = new ColorInfoValue(window, windowText, borderLight, borderShadow, buttonFace,
					buttonText);
			DTK.OnDebugStringf("RegisteredLayoutInfoProvider: got color info:" + colorInfo);
			return colorInfo;
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		}

	}

	/**
	 * A linear scan where the first matching name wins if a name repeats; bounding the loop by
	 * colorValues is safe because both arrays have equal length by this point.
	 */
	private final String getColor(String colorTag, String[] colorNames, String[] colorValues) {
		for (int i = 0; i < colorValues.length; i++) {
			if (colorTag.equals(colorNames[i])) {
				return colorValues[i];
			}
		}
		return null;
	}
}
