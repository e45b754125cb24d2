package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.translator.TranslatorUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves a form resource inline with the resource's own MIME type.
 */
public class DisplayResourceServiceRequestHandler extends FormResourceServiceRequestHandler
{

   public DisplayResourceServiceRequestHandler(HttpServletRequest aRequest, HttpServletResponse aResponse)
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

      // handle calls this only after the resource was found, so getResource is non-null here.
      getResponse().setContentType(getResource().getMimeType());
      // Without a file name no Content-Disposition header is sent. The name used is the part after
      // the last separator.
      if (getSimpleFileName() != null)
      {
         // add Content-Disposition header
         getResponse().setHeader("Content-Disposition", "inline; filename=\"" + TranslatorUtils.createAttachmentName(getRequest(), getSimpleFileName(), null) + "\"");
      }

      return true;
   }
}
