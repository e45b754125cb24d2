package com.ibm.form.webform.translator.ajaxAPIHandler;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.utilities.FormNodePUtils;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FormNodePEncoder {
/**
 * Encodes a FormNodeP as a reference string and decodes such a string
 * back into the FormNodeP it refers to.
 */

	public static String encode(FormNodeP form, FormNodeP node) throws UWIException {
		return formNodePToString(form, node);
	}

	public static FormNodeP decode(FormNodeP form, String reference) throws UWIException {
		return buildFormNodePByRefString(form, reference);

	}

/* Returns the reference chain of the node, going up through its parents until
 * a node is reached that the form can dereference directly.
 *
 * Each entry has the form reference=<reference>/referenceType=<type>,
 * entries are separated by $, e.g.
 *
 * reference=279620/referenceType=131072$reference=279571/referenceType=65536
 */

	private static String formNodePToString(FormNodeP form, FormNodeP node) throws UWIException{
		// When no form is given it is taken from the node, so callers may pass null.
		if(form == null) {
            form = FormNodePUtils.getFormNode(node);
        }
		// Ends the chain. If the recursion reaches a null parent, the result ends in a bare "$",
		// which decoding ignores because StringTokenizer skips empty tokens.
		if(node == null)
			return "";


			String reference = node.getReference();
			int referenceType = getNodeRefType(node);
	        // If the form resolves this entry with no base node, the chain stops here. Otherwise
	        // the parent's entry is appended after $, and decoding resolves the parent first.
	        FormNodeP curNodePReturn = form.dereferenceEx(null,reference,0,referenceType,null);
	        String strResult = "reference=" + reference + "/" + "referenceType=" + referenceType;
            if (curNodePReturn != null) {  // Found a ref, no need to persist parent
                    return strResult;
            }
           return strResult+ "$" + formNodePToString(form, node.getParent());

	}

	// maps the node type to the reference type used with dereferenceEx
	private static  int getNodeRefType(FormNodeP node)  throws UWIException{

		int referenceType = 0;
		int nodeType = node.getNodeType();
		// Node types 1 to 5 map to fixed reference types. Any other node type yields 0.
		switch(nodeType){
	        case 1:
	            referenceType = 458752;
	            break;
	        case 2:
	          referenceType = 393216;
	            break;
	        case 3:
	          referenceType = 131072;
	            break;
	        case 4:
	           referenceType = 65536;
	            break;
	        case 5:
	            referenceType = 589824;
	            break;

		}

	return referenceType;
	}
	 
	/**
	 * Builds the FormNodeP object given the reference string
	 * @param form  the form to dereference against
	 * @param nodeRef  the reference string
	 * @return the referenced node, or the form if nodeRef is null
	 * @throws UWIException
	 */
	private static FormNodeP buildFormNodePByRefString(FormNodeP form, String nodeRef) throws UWIException{

		// Follows the same rules as CommandContext.getFormNodePFromReference. Both must accept the
		// format that encode produces.
		if (nodeRef == null) {
			return form;
		} else {
		    ArrayList nodeRefList = getNodePRefList(nodeRef);
		    FormNodeP namespaceNode = null;

		    int length = nodeRefList.size();
		    Hashtable tempHT;
		    // walk the references from the outermost node inwards
		    for (int i=0; i<length; i++) {
		        tempHT = getNodeRefHT((String) nodeRefList.get((length -1) - i));
		        if (tempHT == null)
		            continue;
		        String reference = (String) tempHT.get("reference");
		        String referenceTypeString = (String) tempHT.get("referenceType");
		        int referenceType = 0;
		        try {
		            referenceType = Integer.parseInt(referenceTypeString);
		        } catch (java.lang.NumberFormatException e) {
		            throw new UWIException(e);
		        }

		        // When a mapped SID exists, it replaces the reference before dereferencing.
		        String realRef = XFormsUtils.getSidFromMapping(form, reference, referenceType);
		        if (realRef !=  null) {
		        	reference = realRef;
		        }

		        namespaceNode = form.dereferenceEx(null, reference, 0, referenceType, namespaceNode);
		    }
		    return namespaceNode;
		}
	}

    /**
     * Returns an ArrayList of nodePRefs, where each nodePRef is the a reference
     * to the node identified by the nodePRef string
     * @param nodePRef  nodePRef string to parse
     * @return ArrayList containing each nodePRef in the structure
     */
    public static ArrayList getNodePRefList(String nodePRef) {
        // Empty, leading or repeated $ produce no empty entries, because StringTokenizer skips
        // them.
        if (nodePRef == null) {
            return null;
        } else {
            // separate the whole things into the individual node refs
            StringTokenizer nodeRefs = new StringTokenizer(nodePRef, "$");
            ArrayList nodeRefList = new ArrayList();
            while (nodeRefs.hasMoreTokens()) {
                nodeRefList.add(nodeRefs.nextToken());
            }

            return nodeRefList;
        }
    }

    /**
     * Given a nodePRef, returns the hash table of all the params in
     * the node ref, keyed by the param name.
     * @param nodeRef  the nodePRef to parse
     * @return Hashtable of all params in the nodePRef
     */
    public static Hashtable getNodeRefHT(String nodeRef) {
        // "reference=279571/referenceType=65536" gives two entries. A name without a value maps to
        // the empty string, and a repeated name keeps its last value.
        if (nodeRef != null && !nodeRef.equals("") && !nodeRef.equals("null") ) {
            Hashtable returnHT = new Hashtable();

            StringTokenizer paramNameValues = new StringTokenizer(nodeRef, "/");
            while (paramNameValues.hasMoreTokens()) {
                StringTokenizer paramNameValue = new StringTokenizer(paramNameValues.nextToken(), "=");
                if (paramNameValue.countTokens() < 2 && paramNameValue.countTokens() > 0) {
                    returnHT.put(paramNameValue.nextToken(), "");
                } else {
                    returnHT.put(paramNameValue.nextToken(), paramNameValue.nextToken());
                }
            }
            return returnHT;
        } else {
            return null;
        }
    }


}
