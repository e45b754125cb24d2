package com.ibm.form.webform.translator.utilities;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.ArrayList;
import java.util.List;

/**
 * Static functions that deal with retrieving various sub-items from
 * XFDL items. 
 *
 */
public class ItemUtilities
{	
  /**
   * Given an XForms input control element trigger.submit or submit, return a 
   * list of Strings that represent the 'xforms' action(s) 
   * strings in this trigger item.
   * 
   * The assumption is that most items support zero, one or many 
   * nested actions elements.
   * 
   * @param xFormsElement The XForms element found by getXFormInputControlElement
   * 
   * @return a list of Strings that represent the 'action' items in this
   * XForms input item.
   * */
  public static List findTriggerItems( Element xFormsElement )
  {
    List triggerActions = new ArrayList();
    
    Node child = xFormsElement.getFirstChild();

    // look for action tags for each trigger 
    
    while( child != null )
    {
      String nodeName = child.getLocalName();
      String nodeNS = child.getNamespaceURI();
      
      // Only care about XForms tags under trigger.
      if ("http://www.w3.org/2002/xforms".equals(nodeNS))
      {
        // node type 1 is an element node
        if (child.getNodeType() == 1 && "action".equals( nodeName ) )
        {
          // drill again ... 
          triggerActions.addAll( findTriggerItems( (Element) child ) );  
        }
        else
        {
          triggerActions.add( nodeName );
        }
      }
      
      child = child.getNextSibling();
    }

    return triggerActions;
  }
	
  
  /**
   * Given an XFDL item node which may contain a xforms:*
   * tag with an optional ancestor event:activate, determine
   * the xforms trigger or submit element, and
   * the xforms:action under it.
   * 
   * This is from buttons and events bound to activate for text 
   * based items.
   * 
   * @param itemNode the item that may or may not contain the xforms input control
   * @param eventType a String holder for the event type of this item that we figure out
   * 
   * @return the element for the control (trigger or submit) if not null
   */
  public static Element getXFormsOptionType( Node itemNode, 
                                             StringHolder eventType )
  {
    XFormsUIProcessor xformsUIProc = Singletons.formInstance().getXFormsUIProcessor();
    
    if ( xformsUIProc != null )
    {
	    // xforms trigger ... e.g. as for a button
	    Element xFormsElement = xformsUIProc.getXFormInputControlElement( itemNode,  
	                                                                      "trigger", 
	                                                                      null, 
	                                                                      new StringHolder() );
	    
	    if ( xFormsElement != null )
	    {         
	      eventType.value = "DOMActivate";
	      
	      return xFormsElement;
	    }
	    
	    // xforms submit ... e.g as for an attachments
	    xFormsElement = xformsUIProc.getXFormInputControlElement( itemNode,  
	                                                                     "submit", 
	                                                                     null, 
	                                                                     new StringHolder() );
	    
	    if ( xFormsElement != null )
	    {         
	      eventType.value = "submit";
	      
	      return xFormsElement;
	    }
	    
	    // xforms upload
	    xFormsElement = xformsUIProc.getXFormInputControlElement( itemNode,  
	    		"upload", 
	    		null, 
	    		new StringHolder() );

	    if ( xFormsElement != null )
	    {
	    	eventType.value = "upload";

	    	return xFormsElement;
	    }

    }
    
    eventType.value = null;
    
    return null;
  }

}
