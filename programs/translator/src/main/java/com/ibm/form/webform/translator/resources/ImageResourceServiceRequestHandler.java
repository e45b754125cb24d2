/*
 * Serves a form image resource as an attachment. The base handler does the lookup, adds the
 * caching headers and streams the body.
 */
package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.translator.TranslatorUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageResourceServiceRequestHandler extends FormResourceServiceRequestHandler
{

   public ImageResourceServiceRequestHandler(HttpServletRequest aRequest, HttpServletResponse aResponse)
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
      // getResource() is non-null here, because the base handler sends a 404 before calling this
      // method when no resource was found.
      getResponse().setContentType(getResource().getMimeType());

      // The header is set only when the request names a file. The tilde converter is applied to
      // that name first.
      if (getSimpleFileName() != null)
      {
         // add Content-Disposition header
         getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + TranslatorUtils.createAttachmentName(getRequest(), TranslatorUtils.tildaConverter(getSimpleFileName(), false), null) + "\"");
      }

      return true;
   }
}
