package com.ibm.form.platform.service.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*****
 * Basic ADOS class extended as a basis to provide
 *  a DataOutputStream that will serialize data.  
 */

public class SerializedDataOutputStream extends DataOutputStream
{
  /*****
   * Constructs a new serialized data output stream.  This is
   *  a subclass of a DataOutputStream. 
   */
  
  public SerializedDataOutputStream()
  {
    super(new ByteArrayOutputStream());
  }  
  
  /******
   * Returns the byte array constructed in writing data.
   * 
   * @return byte array of data written to this data stream.
   */
  public byte[] toByteArray()
  {
    // The cast holds because the constructor always wraps a ByteArrayOutputStream.
    return ((ByteArrayOutputStream)out).toByteArray();  
  }  

  /*****
   * Write a String with special encoding.
   *  This function will write the given string
   *  using special algorithms for handling long
   *  String values.
   * 
   * @param aString string to encode and serialize
   * @throws IOException
   */

  public void writeString(String aString) throws IOException
  {
    if(aString == null)
    {
      writeBoolean(false);
    }
    else
    {
      writeBoolean(true);
      boolean isLongString = false;
      //writeUTF is limited to 65535 encoded bytes
      isLongString = aString.length() >= ((1<<16)/3);
      writeBoolean(isLongString);
      if(isLongString)
      {
        // Long strings use standard UTF-8 with an int length prefix, so they must be read back
        // with readString, not readUTF.
        byte[] bytes = aString.getBytes("UTF-8");
        this.writeInt(bytes.length);
        this.write(bytes);
      }
      else
      {
        writeUTF(aString);
      }
    }
  }

}
