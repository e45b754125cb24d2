package com.ibm.form.api.dsig;

/**
 * Holds a color information object.
 * 
 */
public final class ColorInfoValue {
	/**
	 * Every field is final and set only by the constructor, so an instance never changes after it
	 * is built. Null values are stored as given.
	 */
	private final String window;
	private final String windowText;
	private final String borderLight;
	private final String borderShadow;
	private final String buttonFace;
	private final String buttonText;

	/**
	 * Constructor for ColorInfoValue.
	 * 
	 * @param window the window color value
	 * @param windowText the window text color value
	 * @param borderLight the border light color value
	 * @param borderShadow the border shadow color value
	 * @param buttonFace the button face color value
	 * @param buttonText the button text color value
	 */
	public ColorInfoValue(String window, String windowText, String borderLight, String borderShadow, String buttonFace, String buttonText) {
		this.window = window;
		this.windowText = windowText;
		this.borderLight = borderLight;
		this.borderShadow = borderShadow;
		this.buttonFace = buttonFace;
		this.buttonText = buttonText;
	}

	/**
	 * Gets the window color value.
	 * 
	 * @return the window color value
	 */
	public String getWindow() {
		return this.window;
	}

	/**
	 * Gets the window text color value.
	 * 
	 * @return the window text color value
	 */
	public String getWindowText() {
		return this.windowText;
	}

	/**
	 * Gets the border light color value.
	 * 
	 * @return the border light color value
	 */
	public String getBorderLight() {
		return this.borderLight;
	}

	/**
	 * Gets the border shadow color value.
	 * 
	 * @return the border shadow color value
	 */
	public String getBorderShadow() {
		return this.borderShadow;
	}

	/**
	 * Gets the button color value.
	 * 
	 * @return the button face color value
	 */
	public String getButtonFace() {
		return this.buttonFace;
	}

	/**
	 * Gets the button text color value.
	 * 
	 * @return the button text color value
	 */
	public String getButtonText() {
		return this.buttonText;
	}

	/**
	 * Pairs are joined with no separator and nulls print as "null". For example,
	 * window=Awindowtext=B gives "window=Awindowtext=Bborderlight=null...".
	 */
	public String toString() {
		// The capacity of 100 is only a sizing hint. Longer output makes the builder grow.
		StringBuilder buffer = new StringBuilder(100);
		buffer.append("window=").append(this.window); //$NON-NLS-1$
		buffer.append("windowtext=").append(this.windowText); //$NON-NLS-1$
		buffer.append("borderlight=").append(this.borderLight); //$NON-NLS-1$
		buffer.append("bordershadow=").append(this.borderShadow); //$NON-NLS-1$
		buffer.append("buttonface=").append(this.buttonFace); //$NON-NLS-1$
		buffer.append("buttontext=").append(this.buttonText); //$NON-NLS-1$
		return buffer.toString();
	}
}
