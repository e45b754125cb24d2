package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.error.UWIRuntimeException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.TreeWalker;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 *  This class is responsible for walking over the form instance and making a copy 
 *  of the forms DOM, that will be sent out to the client.
 */
public class PreProcessor
{
	//////////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////////
    public static final boolean DEBUG_NO_ATTRIBUTES			 	= false;
    
    public static final boolean SPEED_TEST_SKIP_NODE_CREATION   	= false;
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Local variables
	//////////////////////////////////////////////////////////////////////////////////////  
    private File parentDir;
    /**
     * The same cache is passed to CustomOptionCreator, so references read while marking pages are
     * reused there.
     */
    private ReferenceCache refCache;
    /**
     * Stays null until createDOM has parsed the copy.
     */
    private Map refToElementMap;
    private FormMetaData formMetaData;
    private FormInstance formInstance;
    private String focusedItem;
    private TranslatorParam params = null;
    private org.w3c.dom.Document processedDocument = null;
    private String json = null;
    private String enclosureArrayJSON = null;
    private boolean inWizardMode = false;
    
	//////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////////	
	public PreProcessor(FormInstance formInstance, FormMetaData formMetaData, String focusedItem, TranslatorParam params)
	{
		this.formInstance = formInstance;
		this.formMetaData = formMetaData;
    	// store off the value of the focusedItem
    	this.focusedItem  = focusedItem;
		refCache = new ReferenceCache();
		refToElementMap = null;
		this.params = params;
	}
	
	public PreProcessor(FormInstance formInstance, FormMetaData formMetaData, String focusedItem, TranslatorParam params, boolean inWizardMode)
	{
		this(formInstance, formMetaData, focusedItem, params);
		this.inWizardMode = inWizardMode;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Main method that processes the XFDL form. This method 
	 * writes out the XFDL form and parses it into a native DOM(!) copy (strictly in memory)
	 * to send to the client. It then checks the signatures on the form and builds the
	 * custom options JSON for the copy.
	 */
	public org.w3c.dom.Document process(boolean writeResults) throws UWIException
	{
		// The order matters. The focus override must happen before createDOM writes the form.
		// createDOM fills refToElementMap, which addCustomOptions needs, and addCustomOptions sets
		// parentDir, which writeDOMResults uses.
		FOM fom = formInstance.getFOM();
		
		// Notify the FOM of the desired tab focused item
	   	if (focusedItem != null && false == focusedItem.equals("global"))
	   	{
	   		try
	   		{
	   			// Notify the item that it is being focused
	   			AbstractMeasurableItem firstTabMeasItem = fom.getMeasurableItem(fom.getCurrentPage().getPageSID(), XFormsUtils.getSidFromMapping(fom.getCurrentPage().getFNP(),focusedItem));
	   			// Only tabbable visible items replace the page's focused item. Anything else,
	   			// including a failed lookup, keeps the default focus.
	   			if (firstTabMeasItem != null && firstTabMeasItem instanceof AbstractVisibleItem && ((AbstractVisibleItem)firstTabMeasItem).isTabbable())
	   			{
	   				fom.getCurrentPage().overrideFocusedItem((AbstractVisibleItem)firstTabMeasItem);
	   			}
	   		}
	   		catch (UWIException e)
	   		{
	   			// Not a tabbable item? -- Just let the default focus go through normal processing.
	   		}
		}
		
		// First create the DOM (via the copy process and flagging items for transmit)
		Document doc = createDOM();
		
		// Add the custom options based on the FOM.
		addCustomOptions(doc,refToElementMap,fom,formMetaData);

		if (writeResults)
		{
			writeDOMResults(doc);
		}
		// Set only after every step succeeds; an exception leaves the previous value in place.
		processedDocument = doc;
		return doc;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Private methods
	//////////////////////////////////////////////////////////////////////////////////////

    private Document createDOM() throws UWIException
    {
    	// Sets transmit flags on the live form, writes it out, and reparses the output into a
    	// standalone DOM. Only flagged content is expected to reach the copy, so all marking must
    	// finish before writeDocument.
    	FormNodeP form = formInstance.getFormFNP();

    	// Make sure we are marking document metadata for transmit.
		DOMUtils.markRootForTransmit(form);

		// Reference of the current page
    	String pageRef;
    	
    	// Mark the first page for transmit
    	FormNodeP currPage = form.getChildren();
		// The first page is always marked in full, whichever page is current.
		DOMUtils.recursiveMarkTransmit(currPage);

		// Mark the xformsmodels item for transmit as well.
		FormNodeP xformsmodels = form.dereferenceEx(null, "global.global.xformsmodels", 0, 65536, null);
		if (xformsmodels != null)
			xformsmodels.setFlags(xformsmodels.getFlags() | 1);

		// Pages are matched to the current page by reference string, not by object.
		pageRef = refCache.getRef(formInstance.getFOM().getCurrentPage().getFNP());

		// When the first page is the current page, its mimedata must be transmitted too.
		if (refCache.getRef(currPage).equals(pageRef))
		{
			TreeWalker firstWalker = new TreeWalker(currPage, 8388609);
			firstWalker.addListener(new MimeDataWalkerListener());
			firstWalker.walk();
		}

		// Get the next page (we have done the first page).  Loop until a page cannot be found, which means
		// all pages in the DOM have been found.
		currPage = currPage.getNext();
		
        // The loop starts at the second page; the first page was compared with the current page
        // above.
        while (currPage != null)
        {
			String currPageRef = refCache.getRef(currPage);
			
            if (!currPageRef.equals(pageRef))
            {
                // Pages other than the current page only get their own transmit flag
            	currPage.setFlags(currPage.getFlags() | 1);
            }
            else
            {
                // For the current page, mark the whole subtree for transmit
                DOMUtils.recursiveMarkTransmit(currPage);

                // Walk the page so that mimedata attached to embedded data items is transmitted too.
                TreeWalker walker = new TreeWalker(currPage, 8388609);
                walker.addListener(new MimeDataWalkerListener());
                walker.walk();
            }

            currPage = currPage.getNext();
        }
        
        // Write the form to a bytestream and then reparse it with the standard parser to get a native DOM.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String mimeType = "application/vnd.xfdl";
        StringHolder mimeHolder = new StringHolder();
        int saveFlags = 0xc80;
        formInstance.getFormFNP().writeDocument(bos, null, saveFlags, mimeType, mimeHolder);
        
        // Create and configure the doc builder factory
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required: buildDOMItemMap and getSID depend on getAttributeNS and
        // getLocalName, and getLocalName returns null on a non-namespace-aware parse.
        builderFactory.setNamespaceAware(true);
        builderFactory.setExpandEntityReferences(false);
         
        Document doc = null;
        try
        {
            // Do not resolve external entities or DTDs
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            doc = builder.parse(new ByteArrayInputStream(bos.toByteArray()));
        }
        catch (ParserConfigurationException e)
        {
            throw new UWIRuntimeException(e);
        }
        catch (SAXException e)
        {
            throw new UWIRuntimeException(e);
        }
        catch (IOException e)
        {
            throw new UWIRuntimeException(e);
        }
        
        // The map points into the parsed copy, not the live form, so custom options are written
        // onto the copy.
        refToElementMap = buildDOMItemMap(doc);
        
        return doc;
    }


    private void addCustomOptions(Document doc, Map refToElementMap, FOM fom, FormMetaData formMetaData) throws UWIException
    {
        // A form name with no directory part gives a null parentDir.
        parentDir = new File(formInstance.getName()).getParentFile();
    	String sigVerifyResult = checkSignatures();
        CustomOptionCreator customOptions = new CustomOptionCreator(refCache, parentDir, refToElementMap, doc, formMetaData,this.params, this.inWizardMode);
        customOptions.startFormGlobals(fom,sigVerifyResult); // Process options with an active context of form-globals, like the visible items list
        customOptions.processPage(fom); // Process options with an active context of pages
        customOptions.endFormGlobals();
        json = customOptions.getJSON();
        enclosureArrayJSON = customOptions.getEnclosureArrayJSON();
    }
    
    private void writeDOMResults(Document doc)
    {
        // Write the processed DOM out to a file next to the form.
    	FileOutputStream fos = null;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	OutputFormat of = new OutputFormat("XML","UTF-8",true);

        of.setIndenting(true);
        of.setPreserveSpace(false);

        XMLSerializer serializer = new XMLSerializer(bos,of);
    	try
    	{
            // Always written as theForm.mod in the form's directory, replacing any earlier file.
            fos = new FileOutputStream(new File(parentDir, "theForm.mod").getAbsolutePath());
            of = new OutputFormat("XML","UTF-8",true);
            of.setIndent(1);
            of.setIndenting(true);
            of.setPreserveSpace(false);
            serializer = new XMLSerializer(fos,of);
            serializer.asDOMSerializer();
            serializer.serialize(doc.getDocumentElement());
    	}
    	catch (IOException ioe)
    	{
    		throw new UWIRuntimeException(ioe);
    	}
    	finally
    	{
    		if (fos != null)
    		{
    			try
    			{
    				fos.close();
    			}
    			catch (IOException ioe)
    			{
    				throw new UWIRuntimeException(ioe);
    			}
    		}
    	}
    }

 	/**
 	 * Keys are a page SID for the page element and "pageSID.itemSID" for its items. For example,
 	 * page "PAGE1" with item "FIELD1" gives "PAGE1.FIELD1". Pages without a SID are skipped along
 	 * with their items. Only two levels are scanned, and a duplicate key keeps the last element
 	 * seen.
 	 */
 	static Map buildDOMItemMap(Document doc)
	{
		Map result = new HashMap();

		// Loop through all of the pages in the form
        Element rootElem = doc.getDocumentElement();
		Node currPageLevelNode = rootElem.getFirstChild();
		
		while (currPageLevelNode != null)
		{
			// Only Element type nodes at the child level are interesting (these are pages)
			if (currPageLevelNode.getNodeType() == Node.ELEMENT_NODE)
			{
				Element currPageElem = (Element) currPageLevelNode;
				String pageSID = getSID(currPageElem);
				
				if (pageSID != null && pageSID.length() > 0)
				{
					result.put(pageSID, currPageElem);
					
					// Perform a similar loop through the child Elements of the page and find items
					// that have a sid attribute value, adding them into the map
					Node currItemLevelNode = currPageElem.getFirstChild();
					
					while (currItemLevelNode != null)
					{
						if (currItemLevelNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element currItemElem = (Element) currItemLevelNode;
							
							// Add the item to our set of values
							String currRef = getSID(currItemElem);
							
							if (currRef != null && currRef.length() > 0)
							{
								// Qualify using the page SID so that the same item SID on different pages
								// maps to different entries.
								String fullRef = pageSID + "." + currRef;
								result.put(fullRef, currItemElem);
							}
						}
						
						currItemLevelNode = currItemLevelNode.getNextSibling();
					}
				}
			}
			
			currPageLevelNode = currPageLevelNode.getNextSibling();
		}
		
		return result;
	}


	/**
	 * Tries the no-namespace attribute first, then any XFDL-namespace attribute whose local name
	 * matches "sid" ignoring case. Returns empty or null when none is found, which callers check
	 * for.
	 */
	private static String getSID(Element elem)
	{
		// Get the "sid" attribute value of the element, first in no namespace.
		String currRef = elem.getAttributeNS(null, "sid");
		
		if (currRef == null || currRef.length() == 0)
		{
			// Walk over the attributes of the Element and find one whose
			// localname is "sid" and is in an XFDL namespace.
			NamedNodeMap attrMap = elem.getAttributes();
			
			for (int i = 0; i < attrMap.getLength(); i++)
			{
				Node attr = attrMap.item(i);
				
				if ("sid".equalsIgnoreCase(attr.getLocalName()) &&
						TranslatorUtils.isXFDLNamespace(attr.getNamespaceURI()))
				{
					currRef = attr.getNodeValue();
					break;
				}
			}
		}
		
		return currRef;
	}

	
    /**
     * Result 0, and any result not listed, gives null. -1 and -2 give the matching error message.
     */
    private String checkSignatures() throws UWIException
    {
    	short result = TranslatorUtils.checkSignatures(formInstance.getFormFNP());
    	
    	String error = null;
    	
    	switch (result)
    	{
    		case 0:
    			// do nothing since errors are already null
    			break;
    		case -1:
    			error = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_INVALID_SIGNATURES");
    			break;
    		case -2:
    			error = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_UNVERIFIED_SIGNATURES");
    			break;
    	}
    	
    	return error;
    }
    /**
     * Null until process has completed.
     */
    public org.w3c.dom.Document getProcessedDocument()
    {
    	return processedDocument;
    }
    
    
    public String getJSON()
    {
    	return json;
    }
    
    public String getEnclosureArrayJSON()
    {
    	return enclosureArrayJSON;
    }
}
