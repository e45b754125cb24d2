package com.ibm.form.webform.translator.font.vdmx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 
 * Table of VDMX records.
 */
public class VDMXTable {
	/**
	 * Both stay 0 when the checksum fails, so get then returns null for every size.
	 */
	private int minSize, maxSize;
	
	private Hashtable table = new Hashtable(256);

	protected VDMXTable(byte[] table, int length, int checksum) throws IOException {		
		
		// check given table validates against reported checksum
		if (VDMXParser.validateChecksum(table, checksum)) {
			int bestRatioIndex = -1;
			double bestRatio = Double.MAX_VALUE;
			
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(table));
			
			// read in table version (currently 0)
			dis.readShort();
			
			// read in the number of groups
			dis.readShort();
			
			// read in number of ratios defined
			int numRatios = dis.readShort() & 0xFFFF;
			
			// read each ratio and find the ratio that is closest to 1 (1 being a perfect ratio)
			for (int i = 0; i < numRatios; i++) {
				byte xRatio, yStartRatio, yEndRatio;
				
				// ignore charSet
				dis.readByte();
				
				xRatio = (byte)(dis.readByte() & 0xFF);
				yStartRatio = (byte)(dis.readByte() & 0xFF);
				yEndRatio = (byte)(dis.readByte() & 0xFF);
			
				double ratio;
				
				// A zero xRatio gives ratio 0. That ratio replaces any best except an exact 1, and
				// once held, only another 0 replaces it.
				if (xRatio == 0) {
					ratio = 0;
				} else {
					double yStartN = (double)yStartRatio / xRatio;
					double yEndN = (double)yEndRatio / xRatio;
					
					// take the ratio that is closest to 1
					if (Math.abs(yStartN - 1) <= Math.abs(yEndN - 1)) {
						ratio  = yStartN;
					} else {
						ratio = yEndN;
					}
				}
				
				if ((bestRatioIndex == -1) ||
					(bestRatio != 1 && ratio == 0) ||
					(bestRatio != 0 && Math.abs(ratio - 1) < Math.abs(bestRatio - 1)))
				{
					bestRatioIndex = i;
					bestRatio = ratio;
				}
			}
			
			// get offset of the table that contains the records for our best matched ratio
			int offset = -1;
			// The offsets array follows the ratio records and is read in full; only the best index
			// is kept.
			for (int i = 0; i < numRatios; i++) {
				int tmp = dis.readShort() & 0xFFFF;
				if (i == bestRatioIndex) {
					offset = tmp;
				}
			}
			// No mark is set, so this returns to byte 0; group offsets are measured from the start
			// of the table.
			dis.reset();
			dis.skipBytes(offset);
			
			// read in the number of records for this ratio
			int recs = dis.readShort() & 0xFFFF;
			
			// read in the min and max record size
			minSize = dis.readByte() & 0xFF;
			maxSize = dis.readByte() & 0xFF;
			
			// read in the records for this ratio
			for (int i = 0; i < recs; i++) {
				short yPelHeight, yMax, yMin;
				
				yPelHeight = (short)(dis.readShort() & 0xFFFF);
				yMax = dis.readShort();
				yMin = dis.readShort();
				
				// A repeated pixel height replaces the earlier record.
				put(yPelHeight, yMax, yMin);
			}
		}
	}
	
	
	/**
	 * Inserts the given record.
	 * @param yPelHeight
	 * @param yMax
	 * @param yMin
	 */
	protected void put(short yPelHeight, short yMax, short yMin) {
		table.put(new Short(yPelHeight), new VDMXRecord(yPelHeight, yMax, yMin));
	}
	
	
	/**
	 * Returns a record for the given size.
	 * @param yPelHeight The requested size. The size has to lie between the minimum and maximum size supplied, inclusive.
	 * @return The requested record.
	 */
	public VDMXRecord get(int yPelHeight) {
		if (yPelHeight < minSize || yPelHeight > maxSize) {
			return null;
		}
		// The key must be a Short to match put; an Integer key never matches.
		return (VDMXRecord)table.get(new Short((short)yPelHeight));
	}
}
