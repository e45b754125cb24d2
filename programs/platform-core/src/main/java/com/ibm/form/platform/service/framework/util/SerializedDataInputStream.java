package com.ibm.form.platform.service.framework.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/********
 *  SerializedDataInputStream
 */

public class SerializedDataInputStream extends DataInputStream
{

  /*****
   * Constructs a new serialized data input stream.
   *  This is a subclass of DataInputStream.
   *  
   * @param aStream
   */
  public SerializedDataInputStream(InputStream aStream)
  {
    super(aStream);
  }
  
  /*****
   * Reading a String from the provided input stream.
   *  This function will read a specially encoded
   *  String that is serialized using the matching
   *  writeString method of SerializedDataOutputStream.
   * @throws IOException 
   */
  
  public String readString() throws IOException
  {
    // The layout mirrors SerializedDataOutputStream.writeString: a presence flag, a long-string
    // flag, then either an int byte count with UTF-8 bytes or a writeUTF block.
    boolean doesExist = readBoolean();
    if(!doesExist)
    {
      return null;
    }
    boolean isLongString = readBoolean();
    if(isLongString)
    {
        int numBytes = readInt();
        byte[] bytes = new byte[numBytes];        
        readFully(bytes);
        return new String(bytes, "UTF-8");
    }
    else
    {
      // Short strings use Java's modified UTF-8 with a two-byte length prefix.
      return readUTF();
    }    
  }

  // Overriding this method so that the inputstream is not closed ever
  public void close() throws IOException
  {
    
  }
  
}
