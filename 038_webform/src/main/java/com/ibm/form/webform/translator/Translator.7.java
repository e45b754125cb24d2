package com.ibm.form.webform.translator;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.HTMLOutputBuilder;
import com.ibm.form.webform.translator.printing.PDFOutputBuilder;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.printing.pdf.PDFPrintEngine;
import com.ibm.form.webform.translator.printing.png.PNGPrintEngine;
import com.ibm.form.webform.translator.singletons.Singletons;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import org.xml.sax.SAXException;

public class Translator extends HttpServlet {
	
	private Logger theLogger = null;

	private void updateBooleanItem(Hashtable theHashTable, FormNodeP theItem, String itemName, String pageName, XFormsControlledItemProcessor XFCIP, HashMap groupMap) throws UWIException, IOException {
				// we should not update locked by signature items (either directly or via groups!)
				if (!theItem.isLockedBySignature(true)) {
					// to handle radio and checkbox groups, look up the item's group option
					String groupName = null;
					FormNodeP groupOption = theItem.dereference(null, 16398, 65536);
					if (groupOption != null) {
						groupName = groupOption.getLiteralEx(null);
					}
					else if (XFCIP != null) {
							Node itemNode = Singletons.omUtils().convertToNode(theItem);
							Node controllerNode = XFCIP.getController(itemNode);
							if (controllerNode != null) {
							 int controllerType = XFCIP.getControllerType(controllerNode);
							if (controllerType == 5 || controllerType == 4) { // controlled by a group controller, leave it alone
								return;
							}
						}
					}

					// ok, now we need to update the item via its group value, if it has a group value; otherwise, just update the item
					String itemValue = (String)theHashTable.get(itemName);
					if (itemValue == null) {
						itemValue = (String)theHashTable.get(itemName + ".altValue");
					}
					
					// if we did not find it, then make the value 'off'
					if (itemValue == null) {
						itemValue = "off";
					}
					if (groupName==null) {
						// We do not have a group name
						TranslatorUtils.updateItemValue(itemValue, theItem);
					}
					else {
						// We do have a group name, require more processing to determine the right item to set
						String fullGroupName = FOMUtils.prependPageName(groupName, pageName);
						GroupUpdateRecord currRecord = (GroupUpdateRecord)groupMap.get(fullGroupName);
						if (currRecord == null) {
							currRecord = new GroupUpdateRecord();
						}
						currRecord.add(theItem, itemValue);
						groupMap.put(fullGroupName, currRecord);
					}
				} // if (!isLockedBySignature(theItem))
			} // private void updateBooleanItem(Hashtable...)

    private void updateFormFinish(String action, FormNodeP theForm, TranslatorParam TP,String triggerItemSID) throws UWIException, IOException,SAXException 
	{ 
		if(action.equalsIgnoreCase("print")) {
			try {
				// turn printing on while the form is being printed
				theForm.setLiteralByRefEx(null, "global.global.printing",0,null,null,"on");

				//	Check to see which config needed
				PrintConfig printingPrefs;
				try {
					printingPrefs = new PrintConfig(TP, triggerItemSID);
				} catch (WebformConfigurationException wce) {
					throw new UWIException(wce);
				}
				FormNodeP theCurrentPage=theForm.dereference(Singletons.formInstance().getCurrentPageSID(),0,393216);
				if(null==theCurrentPage) {
					throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CURRENT_PAGE_NOT_SET"));
				}
				FormNodeP triggerItemFNP = null;
				if (triggerItemSID != null && triggerItemSID.indexOf('.') > 0) {
					triggerItemFNP = theForm.dereference(triggerItemSID, 0, 131072);
				}

				if (printingPrefs.getOutputFormat().equalsIgnoreCase("pdf") || printingPrefs.getOutputFormat().equalsIgnoreCase("pdfa")) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					GenericPrintEngine printEng = new PDFPrintEngine(
						theForm,theCurrentPage,triggerItemFNP,printingPrefs,TP.getLocale(),true);

					PrintOutputBuilder printOB = new PDFOutputBuilder(baos, printingPrefs.getOutputFormat());

					TP.getResponse().setContentType("application/pdf");
					TP.getResponse().setHeader("Content-Disposition","inline; filename=\""+ TranslatorUtils.createAttachmentName(TP.getRequest(),TP.getFormName(),"pdf")+"\"");
					printEng.print(printOB);
					TP.getResponse().setContentLength(baos.size());

					ServletOutputStream output = TP.getResponse().getOutputStream();
					output.write(baos.toByteArray());
				} else {
					String printDirectoryName = "PRINT"+System.currentTimeMillis();
					File printDirectory = new File((TP.getFormInstanceLocation() + File.separator+ printDirectoryName +File.separator));
					printDirectory.mkdirs();

					GenericPrintEngine printEng = 
						new PNGPrintEngine(theForm,theCurrentPage,triggerItemFNP,printingPrefs,TP.getLocale(),true);
					
					boolean doGenerateDictionary = (printingPrefs.getOutputFormat()).startsWith("plugin/");
					
					PrintOutputBuilder printOB = new HTMLOutputBuilder(
								TP.getResponse().getOutputStream(),
								TP.getResourceService(),
								TP.getURIPrefix(),
								printDirectory,
								TP.getFormInstanceId(),
								doGenerateDictionary);

					TP.getResponse().setContentType(printOB.getMimeType());
					printEng.print(printOB);
				}
				theLogger.writeDebugTraceLog("Print successful");
			} finally {
				theForm.setLiteralByRefEx(null, "global.global.printing",0,null,null,"off");
			}
		} else {
			// Send the form back
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (action.equalsIgnoreCase("save")) {
				String theMIMEtype = null;

				if (triggerItemSID != null && !triggerItemSID.equals("")) {
					theMIMEtype = theForm.getLiteralByRef(new StringBuffer().append(triggerItemSID).append(".saveformat").toString(), 0);
				}

				if (theMIMEtype == null || theMIMEtype.equals("")) {
					String pageRef = Singletons.formInstance().getCurrentPageSID();
					if (pageRef != null && pageRef.length() > 0) {
						theMIMEtype = theForm.getLiteralByRef(new StringBuffer().append(pageRef).append(".global.saveformat").toString(), 0);
					}
				}

				//	Write the form in the requested save format, if any
				if (theMIMEtype != null && !theMIMEtype.equals("")) {
					theForm.writeDocument(baos, null, 0, theMIMEtype, null);
				} else {
					theForm.writeForm(baos, null, 4);
				}

				if (!("opensave".equalsIgnoreCase(TP.getAction()))) {
					//	Send back as octet-stream
					TP.getResponse().setContentType("application/octet-stream;");
					String fileName = ((TP.getFormName()!=null)?TP.getFormName():"form.xfdl");
				
					TP.getResponse().setHeader("Content-Disposition","attachment; filename=\""+TranslatorUtils.createAttachmentName(TP.getRequest(), fileName,null)+"\"");
				} else {
					//	Keep the same type, just send back
					TP.getResponse().setContentType("application/vnd.xfdl");
				}
			} else {
				if (action.equalsIgnoreCase("submit") || action.equalsIgnoreCase("done")) {
					FormNodeP trigger=null;
						if(triggerItemSID != null){
							trigger = theForm.dereference(triggerItemSID, 0, 131072);
						}
					theForm.writeForm(baos, trigger, 2);
				} else {
					theForm.writeForm(baos, null, 4);
				}

				//	Grab correct url
				String url = (String)TP.getReqParams().get(TP.getURIPrefix()+"SubmitURL");

				if (url == null && triggerItemSID != null) {
					url = theForm.getLiteralByRefEx(null,triggerItemSID+".url", 0, null,null);
				}

				TP.getResponse().setHeader("x-ws-submission-url",(url==null)?"":url);
				TP.getResponse().setContentType(theForm.getReadMIMEType());
			}
			ServletOutputStream output = TP.getResponse().getOutputStream();
			output.write(baos.toByteArray());
		}
	}

	// Input Stream is read from the given URL or the Servlet request; toolbelt and cancel load the welcome page
	private InputStream chooseInputStream(TranslatorParam TP) throws IOException,FileNotFoundException {
			// this should only happen when a form is opened
			InputStream is;
		if((!(TP.getAction().equalsIgnoreCase("toolbelt"))
			&&							 !(TP.getAction().equalsIgnoreCase("cancel")))) {
			if (TP.getURL()!=null) {
					URL URLsite=new URL(TP.getURL());
					URLConnection theConnection=URLsite.openConnection();
					theConnection.setDoInput(true);
					theConnection.setDoOutput(false);
					theConnection.setAllowUserInteraction(false);
					theConnection.setUseCaches(false);
					is = theConnection.getInputStream();
				} else
					is = TP.getRequest().getInputStream();
			} else {
				// this is for toolbelt and cancel pages
				String welcomeForm = TP.getTranslatorHook();
					welcomeForm =new StringBuffer().append(welcomeForm).append("/ResourceService?").append(TP.getURIPrefix()).append("Action=Localize").append("&").append(
						TP.getURIPrefix()).append("GID=").append(
						"com.ibm.form.webform.resources/BINARY/welcomePage.xfdl").append(
						":").append("application/vnd.xfdl").append(
						"&locale=").append(ResourceManager.getLocaleCode()).toString();
					URL URLsite=new URL(welcomeForm);
					URLConnection theConnection=URLsite.openConnection();
					theConnection.setDoInput(true);
					theConnection.setDoOutput(false);
					theConnection.setAllowUserInteraction(false);
					theConnection.setUseCaches(false);
					theConnection.setRequestProperty("uriprefix",TP.getURIPrefix());
					is = theConnection.getInputStream();
				}
			return is;
		}
}
