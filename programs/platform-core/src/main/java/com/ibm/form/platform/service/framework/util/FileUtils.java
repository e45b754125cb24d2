package com.ibm.form.platform.service.framework.util;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends Commons IO FileUtils so its other static helpers stay reachable here; the statics below
 * hide inherited ones with the same signature.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
  
   private static Log log = LogFactory.getLog(FileUtils.class);

   /**
    * copyDirectory - recursively copies the srcDir and its contents to destDir.
    * destDir is created if it does not exist.
    * 
    * @param srcDir Must be a directory 
    * @param destDir The target directory - if it exists, it must be a directory
    * @throws IOException 
    */
   public static void copyDirectory(File srcDir, File destDir) throws IOException
   {
      log.debug("Copying " + srcDir + " into " + destDir);
      
      File[] files = srcDir.listFiles();
      
      // listFiles returns null when srcDir is not a directory or cannot be read.
      if (files == null)
         throw new IOException(LocalizedStringFormat.bind(Messages.FileUtils_NoFilesError,srcDir));
                     
      if (!destDir.exists())
      {
         log.debug("Creating: " + destDir);
         destDir.mkdirs();
      }
      
      for (int i = 0; i < files.length; i++)
      {
         File file = new File(destDir, files[i].getName());
         if (files[i].isDirectory())
         {   
            // The match is exact and case-sensitive, and only directories are checked; a plain
            // file named CVS is still copied.
            if (!"CVS".equals(files[i].getName()))// skip CVS folders
               copyDirectory(files[i], file);
         }   
         else    
            copyFile(files[i], file, true);
      }
   }
   
    public static void writeByteArrayToFile(File file, byte[] data) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
        }
        finally
        {
            // An error raised while closing is swallowed; errors from write still propagate.
            IOUtils.closeQuietly(out);
        }
    }
    
    public static byte[] readFileToByteArray(File file) throws IOException
    {
        InputStream is = null;
        try
        {
            is = new FileInputStream(file);
            return IOUtils.toByteArray(is);
        }
        finally
        {
            IOUtils.closeQuietly(is); 
        }
    }
           
   
    private static final String IBM_FSP_TEMP = "ibm.fsp.temp";

    /**
     * Value populated with File representing the directory in which to place temporary files 
     */
    private static File tempFolder = null;

    /**
     * Create a temp file in ${ibm.fsp.temp} dir
     * @param prefix
     * @param suffix
     * @return a File resource for a newly created temp file
     * @throws IOException if an i/o error occurs
     */
    public static File createTempFile(String prefix, String suffix) throws IOException
    {
        // The folder is cached by the first call that sees the property, so later changes to
        // ibm.fsp.temp are ignored. While it is unset, tempFolder stays null and
        // File.createTempFile uses java.io.tmpdir.
        if(tempFolder == null && System.getProperty(IBM_FSP_TEMP) != null)
        {
            //init the tempFolder property with the value of ${ibm.fsp.temp}
            tempFolder = new File(System.getProperty(IBM_FSP_TEMP));
        }
        return File.createTempFile(prefix, suffix, tempFolder);
    }


}
