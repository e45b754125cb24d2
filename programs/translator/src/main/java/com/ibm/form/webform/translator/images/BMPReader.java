package com.ibm.form.webform.translator.images;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

/**
 * A very simple and barebones class for the conversion of an input
 * stream into a BufferedImage.
 * <p>
 * This class will only handle bitmaps conforming to the following 
 * specifications:
 * <p>
 * 1, 4, 8 or 24 bits-per-pixel
 * no compression
 * no palette compression
 * only Windows DIB bitmap files, not OS/2
 * <br>
 *
 */
public class BMPReader
{
	private final int FILE_HEADER_SIZE = 14;
	private final int INFO_HEADER_SIZE = 40;
	private final boolean DEBUG = false;
	
	private byte[] red;
	private byte[] green;
	private byte[] blue;
	
	/**
	 * Reads an input stream for an uncompressed .bmp file
	 * which will be returned as a BufferedImage.
	 * 
	 * @param	imageStream The input stream for the image.
	 * @return			Returns a BufferedImage for the image
	 * 					loaded from the imageStream.
	 * @exception UWIException
	 */
	public BufferedImage readBMP(InputStream imageStream) throws IOException, UWIException
	{
		BufferedImage bufferedImage = null;
		
		BMPHeader bmpHeader = new BMPHeader();
		bmpHeader.read(imageStream);
		
		if (bmpHeader.paletteUsed)
			readColorMap(imageStream, bmpHeader);
		
		if (bmpHeader.ihBitCount == 24)
			bufferedImage = read24BitBMP(imageStream, bmpHeader);
		else if (bmpHeader.ihBitCount <= 8)
			bufferedImage = readXBitBMP(imageStream, bmpHeader);
			
		return bufferedImage;
	}
	
	/**
	 * Reads in bytes from an input stream for the bitmap 
	 * palette and sets those values to the 
	 * red, green and blue class variables.
	 * 
	 * @param imageStream The input stream for the image.
	 * @param bmpHeader The BMPHeader of the image detailing
	 * 			the format of the map.
	 * @exception IOException
	 */
	private void readColorMap(InputStream imageStream, BMPHeader bmpHeader) 
		throws IOException
	{
		int clrsUsed = bmpHeader.ihClrUsed;
		
		// the color map
		red = new byte[clrsUsed];
		green = new byte[clrsUsed];
		blue = new byte[clrsUsed];
		
		// the color map in quad RGB format
		byte[] quadRGBBytes = new byte[clrsUsed * 4];
		readBytes(imageStream, quadRGBBytes, clrsUsed * 4);
		
		int quadRGBIndex = 0;
		
		for(int i = 0; i < clrsUsed; i ++)
		{
			blue[i]  = (byte)(quadRGBBytes[quadRGBIndex] & 0xFF);
			green[i] = (byte)(quadRGBBytes[quadRGBIndex + 1] & 0xFF);
			red[i]   = (byte)(quadRGBBytes[quadRGBIndex + 2] & 0xFF);
			
			quadRGBIndex += 4;
		}
	}
	
	/**
	 * Read a .bmp file with less than 24 bits of color.
	 * 
	 * @param imageStream		Input stream containing the image.
	 * @param bmpHeader			The BMPHeader for the image.
	 * @return					Returns a java.awt.image 
	 * 							representation of the image.
	 * @exception IOException
	 */
	private BufferedImage readXBitBMP(InputStream imageStream, BMPHeader bmpHeader) 
		throws IOException
	{
		// the number of bytes holding the pixels of one row, without padding
		int actualBytesPerRow = 0;
		
		// pixels per byte (1, 2 or 8)
		int pixelsPerByte = 0;
		
		// bits per pixel (8, 4 or 1)
		int depth = bmpHeader.ihBitCount;
		
		// 8 -> 0xFF, 4 -> 0x0F, 1 -> 0x01
		int mask = 0x0F;
		
		// bits per pixel	 
		switch (depth) 
		{
			case 8:
				pixelsPerByte = 1;
				mask = 0xFF;
				actualBytesPerRow = bmpHeader.ihWidth;
				break;
			case 4:
				pixelsPerByte = 2;
				mask = 0x0F;
				actualBytesPerRow = (bmpHeader.ihWidth+1) >> 1;
				break;
			case 1:
				pixelsPerByte = 8;
				mask = 0x01;
				actualBytesPerRow = (bmpHeader.ihWidth+7) >> 3;
				break;
		} 
		
		// Always padded to even word.
		// The number of bytes including the pad bytes.
		int paddedBytesPerRow = bmpHeader.ihSizeImage / bmpHeader.ihHeight;
		
		// the number of bytes of padding
		int padding = paddedBytesPerRow - actualBytesPerRow;
		
		// palette indices of the pixels;
		// MemoryImageSource works with ints.
		int[] imageData = new int[bmpHeader.ihWidth * bmpHeader.ihHeight];
		
		//read in the image data
		byte[] imageBytes = new byte[bmpHeader.ihSizeImage];
		readBytes(imageStream, imageBytes, bmpHeader.ihSizeImage);
		
		//Image is stored with height starting from the bottom
		//so start at (height * width) and work backwards.
		int imageBytesIndex = 0;
		int imageDataIndex = (bmpHeader.ihWidth*bmpHeader.ihHeight) - 1;
		
		for (int i = 0; i < bmpHeader.ihHeight; i++)
		{
			imageBytesIndex = (((i+1) * paddedBytesPerRow) - padding) - 1;
			for (int j = 0; j < actualBytesPerRow; j++) 
			{
				byte imageByte = imageBytes[imageBytesIndex];
				
				// If we're on a non-full byte, reduce the
				// number of pixels to read from the byte.
				int pixelsToRead = pixelsPerByte;
				int shiftBits = 0;
				
				// Only the last byte of a row may be partially filled,
				// and it is the first one read since rows are read backwards.
				if ((imageBytesIndex + 1)- (i * paddedBytesPerRow)  == actualBytesPerRow) 
				{
					// reduce this by some number in the range 1..(pixelsPerByte-1).
					pixelsToRead -= (actualBytesPerRow * pixelsPerByte) - bmpHeader.ihWidth ;
						
					// The unused low bits of the partial byte are skipped.
					shiftBits = ((actualBytesPerRow * pixelsPerByte) - bmpHeader.ihWidth) * depth;
				}
					
				for (int k = 0; k < pixelsToRead; k++) 
				{
					byte currByte = imageByte;
					
					// Shift till we get to the last bits
					currByte >>= shiftBits;
					
					// Now extract these bits
					imageData[imageDataIndex] = currByte & mask;
					imageDataIndex --;
					
					shiftBits += depth;
				}
					
				imageBytesIndex --;
			}
		}
		
		IndexColorModel colorModel = new IndexColorModel(depth, bmpHeader.ihClrUsed, red, green, blue);
		
		MemoryImageSource mis = new MemoryImageSource(bmpHeader.ihWidth, bmpHeader.ihHeight,
				colorModel, imageData, 0, bmpHeader.ihWidth);
		Image image = Toolkit.getDefaultToolkit().createImage(mis);

		// make a buffered image from this image for returning
		BufferedImage bufferedImage = new BufferedImage(bmpHeader.ihWidth, bmpHeader.ihHeight, BufferedImage.TYPE_INT_RGB);
		
		// paint the image
		Graphics2D imageGraphics = bufferedImage.createGraphics();
		imageGraphics.drawImage(image, 0, 0, null);
		imageGraphics.dispose();
		
		return bufferedImage;
	}
	
	/**
	 * Reads in data bytes from the imageStream for
	 * a 24 bit bitmap and composes a java.awt.image 
	 * for the image. Stored in BGR order.
	 * 
	 * @param imageStream		Input stream containing the image.
	 * @param bmpHeader			The BMPHeader for the image.
	 * @return					Will return an AWT Image
	 * 							representing the bitmap.
	 * @exception IOException
	 */
	private BufferedImage read24BitBMP(InputStream imageStream, BMPHeader bmpHeader) 
		throws IOException
	{
		//Read each byte (BGR) in and stick in a int array (0xFF for most 
		//significant 8 bits)
		//Since this is stored in BGR ORDER there is no optimized way to read
		//other than to fetch 3 bytes and then shift over the bits
		//to form an integer representation of the pixel

		// Always padded to even word.
		int actualBytesPerRow = bmpHeader.ihWidth * 3;
		int paddedBytesPerRow = bmpHeader.ihSizeImage / bmpHeader.ihHeight;
		
		// the number of bytes of padding
		int padding = paddedBytesPerRow - actualBytesPerRow;
		
		int[] imageData = new int[bmpHeader.ihHeight * bmpHeader.ihWidth];
		byte[] imageBytes = new byte[paddedBytesPerRow * bmpHeader.ihHeight];
		
		readBytes(imageStream, imageBytes, paddedBytesPerRow * bmpHeader.ihHeight);
		
		int imageDataIndex = 0;
		for(int i = 0; i < bmpHeader.ihHeight; i ++)
		{
			for(int j = 0; j < bmpHeader.ihWidth; j ++)
			{
				imageData[bmpHeader.ihWidth*(bmpHeader.ihHeight-i-1)+j] = 
					readInt(imageBytes, imageDataIndex, true);
				
				imageDataIndex += 3;
			}

			// skip over the padding
			imageDataIndex += padding;
		}
		
		MemoryImageSource mis = new MemoryImageSource(bmpHeader.ihWidth, bmpHeader.ihHeight,
				imageData, 0, bmpHeader.ihWidth);
		Image image = Toolkit.getDefaultToolkit().createImage(mis);

		// make a buffered image from this image for returning
		BufferedImage bufferedImage = new BufferedImage(bmpHeader.ihWidth, bmpHeader.ihHeight, BufferedImage.TYPE_INT_RGB);
		
		// paint the image
		Graphics2D imageGraphics = bufferedImage.createGraphics();
		imageGraphics.drawImage(image, 0, 0, null);
		imageGraphics.dispose();
		
		return bufferedImage;
	}
	
	/**
	 * Read in from a little endian byte stream an integer.
	 * 
	 * @param bytes		The byte array representing numbers 
	 * 					with the least significant byte
	 * 					first.
	 * @param index		The index to begin reading
	 * 					from in the bytes array.
	 * @return 			Returns an integer.
	 */	
	private int readInt(byte[] bytes, int index)
	{ 
		return readInt(bytes, index, false);
	}
	
	/**
	 * Reads up to len bytes into the start of buf, repeating
	 * the read until len bytes arrive or the stream ends.
	 */
	private void readBytes(InputStream in, byte[] buf, int len) throws IOException
	{
		int total = 0;
		while (total < len)
		{
			int n = in.read(buf, total, len - total);
			if (n < 0)
				break;
			total += n;
		}
	}
	
	/**
	 * Read in from a little endian byte stream an integer.
	 * 
	 * @param bytes		The byte array representing numbers 
	 * 					with the least significant byte
	 * 					first.
	 * @param index		The index to begin reading
	 * 					from in the bytes array.
	 * @param pad		If true, only 3 bytes are read and
	 * 					the most significant 8 bits are
	 * 					padded with FF. A 24 bit bitmap
	 * 					uses 3 bytes instead of 4 to
	 * 					represent a pixel.
	 * 
	 * @return Returns an integer.
	 */
	private int readInt(byte[] bytes, int index, boolean pad)
	{ 
		int returnInt;
		
		// pad with FF if necessary
		if (pad) 
			returnInt = 0xFF;
		else
			returnInt = bytes[index + 3] & 0xFF;
		
		returnInt = (returnInt << 8) | bytes[index + 2] & 0xFF;
		returnInt = (returnInt << 8) | bytes[index + 1] & 0xFF;
		returnInt = (returnInt << 8) | bytes[index] & 0xFF;
		
		return returnInt;
	}
	
	/**
	 * Read in from a little endian byte stream a short.
	 * 
	 * @param bytes		The byte array representing numbers 
	 * 					with the least significant byte
	 * 					first.
	 * @param index		The index to begin reading
	 * 					from in the bytes array.
	 * @return 			Returns a short.
	 */
	private short readShort(byte[] bytes, int index)
	{
		short returnInt = (short)(bytes[index + 1] & 0xFF);
		returnInt = (short)((returnInt << 8) | (bytes[index + 0] & 0xFF));
		return returnInt;
	}
	
	/**
	 * This class wraps the header for the bitmap detailing
	 * the file format.
	 */
	private class BMPHeader
	{
		/*
			BITMAPFILEHEADER (14 bytes)
				WORD	bfType;		BMP format "BM" = 19778
				DWORD	bfSize;		Size of the file (bytes)
				WORD	bfReserved1;
				WORD	bfReserved2;
				DWORD	bfOffBits;	Offset of image from this structure
			BITMAPINFOHEADER (40 bytes)
				DWORD	biSize;		Size of the header (bytes)
				LONG	biWidth;	Image width (pixels)
				LONG	biHeight;	Image height (pixels)
				WORD	biPlanes;	Number of planes
				WORD	biBitCount;	Number of bits per pixel
				DWORD	biCompression;
				DWORD	biSizeImage;
				LONG	biXPelsPerMeter;
				LONG	biYPelsPerMeter;
				DWORD	biClrUsed;	Number of colors
				DWORD	biClrImportant;
		 */
		
		/** Here are all fields of the Windows 3.x bitmap file header: */
		public int fhType;
		public int fhSize;
		public int fhRes1;
		public int fhRes2;
		public int fhOffBits;
		public int ihSize;
		public int ihWidth;
		public int ihHeight;
		public int ihPlanes;
		public int ihBitCount;
		public int ihCompression;
		public int ihSizeImage;
		public int ihXPels;
		public int ihYPels;
		public int ihClrUsed;
		public int ihClrImportant;
		public boolean paletteUsed;
		
		/**
		 * Read the FileHeader and the ImageHeader
		 * for the input stream.
		 * @param imageStream The input stream containing the image.
		 * @exception IOException
		 */
		public void read(InputStream imageStream) throws IOException, UWIException
		{
			//read file header
			byte[] fileHeaderBytes = new byte[FILE_HEADER_SIZE];
			readBytes(imageStream, fileHeaderBytes, FILE_HEADER_SIZE);
			fhType = readShort(fileHeaderBytes, 0);
			fhSize = readInt(fileHeaderBytes, 2);
			fhRes1 = 0;
			fhRes2 = 0;
			fhOffBits = readInt(fileHeaderBytes, 10);
			
			//read image header
			byte[] imageHeaderBytes = new byte[INFO_HEADER_SIZE];
			readBytes(imageStream, imageHeaderBytes, INFO_HEADER_SIZE);
			ihSize = readInt(imageHeaderBytes, 0);
			ihWidth = readInt(imageHeaderBytes, 4);
			ihHeight = readInt(imageHeaderBytes, 8);
			ihPlanes = readShort(imageHeaderBytes, 12);
			ihBitCount = readShort(imageHeaderBytes, 14);
			ihCompression = readInt(imageHeaderBytes, 16);
			ihSizeImage = readInt(imageHeaderBytes, 20);
			ihXPels = readInt(imageHeaderBytes, 24);
			ihYPels = readInt(imageHeaderBytes, 28);
			ihClrUsed = readInt(imageHeaderBytes, 32);
			ihClrImportant = readInt(imageHeaderBytes, 36);
				
			if(fhType != 19778)
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
				
			if (ihBitCount == 1)
				paletteUsed = true;
			else if (ihBitCount == 4)
				paletteUsed = true;
			else if (ihBitCount == 8) 
				paletteUsed = true;
		    else if (ihBitCount == 24)
				paletteUsed = false;
			else
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
				
			// ihBitCount <= 8 or ihBitCount == 24
			if (ihClrUsed == 0 && ihBitCount < 16)
				ihClrUsed = 1 << ihBitCount;
			
			// a palette may hold at most 256 colors
			if (paletteUsed && (ihClrUsed < 0 || ihClrUsed > 256))
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
			
			// the dimensions must be positive and the pixel count must fit an array
			if (ihWidth <= 0 || ihHeight <= 0 ||
					(long)ihWidth * (long)ihHeight > Integer.MAX_VALUE)
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
				
			if (ihSizeImage == 0)
			{
				long computedSize = ((((long)ihWidth*ihBitCount)+31)/32)*4*ihHeight;
				if (computedSize > Integer.MAX_VALUE)
					throw new UWIException(ResourceManager.getErrorMessage(
							"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
				ihSizeImage = (int)computedSize;
			}
			
			// every row must hold at least the bytes of its pixels
			long minBytesPerRow = (((long)ihWidth*ihBitCount)+7)/8;
			if (ihSizeImage <= 0 || ihSizeImage / ihHeight < minBytesPerRow)
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
				
			if (ihCompression != 0)
				throw new UWIException(ResourceManager.getErrorMessage(
						"com.ibm.form.webform.resources/STRING/INVALID_BMP_FILE"));
		}
	}
}
