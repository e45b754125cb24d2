package com.ibm.form.platform.service.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Extends FileInputStream to include data as to where this stream was opened from.
 */
public class FileInputStreamWithLocation extends FileInputStream
{
    /** The original file */
    private File _file;
    
    /**
     * Creates an input stream with this file
     * @param file the file to open
     * @throws FileNotFoundException if the file does not exist
     */
    public FileInputStreamWithLocation(File file) throws FileNotFoundException
    {
        // The file is opened first. If that throws, no instance exists.
        super(file);
        _file = file;
    }
    
    /**
     * Returns the file that was opened to create the stream
     * @return File the file that was opened
     */
    public File getFile()
    {
        return _file;
    }

    /** 
     * 
     * @return String representation of this object, including file info 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Uses the absolute path, not a canonical one. The file itself is kept as given.
        return "FileInputStreamWithLocation: " + _file.getAbsolutePath();
    }
}
