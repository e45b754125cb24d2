package com.ibm.form.api.internal.utilities.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filter for decoding a Base 64 encoded stream. 
 * <p><b>Threading:</b> This class is not thread safe
 */
public class Base64DecodeFromInputStream extends FilterInputStream {

  /**
   * Construct from encoded input stream.
   * 
   * @param inputStream encoded input stream
   */
  public Base64DecodeFromInputStream(InputStream inputStream) {
    super(inputStream);
  }
  
  /**
   * Leftover decoded data that could not be returned in the previous read call.
   */
  private byte[] leftOverDecodedBytes = null;
  
  /**
   * Leftover encoded bytes. This will occur if there aren't enough bytes to complete a decoding step,
   * with the remaining bytes wrapping around into the next read.
   * <p>Shared with {@link #base64Decode(byte[], int, boolean)}</p>
   */
  private byte[] leftOverEncodedBytes = null;
  
  /**
   * The offset of the decoded data for <code>leftOverDecodedBytes</code>.
   */
  private int decodedOffset = 0;
  
  /**
   * Number of encoded bytes leftover from a read call so that they get included when decoding the next
   * block. 
   */
  private int numberOfUndecodedBytes = 0;
  
  private boolean hasLeftOvers() {
    return (leftOverEncodedBytes != null && leftOverEncodedBytes.length > 0);
  }

  /**
   * Reads a single byte from this filtered input stream.
   *
   * This method simply performs
   * <code>this.read(new byte[1])</code>
   * and returns the result of the call.
   * This method can block until a byte of input is available, the end 
   * of the stream is detected, or an exception is thrown.
   *
   * @return the byte read or -1 (if end of stream is reached)
   */
  @Override
  public synchronized int read() throws IOException {
    byte[] small = new byte[1];

    int result = this.read(small);
    
    if (result != -1) {
      return (small[0]) < 0 ? (small[0]) + 256 : small[0];
    } else {
      return result;
    }
  }
    
  /**
   * Reads and decodes up to <code>len</code> bytes, writing them into <code>data</code> starting at <code>off</code>.
   * This is done to support the standard <code>InputStream.read(byte[], int, int)</code> calling contract.
   * 
   * <p><b>Pre-conditions:</b> <code>(len + off) <= data.length</code>
   * 
   * @param data bytes provided by caller of <code>read(byte[])</code>
   * @param off offset from where we should copy decoded bytes into <code>data</code>.
   * @param len length, relative to <code>off</code>
   * @return the number of decoded bytes, or -1 at the end of the stream
   */
  @Override
  public synchronized int read(byte[] data, int off, int len) throws IOException {

    byte[] baseData = new byte[len];  
    byte[] decodedData;
    int nextEncodedIndex = 0;   //Overall index while writing into <code>data</code>.
    int counter;                // Index into the current source of decoded bytes.
    boolean noMoreBytes = false;
    do {
      if (leftOverDecodedBytes == null) {
        int bytesRead = super.read(baseData, 0, len);
        if (bytesRead != -1) {
          decodedData = base64Decode(baseData, bytesRead, false);
          counter = 0;
        } else if (hasLeftOvers()) {
          // hit eof, use what we have left if any.
          decodedData = base64Decode(baseData, 0, true);
          counter = 0;
          noMoreBytes = true;
        } else if (nextEncodedIndex != 0) {
          // read 0 bytes but it filled it on last pass... return it.
          return nextEncodedIndex;
        } else {
          // hit eof.
          return -1;
        }
      } else {
        decodedData = leftOverDecodedBytes;
        counter = decodedOffset;
        leftOverDecodedBytes = null;
      }
      
      final int bytesToCopy;

      if ((len - nextEncodedIndex) > (decodedData.length - counter)) {
        // The source data will completely copied
        bytesToCopy = decodedData.length - counter;
      } else {
        // Fill the remaining bytes of `data`.
        bytesToCopy = len - nextEncodedIndex;
      }
      System.arraycopy(decodedData, counter, data, off + nextEncodedIndex, bytesToCopy);
      
      if (decodedData.length - counter >= len - nextEncodedIndex) {
        // `data` is now full, so keep any leftover decoded data for the next call
        if (decodedData.length - counter != bytesToCopy) {
          leftOverDecodedBytes = decodedData;
          decodedOffset = counter + bytesToCopy;
        }
        return len;
      }
      
      nextEncodedIndex += bytesToCopy;
      
      // continue while there are more bytes (maybe...)
    } while (!noMoreBytes);
    
    return nextEncodedIndex;
  }

  /**
   * Reads from the filtered input stream until the
   * <code>data</code> array is filled, or no more bytes are available.
   * This method simply performs
   * <code>read(data, 0, data.length)</code>
   * and returns the result of the call.
   * This method can block until the <code>data</code> is full
   * or the end of the stream is detected,
   * or an exception is thrown.
   *
   * @return the number of bytes read or -1 (if no more bytes are available)
   */
  @Override
  public int read(byte[] data) throws IOException {
    return read(data, 0, data.length);
  }
  
  /**
   * Decodes a byte[] containing containing characters in the Base64 alphabet
   * <p><b>Pre-conditions:</b> <code>data</code> may contain CRLF
   * <p><b>Post-conditions:</b> Any undecoded bytes will be stored in <code>leftOverEncodedBytes</code>
   *                            for the next call to pick up.
   * @return decoded bytes parsed from <code>data</code>
   */
  private byte[] base64Decode(byte[] data, int length, boolean getLeftOvers) {
    if (data == null) return null;

    byte[] outData = new byte[(leftOverEncodedBytes == null ? 0 : leftOverEncodedBytes.length) + length];
    int totalCount = 0;  // Number of bytes read in this pass.
    int accumulator = 0;  // Buffer to hold the partially built decoded result.
    int accumCount = 0;   // Number of bits from "data" in accumulator
    int frameCount = 0;
    int undecodedCount = -1;

    if(leftOverEncodedBytes != null) {
      for (int i = 0; i < leftOverEncodedBytes.length; i++) {
        int thisByte = codes[leftOverEncodedBytes[i] & 0xff];
        if (thisByte >= 0) {
          accumulator <<= 6; // Push over space for *this* set of six bits. (8 - 6 = 2)
          accumulator |= thisByte;
          accumCount += 6;
          if (accumCount >= 8) {
            frameCount++;
            accumCount -= 8;
            outData[totalCount++] = (byte) ((accumulator >> accumCount) & 0xff);
          }
          //If the accumulator is empty, this step is done.
          if (accumCount == 0) {
            frameCount = 0;
          }
        }
      }
    }

    if(getLeftOvers) {
      byte[] backData = new byte[totalCount];
      System.arraycopy(outData, 0, backData, 0, totalCount);
      leftOverEncodedBytes = null;
      return backData;
    }
    
    for (int i = 0; i < length; i++) {
      int thisByte = codes[data[i] & 0xff];
      if (thisByte >= 0) {
        numberOfUndecodedBytes ++;
        if (accumCount == 0) {
          undecodedCount = i;
        }
        accumulator <<= 6; // Push over space for *this* set of six bits. (8 - 6 = 2)
        accumulator |= thisByte;
        accumCount += 6;
        if (accumCount >= 8) {
          frameCount++;
          accumCount -= 8;
          // `8 - accumCount` are the number of bits from data[i] that will be output.
          // If `accumCount == 2`, then there are 6 bits, so we push the accumulator to
          // the right so that the 6 bits are the lower bits, then mask out any upper
          // bits we don't want.
          outData[totalCount++] = (byte) ((accumulator >> accumCount) & 0xff);
        }
        //If the accumulator is empty, this step is done.
        if (accumCount == 0) {
          undecodedCount = -1;
          frameCount = 0;
          numberOfUndecodedBytes = 0;
          leftOverEncodedBytes = null;
        }
      }
    }
    
    if(leftOverEncodedBytes != null) {
      byte[] temp = new byte[leftOverEncodedBytes.length + length];
      System.arraycopy(leftOverEncodedBytes, 0, temp, 0, leftOverEncodedBytes.length);
      System.arraycopy(data, 0, temp, leftOverEncodedBytes.length, length);
      leftOverEncodedBytes = temp;
      return new byte[0];
    }  
    
    if(undecodedCount != -1) {
      leftOverEncodedBytes = new byte[length - undecodedCount];
      System.arraycopy(data, undecodedCount, leftOverEncodedBytes, 0, (length - undecodedCount));
    } else {
      leftOverEncodedBytes = null;
    }
    
    byte[] backData = new byte[totalCount - frameCount];
    System.arraycopy(outData, 0, backData, 0, backData.length);
    return backData;
  }
  
  /**
   * Code table for base 64: maps each byte value to its 6-bit value, or -1 if it is not in the alphabet.
   */
  private static byte codes[] = new byte[256];
  static {
      for (int i = 0; i < 256; ++i) {
          codes[i] = -1;
      }
      for (int i = 'A'; i <= 'Z'; ++i) {
          codes[i] = (byte) (i - 'A');
      }
      for (int i = 'a'; i <= 'z'; ++i) {
          codes[i] = (byte) (26 + i - 'a');
      }
      for (int i = '0'; i <= '9'; ++i) {
          codes[i] = (byte) (52 + i - '0');
      }
      codes['+'] = 62;
      codes['/'] = 63;
  }

}
