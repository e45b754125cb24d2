package com.ibm.form.webform.translator.images;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Holds the raw image bytes plus the size and format read from their header. The decoded image is
 * built only on the first getImage call. With no bytes, or a header matching no known format,
 * width and height stay 0.
 */
public class ImageObject
{
	public final static int MODE_CLIP = 0;

	public final static int MODE_SCALE = 1;

	public final static int MODE_RESIZE = 2;

	// image formats recognised from the image header. Images whose format
	// can't be written out directly are re-encoded as PNG.
	public final static int FORMAT_UNKNOWN = 1000;

	public final static int FORMAT_JPG = 1001;

	public final static int FORMAT_PNG = 1002;

	public final static int FORMAT_BMP = 1003;

	public final static int FORMAT_GIF = 1005;

	private int width;

	private int height;

	private int format;

	private byte[] imageBytes;

	private BufferedImage image;

	private String ref;

	public ImageObject(byte[] bytes)
	{
		this(bytes, null);
	}

	public ImageObject(byte[] bytes, String imageRef)
	{
		doCreate(bytes, imageRef);
	}

	public ImageObject(FormNodeP nodeDataOption, String imageRef)
			throws UWIException
	{
		StringHolder dataStrHolder = new StringHolder();
		IntHolder dataLenHolder = new IntHolder();
		nodeDataOption.getLiteralWithEncoding(1, dataStrHolder,
				dataLenHolder);

		// When the node holds no data, imageBytes stays null and the object is left empty with
		// FORMAT_UNKNOWN.
		if (dataStrHolder.value != null && dataLenHolder.value > 0)
		{
			ByteListHolder bytes = new ByteListHolder();
			Singletons.xfdl().decodeFromMemory(dataStrHolder.value,
					dataLenHolder.value, bytes);
			imageBytes = bytes.value;
		}
		doCreate(imageBytes, imageRef);
	}

	private void doCreate(byte[] bytes, String imageRef)
	{
		width = 0;
		height = 0;
		image = null;
		format = FORMAT_UNKNOWN;

		imageBytes = bytes;
		ref = imageRef;

		// Null or empty input keeps the defaults set above: size 0 and FORMAT_UNKNOWN.
		if (imageBytes == null || imageBytes.length <= 0)
		{
			return;
		}

		parseHeader(imageBytes);
		image = null;
	}

	/**
	 * Getter method for the image's height
	 * 
	 * @return image's height
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Getter method for the image's width
	 * 
	 * @return image's width
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Getter method for the image object encapsulated in this class
	 * 
	 * @return the decoded image, or null if it can't be decoded
	 */
	public Image getImage()
	{
		// bytes are not yet translated into an image
		if (image == null && imageBytes != null)
		{
			// A failed decode leaves image null, so every later call tries to decode again.
			ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes);

			// BMP images are read with BMPReader instead of ImageIO.
			if (format == FORMAT_BMP)
			{
				try
				{
					BMPReader bmpReader = new BMPReader();
					image = bmpReader.readBMP(bis);
				}
				catch (UWIException uwiex)
				{
					// image remains null.
				}
				catch (IOException ioe)
				{
					// image remains null.
				}
			}
			else
			{
				try
				{
					image = ImageIO.read(bis);
				} 
				catch (IOException ioe)
				{
					// image remains null.
				} 
			}

			// Wait for the image to load.
			MediaTracker tracker = new MediaTracker(new Canvas());
			tracker.addImage(image, 0);

			try
			{
				tracker.waitForAll();
			} 
			catch (InterruptedException ie)
			{
				// There's nothing we can do about this.
			}
		}

		return image;
	}
	
	public int getFormat()
	{
		return format;
	}

	private void write(OutputStream out) throws IOException
	{
		out.write(imageBytes);
	}

	/**
	 * Returns true when the stored bytes were not copied as they are. In that case the image was
	 * re-encoded as PNG, or nothing was written if it could not be decoded. With null formats,
	 * only PNG bytes pass through unchanged.
	 */
	public boolean write(int[] formats, OutputStream out) throws IOException
	{
		boolean result = false;
		int format = getFormat();

		// PNG is always acceptable
		if (format == FORMAT_PNG)
			result = true;

		// now check the format in the list of acceptable formats
		if (!result && formats != null)
		{
			for (int i = 0; i < formats.length; i++)
				if (format == formats[i])
				{
					result = true;
					break;
				}
		}

		// if the format is supported, write out the bytes
		if (result)
			write(out);
		// write out the image objects as a supported format
		else
		{
			if (image == null)
				getImage();
			
			if (image != null)
			{			
			    /* Check the default compression */
			    String imageCompStr = TranslatorConfig.getFormImageCompression();
		    	int imageCompression = PNGWriter.COMPRESSION_DEFAULT;
			    // The setting is matched ignoring case. Null or any other value gives the default
			    // level.
			    if ("speed".equalsIgnoreCase(imageCompStr))
			    {
				    imageCompression = PNGWriter.COMPRESSION_BEST_SPEED;
			    }
			    else if ("compression".equalsIgnoreCase(imageCompStr))
			    {
			    	imageCompression = PNGWriter.COMPRESSION_BEST_COMPRESSION;
			    }
			    PNGWriter imageWriter = new PNGWriter(imageCompression);
				imageWriter.write(image, out);
			}
		}
		return !result;
	}

	/**
	 * clientBound is changed in place by adjustParameters, which centres and shrinks it. The
	 * returned rectangle is the part of the image to draw.
	 */
	public Rectangle adjustBoundsForPrinting(Rectangle clientBound, int drawMode)
	{
		Rectangle imgRect = new Rectangle(0, 0, width, height);
		adjustParameters(clientBound, drawMode, imgRect);

		if (drawMode == MODE_CLIP)
		{
			if (width > clientBound.width)
			{
				imgRect.width = clientBound.width;
			}
			if (height > clientBound.height)
			{
				// Clip keeps the bottom of an image taller than the client. For example, height
				// 300 into 200 gives y 100 and height 200. Width is cut from the right, and x
				// stays 0.
				imgRect.y = height - clientBound.height;
				imgRect.height = clientBound.height;
			}
		}
		return imgRect;
	}

	/**
	 * get the image reference
	 * @return the image reference
	 */
	public String getImageRef()
	{
		return ref;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(getClass().getName());
		buff.append(": ");
		buff.append("format: ");
		buff.append(format);
		buff.append(" width: ");
		buff.append(width);
		buff.append(" height: ");
		buff.append(height);

		return buff.toString();
	}

	/**
	 * Method to adjust the parameters based on the draw mode. It calculates or
	 * recalculates the parameters.
	 * 
	 * @param clientBound
	 *            rectangle where the image is to be rendered
	 */
	private void adjustParameters(Rectangle clientBound, int drawMode,
			Rectangle imgRect)
	{
		// MODE_RESIZE leaves clientBound untouched.
		if (drawMode == MODE_RESIZE)
		{
			return;
		}

		if (drawMode == MODE_SCALE)
		{
			// do the calculations
			double xscale = imgRect.getWidth() / (double) clientBound.width;
			double yscale = imgRect.getHeight()
					/ (double) clientBound.height;
			if (clientBound.width != imgRect.getWidth()
					|| clientBound.height != imgRect.getHeight())
			{
				// Fits inside the client while keeping the aspect ratio. The axis with the larger
				// ratio fills the client; the other shrinks and is centred. For a 200x100 image in
				// 100x100, xscale is 2 and yscale is 1, so height becomes 50 and y moves down 25.
				if (xscale < yscale)
				{
					int scaledWidth = (int) (imgRect.getWidth() / yscale);
					clientBound.x += (clientBound.width - scaledWidth) / 2;
					clientBound.width = scaledWidth;
				}
				else
				{
					int scaledHeight = (int) (imgRect.getHeight() / xscale);
					clientBound.y += (clientBound.height - scaledHeight) / 2;
					clientBound.height = scaledHeight;
				}
			}
		}
		else if (drawMode == MODE_CLIP)
		{
			// A client larger than the image is shrunk to the image size and centred. A smaller
			// one is left for adjustBoundsForPrinting to clip.
			if (clientBound.width > imgRect.getWidth())
			{
				clientBound.x += (clientBound.width - imgRect.getWidth()) / 2d;
				clientBound.width = imgRect.width;
			}
			if (clientBound.height > imgRect.getHeight())
			{
				clientBound.y += (clientBound.height - imgRect.getHeight()) / 2d;
				clientBound.height = imgRect.height;
			}
		}
	}

	/**
	 * initialize fields for width, height, and format
	 * 
	 * @param bytes
	 *            bytes of the image
	 */
	private void parseHeader(byte[] bytes)
	{
		try
		{
			// Checks the PNG eight-byte signature, the JPEG SOI marker FFD8, "BM" for BMP, and
			// "GIF87a" or "GIF89a". Any read past the end of a short array lands in the catch and
			// gives FORMAT_UNKNOWN.
			if (readBEdword(bytes, 0) == 0x89504E47
					&& readBEdword(bytes, 4) == 0x0D0A1A0A)
			{
				format = FORMAT_PNG;
				parsePNGinfo(bytes);
			}
			else if (readBEword(bytes, 0) == 0xFFD8)
			{
				format = FORMAT_JPG;
				parseJPGinfo(bytes);
			}
			else if (readBEword(bytes, 0) == 0x424D)
			{
				format = FORMAT_BMP;
				parseBMPinfo(bytes);
			}
			else if (readBEword(bytes, 0) == 0x4749
					&& (readBEdword(bytes, 2) == 0x46383761 || readBEdword(
							bytes, 2) == 0x46383961))
			{
				format = FORMAT_GIF;
				parseGIFinfo(bytes);
			}
			else
			{
				format = FORMAT_UNKNOWN;
			}
		} 
		catch (ArrayIndexOutOfBoundsException e)
		{
			format = FORMAT_UNKNOWN;
		}

	}

	/**
	 * get the dimensions of a png image
	 * 
	 * @param bytes
	 *            bytes of the image
	 */
	private void parsePNGinfo(byte[] bytes)
	{

		// PNG images get the width and height at index 16 and 20
		// respectively
		width = readBEdword(bytes, 16);
		// The 8-byte signature, 4-byte chunk length and 4-byte IHDR type put the big-endian width
		// at 16 and height at 20.
		height = readBEdword(bytes, 20);

	}

	/**
	 * get the dimenstions of the jpg image
	 * 
	 * @param bytes
	 *            bytes of the image
	 */
	private void parseJPGinfo(byte[] bytes)
	{

		// find the first SOF block
		int index = 0;
		int markerType = 0, blockLength = 0;

		// loop throught the blocks
		do
		{
			// The first pass skips the two-byte SOI marker. Each later pass skips the marker and
			// its segment, since the length word counts itself but not the marker.
			index += blockLength + 2;

			// Stops at the first marker from FFC0 to FFCF, skipping FFC4 and FFC8. If no such
			// marker appears before the end, the read throws out to parseHeader and gives
			// FORMAT_UNKNOWN.
			markerType = readBEword(bytes, index);

			blockLength = readBEword(bytes, index + 2);

		} while (markerType < 0xFFC0 || markerType > 0xFFCF
				|| markerType == 0xFFC4 || markerType == 0xFFC8);

		// loaded the SOF block

		height = readBEword(bytes, index + 5);
		// After the marker come the length (2), precision (1), height (2) at index+5 and width (2)
		// at index+7.
		width = readBEword(bytes, index + 7);
	}

	/**
	 * get the dimensions of the gif image
	 * 
	 * @param bytes
	 *            bytes of the image
	 */
	private void parseGIFinfo(byte[] bytes)
	{
		// The GIF logical screen width and height follow the 6-byte signature as little-endian
		// words.
		width = readLEword(bytes, 6);
		height = readLEword(bytes, 8);

	}

	/**
	 * get the dimensions of a bmp image. we assume the width and height are
	 * stored as little endian
	 * 
	 * @param bytes
	 *            bytes of the image
	 */
	private void parseBMPinfo(byte[] bytes)
	{
		// The BMP width and height sit at 18 and 22, inside the info header after the 14-byte file
		// header.
		width = readLEdword(bytes, 18);
		height = readLEdword(bytes, 22);
	}

	/**
	 * read a big-endian double word (32-bits) from a byte array.
	 * 
	 * @param bb
	 *            the byte array with the data to read
	 * @param offs
	 *            the beginning offset in the array to read from
	 * @return integer of the data read
	 */
	private static int readBEdword(byte[] bb, int offs)
	{
		int i = 0;
		// Each byte is masked with 0xFF so sign extension does not spill into higher bits. A value
		// with the top bit set comes back negative, e.g. the PNG signature 0x89504E47.
		i += (bb[offs++] & 0xFF) << 24;
		i += (bb[offs++] & 0xFF) << 16;
		i += (bb[offs++] & 0xFF) << 8;
		i += (bb[offs++] & 0xFF);
		return i;
	}

	/**
	 * read a big-endian word (16-bits) from a byte array.
	 * 
	 * @param bb
	 *            the byte array with the data to read
	 * @param offs
	 *            the beginning offset in the array to read from
	 * @return integer of the data read
	 */
	private static int readBEword(byte[] bb, int offs)
	{
		int i = 0;
		i += (bb[offs++] & 0xFF) << 8;
		i += (bb[offs++] & 0xFF);
		return i;
	}

	/**
	 * read a little-endian double word (32-bits) from a byte array.
	 * 
	 * @param bb
	 *            the byte array with the data to read
	 * @param offs
	 *            the beginning offset in the array to read from
	 * @return integer of the data read
	 */
	private static int readLEdword(byte[] bb, int offs)
	{
		int i = 0;
		i += (bb[offs++] & 0xFF);
		i += (bb[offs++] & 0xFF) << 8;
		i += (bb[offs++] & 0xFF) << 16;
		i += (bb[offs++] & 0xFF) << 24;
		return i;
	}

	/**
	 * read a little-endian word (16-bits) from a byte array.
	 * 
	 * @param bb
	 *            the byte array with the data to read
	 * @param offs
	 *            the beginning offset in the array to read from
	 * @return integer of the data read
	 */
	private static int readLEword(byte[] bb, int offs)
	{
		int i = 0;
		i += (bb[offs++] & 0xFF);
		i += (bb[offs++] & 0xFF) << 8;
		return i;
	}

	public byte[] getImageBytes()
	{
		return imageBytes;
	}
	
	/**
	 * Update the environment to acknowledge this image object is used as an
	 * image.
	 * 
	 * @throws UWIException
	 */
	public void updateEnvironment(FormMetaData formMetaData) throws UWIException
	{
		String imghref = getImageRef();
		formMetaData.getNodeMetaData(imghref).setUsedAsImage(true);
		// The image file is written when there is no template, or when the ref has a revision
		// above 0.
		if (formMetaData.getTemplateID() == null
			|| (formMetaData.getTemplateID() != null
					&& getImageRef() != null
					&& (formMetaData.getNodeMetaData(getImageRef())
						.getRevision() > 0)))
		{
			File form = new File(Singletons.formInstance().getName());
			String imgFileName = TranslatorUtils.createImageFilename(form
					.getParent(), imghref);
			File imgFile = new File(imgFileName);

			// formats other than PNG, GIF and JPG are converted to PNG
			try
			{
				// Creates the target directory before the stream opens.
				imgFile.getParentFile().mkdirs();

				OutputStream out = new BufferedOutputStream(
						new FileOutputStream(imgFile));
				try
				{
					write(new int[] { FORMAT_PNG, FORMAT_GIF, FORMAT_JPG }, out);
				}
				finally
				{
					out.close();
				}
			} 
			catch (IOException e)
			{
				throw new UWIException(e);
			}
		}
	}
	
	/**
	 * compare two images for equal sizes
	 * 
	 * @param imgObj1
	 * @param imgObj2
	 * @return true if images are equally sized, false otherwise
	 */
	public static boolean equallySized(
		final ImageObject imgObj1, final ImageObject imgObj2)
	{
		// Any null argument gives false, even when both are null.
		if (imgObj1 == null || imgObj2 == null)
		{
			return false;
		}
		boolean result = ((imgObj1.getHeight() == imgObj2
				.getHeight()) && (imgObj1.getWidth() == imgObj2.getWidth()));
		return result;
	}
	
	/**
	 * (Utility) Compares two image objects for equality. If return true, then
	 * the two image objects are equal.
	 * 
	 * @param a
	 *            the first object to reference
	 * @param b
	 *            the second object to reference
	 * @return true is the two objects are equal, otherwise false
	 */
	public static boolean equals(final ImageObject a, final ImageObject b)
	{
		if (a == null && b == null)
		{
			return true;
		}
		else if (a == null ^ b == null)
		{
			return false;
		}
		else
		{
			// Equality rests only on the image ref. Two objects with null refs are equal whatever
			// their bytes or size.
			if (a.getImageRef() == null)
			{
				if (b.getImageRef() == null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return a.getImageRef().equals(b.getImageRef());
			}
		}
	}

	/**
	 * (Utility) Compares two image objects for inequality. If return true, then
	 * the two image objects are not equal.
	 * 
	 * @param a
	 *            the first object to reference
	 * @param b
	 *            the second object to reference
	 * @return true is two image objects are unequal
	 */
	public static boolean notEquals(final ImageObject a, final ImageObject b)
	{
		return (!ImageObject.equals(a, b));
	}

}
