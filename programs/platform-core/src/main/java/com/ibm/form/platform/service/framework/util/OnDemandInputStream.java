package com.ibm.form.platform.service.framework.util;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.nl.Messages;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**********************************************
 *  OnDemandInputStream class to allow for
 *  in memory streaming of input data based
 *  upon demand.  Input can be provided as
 *  either a byte array or an InputStream.
 *  
 */
public abstract class OnDemandInputStream extends InputStream
{
  
  /**
   * Used by the no-arg constructor; 32768 bytes is 32K.
   */
  public static final int DEFAULT_BUFFER_SIZE = 32768; 
  
  /*****
   * Functions for closing the current bytes
   *  in the streamer and converting it into
   *  a raw byte representation that is stored
   *  within the _buffer at the given point
   *  in readability. 
   *  
   * @param aStream
   * @return a new, empty SerializedDataOutputStream
   */
  protected SerializedDataOutputStream flushBADOS(SerializedDataOutputStream aStream)
  {
    // Closing flushes the DataOutputStream, so toByteArray sees every written byte.
    try
    {
      aStream.close();
    }
    catch(IOException ex)
    {
      throw new ServicesPlatformException(ex);
    }
    byte[] theBuffer = aStream.toByteArray();
    // Bytes that do not fit in _buffer become _lowerBuffer and are drained by later fillBuffer
    // calls; the fresh stream lets the caller keep writing.
    fillBufferWithBytes(theBuffer,0,theBuffer.length);
    return new SerializedDataOutputStream();
  }
  
  /*****
   * Function for filling the current held buffer
   *  from the given inputStream.  Function returns
   *  true if the hold buffer is now full. 
   *  
   * @param aStream   Stream used to fill the existing buffer
   * @return  true if buffer is full 
   */
  protected boolean fillBufferWithInputStream(InputStream aStream)
  {
    if(aStream == null)
    {
      throw new ServicesPlatformException(Messages.OnDemandInputStream_ProvidedStreamWasNull);
    }
    try
    {
      int len = 0;
      // Loops because read may return fewer bytes than asked; stops when _buffer is full or the
      // stream ends.
      while(_bufferSize < _buffer.length &&
            (len = aStream.read(_buffer, _bufferSize, (_buffer.length - _bufferSize))) != -1)
      {
        _bufferSize += len;
      }
      // len is -1 only at end of stream, so the stream is closed and dropped. Otherwise the buffer
      // filled first and the stream is kept for the next fillBuffer.
      if(len == -1)
      {
        aStream.close();
        if(_lowerInputStream == aStream)
        {
          _lowerInputStream = null;
        }
      }
      else
      {
        _lowerInputStream = aStream;
      }
    }    
    catch(IOException ex)
    {
      throw new ServicesPlatformException(ex);
    }
    if(_bufferSize == _buffer.length)
    {
      return true;
    }
    return false;
  }
  
  /*****
   * Function for filling the current held buffer
   *  from the given byteBuffer.  This function returns
   *  true if the current buffer is able to be filled
   *  to completion, otherwise function returns false.
   *  Any data that does not fit is remembered as the
   *  lower buffer for the next fill.
   *  
   * @param aBuffer        Buffer to use to fill the existing buffer 
   * @param anOffset       Offset into aBuffer for valid data
   * @param aNetSizeToCopy End index of the valid data in aBuffer
   * @return true if current output buffer is able to be completely returned filled.
   */
  protected boolean fillBufferWithBytes(byte[] aBuffer, int anOffset, int aNetSizeToCopy)
  {
    int theSizeToCopy = 0;
    // aNetSizeToCopy is an end index, not a count. With anOffset 10, end 50 and 16 free bytes, 16
    // are copied and 26 to 50 is remembered.
    if((aNetSizeToCopy-anOffset) > (_buffer.length-_bufferSize))
    {
      theSizeToCopy = _buffer.length-_bufferSize;
    }
    else
    {
      theSizeToCopy = aNetSizeToCopy-anOffset;
    }
    System.arraycopy(aBuffer, anOffset, _buffer, _bufferSize, theSizeToCopy);
    anOffset += theSizeToCopy;
    _bufferSize += theSizeToCopy;
    if(anOffset < aNetSizeToCopy)
    {
      // The array is kept by reference, so the caller must not change it until it has been
      // drained.
      _lowerBuffer = aBuffer;
      _lowerBufferOffset = anOffset;
      _lowerBufferLength = aNetSizeToCopy;
    }
    else
    {
      // Everything fit, so nothing is pending; this also clears a _lowerBuffer that fillBuffer has
      // just drained.
      _lowerBuffer = null;
    }
    if(_bufferSize == _buffer.length)
    {
      return true;
    }
    return false;
  }
                        
  /*****
   * An OnDemandInputStream is instantiated with the default
   *  buffer size of 32K.
   */
  public OnDemandInputStream()
  {
    this(DEFAULT_BUFFER_SIZE);
  }
  
  /*****
   * The OnDemandInputStream is instantiated with a given
   *  buffer size.
   *  
   * @param aBufferSize
   */
  public OnDemandInputStream(int aBufferSize)
  {
    _log = LogFactory.getLog(getClass());
    _buffer = new byte[aBufferSize];
    _bufferSize = 0;
    // Starting _offset at the capacity, past _bufferSize 0, makes the first read call fillBuffer.
    _offset = aBufferSize;
    _isEOF = false;
    _lowerBuffer = null;
    _lowerBufferOffset = 0;
    _lowerBufferLength = 0;
    _lowerInputStream = null;
  }

  /*****
   * Function for reading a byte from the provided
   *  input or byteBuffer.  Returns -1 if nothing more
   *  to read.
   */
  public int read() throws IOException
  {
    // Refills only once the current block is used up. A false from fillBuffer may still leave a
    // partial block, which is served before -1; _isEOF then stops further refills.
    if(!_isEOF && _offset >= _bufferSize)
    {
      if(!fillBuffer())
      {
        _isEOF = true;
      }
    }
    if(_bufferSize-_offset == 0)
    {
      return -1;
    }
    // The mask gives 0 to 255, keeping -1 free to mean end of stream.
    return _buffer[_offset++] & 0xFF;
  }
  
  public int read(byte[] aBuffer) throws IOException
  {
    return read(aBuffer, 0, aBuffer.length);
  }
  
  /*****
   * Function provided for reading a block of bytes
   *  from the input stream.
   */
  public int read(byte[] aBuffer, int anOffset, int aLen) throws IOException
  {
    if(!_isEOF && _offset >= _bufferSize)
    {
      if(!fillBuffer())
      {
        _isEOF = true;
      }      
    }
    int theSizeToCopy = 0;
    // Copies at most what is left in the block: with _offset 100, _bufferSize 120 and aLen 50, it
    // returns 20. A short count does not mean end of stream.
    if((_offset+aLen) >= _bufferSize)
    {
      theSizeToCopy = _bufferSize-_offset;
    }
    else
    {
      theSizeToCopy = aLen;
    }
    if(theSizeToCopy == 0)
    {
      return -1;
    }
    System.arraycopy(_buffer, _offset, aBuffer, anOffset, theSizeToCopy);
    _offset += theSizeToCopy;
    return theSizeToCopy;
  }
  
  public void close() throws IOException
  {
    super.close();
    // Only a still-pending stream is closed here; one read to its end was already closed and
    // cleared in fillBufferWithInputStream.
    if(_lowerInputStream != null)
    {
      _lowerInputStream.close();
    }
  }
  
  /**
   * fillBuffer - Fills the _buffer following this algorithm:
   * 1) If _lowerBuffer is still populated with data, keep filling until _buffer is full or _lowerBuffer is depleted.
   * 2) If _lowerInputStream is still populated with data, keep filling until _buffer is full or _lowerInputStream is depleted.
   * 3) Return true if the _buffer is full, otherwise false
   * 
   * @return true if _buffer has been filled, false if it has not 
   */
  protected boolean fillBuffer()
  {
    //Reset the _offset and _bufferSize to 0
    _offset = 0;_bufferSize = 0;
    //if there is still data in _lowerBuffer, put it in the _buffer
    if(_lowerBuffer != null)
    {
      // The byte backlog goes first, so data queued as bytes is returned before any stream data.
      if(fillBufferWithBytes(_lowerBuffer,_lowerBufferOffset,_lowerBufferLength))
      {
        return true;
      }
    }
    //if there is still data in _lowerInputStream, put it in the _buffer
    if(_lowerInputStream != null)
    {
      // Reached only when the backlog left room, so stream bytes are appended after it in the same
      // block.
      if(fillBufferWithInputStream(_lowerInputStream))
      {
        return true;
      }
    }
    return false;
  }

  //********** INSTANCE Variables *************//
  protected byte[]      _buffer;
  /**
   * _offset is the next byte to read; _bufferSize counts the valid bytes, at most _buffer.length.
   */
  protected int         _offset;
  protected int         _bufferSize;
  /**
   * Pending bytes not yet copied: _lowerBufferOffset is the next index and _lowerBufferLength is
   * the end index, not a length.
   */
  protected byte[]      _lowerBuffer;
  protected int         _lowerBufferOffset;
  protected int         _lowerBufferLength;
  protected Log         _log;
  protected InputStream _lowerInputStream;
  private boolean       _isEOF;
}
