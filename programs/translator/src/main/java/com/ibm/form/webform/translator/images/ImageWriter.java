package com.ibm.form.webform.translator.images;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * an image writing interface
 */
public interface ImageWriter
{
	/**
	 * write the given image to an output stream
	 * @param image image to write
	 * @param os stream to write image out to
	 */
	public void write(Image image, OutputStream os) throws IOException;
}
