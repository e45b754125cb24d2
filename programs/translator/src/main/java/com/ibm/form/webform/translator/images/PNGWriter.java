package com.ibm.form.webform.translator.images;

import com.objectplanet.image.PngEncoder;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * png image writer class
 */
public class PNGWriter implements ImageWriter
{
	/**
	 * default compression level
	 */
	public final static int COMPRESSION_DEFAULT = -1;
	
	/**
	 * optimize for best compression speed
	 */
	public final static int COMPRESSION_BEST_SPEED = 1;
	
	/**
	 * optimize for best compression
	 */
	public final static int COMPRESSION_BEST_COMPRESSION = 9;

	/**
	 * default compression level
	 */
	private int compression = COMPRESSION_DEFAULT;
	
	/**
	 * default constructor
	 */
	public PNGWriter()
	{
		this.compression = PNGWriter.COMPRESSION_DEFAULT;
	}

	/**
	 * constructor taking in compression level
	 * @param compression
	 */
	public PNGWriter(int compression)
	{
        // There is no range check; the value is handed unchanged to the encoder on each write. -1,
        // 1 and 9 follow the zlib default, fastest and smallest levels.
        this.compression = compression;
	}

	public int getCompression()
	{
		return compression;
	}

	public void setCompression(int compression)
	{
		this.compression = compression;
	}
	
	/**
	 * A new encoder is made per call, so a setCompression change applies from the next write on.
	 */
	public void write(Image image, OutputStream os) throws IOException
	{
		PngEncoder encoder = new PngEncoder();
		encoder.setCompression(compression);
		encoder.encode(image, os);
	}
}
