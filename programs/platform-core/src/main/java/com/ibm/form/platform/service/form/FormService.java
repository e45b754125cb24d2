package com.ibm.form.platform.service.form;

import java.io.InputStream;

/** Form API - allow read (preprocess), modify and save a form */
public interface FormService {
	/**
	 * build a form using input stream
	 * 
	 * @param is stream
	 * @return instance of the form
	 */
	public Form buildForm(InputStream is);

	/**
	 * built a form using input stream and version number
	 * 
	 * @param is input stream
	 * @param optionsMask option Mask (see constants of the form service)
	 * @return instance of the form
	 * @see Form
	 */
	public Form buildForm(InputStream is, int optionsMask);

	/**
	 * built a form using input stream and version number
	 * 
	 * @param is input stream
	 * @param optionsMask option Mask (see constants of the form service)
	 * @param sigmode signature mode to use for new signature (0 = signatures
	 *            excluded if removield Client, 1=siganture included)
	 * @return instance of the form
	 * @see Form
	 */
	public Form buildForm(InputStream is, int optionsMask, int sigmode);

	/**
	 * Create empty form.
	 * 
	 * @param versionString in the form "3.0" or "6.2" etc
	 * @return the created form
	 */
	public Form createBlankForm(String versionString);
	
	/** ignore comments in the form */
	public static final int COMMENTS_IGNORE = 0x4;
	/** do not add the form to the model */
	public static final int XMLMODEL_OFF = 0x4000;
	/** enables "validation at the server"*/
	public static final int SCHEMA_VALIDATE = 0x40000;
	/** enables report XML Schema validation errors as model errors */
	public static final int REPORT_VALIDATION_AS_ERRORS = 0x80000;
	
	/**
	 * Option bit for the optionsMask of buildForm. Like the other flags it takes a single bit of
	 * its own, so it can be OR-ed with them freely. None of the SERVER_SPEED_FLAGS sets includes
	 * it, so callers who want it must add it themselves.
	 */
	public static final int PROCESS_REQUIREMENTS = 0x100000;
	
	/**
	* Causes no formats to be resolved (as Title or Error). Can be used to exclude the extra memory cost for
	* storing the additional format attributes if required by other options. Also makes GetUnconvertedValue() faster.
	* (XFDL - LanguageManager.java)
	**/
	public static final int FORMAT_NODES_OFF	= 0x400000;
	/**
	 * !!! Not recommended !!!
	 * Use system.currentTimeMilis() instead
	 * 
	* If you explicitly enable random random_number_generator when compiling XFDL,
	* this flag causes all forms to skip random SID generation in
	* OptionFlags::XFORMS_INITIALIZE and
	* OptionFlags::XFORMS_INITIALIZE_ONLY InitOptions.
	**/
	public static final int XFORMS_RANDOM_SIDS_OFF = 0x2000000;
	/**
	* Restricted sets were never fully implemented or officially supported. Disabling them saves
	* some processing time and memory if compiled with them enabled.
	**/
	public static final int RESTRICTED_SETS_OFF	= 0x4000000;
	/**
	 * !!! black magic !!!
	 * 
	 * !!!Disabling XForms makes the form non-executable.!!!
	 * 
	 **/
	public static final int XFORMS_OFF				= 0x8000000;

	/**
	 * (XFDL - LicensedModule.java)
	 * 
	 * You can set this InitOption to
	 * override the platform recommended defaults for server-side XForms handling,
	 * which is to have it on for compatible forms (but without extraneous random
	 * SID generation). This InitOption is ignored if XForms has been compiled out.
	 * 
	 */
	public static final int XFORMS_INITIALIZE_ONLY	= 0x1000000;
	
	/**
	 * Disables support for transient participants,
	 **/
	public static final int TRANSIENTS_OFF		   = 0x800000;
	

	
	/** Do not preprocess the form (like syncing) - no manipulation of the form */
	public final static int XMLMODEL_BIND_COPY_OFF = 0x20000;
	/** for fluid forms the internal model is changed (like adding pages) */
	public final static int MANAGE_CHANGELISTS_OFF = 0x8000;
	/** do not add missing formats */
	public final static int AUTOCREATE_FORMATS_OFF = 0x1000;
	/** do NOT check if a sid is duplicated */
	public static final int CHECK_DUPLICATE_SIDS_OFF	= 0x400;
	/** do NOT add missing tnd/controlled for transients/recipient */
	public static final int AUTOCREATE_CONTROLLED_OFF	=	0x800;
	/** do NOT compute expressions and fill calculated values */	
	public static final int AUTOCOMPUTE_OFF		       = 0x8;
	/**
	* RENDER: The signature will treat a form containing signatures in a
	* removeableClient enclosure as if it also contains signatures which cover the
	* same datagroups as the removeableClient signatures but which are not yet in the
	* form. This can be useful if you are rendering a form for client signing and
	* want to include blank f1 and fu widgets for the users to sign.
	**/
	/** debug, do not use on servers without a valid signer (render: the signer ID is left empty)*/
	public static final int  SIG_MODE_PROCESS = 0x00000000;
		/**
		* RENDER: The signature will simply ignore signatures in a removeableClient
		* enclosure.
		**/
	public static final int  SIG_MODE_RENDER  = 0x00000001;

	
	/** RECOMMENDED flags for SpeedFoms, includes XFORMS_OFF */	
	public static final int SERVER_SPEED_FLAGS = FormService.AUTOCOMPUTE_OFF |
	FormService.AUTOCREATE_FORMATS_OFF |
	FormService.MANAGE_CHANGELISTS_OFF |
	FormService.AUTOCREATE_CONTROLLED_OFF |
	FormService.CHECK_DUPLICATE_SIDS_OFF |
	FormService.XMLMODEL_BIND_COPY_OFF |
	FormService.RESTRICTED_SETS_OFF |
	FormService.TRANSIENTS_OFF |
	FormService.XFORMS_OFF
	;
	
	/** RECOMMENDED flags for SpeedFoms, includes fully executable XFORMS, makes only sense for forms with a current formproc */
	public static final int SERVER_SPEED_FLAGS_WITH_FULL_XFORMS = FormService.AUTOCOMPUTE_OFF |
	FormService.AUTOCREATE_FORMATS_OFF |
	FormService.MANAGE_CHANGELISTS_OFF |
	FormService.AUTOCREATE_CONTROLLED_OFF |
	FormService.CHECK_DUPLICATE_SIDS_OFF |
	FormService.XMLMODEL_BIND_COPY_OFF |
	FormService.RESTRICTED_SETS_OFF |
	FormService.TRANSIENTS_OFF;
	
	
	/** RECOMMENDED flags for SpeedFoms, includes full xforms initializaition but no xforms execution, makes only sense for forms with an older formproc force a formproc update is needed! */
	public static final int SERVER_SPEED_FLAGS_WITH_ONLY_XFORMS_INIT = SERVER_SPEED_FLAGS_WITH_FULL_XFORMS | FormService.XFORMS_INITIALIZE_ONLY;
	
	
}
