package com.ibm.form.webform.translator.utilities;

import com.ibm.form.webform.translator.attachments.AttachmentFileItemFactory;

import org.apache.commons.fileupload.FileItemFactory;

/**
 * This class defines the limits or characteristics of a part in a multi-part request
 * (form).  It is not a general purpose part of form definition so only items and
 * limits that make sense within the context of use in the webform product are included.
 */
public class FormPartLimits
{
	/**
	 * This is a default base limit for multi-part requests.
	 * There will be no limit to the size of the part and it will use an
	 * attachment file item factory.
	 */
	public static FormPartLimits defaultLimits = new FormPartLimits( -1, new AttachmentFileItemFactory() );

	/** Size limit on the part in kb or -1 if there is no limit */
  private long sizeLimit;
  private FileItemFactory itemFactory;

  public FormPartLimits( long sizeLimit, FileItemFactory itemFactory )
  {
    this.sizeLimit = sizeLimit;
    this.itemFactory = itemFactory;
  }

  public long getSizeLimit_kb()
  {
    return this.sizeLimit;
  }

  public FileItemFactory getFileItemFactory()
  {
    return this.itemFactory;
  }
}
