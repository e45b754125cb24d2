/*
 * Reads a data item's mimetype and filename options and builds a normalized path made of the
 * parent's identifier, the item's SID and a file name. The options are read once, by the
 * constructor, and only when the item has a source.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.Page;

import org.apache.commons.io.FilenameUtils;

public class DataItem extends AbstractItem {


   /**
    * Null when the item has no source, or when the option isn't valid for this form version and
    * item type.
    */
   private String mimetypeOption;


   private String filenameOption;


   DataItem(FormNodeP item,
            Page containingPage)
   throws UWIException {
      super(item,
            containingPage);
      setOptions();
   }


   private void setOptions()
   throws UWIException {
      mimetypeOption = null;
      filenameOption = null;
      // Without a source, both options stay null, so getNormalizedFilename falls back to the item
      // SID with no extension.
      if (getSource()!=null) {
         OptionSet options = getOptions();
         setMimetypeOption(options.pullStringOption("mimetype"));
         setFilenameOption(options.pullStringOption("filename"));
      }
   }


   public String getMimetype()
   throws UWIException {
      return mimetypeOption;
   }


   private void setMimetypeOption(String rawMimetypeOption)
   throws UWIException {
      // The raw value is kept only if the option code is valid for the form version and item type;
      // otherwise the field stays null.
      if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16416)) {
         mimetypeOption = rawMimetypeOption;
      }
   }


   public String getFilename()
   throws UWIException {
      return filenameOption;
   }


   private void setFilenameOption(String rawFilenameOption)
   throws UWIException {
      if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16394)) {
         filenameOption = rawFilenameOption;
      }
   }


   public String getNormalizedFilename()
   throws UWIException {
      StringBuffer normalizedFilename = new StringBuffer();

      //
      // Get the filename and identifiers we need
      //
      String filename = getFilename();
      String parentSID = getItemFNP().getParent().getIdentifier();
      String itemSID = getSID();

      //
      // Construct the filename
      //
      normalizedFilename.append(parentSID);
      normalizedFilename.append('/');
      normalizedFilename.append(itemSID);
      normalizedFilename.append('/');
      if (filename!=null) {
         // FilenameUtils.getName drops any directory part, so a filename of "dir/sub/a.txt" with
         // parent P1 and item D1 gives "P1/D1/a.txt".
         normalizedFilename.append(FilenameUtils.getName(filename));
      } else {
         // With no filename, the item SID plus the mimetype subtype is used. For example, mimetype
         // "text" gives "P1/D1/D1.text", "image/png" gives "P1/D1/D1.png"; with no mimetype it gives "P1/D1/D1".
         normalizedFilename.append(itemSID);
         String mimetype = getMimetype();
         if (mimetype!=null) {
            normalizedFilename.append('.');
            // When the mimetype has no '/', lastIndexOf gives -1, so the whole mimetype becomes
            // the extension.
            normalizedFilename.append(mimetype.substring(mimetype.lastIndexOf('/') + 1));
         }
      }
      return normalizedFilename.toString();
   }


   protected boolean inPrintMode() {
      return false;
   }


   public boolean hasImage() {
      return false;
   }

}
