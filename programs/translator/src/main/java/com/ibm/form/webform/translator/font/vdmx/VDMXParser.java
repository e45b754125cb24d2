package com.ibm.form.webform.translator.font.vdmx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * Retrieves information from the VDMX table.
 */
public class VDMXParser {
	
	/**
	 * Parses the given font for the VDMX table.
	 * @param fontFile The font file to parse.
	 * @return The VDMX table entry from the given font file.
	 */
	public static VDMXTable parseFont(File fontFile) {
		VDMXTable vdmx = null;
		RandomAccessFile raf = null;
		
		try {
			
			raf = new RandomAccessFile(fontFile, "r");
			
			
			// skip font version number
			raf.skipBytes(4);
			
			// read number of tables
			int numTables = raf.readShort() & 0xFFFF;
			
			
			// skip searchRange
			raf.skipBytes(2);
			
			
			// skip entrySelector
			raf.skipBytes(2);
			
			
			// skip rangeShift
			raf.skipBytes(2);
			
			
			// Table directory records are 16 bytes each (tag, checksum, offset, length) and start
			// at byte 12.
			for (int k = 0; k < numTables; k++) {
				// read table ID
				int id = raf.readInt() & 0xFFFFFFFF;
				
				// read the checksum reported for the table
				int checksum = raf.readInt() & 0xFFFFFFFF;
				
				// get offset to the rest of the table
				int offset = raf.readInt() & 0xFFFFFFFF;
				
				// get length of the table
				int length = raf.readInt() & 0xFFFFFFFF;
				
				// table needs to be padded to 4 byte boundry
				int paddedLength = (length + 3) & ~3;
				
				switch (id) {
				case 1447316824: // 'VDMX' tag
					{
						// NOTE! DO NOT BE TEMPTED TO READ THE TABLE DIRECTY, THE FILE POINTER WILL CHANGE!
						byte[] table = readTable(raf, offset, paddedLength);
						
						// If several VDMX records exist, the last one read wins.
						vdmx = new VDMXTable(table, length, checksum);
					}
					break;
				}
			}
		} catch (IOException ioe) {
			// Null on any read error; also null, via line 337, when no VDMX record is found.
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ioe) {}
			}
		}
		return vdmx;
	}
	
	
	
	/**
	 * Reads a table from the file.
	 */
	private static byte[] readTable(RandomAccessFile raf, int offset, int paddedLength) throws IOException {
		// Long arithmetic keeps offset + length from overflowing before the bounds check.
		if (offset < 0 || paddedLength < 0 || (long) offset + paddedLength > raf.length()) {
			throw new IOException("Invalid table entry");
		}
		byte[] table = new byte[paddedLength];
		
		long currentOffset = raf.getFilePointer();
		
		raf.seek(offset);
		
		raf.readFully(table);
		
		// Restoring the pointer keeps the directory loop on the next 16-byte record.
		raf.seek(currentOffset);
		
		return table;
	}
	
	
	
	/**
	 * Checks the checksum of the given table.
	 */
	protected static boolean validateChecksum(byte[] table, int checksum) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(table));
		
    	int sum = 0;
    	
		try {
			// Whole 32-bit words are summed with wrapping; the table is passed padded, so no bytes
			// are left over.
			for (int i = 0; i < table.length / 4; i++) {
				sum = sum + dis.readInt();
			}
		} catch (IOException e) {
			return false;
		} finally {
			try {
				dis.close();
			} catch (IOException e1) {
				return false;
			}
		}
		
		return sum == checksum;
	}

}
