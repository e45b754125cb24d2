package com.ibm.form.webform.translator.wizard;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.DocTypes;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.PreProcess.PreProcessor;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactory;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactoryException;
import com.ibm.form.webform.xslt.XSLTParams;
import com.ibm.form.webform.xslt.XSLTProcessor;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Drives wizard mode: one focused item per request, saving its value, moving focus, and rendering
 * the page through the preprocessor and XSLT.
 */
public class WizardProcessor
{
	private Logger theLogger = null;
	private boolean debug = true;

	/**
	 * The debug flag is passed on to the preprocessor on every render.
	 */
	public WizardProcessor( Logger theLogger, boolean debug )
	{
		this.theLogger = theLogger;
		this.debug = debug;
	}

	// this method renders the html of the current page
	// The item to focus on needs to be set in the TranslatorParam object
	public void renderWizardPage( FormNodeP form, TranslatorParam params, String resultMessage, FormMetaData metadata ) throws UWIException,
			IOException, SAXException
	{
		AbstractVisibleItem focusItem = this.getItemToRender( params );
		this.renderHTML( form, params, focusItem, metadata );
	}

	/**
	 * Writes the requested value into the form and returns true only if the stored value changed;
	 * false when itemSID is null or does not resolve.
	 */
	public boolean updateWizardPage( FormNodeP form, TranslatorParam params, String itemSID ) throws UWIException
	{
		boolean valueChanged = false;
		
		FormNodeP currentItem = null;
		if( itemSID != null )
			currentItem = form.dereferenceEx( null, itemSID, 0, 131072, null );
		
		// Check the value that is currently on the page, and add it to the form
		if( currentItem != null )
		{
			valueChanged = this.handleValueChange( form, currentItem, params );
		}
		
		return valueChanged;
	}

	/**
	 * Saves the value of the current item, picks the next or previous item (or keeps the current
	 * one if its new value is invalid), then renders the page.
	 */
	public void navigate( FormNodeP form, TranslatorParam params, boolean wizardPrev, String itemSID, FormMetaData metadata )
			throws UWIException, IOException, SAXException
	{
		FormNodeP currentItem = null;
		AbstractVisibleItem focusItem = null;
		
		// This must run before the focus decision below, because its result decides whether focus
		// stays on the item or moves on.
		boolean valueChanged = this.updateWizardPage(form, params, itemSID );
		if( itemSID != null )
			currentItem = form.dereferenceEx( null, itemSID, 0, 131072, null );
		
		// Only a changed value that fails its format check keeps focus on the current item; an
		// unchanged value moves on even if it is invalid.
		if( currentItem != null && valueChanged && !TranslatorUtils.checkItemFormat( currentItem ) )
			focusItem = this.getItemToRender( params );
		else
			focusItem = this.getNextItemToRender( params, wizardPrev );
		
		this.renderHTML( form, params, focusItem, metadata );
	}

	// Reads the new value of the item that currently has focus and sets it in the singleton
	// It also checks to see if the value has been modified. If it has then the dirty flag is set
	// on the root form
	private boolean handleValueChange( FormNodeP theForm, FormNodeP currentItemFNP, TranslatorParam params ) throws UWIException
	{
		boolean valueChanged = false;
		FormNodeP currValueOption = null;
		String compute = null;
		
		// The request value is keyed by the item's mapped SID; null means the item was not in the
		// request.
		String currentItemValue = (String) params.getReqParams().get( XFormsUtils.getMappedSID( currentItemFNP ) );
		int itemRefCode = currentItemFNP.getRefCode();
		
		// check if the item is editable. If its not then do not save the item value
		AbstractVisibleItem item = Singletons.formInstance().getFOM().getVisibleItem( currentItemFNP.getReference() );
		// Values of non-editable items are never saved and never mark the form dirty.
		if( item != null && !item.isEditable() )
		{
			return valueChanged;
		}
		
		if( itemRefCode == 8207 || itemRefCode == 8217 )
		{
			if( currentItemValue != null )
			{
				// For a boolean group the request carries the mapped SID of the chosen member, not
				// a value, so that member is set to "on".
				String radioItemSID = XFormsUtils.getSidFromMapping( theForm, currentItemValue );
				if( radioItemSID == null )
					return valueChanged;
				
				FormNodeP currentRadioFNP = theForm.dereference( radioItemSID, 0, 131072 );	
				
				if( currentRadioFNP == null )
					return valueChanged;
				
				// Boolean groups can only have the value of "on"
				String currentRadioValue = "on";

				currValueOption = currentRadioFNP.dereferenceEx( null, null, 16438, 65537, null );
				if( calculateDirty( currValueOption.getLiteral(), currentRadioValue ) )
				{
					TranslatorUtils.setDirtyFlag( theForm, params, true );
				}
				
				valueChanged = TranslatorUtils.updateBooleanGroupValue( currentRadioValue, currentRadioFNP, false );
			}
		}
		else if( itemRefCode == 8196 )
		{
			if( currentItemValue == null )
			{
				// An unchecked checkbox is not in the request
				currentItemValue = "off";
			}
		
			currValueOption = currentItemFNP.dereferenceEx( null, null, 16438, 65537, null );
			// If the value from the request is different from the dereferenced value, set the dirty flag.
			// An "off" value is compared as an empty value.
			if( calculateDirty( currValueOption.getLiteral(), 
				currentItemValue.equals( "off" ) ? "" : currentItemValue ) )
			{
				TranslatorUtils.setDirtyFlag( theForm, params, true );
			}
			
			valueChanged = TranslatorUtils.updateItemValue( currentItemValue, currentItemFNP );
		}
		else if( itemRefCode == 8216 )
		{
			// First need to find the current item within the group that has focus
			XFormsControlledItemProcessor cip = Singletons.formInstance().getXFormsCIProcessor();
			if( cip != null )
			{
				OMUtils omUtils = Singletons.omUtils();
				Node itemNode = omUtils.convertToNode( currentItemFNP );
					if( itemNode != null )
					{
					// If allow multiples is true, then the request will contain a variable called IsMultiSelect
					// that has value true
					String allowsMultiples =
						(String) params.getReqParams().get( new StringBuffer().append( params.getURIPrefix() ).append( "IsMultiSelect" ).toString() );
					if( "true".equals( allowsMultiples ) )
					{
						// Controlled items are indexed from 1, and the loop ends at the first
						// index for which getControlled returns null.
						int currentSetIndex = 1;
						Node controlledItem = cip.getControlled( itemNode, currentSetIndex, 1, true);
						while( controlledItem != null )
						{
							compute = null;
							FormNodeP controlledItemFNP = omUtils.convertToFormNodeP( controlledItem );
							currValueOption = controlledItemFNP.dereferenceEx( null, null, 16438, 65537, null );
							
							String currentValue = 
								(String) params.getReqParams().get( XFormsUtils.getMappedSID( controlledItemFNP ) );
							// Make sure that the check boxes don't have dynamic values
							if( currValueOption != null 
								&& ( compute = currValueOption.getComputation() ) != null 
								&& compute.length() > 0 )
							{
								// Returning here leaves controlled items from earlier indexes
								// already updated and later ones untouched, and reports only the
								// changes made so far, so one computed value stops the whole group
								// update.
								return valueChanged;
							}
							else
							{
								if( currentValue == null )
								{
									currentValue = "off";
								}
								if( calculateDirty( currValueOption != null ? currValueOption.getLiteral() : null, currentValue ) )
								{
									TranslatorUtils.setDirtyFlag( theForm, params, true );
								}						
								
								boolean changed = TranslatorUtils.updateItemValue( currentValue, controlledItemFNP );
								// Accumulated with OR, so the group counts as changed if any
								// single controlled item changed.
								valueChanged = valueChanged || changed;
							}
							controlledItem = null;
							currentSetIndex++;
							controlledItem = cip.getControlled( itemNode, currentSetIndex, 1, true );
						}	
					}
					else
					{
						String checkItemSID = XFormsUtils.getSidFromMapping( theForm, currentItemValue );
						if( checkItemSID != null )
						{						
							FormNodeP currentCheckFNP = theForm.dereference( checkItemSID, 0, 131072 );	
							if( currentCheckFNP == null )
								return valueChanged;
							String currentCheckValue = "on";
				
							currValueOption = currentCheckFNP.dereferenceEx( null, null, 16438, 65537, null );
							if( calculateDirty( currValueOption.getLiteral(), currentCheckValue ) )
							{
								TranslatorUtils.setDirtyFlag( theForm, params, true );
							}
							
							valueChanged = TranslatorUtils.updateBooleanGroupValue( currentCheckValue, currentCheckFNP, false );
						}
					}
				}
			}
		}
		else if( itemRefCode == 8197 )
		{
			if( currentItemValue != null )
			{
				String comboTextValue = currentItemValue;
				String  comboDropValue = (String ) params.getReqParams().get( currentItemFNP.getReference() + ",select" );
				// An empty text part falls back to the value chosen from the drop list, sent under
				// the reference plus ",select".
				if( comboTextValue == null || comboTextValue.equals( "" ) )
					comboTextValue = comboDropValue;				
				
				currValueOption = currentItemFNP.dereferenceEx( null, null, 16438, 65537, null );
				if( calculateDirty( currValueOption.getLiteral(), comboTextValue ) )
				{
					TranslatorUtils.setDirtyFlag( theForm, params, true );
				}
			
				valueChanged = TranslatorUtils.updateItemValue( comboTextValue, currentItemFNP );
			}
		}
		else if( currentItemValue != null )
		{
			currValueOption = currentItemFNP.dereferenceEx( null, null, 16438, 65537, null );
			// These two types skip the plain value comparison and use the cell-based dirty rule
			// instead.
			if( itemRefCode != 8205 && itemRefCode != 8206 )
			{
				if( calculateDirty( currValueOption.getLiteral(), currentItemValue ) )
				{
					TranslatorUtils.setDirtyFlag( theForm, params, true );
				}
			}
			else
			{
				// If the value refers to a cell, mark the form as dirty when the cell's type is missing,
				// select or refresh.
				if( TranslatorUtils.doesItemValueContainSID( currentItemFNP ) )
				{
					String currentValue = null; 
					currentValue = XFormsUtils.getSidFromMapping( theForm,	currentItemValue );
					if( currentValue != null )
					{
						FormNodeP cellFnp = theForm.dereferenceEx( null, currentValue, 0, 131072, null);
						if( cellFnp != null )
						{
							String type = cellFnp.getLiteralByRefEx( null, "type", 0, null, null);
							if( type == null || "select".equalsIgnoreCase( type ) || "refresh".equalsIgnoreCase( type ) )
							{
								TranslatorUtils.setDirtyFlag( theForm, params, true );
							}
						}
					}
				}
				else
				{
					// Without a cell SID in the value, any existing stored value marks the form
					// dirty, even when the new value is the same.
					if( currValueOption.getLiteral() != null )
					{
						TranslatorUtils.setDirtyFlag( theForm, params, true );
					}				
				}			
			}
			valueChanged = TranslatorUtils.updateItemValue( currentItemValue, currentItemFNP );
		}
		
		return valueChanged;
	}

	/**
	 * True when the two values differ.
	 */
	private boolean calculateDirty( String currentValue, String newValue )
	{
		// Null and empty are treated as equal, so a null stored value against "" never counts as
		// dirty.
		if( currentValue == null )
			currentValue = "";
		if( newValue == null )
			newValue = "";
		
		return !( newValue.equals( currentValue ) );
	}

	/**
	 * Builds the XSLT parameters, preprocesses the current page and writes the HTML to the
	 * response; content type is set before the output stream is taken.
	 */
	public void renderHTML( FormNodeP theForm, TranslatorParam params, AbstractVisibleItem focusItem, FormMetaData metadata )
			throws SAXException, IOException, UWIException
	{
		String validationMessage = null;
		FormNodeP pageToCreate = null;
		// Build up the text that will be displayed just above the current item that has been focused.
		XSLTParams xsltParams = new XSLTParams();	

		theLogger.writeDebugTraceLog( new StringBuffer().append( "createHTML: " ).append(((DOMFactoryParams) params).getFormInstanceId()).toString());
		((ServletResponse) params.getResponse()).setContentType("text/html; charset=UTF-8");

		// Apply the form-level options to the item objects
		TranslatorUtils.checkFormOptions( theForm );

		// If valid then don't write any message on render.
		if (focusItem != null) {
			if( !TranslatorUtils.checkItemFormat( focusItem.getItemFNP() ) )
			{
				String value = focusItem.getItemFNP().getLiteralByRefEx( null,
					null, 16438, null, null );
				// A non-empty value that fails its format check is reported as invalid; an empty
				// one as mandatory.
				if( value != null && !"".equals( value ) )
				{
					validationMessage =
						ResourceManager.getString(
							"com.ibm.form.webform.resources/STRING/WIZARD_INVALID_INFORMATION_ENTERED" );
				}
				else
				{
					validationMessage =
						ResourceManager.getString(
							"com.ibm.form.webform.resources/STRING/WIZARD_INFORMATION_IS_MANDATORY" );
				}
			}
		}
		// Set the focus on the focused item
		if( focusItem != null )
		{
			String focusItemSID = focusItem.getMappedSID();
			
			// Must be set before the PreProcessor is built, since it is given
			// params.getFocusedItem().
			params.setFocusedItem( focusItemSID );
			xsltParams.setCurrentFocusItemSID( focusItemSID );
			
			// If a grouped item is being edited, specify the name of the current group.
			if( focusItem.getItemTypeCode() == 8207 || 
				focusItem.getItemTypeCode() == 8196 )
			{
				String groupName = focusItem.getGroup();
				
				if( groupName != null )
				{
					xsltParams.setCurrentFocusItemGroup( groupName );
				}
			}			
		}
		
		TranslatorUtils.addCommonXSLTParams( theForm, xsltParams, params, validationMessage );
		
		String templateId = metadata.getTemplateID();
		if( templateId != null )
		{
			xsltParams.setTemplateId( templateId );
			
			// The encoded id is for use inside URLs, while the raw id is kept for other uses.
			String encodedTemplateId = URLEncoder.encode( templateId, "UTF-8" );
			xsltParams.setEncodedTemplateId( encodedTemplateId );
		}
	
		String locale = ResourceManager.getLocaleCode();
		// Older forms fall back to English when the locale is Arabic or Hebrew.
		if( theForm.getVersion() < 117768960 && 
			( locale.toLowerCase().startsWith( "ar" ) || locale.toLowerCase().startsWith( "he" ) ) )
		{
			locale = "en_US";
		}
		
		// Need to display the whole page with the right object being displayed
		xsltParams.setInWizardMode( true );
	
		// Put the message at the top of the screen
		xsltParams.setWizardMessage( validationMessage );
		xsltParams.setWizardModeIdentifier(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_MODE_IDENTIFIER" ) );
	
		xsltParams.setWizardModeNextButtonText(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_BUTTON_TEXT_NEXT" ) );
		xsltParams.setWizardModeNextButtonAlt(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_BUTTON_ALT_NEXT" ) );
	
		xsltParams.setWizardModePrevButtonText(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_BUTTON_TEXT_PREVIOUS" ) );
		xsltParams.setWizardModePrevButtonAlt(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_BUTTON_ALT_PREVIOUS" ) );
	
		xsltParams.setWizardModeExitButtonText(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_BUTTON_TEXT_EXIT" ) );
		xsltParams.setWizardModeExitButtonAlt(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/XSL_TIP_WIZARD_EXIT" ) );
		xsltParams.setDigialSignError(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/ERROR_ITEM_DIGITALLY_SIGNED" ) );
		xsltParams.setWizardComboChoose(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/WIZARD_COMBO_SPECIFY") );
	
		xsltParams.setWizardModeChromeFontList( TranslatorConfig.getWizardModeChromeFontList() );
		xsltParams.setRenderSimpleLinks( TranslatorConfig.getRenderSimpleLinks() );
		
		xsltParams.setCustomFormname( params.getCustomFormName() );
	
		xsltParams.setBrowserLanguage( locale );

		// Bidirectional UI is only enabled for newer form versions
		xsltParams.setBiDiEnabled(theForm.getVersion() >= 117768960);

		String pageSID = Singletons.formInstance().getCurrentPageSID();
		// Throws instead of rendering when the current page SID does not resolve.
		if( ( pageToCreate = theForm.dereference( pageSID, 0, 393216 ) ) == null )
		{
			// No named page can be found, so throw an error.
			throw new UWIException(
				ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_PREPROCESSOR_PAGE_DOES_NOT_EXIST" ) );
		}
		xsltParams.setPageToSend( pageSID );

		String theTitle = pageToCreate.getLiteralByRef( "global.label", 0 );
		// When the page has no label, the title falls back to the parent's global label.
		if( theTitle == null || theTitle.length() == 0 )
     {
			theTitle = pageToCreate.getParent().getLiteralByRef( "global.global.label", 0 );
		}
		theLogger.writeDebugTraceLog( new StringBuffer().append( "Title: " ).append( theTitle ).toString());
		xsltParams.setTitle( theTitle );	

		// Add the wizard content name
		xsltParams.setResourceContentDivName(
			ResourceManager.getString( locale, "com.ibm.form.webform.resources/STRING/XSL_CONTENT_DIV_NAME" ) );
		
		// Stash the stuff we need in the singleton for later reference
		FormInstance formInstance = Singletons.formInstance();
		formInstance.setFormFNP( theForm );	
		// The preprocessor reads the form and page from the form instance, so they must be stored
		// before it is built.
		formInstance.setCurrentPageSID( pageToCreate.getIdentifier() );
		
		// Send the root form to the preprocessor, which will find the current page
		// and do all the necessary work on it
		PreProcessor preProc = new PreProcessor( formInstance, metadata, params.getFocusedItem(), params, true );
		Document preprocessedDoc = preProc.process( debug );
		theLogger.writeDebugTraceLog( "finished preprocessing..." );
		theLogger.writeDebugTraceLog( "...about to render..." );
		
		// Write out the doctype unless rendering as a portlet.
		ServletOutputStream htmlOutputOS = ((ServletResponse) params.getResponse()).getOutputStream();
		// The doctype goes onto the same stream ahead of the XSLT output, so it must be written
		// before processing starts.
		if( !( "portlet" ).equals( params.getRenderMode() ) )
			DocTypes.addDocTypeToStream( xsltParams.getXsltOutput(), htmlOutputOS );
		try
		{
			this.getXsltProcessorAcc( xsltParams.getXsltOutput(), theForm ).process(
				preprocessedDoc,
				xsltParams,
				htmlOutputOS );
		}
		catch( TransformerException te )
		{
			throw new UWIException(
				new StringBuffer().append( 
					ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_PROCESS_XSL" ) ).append( te.getMessage()).toString(),
						te );
		}

		theLogger.writeDebugTraceLog( "Finished rendering." );
	}
	
	/**
	 * Get the XSLT Processor for the given version of the output stream.
	 * 
	 * @return An instance of com.ibm.form.webform.xslt.XSLTProcessor
	 * @exception UWIException
	 */
	private XSLTProcessor getXsltProcessorAcc( String xsltOutput, FormNodeP theForm ) throws UWIException
	{
		XSLTProcessor xsltProcessorAcc = null;		
		try
		{
			xsltProcessorAcc = XSLTProcessorFactory.getXSLTProcessor( theForm, xsltOutput, true );
		}
		catch( XSLTProcessorFactoryException xpe )
		{
			throw new UWIException( xpe );
		}
		return xsltProcessorAcc;
	}

	/**
	 * Moves focus from a controlled item to its boolean group controller.
	 */
	public void setBooleanItemController( FormNodeP form, TranslatorParam params, String itemSID ) throws UWIException
	{
		// Focus the controller of the given item if it is a boolean group controller
		FormNodeP currentItem = null;
		if( itemSID != null )
			currentItem = form.dereferenceEx( null, itemSID, 0, 131072, null );
		
		if( currentItem != null )
		{
			XFormsProcessor xformsProc = Singletons.formInstance().getXFormsProcessor();
			if( xformsProc != null )
			{
				XFormsControlledItemProcessor xformsCIProc = xformsProc.getControlledItemProcessor();
				OMUtils omUtils = Singletons.omUtils();
				Node itemNode = omUtils.convertToNode( currentItem );
				if( itemNode != null )
				{	
					if( xformsProc.getControlledItemProcessor() != null )
					{
						Node controllerNode = xformsCIProc.getController( itemNode );
						if( controllerNode != null )
						{
							FormNodeP parentFNP = omUtils.convertToFormNodeP( controllerNode );
							// Focus moves to the controller only for these two controller types;
							// otherwise the focused item is left unchanged.
							if( parentFNP.getRefCode() == 8216 || parentFNP.getRefCode() == 8217 )
							{
								params.setFocusedItem( XFormsUtils.getMappedSID( parentFNP ) );
							}								
						}
					}				
				}
			}	
		}
	}

	/**
	 * Steps forward or backward from the current focus item using the wizard's tab order.
	 */
	private AbstractVisibleItem getNextItemToRender( TranslatorParam params, boolean prev ) throws UWIException
	{
		FormInstance formInstance = Singletons.formInstance();
		FOM fom = formInstance.getFOM();
		Page itemList = fom.getCurrentPage();

		AbstractVisibleItem currFocusItem = this.getCurrentFocusItem( params, itemList );

		WizardTabber tabber = new WizardTabber( itemList );
		AbstractVisibleItem tabItem = tabber.getNextItem( currFocusItem, prev );
		return tabItem;
	}

	/**
	 * Resolves the item to focus for a render, falling back to the first focusable item of the
	 * page when none is set.
	 */
	private AbstractVisibleItem getItemToRender( TranslatorParam params ) throws UWIException
	{
		FormInstance formInstance = Singletons.formInstance();
		FOM fom = formInstance.getFOM();
		Page itemList = fom.getCurrentPage();
		FormNodeP page = itemList.getFNP();

			AbstractVisibleItem tabItem = this.getCurrentFocusItem( params, itemList );

			// If the item belongs to a group, make the first item of the group
			// the item to render.
			if( tabItem != null && tabItem.getItemTypeCode() == 8207 )
			{
				String groupName = tabItem.getGroup();
				if( groupName != null )
				{
					FormNodeP firstGroupItem =
						page.dereferenceEx(
							null,
							groupName,
							8207,
							196609,
						null );
					if( firstGroupItem != null )
						tabItem = (AbstractVisibleItem) itemList.getItemBySID( firstGroupItem.getIdentifier() );
				}
		}

			WizardTabber tabber = new WizardTabber( itemList );
		if( tabItem == null )
		{
			// No item found, this is either because a document has just been loaded, and this is the first time
			// this page is being rendered (find the tabItem that has the lowest tabIndex)
			AbstractVisibleItem possibleFirst = itemList.getPageGlobalNextTabItem();
			if( possibleFirst == null )
				possibleFirst = itemList.getFirstVisibleNormalItem();

			// The first candidate is used only if it is not a controller, is active, visible and
			// displayed, and can take focus.
			if( possibleFirst != null
				&& !tabber.isController( possibleFirst )
				&& possibleFirst.getActive()
				&& possibleFirst.getVisible()
				&& possibleFirst.getDisplay()
				&& FOMUtils.canHaveFocus( possibleFirst.getItemFNP() ) )
			{
				tabItem = possibleFirst;
			}
			else if( possibleFirst != null && tabber.isController( possibleFirst ) )
				tabItem = tabber.getControllerFirst( possibleFirst, false );
			else
			{
				// the item cannot take focus, so find the next item after this one.
				tabItem = tabber.getNextItem( possibleFirst, false );
			}
		}
		else if( tabItem != null && tabber.isController( tabItem ) )
		{
			tabItem = tabber.getControllerFirst( tabItem, false );
		}

		return tabItem;
	}

	/**
	 * Returns null when no focus item is set or the SID is not on the page.
	 */
	private AbstractVisibleItem getCurrentFocusItem( TranslatorParam params,
		Page itemList )
		throws UWIException
	{
		// get the current focus item
		String currFocusItem = params.getFocusedItem();
		// A focus item already set on the params takes precedence over the one sent in the
		// request.
		if( currFocusItem == null )
		{
			currFocusItem =
				(String) params.getReqParams().get( new StringBuffer().append( params.getURIPrefix() ).append( "CurrentFocusItem" ).toString() );

			// Everything from ",dummy" on is dropped, so "FIELD1,dummy" becomes "FIELD1".
			if( currFocusItem != null && currFocusItem.indexOf( ",dummy" ) != -1 )
			{
				currFocusItem = currFocusItem.substring( 0, currFocusItem.indexOf( ",dummy" ) );
			}
		}

		// Get the AbstractVisibleItem. 
		AbstractVisibleItem tabItem = (AbstractVisibleItem)itemList.getItemByMappedSID( currFocusItem );
		return tabItem;
	}
}
