package com.ibm.form.webform.translator.images;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Provides utilities for the images package.
 */
public class ImageUtils
{
	/**
	 * Creates the Graphics2D object. This will ensure the rendering hints are
	 * always the same for any image created in this program.
	 * @param image the image to draw on
	 */
	public static Graphics2D createCompatibleGraphics2D(BufferedImage image)
	{
		// The caller owns the returned Graphics2D and should dispose of it. Fractional metrics off
		// keeps glyph advances on whole pixels.
		Graphics2D g2d = (Graphics2D) image.getGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

		// text is anti-aliased, other shapes are not
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		return g2d;
	}
}
