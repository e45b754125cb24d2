package com.ibm.form.webform.translator.font.ttc;

import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility to split a True Type Collection (TTC) into its
 * component font files (TTF).
 *
 */
public class SplitTTC {

	// references to the temporary TTF files written by readTTF
	private static List locks = new ArrayList();

	/**
	 * Reads a True Type Font file from a True Type Collection.
	 * 
	 * @param TTCfile the collection file
	 * @param fontNumber the 1-based index of the font; out of range values select the first font
	 * @return the extracted font file, or null on error
	 */
	public static final File readTTF(File TTCfile, int fontNumber)
	{
		File fp = null;
		RandomAccessFile raf = null;
		RandomAccessFile rafO = null;
		int pad = 0; //pad is initialised with hex zeros

		try
		{
			// Layout: 4-byte tag, 4-byte version, 4-byte font count, then one 4-byte offset per
			// font.
			raf = new RandomAccessFile(TTCfile, "r");
			//skip the TTC tag and version
			raf.skipBytes(8);
			int numFonts = raf.readInt() & 0xFFFFFFFF;
			
			// The offset array (4 bytes per font) must fit after the 12-byte header. For example,
			// a 100-byte file allows at most 22 fonts (88 bytes).
			if (numFonts < 0 || (long) numFonts * 4 > raf.length() - 12)
			{
				throw new IOException("Invalid number of fonts: " + numFonts);
			}
			
			// An out-of-range font number falls back to the first font instead of failing.
			if (numFonts < fontNumber || fontNumber <= 0)
			{
				fontNumber = 1;
			}

			long[] fontOffsets = new long[numFonts];
			for(int i = 0; i < numFonts; i++)
			{
				fontOffsets[i] = raf.readInt() & 0xFFFFFFFF;
			}
			
			long table_header_offset = fontOffsets[fontNumber - 1];
			
			//skip the sfnt version
			raf.seek(table_header_offset + 4);
			
			int table_count = raf.readUnsignedShort();
			// A 12-byte offset subtable plus a 16-byte record per table. For example, 10 tables
			// give 172 bytes.
			int header_length = 12 + table_count*16;
			
			long table_length = 0;
			
			for (int j=0; j<table_count; j++)
			{
				raf.seek(table_header_offset + 12 + 12 + (j*16));
				int length = raf.readInt();
				table_length = table_length + (length + 3 & ~3);
			}
			
			//Creates a temporary file in the appropriate FontFileManager font store location.
         fp = File.createTempFile("+~JFTemp", null, Singletons.fontFileManager().getFontFileLocation());
	  	rafO = new RandomAccessFile(fp, "rw");
	  	// The handle is added before any data is written and removed again once it is closed.
	  	synchronized (locks) { locks.add(rafO); }
			
			raf.seek(table_header_offset);
			
			//Read the font header and write it to the new file

			byte[] buff = new byte[header_length];
			// This copies the offset subtable and all table records as they are; each record's
			// offset and checksum fields are overwritten in the loop below.
			raf.read(buff);
			rafO.write(buff);
			
			// Tables are packed right after the header, in record order.
			int current_offset = header_length;//new offset for the table data
			for(int j = 0; j < table_count; j++)
			{

				//Read the table entry
				raf.seek(table_header_offset + 12 + 8 + (j * 16));
				long offset = raf.readInt() & 0xFFFFFFFF;
				
				raf.seek(table_header_offset + 12 + 12 + (j * 16));
				int length = raf.readInt() & 0xFFFFFFFF;
				
				// Rejects entries that point past the end of the source file.
				if (offset < 0 || length < 0 || offset + length > raf.length())
				{
					throw new IOException("Invalid table entry");
				}
				
				//write the new offset in the new TTF table entry
				rafO.seek(20 + (j * 16)); //skips the font header and entries upto new table item
				// The output header starts at 0, so record j's offset field is at 12 + 16*j + 8.
				rafO.writeInt(current_offset & 0xFFFFFFFF);
				
				raf.seek(offset);
				byte[] buff1 = new byte[length];
				raf.read(buff1);
				
				rafO.seek(current_offset);
				rafO.write(buff1);
				
				// Zero padding up to the next 4-byte boundary. For example, length 13 needs 3 pad
				// bytes.
				int padCount = ((length + 3 & ~3) - length);
				for(int count=0; count < padCount; count++)
					{ rafO.writeByte(pad); }
				
				//Generate check sum for table and update the header
				int chksum = genCheckSum(rafO, current_offset, length);
				// Record j's checksum field is at 12 + 16*j + 4.
				rafO.seek(16 + (j * 16));
				rafO.writeInt(chksum);
				// Advance by the padded length so the next table starts 4-byte aligned.
				current_offset = current_offset + ((length + 3) & ~3);
			}
		}
		catch(Exception e)
		{
			// Any failure, including malformed entries, returns null instead of throwing.
			if (fp != null)
			{
				if (rafO != null)
				{
					try{ rafO.close(); }
					catch(IOException ioe){};
				}
				fp.delete();
			}
			return null;
		}finally
		{
			if(rafO != null)
			{
				try{ rafO.close(); }
				catch(IOException ioe){};
				synchronized (locks) { locks.remove(rafO); }
			}
			if(raf != null)
			{
				try{ raf.close(); }
				catch(IOException ioe){};
			}
		} // end try-catch-finally

		return fp;
	}

	
	/**
	 * Determine how many fonts are in the True Type Collection.
	 * 
	 * @param TTCfile the collection file
	 * @return the number of fonts, or 0 if the file is not a collection or cannot be read
	 */
	public static final int getFontsNumber(File TTCfile)
	{
		RandomAccessFile raf = null;
		int numFonts = 0;

		try
		{
			raf = new RandomAccessFile(TTCfile, "r");
			String idTTCStr = readString(raf, 4);
			raf.skipBytes(4);
			if ("ttcf".equals(idTTCStr))
			{
				// The count is read only when the tag is "ttcf"; otherwise 0 is returned.
				numFonts = raf.readInt() & 0xFFFFFFFF;
			}
		}
		catch(Exception e)
		{
			return 0;
		} finally 
		{
			if (raf != null)
			{
				try { raf.close(); }
				catch(IOException ioe){};
			}
		} // end try-catch-finally

		return numFonts;
	}
	

	/*
	  Utility method to generate check sums
	*/ 
	public static int genCheckSum(RandomAccessFile raf,
	                              int start,
	                              int size) throws IOException
	{
				
		// The bytes up to start + paddedSize must already exist, or readFully throws. The sum of
		// big-endian words wraps at 32 bits.
		int paddedSize = (size + 3) & ~3;
    	int sum = 0;
			
		byte[] tblBytes = new byte[paddedSize];
    	
		raf.seek(start);
		raf.readFully(tblBytes);
    
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(tblBytes));

		try
		{
			for (int i = 0; i < paddedSize / 4; i++)
			{
				sum += dis.readInt();
			}
			
		} catch (IOException e)
		{
			return -1;
		} finally
		{
			try{ dis.close(); }
			catch (IOException e) {
			  return -1;
			}
		}
		return sum;
	}
	
	/**
	 * Reads a String from a True Type Collection.
	 * 
	 * @param in the file to read from
	 * @param len the number of bytes to read
	 * @return the decoded string
	 * @throws IOException
	 */
  public static final String readString(RandomAccessFile in, int len) throws IOException 
  {
    byte[] btemp = new byte[len];
    String enc;
    
    in.readFully(btemp);
    
    // A leading zero byte is taken as big-endian Unicode; otherwise each byte is one Latin-1
    // character.
    if((btemp.length > 0) && (btemp[0] == 0)) 
    {
    	enc = "UnicodeBig";
    } 
    else 
    {
    	enc = "ISO-8859-1";
    }
    
    return new String(btemp, enc);

  }
}
