package com.ibm.form.nitro.service.common;

/**
 * Holder for shared key strings. It is abstract with a private constructor, so it is never
 * instantiated or subclassed outside this class.
 */
public abstract class BusinessObjectDefinitions {

	private BusinessObjectDefinitions() {
	}

	/**
	 * These strings name fields of business objects. Changing a string changes the key that is
	 * written and looked up, while renaming a constant does not.
	 */
	public static final String sOWNER_ID = "ownerid"; //$NON-NLS-1$
	public static final String sDRAFT_OWNER_ID = "draft_ownerid";//$NON-NLS-1$
    public static final String sHAS_DRAFT = "has_draft";//$NON-NLS-1$
	public static final String sTITLE = "title";  //$NON-NLS-1$
	public static final String sCREATION = "creation_time"; //$NON-NLS-1$

	/**
	 * The updater and author detail keys below follow a parallel "<role>_<part>" pattern; a new
	 * part should get a key for both roles.
	 */
	public static final String sLASTUPDATED = "updated"; //$NON-NLS-1$
	public static final String sUPDATER_ID = "updaterid"; //$NON-NLS-1$
	
	// Object field keys for different user components
	public static final String sUPDATER_NAME_KEY = "updater_name"; //$NON-NLS-1$
	public static final String sUPDATER_URI_KEY = "updater_uri"; //$NON-NLS-1$
	public static final String sUPDATER_EMAIL_KEY = "updater_email"; //$NON-NLS-1$
	public static final String sUPDATER_LOGIN_KEY = "updater_login"; //$NON-NLS-1$
	public static final String sUPDATER_ORG_KEY = "updater_org"; //$NON-NLS-1$
	public static final String sUPDATER_EXTID_KEY = "updater_extid"; //$NON-NLS-1$
	
	public static final String sAUTHOR_NAME_KEY = "author_name"; //$NON-NLS-1$
	public static final String sAUTHOR_URI_KEY = "author_uri"; //$NON-NLS-1$
	public static final String sAUTHOR_EMAIL_KEY = "author_email"; //$NON-NLS-1$
	public static final String sAUTHOR_LOGIN_KEY = "author_login"; //$NON-NLS-1$
	public static final String sAUTHOR_ORG_KEY = "author_org"; //$NON-NLS-1$
	public static final String sAUTHOR_EXTID_KEY = "author_extid"; //$NON-NLS-1$
	
	/**
	 * Key for the reserved area of object field values.
	 */
	public static final String RESERVED_AREA_KEY = "_reserved"; //$NON-NLS-1$

	/**
	 * Object field key for the UID.
	 */
	public static final String UID_KEY = "uid"; //$NON-NLS-1$
	
	/**
	 * The field that indicates the current flow stage of the record.
	 */
	public static final String STAGE_NAME_KEY = "flow_state"; //$NON-NLS-1$
	public static final String STAGE_NAME_TITLE_KEY = "flow_state_title"; //$NON-NLS-1$
	public static final String START_STAGE_ID = "ST_Start"; //$NON-NLS-1$
	
	/**
	 * Key for the invite code field.
	 */
	public static final String INVITE_CODE_KEY = "invitecode"; //$NON-NLS-1$

	/**
	 * The field key here is "key" even though the constant is ID_KEY. The literal "id" belongs to
	 * ATTACHMENT_ID_FIELD and NAME_ID.
	 */
	public static final String ID_KEY = "key"; //$NON-NLS-1$

	public static final String sPRESSED_BUTTON_KEY = "pressed_button";//$NON-NLS-1$
	
	// Object fields for different name components
	public static final String sFIRST_NAME_KEY = "firstName"; //$NON-NLS-1$
	public static final String sMIDDLE_NAME_KEY = "middleName"; //$NON-NLS-1$
	public static final String sLAST_NAME_KEY = "lastName"; //$NON-NLS-1$
	public static final String sSUFFIX_KEY = "suffix"; //$NON-NLS-1$

	// Object fields for different address components
	public static final String sSTREET_KEY = "street";//$NON-NLS-1$
	public static final String sADDRESS_LINE2_KEY = "addressLine2";//$NON-NLS-1$
	public static final String sCITY_KEY = "city";//$NON-NLS-1$
	public static final String sSTATE_KEY = "state";//$NON-NLS-1$
	public static final String sZIP_CODE_KEY = "zipCode";//$NON-NLS-1$
	public static final String sCOUNTRY_KEY = "country";//$NON-NLS-1$

	// Key for the iUser object
	public static final String sIUSER_KEY = "iuser_object_key";//$NON-NLS-1$
	
	/**
	 * ATTACHMENT_ID_FIELD and NAME_ID both hold "id", and ATTACHMENT_UID_FIELD matches UID_KEY.
	 * Each constant keeps its own meaning, so one can change without the other.
	 */
	public static final String ATTACHMENT_ID_FIELD = "id"; //$NON-NLS-1$
	public static final String ATTACHMENT_FILENAME_FIELD = "fileName"; //$NON-NLS-1$
	public static final int ATTACHMENT_FILENAME_MAX = 100;
	
	public static final String DUE_DATE = "dueDate"; //$NON-NLS-1$
	public static final String DAYS_UNTIL_DUE = "daysUntilDue"; //$NON-NLS-1$
	public static final String ATTACHMENT_UID_FIELD = "uid"; //$NON-NLS-1$
	/**
	 * Fixed length expected of a uid value.
	 */
	public static final int UID_LENGTH = 36;
	
	// Name object fields
	public static final String NAME_ID = "id"; //$NON-NLS-1$
	public static final String NAME_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	public static final String NAME_EMAIL = "email"; //$NON-NLS-1$
	public static final String NAME_TYPE = "type"; //$NON-NLS-1$
	/**
	 * The NAME_TYPE field holds either NAME_TYPE_GROUP or NAME_TYPE_USER.
	 */
	public static final String NAME_TYPE_GROUP = "group";//$NON-NLS-1$
	public static final String NAME_TYPE_USER = "user";//$NON-NLS-1$

	// Form Name and TopLevel Form Name
	public static final String FORM_NAME = "form_name";//$NON-NLS-1$
	public static final String TOP_LEVEL_FORM_NAME = "top_level_form_name";//$NON-NLS-1$

	public static final String VIEW_URL = "viewUrl"; //$NON-NLS-1$

	/* UI INDEPENDENT LINK CONSTANTS */
	public static final String internalLinkTag_ISRESOURCE = "data-nitro-isinappref"; //$NON-NLS-1$
	public static final String internalLinkTag_REFFILENAME = "data-nitro-reffilename"; //$NON-NLS-1$
	public static final String internalLinkTag_REFDBID = "data-nitro-refdbid"; //$NON-NLS-1$
	public static final String internalLinkTag_REFUID = "data-nitro-refuuid"; //$NON-NLS-1$
	public static final String internalLinkTag_APPID = "data-nitro-refappid"; //$NON-NLS-1$
	public static final String internalLinkTag_REFTYPE = "data-nitro-reftype"; //$NON-NLS-1$

	// Attachment Vars
	public static final String dynamicAttachmentAttribute = "data-nitro-dynamicAttachments";//$NON-NLS-1$
	public static final String dynamicAttachmentWraper = "data-nitro-dynamicAttachmentsWrapper";//$NON-NLS-1$
	public static final String attachment_default = "data-nitro-attachments-default";//$NON-NLS-1$
	public static final String attachment_audio = "data-nitro-attachments-audio";//$NON-NLS-1$
	public static final String attachment_video = "data-nitro-attachments-video";//$NON-NLS-1$
	public static final String attachment_code = "data-nitro-attachments-code";//$NON-NLS-1$
	public static final String attachment_compressed = "data-nitro-attachments-compressed";//$NON-NLS-1$
	public static final String attachment_contact = "data-nitro-attachments-contact";//$NON-NLS-1$
	public static final String attachment_flash = "data-nitro-attachments-flash";//$NON-NLS-1$
	public static final String attachment_pdf = "data-nitro-attachments-pdf";//$NON-NLS-1$
	public static final String attachment_photo = "data-nitro-attachments-photo";//$NON-NLS-1$
	public static final String attachment_presentation = "data-nitro-attachments-presentation";//$NON-NLS-1$
	public static final String attachment_spreadsheet = "data-nitro-attachments-spreadsheet";//$NON-NLS-1$
	public static final String attachment_text = "data-nitro-attachments-text";//$NON-NLS-1$
	public static final String attachment_document = "data-nitro-attachments-document";//$NON-NLS-1$
	public static final String attachment_folder = "data-nitro-attachments-folder";//$NON-NLS-1$
	public static final String attachment_raster = "data-nitro-attachments-raster";//$NON-NLS-1$
	public static final String attachment_wiki = "data-nitro-attachments-wiki";//$NON-NLS-1$

}
