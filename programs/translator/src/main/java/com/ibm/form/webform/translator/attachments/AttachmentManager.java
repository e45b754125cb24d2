package com.ibm.form.webform.translator.attachments;

import java.io.File;

/**
 * Manages the attachment folder used for attachment storage.
 *
 */
public interface AttachmentManager 
{
  /**
   * The name of the attachment folder
   */
  public static final String ATTACHMENT_FOLDER_NAME = "attachments";

  /**
   * Return the location of the attachment folder
   * 
   * @return File the location of the attachment folder
   */
  File getAttachmentFolderLocation();
}
