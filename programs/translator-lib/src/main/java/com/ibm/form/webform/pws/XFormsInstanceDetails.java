package com.ibm.form.webform.pws;

/**
 * Details about an XForms instance update.
 */
public class XFormsInstanceDetails 
{
	public static final String XFORMS_INSTANCES_PARAM_NAME = "XForms-Instances";
	/**
	 * Each flag is a separate bit (1, 2, 4), so a value such as 6 carries both the APPEND and
	 * INSERT_BEFORE bits.
	 */
	public static final int XFORMS_UPDATE_REPLACE = 1;
	public static final int XFORMS_UPDATE_APPEND = 2;
	public static final int XFORMS_UPDATE_INSERT_BEFORE = 4;
	
	private String modelId;
	private String nodeRef;
	/**
	 * The only constructor overwrites this default, so REPLACE applies only when a caller passes
	 * it.
	 */
	private int flags = XFORMS_UPDATE_REPLACE;
	private String model;
	
	/**
	 * Allow the caller to pass in modelId, nodeRef, flags, and the string XML model.
	 * This constructor will allow the string representation of the XML to be set.
	 */
	public XFormsInstanceDetails(String modelId, String nodeRef, int flags, String model)
	{
		this.modelId = modelId;
		this.nodeRef = nodeRef;
		// Flags are stored as given, with no check against the three constants.
		this.flags = flags;
		this.model = model;
	}
	
	/**
	 * Returns the modelId for the XForms model.
	 */
	public String getModelId()
	{
		return modelId;
	}
	
	/**
	 * Returns the node reference in the model for the XForms model.
	 */
	public String getNodeRef()
	{
		return nodeRef;
	}
	
	/**
	 * Returns the update flags for the XForms model.
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Returns the string representation of the XML model.
	 */
	public String getModel()
	{
		return model;
	}
}
