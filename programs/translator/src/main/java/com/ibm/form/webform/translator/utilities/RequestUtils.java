package com.ibm.form.webform.translator.utilities;

import com.ZenmeZa.error.UWIException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestUtils
  {
    private static final String PARSED_MULTIPART_PARAMETERS = "parsedMultipartParameters";
    
    public  final static String URI_PREFIX   = "uriprefix";
    public  final static String FORM_INSTANCE   = "FormInstance";
    public  final static String TEMPLATE_ID     = "TemplateId";
    public  final static String FILE_NAME       = "FileName";
    public  final static String ACTION          = "Action";
    public  final static String ACTION_ATTRIBUTE = "action";

    /**
     * 
     * This method returns the value set in the "uriprefix" header
     * return "" when the value is null
     * 
     * @param request HttpServletRequest
     * @return String
     */
    
    public static String getUriPrefix(HttpServletRequest request)
      {
        String uriPrefix = request.getHeader (URI_PREFIX);
        HttpSession session = request.getSession ();
        String client = (String)session.getAttribute ("ws-client");
        
        if (client == null)
          {
            client = request.getHeader ("ws-client");
            if (client != null) 
              session.setAttribute ("ws-client", client);
          }
        
        if (uriPrefix == null)
          {
            if ("lfdesigner".equalsIgnoreCase (client))
              {
                Object obj = session.getAttribute ("ws-uriprefix");
                if ( null != obj)
                  uriPrefix = (String) obj;
              }
          }
        else
          {
            if ("lfdesigner".equalsIgnoreCase (client))
              session.setAttribute ("ws-uriprefix", uriPrefix);
          }
        if (uriPrefix == null)
          uriPrefix="";
        
        return uriPrefix;
      }

    /**
     * 
     * This method returns the value set to the parameter 'FormInstance'
     * return null when the value is null or empty
     * 
     * @param request HttpServletRequest
     * @return String
     */

    public static String getFormInstance(HttpServletRequest request)
    {
      return getFormInstance(getUriPrefix(request), request);
    }

    public static String getFormInstance(String uriPrefix, HttpServletRequest request)
    {
      String formInstance = getPrefixedParameter(uriPrefix, request, FORM_INSTANCE);
      if ( formInstance != null && formInstance.length() == 0)
        {
          formInstance = null; // Empty strings ignored
        }
      return formInstance;
    }

    /**
     * 
     * This method returns the value set to the parameter 'TemplateId'
     * return null when the value is null or empty
     * 
     * @param request HttpServletRequest
     * @return String
     */
    public static String getTemplateId(HttpServletRequest request)
    {
      return getTemplateId(getUriPrefix(request), request);
    }

    public static String getTemplateId(String uriPrefix, HttpServletRequest request)
    {
      String templateId = getPrefixedParameter(uriPrefix, request, TEMPLATE_ID);
      if ( templateId != null && templateId.length() == 0)
        {
          templateId = null; // Empty strings ignored
        }
      return templateId;
    }
    
    /**
     * 
     * This method returns the value set to the parameter 'FileName'
     * return "" when the value is null
     * 
     * @param request HttpServletRequest
     * @return String
     */

    public static String getFileName(HttpServletRequest request)
    {
      return getFileName(getUriPrefix(request), request);
    }

    public static String getFileName(String uriPrefix, HttpServletRequest request)
    {
      String filename = getPrefixedParameter(uriPrefix, request, FILE_NAME);

      if ( filename != null && filename.length() != 0)
        {
          try
            {
              filename = URLDecoder.decode(filename, "UTF-8");
            }
          catch (UnsupportedEncodingException e)
            {
              throw new RuntimeException(e); 
            }
          filename = filename.replace('/', File.separatorChar);
        }
      else
        {
          filename = "";
        }
      return filename;
    }

    /**
     * 
     * This method returns the value for parameter 'Action'
     * Iff the parameter 'Action' does not exist, then retrieve the 
     * value for attribute 'action'.
     * 
     * @param request HttpServletRequest
     * @return String
     */

    public static String getAction(HttpServletRequest request)
    {
      return getAction(getUriPrefix(request), request);
    }

    public static String getAction(String uriPrefix, HttpServletRequest request)
    {
      String action = getPrefixedParameter(uriPrefix, request, ACTION);
        
      if (action == null)
        action = (String)request.getAttribute (ACTION_ATTRIBUTE);

      return action;
    }

    /**
     * 
     * This method produces the value of the parameter requested adding the header
     * value to the parameter name.  If there is no header value, or the header
     * value is empty, nothing is added to the parameter name.
     * 
     * @param request The servlet request
     * @param parameterName the original parameter name
     * 
     * @return The parameter value, or null if it is not a String
     */
    public static String getPrefixedParameter( HttpServletRequest request, String parameterName )
    {
      String uriPrefix = getUriPrefix(request);
      return getPrefixedParameter(uriPrefix, request, parameterName);
    }

    public static String getPrefixedParameter( String uriPrefix, HttpServletRequest request, String parameterName )
    {
      if( uriPrefix != null)
        {
          parameterName = uriPrefix + parameterName;
        }

      Object result = getParameter( request, parameterName );

      try
      {
        return (String) result;
      }
      catch( ClassCastException e ) // Should never happen
      {
        return null;
      }
    }
    
    /**
     * 
     * This method returns the request parameter of the name 'parameterName'
     * from the request parameters or from the multipart form parms, if necessary
     * 
     * @param request HttpServletRequest
     * @param parameterName The request parameter to get
     * 
     * @return The parameter value, or null if not a parameter of that name
     */
    public static Object getParameter( HttpServletRequest request, String parameterName )
    {
      return getParameter(request, parameterName, null);
    }
    
    public static Object getParameter( HttpServletRequest request, String parameterName, FormPartLimits limits )
    {
      Object value = request.getParameter( parameterName );
      
      if (value == null) 
      {
        String contentType = request.getContentType();
        if (contentType != null && contentType.startsWith( "multipart/" ))
        {
          Hashtable multipartParameters = parseMultipartParameters(request, limits);
          value = multipartParameters.get( parameterName );
        }
      }
      
      return value;
    }

    private static Hashtable parseMultipartParameters( HttpServletRequest request, FormPartLimits limits )
    {
      Hashtable parameters = (Hashtable) request.getAttribute( PARSED_MULTIPART_PARAMETERS );
      if (parameters == null) // Never been parsed or set before
      {
        parameters = new Hashtable();
        try
        {
          MultipartFormParser.doParse(request, parameters, limits);
          request.setAttribute( PARSED_MULTIPART_PARAMETERS, parameters );
        }
        catch (UWIException e)
        {
          // Parse failures are reported to the caller
          throw new RuntimeException(e);
        }
      }
      
      return parameters;
    }
    
    /**
     * 
     * This method collects all the parameters from the request into a Hashtable
     * (String keys, String values).  It will attempt to parse a multi-part request
     * (if one is received) using the given part limits
     * 
     * @param request The servlet request
     * @param limits The part limits, or null for the default limits
     * 
     * @return A Hashtable containing all of the parameters from the servlet request
     */
    public static Hashtable parseParameters( HttpServletRequest request, FormPartLimits limits ) throws UWIException
    {
    	String contentType = request.getContentType();
    	
    	Hashtable returnParams = new Hashtable();

    	/*
    	 * Multiple parameters with the same name are merged
    	 * together to form a single String parameter ( by appending
    	 * all values with a blank space separator ).  
    	 * Therefore, the Hashtable returned will contain
    	 * String-String key-value pairs.
    	 */    	
    	Enumeration parameterNames = request.getParameterNames();
    	
      while ( parameterNames.hasMoreElements() )
      {
        String name = (String) parameterNames.nextElement();
        
        // Returns all values for this name
        String[] valueArray = request.getParameterValues ( name );
        
        StringBuffer value=new StringBuffer();
        for (int i=0;i< valueArray.length;i++){
         if (i != 0) value.append (" ");
         value.append (valueArray [i]);
        }
        
        returnParams.put (name, value.toString());
      }

      if ( contentType != null && contentType.toLowerCase().startsWith( "multipart/" ) )
      {
        returnParams.putAll( parseMultipartParameters(request, limits) );
      }

      return returnParams;

    }

  }
