package com.ibm.form.webform.translator.attachments;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TreeWalker;
import com.ibm.form.webform.translator.TreeWalkerListener;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of methods for retrieving attachment limits
 */
public class AttachmentLimits
{
  /**
   * the namespace expected on the filesize option in older XFDL versions
   */
  private static final Object EXPECTED_FILESIZE_OPTION_NAMESPACE_76 = (Object)"http://www.ibm.com/xmlns/prod/forms/API";

  /**
   * the form instance
   */
  private FormInstance      formInstance;

  /**
   * the original data item
   */
  private Node        originalDataItemNode;

  /**
   * the name of the datagroup
   */
  private String            dataGroupName;

  /**
   * the name of the file that we are processing
   */
  private String            fileName;

  /**
   * a map of all current attachments
   */
  private Map               currentAttachments = null;

  /**
   * the total size of all the current attachments
   */
  private long              currentAttachmentSize_kb;
 
  /**
   * the media type of the file we are processing
   */
  private String            lcMediaType;

  /**
   * The name of the file we are analyzing
   */
  private String lcFileName;

  /**
   * the params being used
   */
  private TranslatorParam params;

  /**
   * The item submitting the attachment
   */
  private EnclosureSettingsValueProvider        triggerItem;

  /**
   * Constructor
   */
  public AttachmentLimits (FormInstance formInstance, FormNodeP originalDataItem, String fileName, 
      String mediaType, String dataGroupName, Locale locale, EnclosureSettingsValueProvider triggerItem, 
      TranslatorParam params) throws UWIException
  {
    this.formInstance = formInstance;
    this.dataGroupName = dataGroupName;
    this.fileName = fileName;
    
    // Lowercase copies are used for type matching. The original fileName is kept for the
    // unique-name and datagroup comparisons. Both fileName and mediaType must be non-null.
    this.lcFileName = this.fileName.toLowerCase(locale);
    this.lcMediaType = mediaType.toLowerCase(locale);
    this.params = params;
    this.triggerItem = triggerItem;

    if (originalDataItem != null)
    {
      // Stored as a Node so the tree walk can skip this item with isEqualNode.
      originalDataItemNode = Singletons.omUtils().convertToNode(originalDataItem);
    }
    else
    {
      originalDataItemNode = null;
    }
  }

  /**
   * Get the max size of an individual attachment
   * 
   * @return the max size of an individual attachment
   */
  public long getIndividualSizeLimit_b()
    throws UWIException
  {
    // use the lowest value among the config file, application, and trigger item
    long lowestValue = TranslatorConfig.getAttachment_MaxSize_kb();
    
    // -1 means no limit at any level, and the smallest real limit wins. E.g. config 1024, trigger
    // -1 and application 512 give 512 kB, returned as 524288 bytes.
    if(triggerItem != null)
    {
      lowestValue = chooseSmallerValue(triggerItem.getEnclosureMaxSizeOptionValue(), lowestValue, -1);
    }
      
    long applicationValue = params.getAttachment_MaxSize_kb();
    lowestValue = chooseSmallerValue(applicationValue, lowestValue, -1);
    
    // -1 is passed through unscaled, so callers must test for it before comparing byte sizes.
    if (lowestValue == -1)
        return -1;
    else
        return lowestValue * 1024;
  }

  /**
   * Calculate the size limits that apply to the current attachment without considering the trigger item.
   */
  public static long getIndividualSizeLimit_ExcludeForm_b(TranslatorParam params)
    throws UWIException
  {
    // use the lower value of the config file and the application
    long lowestValue = TranslatorConfig.getAttachment_MaxSize_kb();
    // Same rule as getIndividualSizeLimit_b, but the trigger item's option is ignored.
    long applicationValue = params.getAttachment_MaxSize_kb();
    lowestValue = chooseSmallerValue(applicationValue, lowestValue, -1);
    
    if (lowestValue == -1)
        return -1;
    else
        return lowestValue * 1024;
  }

  /**
   * Determine whether the file extension or media type is allowed
   * 
   * @return whether the file extension or media type is allowed
   */
  public boolean isValidFileExtensionOrMediaType()
    throws UWIException
  {
    // A type must pass every level (config, application, then trigger item). A level with a null
    // or empty list allows everything.
    List validTypes = TranslatorConfig.getAttachment_AllowedAttachmentTypes();
    if (isValidFileExtensionOrMediaType(lcFileName, lcMediaType, validTypes))
    {
        // if it is a valid media type/file extension in config, then check in
        // application settings
        validTypes = params.getAttachment_AllowedAttachmentTypes();
        if(isValidFileExtensionOrMediaType(lcFileName, lcMediaType, validTypes))
        {
            if (triggerItem != null)
            {
                validTypes = triggerItem.getEnclosureMediaTypesOptionValue();
                
                // if the media type/file extension is valid in config
                // and application settings, then check with the item options
                return isValidFileExtensionOrMediaType(lcFileName, lcMediaType, validTypes);
            }
            // media type is valid in config and application settings,
            // and there is no item-specific override
            return true;
        }
        // media type is invalid based on application-specific config
        return false;
    }
    
    // media type is invalid based on config
    return false;
  }
  
  /**
   * Determine whether the file extension or media type is allowed
   * 
   * @param fileName the filename for the attachment
   * @param mediaType the media type for the attachment
   * @param validTypes a list containing valid file extensions or media types
   * @return a boolean indicating whether the file extension or media type is allowed
   */
  private static boolean isValidFileExtensionOrMediaType(String fileName, String mediaType, List validTypes)
    throws UWIException
  {
    // A null or empty list means this level sets no restriction.
    if(validTypes == null || validTypes.size() <= 0)
    {
        return true;
    }
    
    return EnclosureSettingsOption.isAllowedType(fileName, mediaType, validTypes);
  }

  /**
   * Get the max total file size for these items. This includes the file to be
   * inserted
   * 
   * @return the max total file size for these items. This includes the file to
   *         be inserted
   */
  public long getOverallSizeLimit_b()
    throws UWIException
  {   
    // Same lowest-wins rule as the individual limit, with -1 meaning no limit.
    long lowestValue = TranslatorConfig.getAttachment_MaxTotalSize_kb();
    if(triggerItem != null)
    {
        long itemValue = triggerItem.getEnclosureTotalSizeOptionValue();

        lowestValue = chooseSmallerValue(itemValue, lowestValue, -1);
    }
    
    long applicationValue = params.getAttachment_MaxTotalSize_kb();
    lowestValue = chooseSmallerValue(applicationValue, lowestValue, -1);

    if (lowestValue != -1)
        return lowestValue * 1024;
    else
        return -1;
  }

  /**
   * Get the sum of the sizes of all attachments that are currently in the XFDL,
   * not counting the new one that is to be added
   * 
   * @return the sum of the sizes of all current attachments, not counting the
   *         new one that is to be added
   */
  public long getCurrentAttachmentSizeSum_b()
    throws UWIException
  {
    // The form is walked only on first use. Later calls reuse the cached totals and do not see
    // changes made to the form since then.
    if (currentAttachments == null)
    {
      gatherAttachmentInfo();
    }
    // Sizes are summed in kB and converted here, e.g. 10 + 20 + 5 kB gives 35840 bytes.
    return currentAttachmentSize_kb * 1024;
  }

  /**
   * Determine whether the attachment add is valid based on its name.
   * 
   * @return whether the attachment add is valid based on its name
   */
  public boolean isValidName()
    throws UWIException
  {
    // Unlike the size and type limits, each level can only switch unique names on. Any one of
    // config, application or trigger item requiring them is enough.
    boolean uniqueNamesAreRequired = TranslatorConfig.areAttachment_UniqueNamesRequired();
    if (false == uniqueNamesAreRequired)
    {
      uniqueNamesAreRequired = params.areAttachment_UniqueNamesRequired();
    }
    if(false == uniqueNamesAreRequired)
    {
        if (triggerItem != null)
        {
            uniqueNamesAreRequired = triggerItem.getEnclosureUniqueNamesOptionValue();
        }
    }
    
    if (uniqueNamesAreRequired)
    {
      if (currentAttachments == null)
      {
        gatherAttachmentInfo();
      }
      // Matching is exact and case-sensitive against trimmed filename text. The item being
      // replaced was left out of the map, so re-adding its own name passes.
      return false == currentAttachments.containsKey(fileName);
    }

    return true;
  }

  /**
   * Walk the form and gather info on the sizes and filenames of the current
   * attachments
   */
  private void gatherAttachmentInfo() throws UWIException
  {
    // Callers run this only while currentAttachments is null, so it runs once per instance and the
    // kB total is never counted twice.
    currentAttachments = new HashMap();

    TreeWalker walker = new TreeWalker(formInstance.getFormFNP(), 8388609 );
    walker.addListener( new GatherAttachmentInfoWalkerListener() );
    walker.walk();
  }

  /**
   *  Listener to gather attachment info 
   */
  private class GatherAttachmentInfoWalkerListener implements TreeWalkerListener
  {
    /**
     * {@inheritDoc }
     */
    public void handleNode(TreeWalker walker, Node node) 
        throws UWIException
    {
      // skip the original dataItem
      if (node.isEqualNode(originalDataItemNode))
      {
        // The data item being replaced is not counted toward the totals or the name check.
        return;
      }
      
      // look for the filesize, filename and datagroup options of this node;
      // up to the older XFDL version the filesize option must be in the API namespace
      Node fileSizeOptionNode = null;
      Node fileNameOptionNode = null;
      Node dataGroupOptionNode = null;

      int xfdlVersion = node.getXFDLVersion();
      // If an option name appears more than once, the last matching child is used.
      for (Node optionNode = node.getFirstChild(); optionNode != null; optionNode = optionNode.getNextSibling())
      {
          // For XFDL versions up to 117834496, a filesize option counts only in the API namespace.
          // For later versions any namespace is accepted.
          if (("filesize".equals(optionNode.getNodeName()))
                  && ((xfdlVersion > 117834496) || ((xfdlVersion <= 117834496) && EXPECTED_FILESIZE_OPTION_NAMESPACE_76
                          .equals(optionNode.getNamespaceURI()))))
          {
              fileSizeOptionNode = optionNode;
          }
          else if (optionNode.getNodeName().equals("filename"))
          {
              fileNameOptionNode = optionNode;
          }
          else if (optionNode.getNodeName().equals("datagroup"))
          {
              dataGroupOptionNode = optionNode;
          }
      }

      // skip data items without a filesize or filename
      if (null == fileSizeOptionNode || null == fileNameOptionNode)
      {
        return;
      }

      // skip the attachment if its datagroup and filename match ours
      String nodeFileName = fileNameOptionNode.getTextContent().trim();
      boolean match = false;
      if (null == dataGroupOptionNode)
      {
        // An attachment without a datagroup never matches ours, so it is always counted.
        match = false;
      }
      else
      {
        String nodeDataGroupName = dataGroupOptionNode.getTextContent().trim();
        match = nodeDataGroupName.equals(dataGroupName) && nodeFileName.equals(fileName);
      }

      if (!match)
      {
        // get the size of the file and add it to the total
        String nodeSizeText = fileSizeOptionNode.getTextContent().trim();
        // A non-numeric filesize aborts the walk with NumberFormatException.
        long size = Long.parseLong(nodeSizeText);
        currentAttachmentSize_kb += size;

        // remember the name and the size
        currentAttachments.put(nodeFileName, nodeSizeText);
      }
    }
    
  }

  /**
   * Takes the smaller of the two values, taking into account the 'NoLimit' value.
   */
  private static long chooseSmallerValue(long value1, long value2, long noLimitValue)
  {
      // Examples: (-1, 200) gives 200, (100, 200) gives 100, and (-1, -1) gives -1, meaning no
      // limit.
      if (value1 == noLimitValue)
          return value2;
      if (value2 == noLimitValue)
          return value1;
      return (value1 < value2) ? value1 : value2;
  }
}
