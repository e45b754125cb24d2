package com.ibm.form.webform.translator.utilities;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.pws.XFormsInstanceDetails;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.XFormsInstanceParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * This is a wrapper for the Apache Commons FileUpload parser which is easier to
 * work with.  It will retrieve data from a multi-part request and store it in a hash
 * table.
 * 
 *
 * Data from form fields (that are not file uploads) are put in the hash map stored against
 * the field name where the value is the value the field contains.  Multiple form fields with
 * the same name are separated by spaces, so multiple form fields that hold values can share
 * a name and their values are read as a space separated list.
 * 
 * The value in the data hash table is an InputStream to the data (raw multipart data) or 
 * an Array list of XFormsInstanceDetails object.
 * 
 */
public class MultipartFormParser
{

	/** 
	 * This will be set to a Boolean.TRUE if one or more parts in a multi-part
	 * request will exceed the configured part size limitation.  No parsed form
	 * data will be in the map.  The value is not set otherwise.
	 */
	public static final String PART_SIZE_EXCEEDS_CONFIGURED_VALUE = "MultipartFormParser:PartSizeExceedsConfiguredValue";
	
  /**
   * This is used to key off a Hashtable so that parts that has a name clash can still be
   * determined.
   */ 
  public static final String FILE_ITEM = "MultipartFormParser:FileItem";
	
  public static void doParse( HttpServletRequest request, Hashtable theHashtable, FormPartLimits limits ) 
  	throws UWIException
  {	
  	if ( limits == null ) limits = FormPartLimits.defaultLimits;
  	
    List xFormsInstances = new ArrayList();
    
		ServletFileUpload upload = new ServletFileUpload( limits.getFileItemFactory() );

		if ( limits.getSizeLimit_kb() != -1 )
		{
			upload.setFileSizeMax( limits.getSizeLimit_kb() * 1024 );
		}

		upload.setHeaderEncoding( "UTF-8" );
		
		List items = null;
		
		try
		{
			try 
			{
				items = upload.parseRequest( request );
			}
			catch ( FileUploadBase.FileSizeLimitExceededException flelex )
			{
				theHashtable.put( PART_SIZE_EXCEEDS_CONFIGURED_VALUE, Boolean.TRUE );
				return;
			}
			catch ( FileUploadException fulex )
			{
				throw new UWIException( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_UNABLED_TO_PARSE_MULTIPART_REQUEST" ), fulex );
			}
			
			// go through each item and store it or the details about it.
			
			for ( Iterator iter = items.iterator(); iter.hasNext() ; )
			{
				FileItem item = (FileItem) iter.next();

				// find if this is an XForms instance so that extra information can be extracted
				// from it.

				String contentType = item.getContentType();

        if ( contentType != null && contentType.startsWith( "xforms-instance" ) )
        {  
					XFormsInstanceDetails details = XFormsInstanceParser.doParse( item.getInputStream() );

					xFormsInstances.add( details );
				}
				else
				{
					if ( item.isFormField() )
						{
							String name = item.getFieldName();
							String value = null;

							try
								{
									value = item.getString( "UTF-8" );
								}
							catch ( UnsupportedEncodingException uee )
								{
									throw new UWIException( uee );
								}

		          // Append the new value to the already existing string
		          // so that values come out in the same order that they came in.
				
							String currHashValue = (String) theHashtable.get( name );
		          
		          if ( currHashValue != null )
		          {
		            // values are separated by a space
		            value = currHashValue + ' ' + value; 
		          }
		          	
		          	theHashtable.put( name, value );
					}
	        else  // this is not a form field, so stash the stream 
	        {
	          theHashtable.put( item.getFieldName(), item.getInputStream() );
	          // Also keep the file item itself so its details can be looked up.
	          theHashtable.put( FILE_ITEM, item );
	        }
				}
			}
      
      if ( xFormsInstances.size() > 0 )
      {
        theHashtable.put( "XForms-Instances", xFormsInstances );
      }
		}
		catch ( Exception iox )
		{
      throw new UWIException( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_UNABLED_TO_PARSE_MULTIPART_REQUEST" ), iox );
		}
	}
  
}
