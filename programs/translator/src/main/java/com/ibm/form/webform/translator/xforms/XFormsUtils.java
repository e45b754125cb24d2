package com.ibm.form.webform.translator.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XFormsUtils houses convenience methods used throughout the WebForm translation process.
 */
public class XFormsUtils {

	/**
	 * Retrieves the XFormsProcessor from the given node.
	 * @param formNode - the document
	 * @return the XFormsProcessor
	 * @throws UWIException
	 */
	public static XFormsProcessor getXFormsProcessor(Node formNode)
	throws UWIException{
		XFormsProcessor returnProc = null;
		if (formNode == null)
			return null;
		
		Document formDoc = null;
		
		// The owner document reference is released in finally, whether queryInterface succeeds or
		// throws.
		try{
			formDoc = formNode.getOwnerDocument();
			returnProc = (XFormsProcessor)((IFSObject)formDoc).queryInterface("com.ZenmeZa.xforms.XFormsProcessor");
		}
		finally{
			if (formDoc != null){
				((IFSObject)formDoc).release();
			}
		}
		
		return returnProc;
	}
	
	/**
	 * Retrieves the XFormsProcessor from the given node.
	 * @param formFNP - the document
	 * @return the XFormsProcessor
	 * @throws UWIException
	 */
	public static XFormsProcessor getXFormsProcessor(FormNodeP formFNP)
	throws UWIException{
		if (formFNP != null){
			try{
				Node formNode = Singletons.omUtils().convertToNode(formFNP);
				return getXFormsProcessor(formNode);
			}
			catch(UWIException uwiex){
				// The original exception is kept as the cause behind the localized message.
				throw new UWIException(
						ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_RETRIEVE_XFORMS_PROC"), uwiex);
			}
		}
		return null;
	}
	
	/**
	 * Retrieves the XFormsUIProcessor from the given node. Used to find values
	 * of MIP's such as type, valid, etc.
	 * @param itemNode - the node (in most cases, the instance node that is bound to the xforms item)
	 * @return the UIProcessor
	 * @throws UWIException
	 */
	public static XFormsUIProcessor getXFormsUIProcessor(Node itemNode)
	throws UWIException {
		if (itemNode == null){
			return null;
		}
		XFormsProcessor xformsProc = getXFormsProcessor(itemNode);
		return (xformsProc == null ? null : xformsProc.getUIProcessor()); 
	}
	
	/**
	 * Retrieves the XFormsUIProcessor from the given FormNodeP. Used to find values
	 * of MIP's such as type, valid, etc.
	 * @param itemFNP - the FormNodeP item bound to the xforms instance node
	 * @return the XFormsUIProcessor
	 * @throws UWIException
	 */
	public static XFormsUIProcessor getXFormsUIProcessor(FormNodeP itemFNP)
	throws UWIException {
		if (itemFNP == null){
			return null;
		}
		Node itemNode = Singletons.omUtils().convertToNode(itemFNP);
		return getXFormsUIProcessor(itemNode);
	}
	
	/**
	 * Retrieves the XFormsControlledItemProcessor from the given node. Used to find
	 * set/index information about the items contained in a choice.
	 * @param itemNode - the node
	 * @return the cip
	 * @throws UWIException
	 */
	public static XFormsControlledItemProcessor getXFormsCIProcessor(Node itemNode)
	throws UWIException {
		if (itemNode == null){
			return null;
		}
		XFormsProcessor xformsProc = getXFormsProcessor(itemNode);
		return (xformsProc == null ? null : xformsProc.getControlledItemProcessor()); 
	}
	
	/**
	 * Retrieves the XFormsControlledItemProcessor from the given FormNodeP. Used to find
	 * set/index information about the items contained in a choice.
	 * @param itemFNP - the FormNodeP
	 * @return the XFormsControlledItemProcessor
	 * @throws UWIException
	 */
	public static XFormsControlledItemProcessor getXFormsCIProcessor(FormNodeP itemFNP)
	throws UWIException {
		if (itemFNP == null){
			return null;
		}
		Node itemNode = Singletons.omUtils().convertToNode(itemFNP);
		return getXFormsCIProcessor(itemNode);
	}
	
	/**
	 * Given two nodes, find the first common parent.
	 * @param itemA
	 * @param itemB
	 * @return the node
	 * @throws UWIException
	 */
	public static Node findCommonParent(Node itemA, Node itemB)
	throws UWIException {
		Node returnNode = null;
		// This uses the form instance's processor, not one derived from the nodes. Each node
		// counts as its own ancestor, so if itemA controls itemB, itemA is returned. The result is
		// null when either node is null, no processor exists, or the chains share nothing. The
		// cost is chain length of A times chain length of B.
		XFormsControlledItemProcessor cip = Singletons.formInstance().getXFormsCIProcessor();
		if (itemA != null && itemB != null && cip != null){
			Node itemAController = itemA;
			while (itemAController != null && returnNode == null){
				Node itemBController = itemB;
				while (itemBController != null && returnNode == null){
					if (itemAController.isSameNode(itemBController)){
						returnNode = itemAController;
					}
					itemBController = cip.getController(itemBController);
				}
				itemAController = cip.getController(itemAController);
			}
		}
		return returnNode;
	}
	
	/**
	 * Resolves a mapping string of the form "-set_row-set_row" etc. against a controller,
	 * following each set/row pair down to the controlled node it identifies.
	 * @param xformsCIP - the controlled item processor
	 * @param controllerNode - the current controller (such as a choice or repeat)
	 * @param map - the remaining mapping for this controller (consisting of set/index pairs)
	 * @return the node
	 * @throws UWIException
	 */
	private static Node getMappedChild(XFormsControlledItemProcessor xformsCIP, Node controllerNode, String map) 
	throws UWIException{
		Node returnNode = controllerNode;
		if (map != null && map.length() > 0 && controllerNode != null){
			Pattern pattern = null;
			Matcher matcher = null;
			// This matches the first "set" or "set_row" run of digits; a missing row means row 1.
			// For example, map "-2_3-1" resolves set 2 row 3, then recurses on "-1" for set 1 row
			// 1. Digit runs too large for int throw NumberFormatException.
			pattern = Pattern.compile("[0-9]+(_[0-9]+)?");
			matcher = pattern.matcher(map);
			if (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				String coords = map.substring(start, end);
				String[] splitCoords = coords.split("_");
				int setIndex = Integer.parseInt(splitCoords[0]);
				int rowIndex = 1;
				if (splitCoords.length == 2){
					rowIndex = Integer.parseInt(splitCoords[1]);
				}
				Node controlledNode = xformsCIP.getControlled(controllerNode, setIndex, rowIndex, true);
				// If getControlled returns null, the recursion returns null rather than the last
				// node reached.
				returnNode = getMappedChild(xformsCIP, controlledNode, map.substring(end, map.length()));
			}
		}
		return returnNode;
	}
	
	/**
	 * Retrieves the real reference FNP from the mapping string
	 * @param form - the form
	 * @param itemRef - the mapping string
	 * @param refType - the dereference type, or 0 for the default
	 * @return the node
	 * @throws UWIException
	 */
	public static FormNodeP getFNPFromMapping(FormNodeP form, String itemRef, int refType)
	throws UWIException{
		FormNodeP returnItem = null;
		if (itemRef != null && itemRef.length() > 0){
			int controllerSIDIndex = itemRef.indexOf("-");
			if (itemRef.indexOf("_select") != -1){
				// Everything from "_select" onward is dropped; for example, "name_select" becomes
				// "name".
				itemRef = itemRef.substring(0, itemRef.indexOf("_"+"select"));
			}
			if (itemRef.indexOf("_calendar") != -1){
				itemRef = itemRef.substring(0, itemRef.indexOf("_"+"calendar"));
			}
			// With no "-" the reference names an object directly, and no controller mapping is
			// resolved.
			if (controllerSIDIndex < 0){
				// we have routed a reference directly to an object (no controller reference found)
				if (refType == 0){
					// checkbox and option items must reference to an object potentially beyond the involved button
					// we have to determine if reference is to a button, or a button's contents (cell value)
					// if it points to a button child, will have a period in it, let dereferenceEx take care of it
					if (itemRef.indexOf(".") == -1){
						returnItem = form.dereferenceEx(null, itemRef, 0, 393216, null);
					}
					else{
						returnItem = form.dereferenceEx(null, itemRef, 0, 131072, null);
					}
				}
				else{
					returnItem = form.dereferenceEx(null, itemRef, 0, refType, null);
				}
			}
			else{
				OMUtils omUtils = Singletons.omUtils();
				XFormsProcessor xformsProcessor = Singletons.formInstance().getXFormsProcessor();
				XFormsControlledItemProcessor xformsCIP = xformsProcessor.getControlledItemProcessor();
				if (xformsCIP != null){
					String controllerSID = itemRef.substring(0, controllerSIDIndex);
					FormNodeP controllerFNP = null;
					if (refType == 0){
						controllerFNP = form.dereferenceEx(null, controllerSID, 0, 131072, null);
					}
					else{
						controllerFNP = form.dereferenceEx(null, controllerSID, 0, refType, null);
					}
					Node controllerNode = omUtils.convertToNode(controllerFNP);
					// The map keeps its leading "-". For example, "ctrl-2_3" gives controller
					// "ctrl" and map "-2_3".
					Node returnNode = getMappedChild(xformsCIP, controllerNode, itemRef.substring(controllerSIDIndex, itemRef.length()));
					returnItem = omUtils.convertToFormNodeP(returnNode);
				}
			}
		}
		return returnItem;
	}
	
	/**
	 * Retrieves the SID from the mapping string
	 * @param form
	 * @param itemRef
	 * @return - the SID
	 * @throws UWIException
	 */
	public static String getSidFromMapping(FormNodeP form, String itemRef)
	throws UWIException {
		String returnSid = null;
		if (itemRef != null && itemRef.length() > 0){
			// This behaves the same as the three-argument overload with refType 0.
			FormNodeP mappedFNP = getFNPFromMapping(form, itemRef, 0);
			if (mappedFNP != null){
				returnSid = mappedFNP.getReference();
			}
		}
		return returnSid;
	}
	
	/**
	 * Retrieves the SID from the mapping string
	 * @param form
	 * @param itemRef
	 * @param refType - the dereference type, or 0 for the default
	 * @return the SID
	 * @throws UWIException
	 */
	public static String getSidFromMapping(FormNodeP form, String itemRef, int refType)
	throws UWIException {
		String returnSid = null;
		if (itemRef != null && itemRef.length() > 0){
			FormNodeP mappedFNP = getFNPFromMapping(form, itemRef, refType);
			if (mappedFNP != null){
				returnSid = mappedFNP.getReference();
			}
		}
		return returnSid;
	}
	
	/**
	 * Create a mapping string from a given node. Used to execute the recursive logic within
	 * the public getMappedSID method.
	 * 
	 * @param itemFNP
	 * @param xformsCIP
	 * @return The mapping string representation of itemFNP
	 * @throws UWIException
	 */
	private static String createMapping(FormNodeP itemFNP, XFormsControlledItemProcessor xformsCIP) 
	throws UWIException {
		// Segments are appended outermost controller first, after the root item's plain reference.
		// For example, an item at set 1, row 2 of a type 7 controller "c" that has no controller
		// of its own gives "c-1_2". getMappedChild reads this format back, and its default of row
		// 1 covers controllers that write no row.
		String returnValue = "";
		Node itemNode = Singletons.omUtils().convertToNode(itemFNP);
		Node controllerNode = xformsCIP.getController(itemNode);
		
		if (controllerNode != null){
			FormNodeP controllerFNP = Singletons.omUtils().convertToFormNodeP(controllerNode); 
			
			// recursive call to retrieve the string representation of all the
			// mappings that precede us
			returnValue += createMapping(controllerFNP, xformsCIP);
			
			// append our mapping information
			returnValue += "-" + xformsCIP.getIndexInSet(itemNode);
			
			// add row information for controller types 7 and 6
			int controllerType = xformsCIP.getControllerType(controllerNode);
			if (controllerType == 7
					|| controllerType == 6){
				returnValue += "_" + xformsCIP.getIndexInRow(itemNode);
			}
		}
		else{
			// recursion bottomed out: the item has no controller,
			// so return back the actual sid with no mapping.
			returnValue = itemFNP.getReference();
		}
		return returnValue;
	}
	
	/**
	 * Public method to retrieve mapped sid (for form items that may be repeated more than once in the
	 * form). Creates a string of the form "controller-item-item" etc. The mapping is considered
	 * "independant" of the form instance, meaning we can readily identify the controlled item
	 * we need by only looking at the controller form and the parameters in the mapping string. As
	 * long as we have the controller, we do not need the form instance.
	 * @param itemFNP the original form node
	 * @return the mapped sid
	 * @throws UWIException
	 */
	public static String getMappedSID(FormNodeP itemFNP)
	throws UWIException {
		String returnString = null;
		XFormsProcessor xformsProcessor = Singletons.formInstance().getXFormsProcessor();
		// Without a controlled item processor no mapping is possible, so the plain reference is
		// returned.
		if (xformsProcessor == null || xformsProcessor.getControlledItemProcessor() == null){
			returnString = itemFNP.getReference();
		}
		else{
			XFormsControlledItemProcessor xformsCIP = xformsProcessor.getControlledItemProcessor();
			returnString = createMapping(itemFNP, xformsCIP);
		}
		return returnString;
	}
	
	/**
	 * Access the value of the relevant mip
	 * @param theItem - the item
	 * @param omUtils - omUtils
	 * @return boolean flag indicating whether this item is relevant
	 * @throws UWIException
	 */
	public static boolean getRelevantValue(FormNodeP theItem, OMUtils omUtils)
	throws UWIException {
		// An item counts as relevant when there is no UI processor. The same true is the fallback
		// passed to getMIPValue.
		boolean relevant = true;
		XFormsUIProcessor xformsUIP = Singletons.formInstance().getXFormsUIProcessor();
		if (xformsUIP != null){
			Node itemNode = omUtils.convertToNode(theItem);
			relevant = xformsUIP.getMIPValue(itemNode, "relevant", relevant);
		}
		return relevant;
	}
	
	/**
	 * Checks to see if an item is optimized
	 * @param item the item
	 * @return boolean flag indicating whether this item is optimized
	 * @throws UWIException
	 */
	public static boolean isOptimized(FormNodeP item)
	throws UWIException{
		// only items with ref codes 8206, 8205 or 8197 that carry a no-cell-values list are optimized
		if (item.getRefCode() == 8206
				|| item.getRefCode() == 8205
				|| item.getRefCode() == 8197){
			XFormsControlledItemProcessor cip = getXFormsCIProcessor(item);
			if(cip != null){
				String[] values = null;
				Node node = Singletons.omUtils().convertToNode(item);
				// Any non-null list, even an empty one, marks the item as optimized.
				values = cip.getPropertyList(node,"no-cell-values");
			    if (values != null){
			    	return true;
			    }
			}
		}
		return false;
	}
	
	/**
	 * Retrieve the sid from the given node.
	 * @param node - the node
	 * @return the sid
	 * @throws UWIException
	 */
	public static String getSID(Node node) throws UWIException {
		FormNodeP fnp = null;
		OMUtils omUtils = Singletons.omUtils();
		fnp = omUtils.convertToFormNodeP(node);
		StringHolder itemSID = new StringHolder();
		fnp.getInfoEx(null, null, null, itemSID, null);
		return itemSID.value;
	}
}
