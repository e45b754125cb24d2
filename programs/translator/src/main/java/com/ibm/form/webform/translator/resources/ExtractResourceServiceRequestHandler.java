/*
 * Serves a form resource as a download. The content type is always generic binary and the
 * disposition is attachment, so browsers save the file rather than show it.
 */
package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.translator.TranslatorUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExtractResourceServiceRequestHandler extends FormResourceServiceRequestHandler
{

   public ExtractResourceServiceRequestHandler(HttpServletRequest aRequest, HttpServletResponse aResponse)
   {
      super(aRequest, aResponse);
   }

   /**
    * Adds HTTP headers to the response.
    * 
    * @return whether or not to continue processing this request.
    */
   protected boolean addResponseHeaders()
   {
      getResponse().setContentType("application/octet-stream;");
      getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + TranslatorUtils.createAttachmentName(getRequest(), getSimpleFileName(), null) + "\"");

      // Returning true lets the base handler go on to add the cache headers and stream the body.
      return true;
   }
}
