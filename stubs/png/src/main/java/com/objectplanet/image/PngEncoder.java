// Stand-in for the commercial PNG encoder com.objectplanet.image.PngEncoder (not served by any
// registry): only the members the translator's PNGWriter calls, handing the encoding on to the
// PNG writer of javax.imageio.
package com.objectplanet.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes an AWT image as PNG. The compression is a zlib level: -1 for the writer's default,
 * 0 (none) to 9 (smallest).
 */
public class PngEncoder {

	private int compression = -1;

	public PngEncoder() {
	}

	public void setCompression(int compression) {
		if (compression < -1 || compression > 9) {
			throw new IllegalArgumentException("compression must be -1 or 0 to 9: " + compression);
		}
		this.compression = compression;
	}

	/**
	 * Writes the image as one PNG file to the stream; the stream is flushed, not closed.
	 */
	public void encode(Image image, OutputStream out) throws IOException {
		if (image == null) {
			throw new IllegalArgumentException("image is null");
		}
		BufferedImage buffered = toBufferedImage(image);

		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
		if (!writers.hasNext()) {
			throw new IOException("no PNG writer available");
		}
		ImageWriter writer = writers.next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (compression >= 0 && param.canWriteCompressed()) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				// The PNG writer takes a quality from 1 (fastest) down to 0 (smallest).
				param.setCompressionQuality(1.0f - compression / 9.0f);
			}
			writer.write(null, new IIOImage(buffered, null, null), param);
			ios.flush();
		}
		finally {
			writer.dispose();
			ios.close();
		}
		out.flush();
	}

	/**
	 * Waits for the image's pixels (images from a Toolkit load asynchronously) and copies them.
	 */
	private static BufferedImage toBufferedImage(Image image) throws IOException {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		try {
			if (!grabber.grabPixels()) {
				throw new IOException("image pixels could not be read");
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("interrupted while reading image pixels");
		}
		if ((grabber.getStatus() & java.awt.image.ImageObserver.ABORT) != 0) {
			throw new IOException("image loading aborted");
		}
		int width = grabber.getWidth();
		int height = grabber.getHeight();
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		result.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
		return result;
	}
}
