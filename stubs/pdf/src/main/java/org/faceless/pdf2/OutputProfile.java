// Stand-in for org.faceless.pdf2.OutputProfile of a commercial PDF library (not served by any
// registry): the members the translator's PDF print engine calls.
package org.faceless.pdf2;

import java.awt.color.ICC_Profile;
import java.util.EnumSet;
import java.util.Set;

/**
 * What a PDF must conform to: the PDF version, whether it is PDF/A-1b (with an output intent
 * ICC profile and XMP metadata), and the features it may not use. Rendering a PDF that uses a
 * denied feature fails.
 */
public class OutputProfile {

	/** Features a profile can deny. */
	public enum Feature {
		/** Device-dependent grey colour (grey colours are written as such). */
		ColorSpaceDeviceGray,
		/** Document JavaScript. */
		JavaScript
	}

	/** PDF 1.4, no restrictions. */
	public static final OutputProfile Acrobat5Compatible = new OutputProfile(false, EnumSet.noneOf(Feature.class));

	/** PDF/A-1b (ISO 19005-1:2005): PDF 1.4, an output intent, no JavaScript, no device grey. */
	public static final OutputProfile PDFA1b_2005 = new OutputProfile(true, EnumSet.allOf(Feature.class));

	final boolean pdfa;
	private final Set<Feature> denied;
	private final boolean fixed;
	final String outputConditionIdentifier;
	final String outputCondition;
	final String registryName;
	final String info;
	final ICC_Profile iccProfile;

	private OutputProfile(boolean pdfa, Set<Feature> denied) {
		this.pdfa = pdfa;
		this.denied = denied;
		this.fixed = true;
		outputConditionIdentifier = null;
		outputCondition = null;
		registryName = null;
		info = null;
		iccProfile = null;
	}

	/**
	 * A profile like the base one, with an output intent: the condition's identifier, its
	 * description, the registry the identifier is from, extra information and the ICC profile of
	 * the intended output device.
	 */
	public OutputProfile(OutputProfile base, String outputConditionIdentifier, String outputCondition,
			String registryName, String info, ICC_Profile iccProfile) {
		if (iccProfile == null) {
			throw new IllegalArgumentException("an output intent needs an ICC profile");
		}
		this.pdfa = base.pdfa;
		this.denied = EnumSet.noneOf(Feature.class);
		this.denied.addAll(base.denied);
		this.fixed = false;
		this.outputConditionIdentifier = outputConditionIdentifier;
		this.outputCondition = outputCondition;
		this.registryName = registryName;
		this.info = info;
		this.iccProfile = iccProfile;
	}

	public boolean isDenied(Feature feature) {
		return denied.contains(feature);
	}

	/** Allows the feature; the shared profiles (the constants) cannot be changed. */
	public void clearDenied(Feature feature) {
		if (fixed) {
			throw new UnsupportedOperationException("a shared output profile cannot be changed; derive one");
		}
		denied.remove(feature);
	}
}
