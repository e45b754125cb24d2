/*
 * Collects output files in one directory and packs them into a zip written to the builder's
 * stream. Each add call opens a buffered stream to a new file under that directory and records the
 * file's name, and the caller writes the file through that stream. Nothing goes into the zip until
 * close, which shuts every open file stream, writes each recorded file once per print copy, and
 * then finishes the archive. All writing must therefore be done before close.
 */
package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipOutputBuilder extends PrintOutputBuilder
{
	private static String MIMETYPE = "application/zip";
	/**
	 * Names are kept in add order, and close reads them back in that order, so each copy lists its
	 * files in the same sequence.
	 */
	private ArrayList filesToAdd = new ArrayList();
	private List streamsToClose = new ArrayList();
	private String printRootDir;
	
	private ZipOutputStream zoStream;
	
	public ZipOutputBuilder(OutputStream os, File imageFileDirectory)
	{
		super(os);
		zoStream = new ZipOutputStream(this.os);
		printRootDir = imageFileDirectory.getAbsolutePath();
	}

	public String getMimeType()
	{
		return MIMETYPE;
	}
	public void close() throws UWIException
	{
		// close off any unclosed file streams
		Iterator i = streamsToClose.iterator();
		// Every stream is tried even after a failure, and only the first IOException is kept and
		// thrown; when that happens no zip entries are written.
		IOException closeFailure = null;
		while (i.hasNext())
		{
			try
			{
				((OutputStream)i.next()).close();
			}
			catch(IOException e)
			{
				// the remaining streams are still closed; the first failure is reported after
				if (closeFailure == null)
				{
					closeFailure = e;
				}
			}
		}
		if (closeFailure != null)
		{
			throw new UWIException(closeFailure);
		}
		
		int copies = prefs.getPrintCopies();
		for(int currCopy = 0; currCopy < copies; currCopy++)
		{
			for (int fileCount = 0; fileCount < filesToAdd.size(); fileCount++)
			{
				FileInputStream fis = null;
				String fileToAdd = (String)filesToAdd.get(fileCount);
				try {
					String zipEntryName = fileToAdd;
					// if this is the first copy then don't bother about arranging the names
					// of the files to add something like (1).
					if(currCopy > 0)
					{
						// Later copies get the copy number before the last dot, so "/a.png"
						// becomes "/a(2).png" on copy 2, and a name with no dot such as "/a"
						// becomes "/a(2)".
						int extIndex = zipEntryName.lastIndexOf('.');
						if(extIndex == -1)
						{
							zipEntryName = new StringBuffer().append(zipEntryName).append("(").append(currCopy).append(")").toString();
						}
						else
						{
							zipEntryName = new StringBuffer().append(zipEntryName.substring(0,extIndex)).append("(").append(currCopy).append(")").append(zipEntryName.substring(extIndex)).toString();
						}
					}
					zoStream.putNextEntry(new ZipEntry(zipEntryName));
					// The path is the root directory followed directly by the name, so names must
					// begin with a separator, as the PDF engine's generated names do.
					fis = new FileInputStream(new StringBuffer().append(printRootDir).append(fileToAdd).toString());
					StreamUtils.write(fis, zoStream);
				}
				catch (IOException ioe)
				{
					throw new UWIException(ioe);
				}
				finally
				{
					if(fis != null)
					{
						try
						{
							fis.close();
						}
						catch (IOException ioe)
						{
							throw new UWIException(ioe);
						}
					}
	
				}
			}
		}
		try
		{
			zoStream.finish();
			// Closing the zip stream also closes the parent's stream that it wraps.
			zoStream.close();
		}
		catch (IOException IOex)
		{
			throw new UWIException(IOex);
		}
	}

	public OutputStream addScaledImage(String fileNameToAdd, int fileWidth, int fileHeight, boolean printImage) throws UWIException
	{
		// Width, height and the print flag are ignored, and the image is stored as a plain file.
		return add(fileNameToAdd);
	}

	public OutputStream add(String fileNameToAdd) throws UWIException
	{
		try
		{
			File imageFile = new File(new StringBuffer().append(printRootDir).append(fileNameToAdd).toString());
			OutputStream returnStream = new BufferedOutputStream(new FileOutputStream(imageFile));
			streamsToClose.add(returnStream);
			filesToAdd.add(fileNameToAdd);
			return returnStream;
		}
		catch (IOException IOex)
		{
			throw new UWIException(IOex);
		}
	}

}
