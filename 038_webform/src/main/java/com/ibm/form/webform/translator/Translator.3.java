package com.ibm.form.webform.translator;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.RetrieveFormChangeResponse;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.metadata.FormNodePMetaData;
import com.ibm.form.webform.translator.odpl.ODPLSupport;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;
import org.xml.sax.SAXException;

public class Translator extends HttpServlet
{
	private Logger					theLogger				= null;
	private FormCache				theFormCache			= null;
	private OptionDialog			optionDialog			= null;

	private void handleIWidgetRequest(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		try
		{
			String requestType = params.getRequest().getParameter("RequestType");
			String sentSID1 = params.getRequest().getParameter("SID");
			openForm(params);


			StringBuffer buff1 = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			buff1.append("<response>");

			if ("putItemSet".equals(requestType))
			{
				String itemSetData = params.getRequest().getParameter("itemSetData");
				FormNodePMetaData nodeMetaData = theFormCache.getFormInstanceMetaData(params).getNodeMetaData(sentSID1);
				nodeMetaData.setIWidgetItemSets(itemSetData);

				buff1.append("<result>true</result>");
			}
			else if ("getItemSet".equals(requestType))
			{
				FormNodePMetaData nodeMetaData = theFormCache.getFormInstanceMetaData(params).getNodeMetaData(sentSID1);

				String itemSetData = nodeMetaData.getIWidgetItemSets();

				buff1.append("<result>").append(itemSetData).append("</result>");
			}

			buff1.append("</response>");

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(buff1.toString());
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void handleAjaxRequest(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		FormNodeP theForm = openForm(params);

		boolean requireLoadAll = false;
		

		try
		{
			String requestType = params.getRequest().getParameter("RequestType");

			String result = "";
			boolean loadAllBefore = false;
			if ("ODPL".equals(requestType))
			{
				String eventType = params.getRequest().getParameter("EventType");
				requireLoadAll = ODPLSupport.requireLoadAll(eventType, theForm);

				if (requireLoadAll)
				{
					theForm.attachPage(null);
					loadAllBefore = true;
				}

				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

				result += "<response>";
				result += "<result>" + loadAllBefore + "</result>";
				result += "</response>";
			}
			else if ("validate".equals(requestType))
			{
				String ignoreItemSID = params.getRequest().getParameter("IgnoreItem");
				String pageToCheck = params.getRequest().getParameter("pageToCheck");


				if(ignoreItemSID != null)
				{
					ignoreItemSID = XFormsUtils.getSidFromMapping(theForm,ignoreItemSID);
				}

				boolean valid = TranslatorUtils.checkAllItemsValidity(theForm, ignoreItemSID, pageToCheck);

				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				result += "<response>";
				result += "<result>" + valid + "</result>";
				result += "</response>";
			}
			else if ("validateSignatures".equals(requestType))
			{
				short sigStatus = TranslatorUtils.checkSignatures(theForm);
				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				result += "<response>";
				result += "<result>" + (sigStatus != -1) + "</result>";
				result += "</response>";
			}

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(result);
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
							theFormCache.closeFormInstance(params);
		}
	}

	private void onChange(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		ItemUpdater theUpdater = new ItemUpdater(optionDialog, params);
		FormNodeP theForm = openForm(params);

		try
		{
			String theChangeType = params.getRequest().getParameter("ChangeType");
			String theResult = null;
			AjaxTransactionRecord currATR = null;
			theLogger.writeDebugTraceLog("onChange: " + theChangeType + " for " + ((DOMFactoryParams) params).getFormInstanceId());

			HttpSession session = params.getRequest().getSession();
			String transactionID = params.getTransactionID();
			if (transactionID != null)
			{
				currATR = new AjaxTransactionRecord(transactionID);
				AjaxTransactionRecord prevATR = (AjaxTransactionRecord) session.getAttribute("wsAjaxTransaction");

				if (prevATR != null && currATR.equals(prevATR))
				{
					theResult = prevATR.getResult();
				}
			}

			if (theResult == null)
			{
				if (theChangeType.equalsIgnoreCase("value"))
				{
					FormInstance formInstance = Singletons.formInstance();
					String mappedItemSID = params.getRequest().getParameter("SID");
					String pageSID = formInstance.getCurrentPageSID();
					AbstractItem item = formInstance.getFOM().getItemByMappedSID(pageSID, mappedItemSID);
					if(!(item.isVisible() && ((AbstractVisibleItem) item).getEditState() == 1))
					{
						FormNodeP Item = item.getItemFNP();

						String theValue = params.getRequest().getParameter("Value");
						int itemRefCode = Item.getRefCode();

						// find the node's valueholder and move the current pointer there if necessary
						Node itemNode = Singletons.omUtils().convertToNode(Item);
						XFormsControlledItemProcessor cip = formInstance.getXFormsCIProcessor();
						Node controllerNode, node = itemNode;
						int index;
						while (node != null && cip != null)
						{
							controllerNode = cip.getController(node);
							if (controllerNode != null)
							{
								index = cip.getIndexInSet(node);
								cip.setControllerCurrent(controllerNode, index);
							}
							node = controllerNode;
						}
						if (itemRefCode == 8196 || itemRefCode == 8207)
						{
							String multiselectStr = params.getRequest().getParameter("Multiselect");
							boolean isMultiselect = false;
							if (multiselectStr != null)
							{
								isMultiselect = Boolean.valueOf(multiselectStr).booleanValue();
							}
							else
							{
								isMultiselect = itemRefCode == 8196;
							}
							theResult = theUpdater.updateBooleanItemValue(theForm, Item, theValue, isMultiselect);
						}
						else
							theResult = theUpdater.updateItemValue(theForm, Item, theValue);
					}

				}
				else if (theChangeType.equalsIgnoreCase("dirty"))
				{
					String theValue = params.getRequest().getParameter("Value");

					if (theValue != null)
					{
						theUpdater.getChangeList(null);
						if ("on".equalsIgnoreCase(theValue))
						{
							TranslatorUtils.setDirtyFlag(theForm, params, true);
						}
						else
						{
							TranslatorUtils.setDirtyFlag(theForm, params, false);
						}
						theResult = theUpdater.getChangeList(null);
					}
				}
				else if (theChangeType.equalsIgnoreCase("focus"))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String theValue = params.getRequest().getParameter("Focus");
					theResult = theUpdater.updateItemFocus(theForm, Item, theValue);
				}
				else if (theChangeType.equalsIgnoreCase("instance"))
				{
					String theValue = params.getRequest().getParameter("Value");
					String pageSID = params.getRequest().getParameter("Page");
					theResult = theUpdater.updateXFormsInstance(theForm, theValue, pageSID);
				}
				else if (theChangeType.equalsIgnoreCase("revCheck"))
				{
					int postedRev = 0;
					int serverRev = 0;
					String paramValue = params.getRequest().getParameter("Revision");
					if (paramValue != null)
						postedRev = Integer.parseInt(paramValue);

					serverRev = theFormCache.getFormInstanceRevision(params);
					AbstractChangeResponse response;
					if (postedRev != serverRev)
					{
						response = new RetrieveFormChangeResponse();
					}
					else
						response = NullChangeResponse.T;
					theResult = response.formatFinalResponse();
				}
				else if ("activated".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					if (Item != null)
					{
						String newValue = params.getRequest().getParameter("newValue");
						theResult = theUpdater.updateItemActivated(theForm, Item, newValue);
					}
				}
				else if ("cellSelection".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String selection = params.getRequest().getParameter("selection");
					String cellType = params.getRequest().getParameter("cellType");
					String clickType = params.getRequest().getParameter("clickType");
					theResult = theUpdater.updateSelectedCell(theForm, Item, selection, cellType, clickType);

				}
				else if ("buttonClick".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String buttonType = params.getRequest().getParameter("buttonType");

					theResult = theUpdater.updateButtonClick(theForm, Item, buttonType);
				}
				else
				{
					throw new UWIException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/UNEXPECTED_CHANGE_TYPE_SEEN", theChangeType));
				}

				if (theResult == null)
				{
					theResult = NullChangeResponse.T.formatFinalResponse();
				}
			}

			if (transactionID != null)
			{
				currATR.setResult(theResult);
				session.setAttribute("wsAjaxTransaction", currATR);
			}

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(theResult);
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void doneForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		FormNodeP theForm = openForm(params);

		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);
	
			String theTriggerItem = updateForm(theForm, params, params.getReqParams());
			updateTriggerItem(theTriggerItem, theForm, false);
	
			FormNodeP[] theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (getComputeRefreshDelta(theChanges))
			{
				params.setDirtyFlag();
				String newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SUBMITTED_HAS_CHANGED_BASED_ON_INPUT");
				createHTML(theForm, params, newMessage);
			}
			else
			{
				theFormCache.setDoDestroyOnClose(params);
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
			}
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void submitForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		Hashtable theHashTable = null;
		String theTriggerItem = null;
		FormNodeP[] theChanges = null;
		String newMessage;
		theHashTable = params.getReqParams();

		FormNodeP theForm = openForm(params);
		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);

			theTriggerItem = updateForm(theForm, params, theHashTable);
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "on");
			TranslatorUtils.setDirtyFlag(theForm, params, false);
			updateTriggerItem(theTriggerItem, theForm, false);
	
			theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (getComputeRefreshDelta(theChanges))
			{
				newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SUBMITTED_HAS_CHANGED_BASED_ON_INPUT");
				generateSubmitRefresh(params, newMessage);
			}
			else
			{
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
				TranslatorUtils.doActivated(null, theForm, theTriggerItem, "off");
			}

		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void saveForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		Hashtable theHashTable = null;
		String theTriggerItem = null;
		FormNodeP[] theChanges = null;
		String newMessage;
		theHashTable = params.getReqParams();

		FormNodeP theForm = openForm(params);
		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);

			theTriggerItem = updateForm(theForm, params, theHashTable);
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "on");
			if (theTriggerItem != null && !theTriggerItem.equalsIgnoreCase("TOOLBELT_SAVE"))
			{
				updateTriggerItem(theTriggerItem, theForm, false);
			}
	
			theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (! "portlet".equals(params.getRenderMode()) && getComputeRefreshDelta(theChanges))
			{
				params.setDirtyFlag();
				newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SAVED_HAS_CHANGED_BASED_ON_INPUT");
				createHTML(theForm, params, newMessage);
			}
			else
			{
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
			}
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "off");
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}
}
