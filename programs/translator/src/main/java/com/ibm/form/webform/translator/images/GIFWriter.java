package com.ibm.form.webform.translator.images;

import com.ibm.form.webform.resources.ResourceManager;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

public class GIFWriter extends Object implements ImageWriter
{
	public void write(Image image, OutputStream os) throws IOException
	{
		// only images with an indexed color model can be encoded
		BufferedImage bufferedImage = (BufferedImage)image;
		
		ColorModel colorModel = bufferedImage.getColorModel();
		
		if (colorModel instanceof IndexColorModel)
		{
			GIFEncoder gifEncoder = new GIFEncoder(image);	
			gifEncoder.write(os);
		}
		else
		{
			// the image encoding is not supported
			// throw a message indicating the error
			throw new IllegalArgumentException(ResourceManager.getErrorMessage(
					"com.ibm.form.webform.resources/STRING/ERROR_ONLY_INDEXED_GIF_SUPPORTED"));
		}
	}
}
