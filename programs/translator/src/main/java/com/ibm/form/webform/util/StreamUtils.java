package com.ibm.form.webform.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: copying, reading whole and quiet closing.
 */
public class StreamUtils
{
	private static final int BUFFER_SIZE = 8192;

	private StreamUtils()
	{
	}

	/**
	 * Copies everything left in the input to the output; neither stream is closed.
	 * @return the number of bytes copied
	 */
	public static long write(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
			total += count;
		}
		out.flush();
		return total;
	}

	/**
	 * Reads everything left in the input; the stream is not closed.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(in, out);
		return out.toByteArray();
	}

	/**
	 * Closes the stream, ignoring null and any error from closing.
	 */
	public static void close(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// nothing more can be done with a stream that fails to close
			}
		}
	}
}
