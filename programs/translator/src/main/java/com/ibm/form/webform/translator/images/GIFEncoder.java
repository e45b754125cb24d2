package com.ibm.form.webform.translator.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes an image as GIF, through the Java image I/O GIF writer.
 */
public class GIFEncoder
{
	private final BufferedImage image;

	public GIFEncoder(Image image)
	{
		if (image instanceof BufferedImage)
		{
			this.image = (BufferedImage) image;
		}
		else
		{
			BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_BYTE_INDEXED);
			copy.getGraphics().drawImage(image, 0, 0, null);
			this.image = copy;
		}
	}

	/**
	 * Writes the image as GIF to the stream, which is left open.
	 */
	public void write(OutputStream os) throws IOException
	{
		if (!ImageIO.write(image, "gif", os)) //$NON-NLS-1$
		{
			throw new IOException("No GIF writer is available"); //$NON-NLS-1$
		}
		os.flush();
	}
}
