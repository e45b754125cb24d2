package com.ibm.form.webform.translator.attachments;

import com.ibm.form.webform.translator.singletons.Singletons;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;

/**
 * Creates new AttachmentFileItem instances.  These objects are used in parsing
 * the multipart form data.
 *
 */
public class AttachmentFileItemFactory implements FileItemFactory 
{
  /**
   * Creates and returns a new {@link FileItem} instance.  Instantiates a 
   * {@link AttachmentFileItem} object.
   * 
   * @param fieldName The name of the form field.
   * @param contentType The content type passed by the agent or null if
   *                    not defined.
   * @param isFormField Whether or not this item is a plain form field, as
   *                    opposed to a file upload.
   * @param fileName The original filename in the user's filesystem, or
   *                 <code>null</code> if not defined.
   *
   * @return The newly created file item.
   */
  public FileItem createItem(String fieldName,
                             String contentType,
                             boolean isFormField,
                             String fileName)
  {
      // Every item, including plain form fields, gets the same 10240 threshold. Items above it are
      // stored as files in the attachment folder.
      return new AttachmentFileItem(fieldName,
                          contentType,
                          isFormField,
                          fileName,
                          10240,
                          Singletons.attachmentManager().getAttachmentFolderLocation());
  }
}
