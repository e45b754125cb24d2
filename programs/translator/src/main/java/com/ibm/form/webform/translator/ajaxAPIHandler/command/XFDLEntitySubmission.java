package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Holds the form submission for the XFDL AJAX API
 */
public class XFDLEntitySubmission
{
  /**
   * Object containing parts of the FDL
   */
  private class FormParts
  {
    /**
     * Header for the form submission (includes <?xml ... ?>)
     */
    public String header  = null;

    /**
     * The whole XFDL tag (including attributes)
     */
    public String documentElement = null;

    /**
     * XFDL script that forms the entire form
     */
    public String body    = null;

    /**
     * Everything from the closing XFDL tag to the end of the document
     */
    public String footer  = null;
  }

  /**
   * The form that is to be submitted
   */
  private FormNodeP form = null;

  /**
   * External url used to build the entity reference
   */
  private String    externalURL = null;

  /**
   * DOMFactoryParams for the Form
   */
  private DOMFactoryParams params = null;

  /**
   * Generate the temporary FDL filename used by the submission
   * 
   * @return The temporary FDL filename used by the submission
   */
  private static String generateTemporaryFilename()
  {
    // The name embeds the current time in milliseconds, as in "submission-<millis>.tmp".
    return new StringBuffer().append("submission-").append(System.currentTimeMillis()).append(".tmp").toString();
  }

  /**
   * Constructor
   * 
   * @param form
   *          The form containing the document to submit
   * @param params
   *          The parameters for the form
   * @param externalURL
   *          The external URL that the form uses
   * 
   * @throws IllegalArgumentException
   */
  public XFDLEntitySubmission (FormNodeP form, DOMFactoryParams params, String externalURL)
      throws IllegalArgumentException
  {
    if (form == null)
    {
      throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage(
          "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Form" }));
    }

    if (params == null)
    {
      throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage(
          "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Params" }));
    }

    if (externalURL == null)
    {
      throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage(
          "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "External URL" }));
    }

    this.form = form;
    this.params = params;
    this.externalURL = externalURL;
  }

  /**
   * Build the XML that will be returned in the 'submitted' tag of the AJAX API
   * 
   * @return The generated XML
   * @throws UWIException
   */
  public String submit ()
      throws UWIException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    StringHolder writtenMimeType = new StringHolder();
    form.writeDocument (baos, null, 0, "application/vnd.xfdl", writtenMimeType);
    // getFormParts splits on XFDL tags, so output in any other MIME type is rejected before
    // parsing.
    if (writtenMimeType.value.equalsIgnoreCase ("application/vnd.xfdl") == false)
    {
      throw new IllegalStateException (ResourceManager.getErrorMessage (
          "com.ibm.form.webform.resources/STRING/ERROR_FORM_COULD_NOT_BE_WRITTEN_IN_FORMAT"));
    }

    // Both this decode and the getBytes call below use UTF-8, so the body
    // bytes written out match the text that was split.
    FormParts parts = getFormParts(new String(baos.toByteArray(), Charset.forName("UTF-8")));
    String filename = generateTemporaryFilename();

    OutputStream out = null;
    try
    {
      // Only the body goes into the form cache. Header, root element and footer are kept inline in
      // the returned XML.
      out = Singletons.formCache().getOutputStream(params, filename);
      out.write(parts.body.getBytes(Charset.forName("UTF-8")));
      out.flush();
      out.close();
    }
    catch (IOException e)
    {
      throw new UWIException(e);
    }
    finally
    {
      // If the write failed, this close in finally is what releases the stream.
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e){
          // likely an error was already thrown, so suppress the new exception we get
        }
      }
    }

    StringBuffer xml = new StringBuffer();
    xml.append(parts.header).append("\n");
    // The body is replaced by an external entity, and &wsForm; below pulls the cached file back in
    // through the file-action URL.
    xml.append("<!DOCTYPE wsForm [\n");
    xml.append("\t<!ENTITY wsForm SYSTEM \"").append(buildEntityRefURL(filename)).append("\">\n");
    xml.append("]>\n");
    xml.append(parts.documentElement).append("\n");
    xml.append("&wsForm;\n");
    xml.append(parts.footer);

    return xml.toString();
  }

  /**
   * Build the URL that will be used in the entity reference
   * 
   * @param temporaryFilename
   *          The filename that is to be in the entity reference
   * @return The entity reference URL
   */
  private String buildEntityRefURL (String temporaryFilename)
  {
    StringBuffer fwURL = new StringBuffer(this.externalURL);
    // Picks "?" or "&" based on any existing query. E.g. "/forms" becomes
    // "/forms?pwsAction=file&pwsFormInstance=<id>&pwsFileName=<name>", while "/forms?x=1" gets
    // "&pwsAction=...".
    fwURL.append(new StringBuffer().append(externalURL.indexOf('?') == -1 ? "?" : "&").append("pwsAction=file&pwsFormInstance=").toString());
    fwURL.append(params.getFormInstanceId());
    fwURL.append("&pwsFileName=");
    fwURL.append(temporaryFilename);
    return fwURL.toString();
  }

  /**
   * Parse the full form data into FormPart object used during form submission
   * 
   * @param form
   *          The form to parse
   * 
   * @return The parsed FormParts
   */
  private FormParts getFormParts (String form)
          throws UWIException
  {
      try {
          int firstIndex = 0;
          int lastIndex  = 0;

          // firstIndex points to the ">" that closes the opening XFDL tag. lastIndex points to the
          // start of the closing tag.
          firstIndex = form.indexOf (">", form.indexOf ("<XFDL"));
          lastIndex  = form.indexOf ("</XFDL");

          FormParts parts = new FormParts();

          // Example: "<?xml version="1.0"?><XFDL a="b">B</XFDL>" gives header "<?xml
          // version="1.0"?>", documentElement "<XFDL a="b">", body "B" and footer "</XFDL>".
          parts.header          = form.substring (0, form.indexOf("?>") + 2);
          parts.documentElement = form.substring (form.indexOf("?>") + 2, firstIndex + 1);
          parts.body    = form.substring (firstIndex + 1, lastIndex);
          parts.footer  = form.substring (lastIndex);

          return parts;
      }
      catch (StringIndexOutOfBoundsException e) {
          // If a marker is missing, an indexOf result of -1 reaches substring as a bad range, and
          // that is reported as a parse error.
          throw new UWIException (ResourceManager.getErrorMessage
                  ("com.ibm.form.webform.resources/STRING/ERROR_PARSING_FORM"));
      }
  }
}
