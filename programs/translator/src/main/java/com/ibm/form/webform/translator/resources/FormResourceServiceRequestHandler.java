package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.translator.Translator;
import com.ibm.form.webform.translator.resources.provider.FormResource;
import com.ibm.form.webform.translator.utilities.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Looks up a form resource by form instance or template id plus file name. It sends the headers
 * from addResponseHeaders, then streams the resource body. Subclasses supply the headers;
 * returning false stops before any body is written.
 */
public class FormResourceServiceRequestHandler extends ResourceServiceRequestHandler
{
   private FormResource resource;

   public FormResourceServiceRequestHandler(HttpServletRequest aRequest, HttpServletResponse aResponse)
   {
      super(aRequest, aResponse);
      resource = null;
   }

   /**
    * Sends 404 when the parameters are missing, when the lookup throws, or when it finds nothing.
    * Subclasses cannot override this flow.
    */
   public final void handle() throws IOException
   {
      // Validate: getFileName() must not return null, getFormInstance() or
      // getTemplateId() must return a non-null value.
      if ((getFormInstance() == null && getTemplateId() == null) || getFileName() == null)
      {
         getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
      }

      // Attempt to retrieve the form resource.
      try
      {
         // Retrieve the form resource using the shared resource provider.

         resource = (FormResource)Translator.getSingletonResourceProvider().get(FormResource.buildURI(getFormInstance(), getTemplateId(), getFileName()), null);

      }
      catch (Exception ecp)
      {
         // Send a 404 HTTP error if the resource could not be retrieved.
         getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
      }

      // Ensure non-null resource.
      if (resource == null)
      {
         getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
      }

      // Do cache stuff
      if (addResponseHeaders())
      {
         // by default no resource is sent with "no-cache"; the NoCache parameter can raise
         // the size limit (in Kb) up to which "no-cache" is used
         long largestCacheSize = -1L;

         // "true" in any case sends no-cache for sizes up to Integer.MAX_VALUE bytes. An integer n
         // means n Kb: 64 becomes 65536 bytes. The shift is done in int, so values above 2097151
         // wrap before widening. Non-numeric values keep -1, so every resource gets an expiry date
         // instead.
         String noCache = this.getRequest().getParameter("NoCache");

         if (noCache != null)
         {
            // resource oriented
            if ("true".equals(noCache.toLowerCase()))
            {
               largestCacheSize = Integer.MAX_VALUE;
            }
            else
            {
               // if 'nocache' points to an integer, use that valus as
               // the maxim cache resource object size
               try
               {
                  // expecting value to be in Kb
                  largestCacheSize = Integer.parseInt(noCache) << 10;
               }
               catch (NumberFormatException exception)
               {
                  // do nothing, already expecting to receive garbage sometimes
               }
            }
         }

         getResponse().addDateHeader("last-modified", resource.getLastModifiedTime());

         // resources not larger than the limit are sent with "no-cache"; larger ones get an expiry date.
         if (getResource().getSize() <= largestCacheSize)
         {
            getResponse().addHeader("Cache-Control", "no-cache");
         }
         else
         {
            // let the client cache the resource until the expiry date
            getResponse().addDateHeader("expires", calculateExpiryDateFromNow());
         }

         InputStream in = null;
         OutputStream out = null;

         try
         {
            // Fetch and return resource.
            out = getResponse().getOutputStream();
            in = getResource().getInputStream();

            // When the stream is empty, the body is a single space instead of the stream's
            // content.
            final int BUFFER_SIZE = 256 * 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = in.read(buffer, 0, BUFFER_SIZE);
            if (count > 0)
            {
               // The copy stops when read returns 0 or -1.
               do
               {
                  out.write(buffer, 0, count);
               }
               while ((count = in.read(buffer, 0, BUFFER_SIZE)) > 0);
            }
            else
            {
               // nothing available - write a single space character
               getResponse().getOutputStream().print(" ");
            }
         }
         catch (IOException exception)
         {
            // Send a 503 HTTP error
            // (SC_SERVICE_UNAVAILABLE) if an IOException is
            // encountered.
            getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
         }
         finally
         {
            // Both streams are closed even if the first close fails. Any close failure sends 503.
            boolean errorSeen = false;

            // Close in and out streams.
            if (in != null)
            {
               try
               {
                  in.close();
                  in = null;
               }
               catch (IOException exception)
               {
                  errorSeen = true;
               }
            }
            if (out != null)
            {
               try
               {
                  out.close();
                  out = null;
               }
               catch (IOException exception)
               {
                  errorSeen = true;
               }
            }
            if (errorSeen)
            {
               // Send a 503 HTTP error
               // (SC_SERVICE_UNAVAILABLE) if an IOException has been
               // encountered.
               getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
               return;
            }
         }
      }
   }

   /**
    * Adds HTTP headers to the response.
    * 
    * @return whether or not to continue processing this request.
    */
   protected boolean addResponseHeaders()
   {
      // base implementation: no op
      return true;
   }

   /**
    * @return a reference to the resource.
    */
   protected FormResource getResource()
   {
      return resource;
   }

   /**
    * @return the file name identifying the resource.
    */
   protected String getFileName()
   {
      return RequestUtils.getFileName(getRequest());
   }

   /**
    * @return the file name identifying the resource, without its directory part.
    */
   protected String getSimpleFileName()
   {
      String filename = getFileName();
      // Only File.separatorChar is treated as a separator. With none present, lastIndexOf gives -1
      // and the whole name is returned.
      if (filename != null)
         return filename.substring(filename.lastIndexOf(File.separatorChar) + 1, filename.length());
      else
         return null;
   }

   /**
    * @return the form instance identifier identifying the instance hosting the resource.
    */
   protected String getFormInstance()
   {
      return RequestUtils.getFormInstance(getRequest());
   }

   /**
    * @return the template identifier building the instance hosting the resource.
    */
   protected String getTemplateId()
   {
      return RequestUtils.getTemplateId(getRequest());
   }

}
