// Stand-in for org.faceless.pdf2.PDFImage of a commercial PDF library (not served by any registry):
// the members the translator's PDF printing calls. Images are read with javax.imageio and written
// to the PDF by PDFBox.
package org.faceless.pdf2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A bitmap image to draw on pages. Its width and height are its pixel counts (points at 72 dpi).
 * Pages keep what they drew, so closing the image after drawing it only lets this object go.
 */
public class PDFImage {

	private ImageData data;

	/** An image from encoded bytes: any format javax.imageio reads (PNG, JPEG, GIF, BMP ...). */
	public PDFImage(byte[] encoded) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(encoded));
		if (image == null) {
			throw new IOException("unsupported image format");
		}
		boolean jpeg = encoded.length > 2 && (encoded[0] & 0xFF) == 0xFF && (encoded[1] & 0xFF) == 0xD8;
		data = new ImageData(image, jpeg ? encoded.clone() : null);
	}

	/** An image from an AWT image, waiting for it to finish loading. */
	public PDFImage(Image image) throws IOException, InterruptedException {
		BufferedImage buffered;
		if (image instanceof BufferedImage) {
			buffered = (BufferedImage) image;
		}
		else {
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
			if (!grabber.grabPixels() || (grabber.getStatus() & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
				throw new IOException("image pixels could not be read");
			}
			buffered = new BufferedImage(grabber.getWidth(), grabber.getHeight(), BufferedImage.TYPE_INT_ARGB);
			buffered.setRGB(0, 0, grabber.getWidth(), grabber.getHeight(), (int[]) grabber.getPixels(), 0,
					grabber.getWidth());
		}
		data = new ImageData(buffered, null);
	}

	public float getWidth() {
		return data().image.getWidth();
	}

	public float getHeight() {
		return data().image.getHeight();
	}

	public void close() {
		data = null;
	}

	ImageData data() {
		if (data == null) {
			throw new IllegalStateException("image is closed");
		}
		return data;
	}

	/** The pixels, and the JPEG bytes they came from (kept so the PDF can carry them unchanged). */
	static final class ImageData {
		final BufferedImage image;
		final byte[] jpeg;

		ImageData(BufferedImage image, byte[] jpeg) {
			this.image = image;
			this.jpeg = jpeg;
		}
	}
}
