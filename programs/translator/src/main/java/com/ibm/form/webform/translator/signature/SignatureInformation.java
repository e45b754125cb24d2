/*
 * Gathers what a web form needs to show one signature button, built once from a trigger item node
 * and then only read through getters. The constructor inspects only a node with ref code 8194; any
 * other node keeps the defaults: unsigned status, no sign format and a modifiable trigger. From
 * that node it reads the sign format, engine, dialog columns and filter identities, and checks
 * whether the engine can be created. When a signature is present, it encodes a reference and loads
 * the demographics and verification status. Every IFSObject handle obtained from the security
 * layer is released in a finally block, and a static block registers a JSON marshaller for the
 * class.
 */
package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.SecurityEngineFactory;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.FormNodePEncoder;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.LinkedList;
import java.util.List;

public class SignatureInformation
{
  
  /**
   * Codes stored in verificationStatus; SIGNATURE_UNSIGNED (0) stays in place whenever no
   * signature item is found.
   */
  static final int SIGNATURE_UNSIGNED = 0;
  static final int SIGNATURE_VALID = 1;
  static final int SIGNATURE_INVALID = 2;
  static final int SIGNATURE_UNVERIFIABLE = 3;
  static final int SIGNATURE_NOT_AUTHENTICATED = 4;
  static final int SIGNATURE_VALID_BY_APPROVAL = 5;
  
  
  private int verificationStatus = 0;
  private String reference = null;
  private String demographics = null;
  private SignFormat signFormat = null;
  private String engine = null;
  private boolean triggerItemLocked = false;
  /**
   * Null when the signdetails option is absent, but an empty list when the option exists and has
   * no children.
   */
  private List dialogColumns = null;
  private boolean engineExists = false;
  private List filterIdentities = null;
  private boolean signatureExists = false;
  private String validationMessage = null;
  /**
   * Defaults to true, which is also the value used when no form instance is available.
   */
  private boolean isTriggerItemModifiable = true;
  
  static {
    // Runs once at class load, so the marshaller is registered before any instance can be
    // serialized.
    JSONMarshallingDirector.registerMarshaller(SignatureInformation.class, new JSONSignatureInformationMarshaller());
  }
  
  public SignatureInformation(FormNodeP triggerItemFNP) throws UWIException
  {
    if(triggerItemFNP == null)
      throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
    
    // 8194: ref code of a trigger item
    if(triggerItemFNP.getRefCode() == 8194){
      signFormat = loadSignFormat(triggerItemFNP);
      engine = signFormat.getEngine();
      dialogColumns = loadDialogColumns(triggerItemFNP);
      filterIdentities = loadFilterIdentities(triggerItemFNP);
      // Both conditions must hold: the engine can be created, and for an XML signature the XML
      // digital signature support is available.
      engineExists = engineExists(engine) && (!triggerItemFNP.isXmlSignature() || Singletons.xfdl().isXmlDsigAvailable());
      triggerItemLocked = triggerItemFNP.isLockedBySignature(true);
      isTriggerItemModifiable = null != Singletons.formInstance() ? Singletons.formInstance().getFOM().getCurrentPage().isModifiable() : true;
      
      // Only click-wrap sign formats get an init-data validation message; for other formats
      // validationMessage stays null.
      if(signFormat instanceof ClickWrapCommonSignFormat)
        validationMessage = validateSignFormat(triggerItemFNP);
      
      if(triggerItemFNP.isXmlSignature()) {
        // For an XML signature, the trigger item itself holds the signature, so the reference and
        // details come from the trigger node.
        if (triggerItemFNP.getSignatureIsSigned())
        {
        	//this signature was signed:
        	//generate reference
        	//load signature info: verification status, demographics...
        	reference = FormNodePEncoder.encode(null, triggerItemFNP);
        	demographics = loadDemographics(triggerItemFNP);
        	verificationStatus = loadVerificationStatus(triggerItemFNP);
        	signatureExists = true;
        }
      }
      else
      {
      	//figure out if there is a signature inside the trigger
      	//it's unsigned when there isn't
		String signatureSID = triggerItemFNP.getLiteralByRefEx(null, "signature", 0, null, null);
		// The "signature" option names the signature item; if dereferencing finds no node, the
		// signature is treated as unsigned with status 0.
		FormNodeP signatureItemFNP = triggerItemFNP.dereferenceEx(null, signatureSID, 0, 131072, null);
		if(signatureItemFNP != null){
			//this signature was signed
			//load the reference
			//load signature info, verification status and demographics
			reference = FormNodePEncoder.encode(null, signatureItemFNP);
			demographics = loadDemographics(signatureItemFNP);
			verificationStatus = loadVerificationStatus(signatureItemFNP);
			signatureExists = true;
		}
      }
    }
  }
  
  private int loadVerificationStatus(FormNodeP itemFNP) throws UWIException
  {
    Signature signature = itemFNP.getSignature();
    
    if (signature != null)
    {
      try
      {
        // map the security manager's signature state to a verification status
        switch (IFSSingleton.getSecurityManager().getSignatureState(signature))
        {
          case 0 :
          {
            return SignatureInformation.SIGNATURE_VALID;
          }
          case 2 :
          {
            return SignatureInformation.SIGNATURE_UNVERIFIABLE;
          }
          case 4 :
          {
            return SignatureInformation.SIGNATURE_NOT_AUTHENTICATED;
          }
          case 16 :
          {
            return SignatureInformation.SIGNATURE_VALID_BY_APPROVAL;
          }
          default :
          {
            return SignatureInformation.SIGNATURE_INVALID;
          }
        }
      }
      finally
      {
        // Releases the signature handle on every return path, including when getSignatureState
        // throws.
        if (signature != null)
          ((IFSObject)signature).release();
      }
    }
    else
    {
      // A missing signature object counts as INVALID, not as unsigned.
      return SignatureInformation.SIGNATURE_INVALID;
    }
  }
  
  private String loadDemographics(FormNodeP itemFNP) throws UWIException
  {
    //get the demographics
    FormNodeP formNode = itemFNP;
    // Climbs to the root node, because the demographics are requested from the root with the item
    // passed as the target.
    while(formNode.getParent() != null){
      formNode = formNode.getParent();
    }
    
    return formNode.getSignatureDemographics(itemFNP, false, null);
  }
  
  private SignFormat loadSignFormat(FormNodeP node) throws UWIException
  {
    String format = node.getLiteralByRefEx(null, "signformat", 0, null, null);
    // The raw signformat literal is handed to the factory, which picks the SignFormat subtype.
    return SignFormatFactory.getInstance().newSignFormat(format);
  }
  
  private String validateSignFormat(FormNodeP node) throws UWIException
  {
    String result = null;
    Certificate[] certificates = null;
    
    StringDictionary initData = null; 
    SecurityEngine engine = null;
    SecurityEngineFactory factory = null;

    try
    {  
      certificates = node.getCertificateList(null, null);
      // With no certificate list, there is nothing to validate, so no message is produced;
      // otherwise only the first certificate's engine is checked.
      if(certificates == null) return null;
      
      engine = certificates[0].getEngine();
      if(engine == null) return null;
      
      initData = engine.getInitData();
      factory = engine.getSecurityEngineFactory();
      
      result = factory.validateInitData(initData);
    }
    finally
    {
      // Releases the engine, factory, init data and every certificate that was obtained before a
      // return or an exception.
      if(engine != null)
        ((IFSObject)engine).release();
      
      if(factory != null)
        ((IFSObject)factory).release();
      
      if(initData != null)
        ((IFSObject)initData).release();
      
      if(certificates != null)
      {
        int i;
        for(i = 0; i < certificates.length; i++)
          ((IFSObject)certificates[i]).release();
      }
    }
    
    return result;    
  }
  
  private List loadDialogColumns(FormNodeP node) throws UWIException
  {
    List dialogColumns = null;
    
    // Each child of signdetails[dialogcolumns] contributes its literal, in document order.
    FormNodeP dialogColumn = node.dereferenceEx(null, "signdetails[dialogcolumns]", 0, 65536, null);
    if(dialogColumn != null)
    {
      dialogColumn = dialogColumn.getChildren();
      dialogColumns = new LinkedList();
      while(dialogColumn != null)
      {
        dialogColumns.add(dialogColumn.getLiteral());
        dialogColumn = dialogColumn.getNext();
      }
    }
    
    return dialogColumns;
  }
  
  private List loadFilterIdentities(FormNodeP node) throws UWIException
  {
    List filterIdentities = null;
    
    // Each child of signdetails[filteridentity] is read as a tag node followed by a value node; a
    // child lacking either one, such as a child holding only a tag, is skipped.
    FormNodeP filterIdentity = node.dereferenceEx(null, "signdetails[filteridentity]", 0, 65536, null);
    if(filterIdentity != null)
    {
      filterIdentity = filterIdentity.getChildren();
      filterIdentities = new LinkedList();
      while(filterIdentity != null)
      {
        FormNodeP tagNode = null;
        FormNodeP valueNode = null;
        
        tagNode = filterIdentity.getChildren();
        if(tagNode != null)
          valueNode = tagNode.getNext();
        
        if(tagNode != null && valueNode != null)
        {
          filterIdentities.add(new FilterIdentity(tagNode.getLiteral(), valueNode.getLiteral()));
        }
        
        filterIdentity = filterIdentity.getNext();
      }
    }
    
    return filterIdentities;
  }
  
  /**
   * Builds a one-entry dictionary naming the engine and asks the security manager for it. Returns
   * false when no engine or no factory comes back, when the factory status has the bit of value 8
   * set, or when a UWIException is thrown.
   */
  public static boolean engineExists(String engine) throws UWIException
  {
    SecurityEngine securityEngine = null;
    SecurityEngineFactory securityEngineFactory = null;
    StringDictionary params = null;
    
    // attempt to create a security engine
    try
    {  
      params = (StringDictionary)(IFSSingleton.getDictionaryManager().create("application/x-stringdictionary"));
      params.setStringItem("engine", engine);
      securityEngine = IFSSingleton.getSecurityManager().determineSecurityEngine(params, 1);
      if (securityEngine==null) return false;

      // get the security engine factory and check its status
      securityEngineFactory = securityEngine.getSecurityEngineFactory();
      if (securityEngineFactory==null) return false;
      if ((securityEngineFactory.getStatus() & 8) != 0) return false;
      
      return true;     
    }
    catch(UWIException uwie)
    {
      // Treats a creation failure as an absent engine instead of propagating the exception.
      return false;
    }
    finally
    {
      // Releases whichever of the three handles were created, including after an early false
      // return.
      if(params != null)
        ((IFSObject)params).release();
      
      if(securityEngineFactory != null)
        ((IFSObject)securityEngineFactory).release();
      
      if(securityEngine != null)
        ((IFSObject)securityEngine).release();         
    }    
  }

  public String getReference()
  {
    return reference;
  }

  public String getDemographics()
  {
    return demographics;
  }

  public List getDialogColumns()
  {
    return dialogColumns;
  }

  public List getFilterIdentities()
  {
    return filterIdentities;
  }
  
  public boolean isTriggerItemLocked()
  {
    return triggerItemLocked;
  }

  public SignFormat getSignFormat()
  {
    return signFormat;
  }
  
  /**
   * Returns one of the SIGNATURE_* codes; it is 0 unless a signature item was loaded.
   */
  public int getVerificationStatus()
  {
    return verificationStatus;
  }
  
  /**
   * True only when a signature was found and its reference, demographics and status were loaded.
   */
  public boolean signatureExists()
  {
    return signatureExists;
  }
  
  public String getEngine()
  {
    return engine;
  }
  
  public String getValidationMessage()
  {
    return validationMessage;
  }
  
  /**
   * Returns the value computed in the constructor, unlike the static overload, which probes the
   * engine on each call.
   */
  public boolean engineExists()
  {
    return engineExists;
  }
  
  public boolean isTriggerItemModifiable()
  {
    return isTriggerItemModifiable;
  }
}
