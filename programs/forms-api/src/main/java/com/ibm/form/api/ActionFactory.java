package com.ibm.form.api;

import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.internal.action.ActionDereference;
import com.ibm.form.api.internal.action.ActionDestroy;
import com.ibm.form.api.internal.action.ActionExtractInstance;
import com.ibm.form.api.internal.action.ActionExtractXFormsInstance;
import com.ibm.form.api.internal.action.ActionGetLiteral;
import com.ibm.form.api.internal.action.ActionHints;
import com.ibm.form.api.internal.action.ActionSetLiteral;
import com.ibm.form.api.internal.action.ActionUpdateInstance;
import com.ibm.form.api.internal.action.ActionUpdateXFormsInstance;
import com.ibm.form.api.internal.action.ActionWrite;
import com.ibm.form.api.internal.legacy.FormNodePSaxProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * This factory creates {@link IAction} objects.
 * 
 */
public class ActionFactory {

	/**
	 * Immediate query of reference data.
	 * <p/>
	 * @param reference
	 *            The relative or absolute XFDL object reference. Wild carding is
	 *            allowed.
	 * @param referenceType
	 *            The reference type
	 * 
	 * @return An action representing the query
	 */
	public static IActionHints createHintsAction(				  String reference, 
													   			  int    referenceType) {
		// The factory does no validation of its own; any checks on the reference or its type are
		// left to the action's constructor.
		return new ActionHints(reference, 
								   referenceType);
		}

	/**
	 * Creates a hint acquisition action from a policy.
	 * <p/>
	 * @param options {@link IActionHints#HINTS_ALL} <br/>
	 * {@link IActionHints#HINTS_ALL_GLOBALS}<br/>
	 *        {@link IActionHints#HINTS_ALL_VALUES} 
	 * @return An action representing a hint acquisition
	 */
	public static IActionHints createHintsAction(       int options) {
		// Options are expected to be one of the IActionHints constants 1 to 3. The value is
		// forwarded without a range check here.
		return new ActionHints(			    options);
		}

	/**
	 * Extracts indirect references from an XFDL Object reference.
	 * <p/>
	 * @param reference 
	 * The indirect XFDL object reference requiring de-referencing
	 * @param referenceType
	 * The reference type
	 * @param data 
	 * A node within the document used for namespace resolution,
	 *  typically a FormNodeP representing the form.
	 * @return Action
	 */
	public static IActionDereference createDereferenceAction(
													String reference, 
													  int  referenceType, 
													   FormNodeP data) {
		// The given FormNodeP must be a node of a form read through XFDLSaxProxy (or null); its
		// FormNode is what the action uses. For two reference types, the lowest bit of
		// referenceType requests auto creation (see ActionDereference).
		return new ActionDereference(reference, 
										 referenceType,
											FormNodePSaxProxy.toFormNode(data));
		}

	/**
	 * Deletes the nodes represented by the specified XFDL object reference.
	 * <p/>
	 * @param reference 
	 * The relative or absolute XFDL object reference. Wild carding is allowed.
	 * @param referenceType
	 * The reference type
	 * @return Action
	 */
	public static IActionDestroy createDestroyAction(
												String reference, 
												  int  referenceType) {
		// No namespace node is taken here. Prefixes are resolved against the document node the
		// action is later run on.
		return new ActionDestroy(reference, 
										 referenceType); 
		}

	/**
	 * Extracts the specified XFDL instance(s).
	 * <p/>
	 * @param instanceID
	 * The id of the instance
	 * @param reference
	 * The XFDL 6.x object reference or XPath reference
	 * @param includeNamespacePrefixes
	 * The namespace prefixes to include
	 * @param data
	 * A node within the document used for namespace resolution,
	 *  typically a FormNodeP representing the form.
	 * @return Action
	 */
	public static IActionExtractInstance createExtractInstanceAction(
															String instanceID, 
															String reference, 
															String includeNamespacePrefixes, 
															FormNodeP data) {
		// Same rule as above: data must be a node read through XFDLSaxProxy, or null.
		return new ActionExtractInstance(instanceID, 
												 reference, 
												 includeNamespacePrefixes, 
												FormNodePSaxProxy.toFormNode(data));
		}

	/**
	 * Extracts the currently associated XForms instance.
	 * <p/>
	 * @param model
	 * The id of an XForms model.
	 * @param instance
	 * The XPath of the instance of this model from which the data is extracted.
	 * @param data
	 * The {@link FormNodeP} containing the XFDL form.
	 * @return Action
	 */
	public static IActionExtractInstance createExtractXFormsInstanceAction(
																String model,
																String instance,
																FormNodeP data) {
		// Same rule as above: data must be a node read through XFDLSaxProxy, or null.
		return new ActionExtractXFormsInstance(model, 
													instance, 
												FormNodePSaxProxy.toFormNode(data));
		}

	/**
	 * Extracts the specified XFDL literal.
	 * <p/>
	 * @param reference
	 * The XFDL 6.x object reference or XPath reference
	 * @param referenceType
	 * The reference type
	 * @param data
	 * A node within the document used for namespace resolution,
	 *  typically a FormNodeP representing the form.
	 * @return Action
	 */
	public static IActionGetLiteral createGetLiteralAction(
														String reference, 
														  int  referenceType, 
														  FormNodeP data) {
		// Same rule as above: data must be a node read through XFDLSaxProxy, or null.
		return new ActionGetLiteral(reference, 
										referenceType, 
										FormNodePSaxProxy.toFormNode(data));
		}

	/**
	 * Immediate query of all literal data.
	 * <p/>
	 * @param options {@link IActionGetLiteral#ALL},
	 * {@link IActionGetLiteral#ALL_GLOBALS} or
	 * {@link IActionGetLiteral#ALL_VALUES}
	 * 
	 * @return An action representing the query
	 */
	public static IActionGetLiteral createGetLiteralAction(int options) {
		// This variant takes a query option instead of a reference. The option values are the same
		// as the IActionHints constants.
		return new ActionGetLiteral(options);
		}

	/**
	 * Inserts RAW data (text between the open and close tags
	 * of an instance but not including them) into the specified 
	 * instance.
	 * <p/>
	 * @param instanceID
	 * The id of the instance to be updated.
	 * @param reference
	 * The XFDL 6.x object reference or XPath reference
	 * representing the instance to be be updated.
	 * @param value
	 * The value to insert into the instance node. 
	 * For example, to set bob's age as 11 in
	 * the following:
	 * <instance title='people'>
	 *   <record>
	 *     <name id='n1' stereotype='first'>bob</name>
	 *     <name id='n2' stereotype='last'>smith</name>
	 *     <age>10</age>
	 *   </record>
	 * </instance>
	 * The reference should be xfdl:this.data:instance:people.record.ae.age
	 * and the value should be 11.
	 * <p/>
	 * @param data
	 * A node within the document used for namespace resolution,
	 *  typically a FormNodeP representing the form.
	 * @param replaceNode
	 * true if the node is to be replaced
	 * 
	 * @return Action
	 */
	public static IActionUpdateInstance createEncloseInstanceAction(
														String instanceID, 
														String reference, 
														String value,
														FormNodeP data,
														boolean replaceNode) {
		// replaceNode and value are forwarded unchanged. The rule above applies to data.
		return new ActionUpdateInstance(instanceID, 
											reference, 
											value, 
											FormNodePSaxProxy.toFormNode(data),
											replaceNode);
		}

	/**
	 * Replaces the currently associated XForms instance with
	 * the specified value.
	 * <p/>
	 * @param model
	 * The id of the model containing the instance being modified.
	 * @param instance
	 * The XPath of the instance being modified.
	 * @param value
	 * The new value.
	 * @param data
	 * The FormNodeP containing the XFDL form.
	 * @param updateMode
	 * The update mode.
	 * 
	 * @return Action
	 */
	public static IActionUpdateInstance createUpdateXFormsInstanceAction(
														   String model,
														   String instance,
														   String value,
														   FormNodeP data,
														   int updateMode) {
		// updateMode is forwarded unchanged, without a range check here.
		return new ActionUpdateXFormsInstance(model,
													  instance,
													  value,
													   FormNodePSaxProxy.toFormNode(data),
													  		updateMode);
		}

	/**
	 * Sets a new value for the specified XFDL literal.
	 * <p/>
	 * @param reference
	 * The XFDL Object, global or absolute reference.
	 * @param referenceType
	 * The reference type
	 * @param value 
	 * The value to set
	 * @param data 
	 * A node within the document used for namespace resolution,
	 *  typically a FormNodeP representing the form.
	 * @return Action
	 */
	public static IActionSetLiteral createSetLiteralAction( 
														  String reference,
														  							 int  referenceType,
														  							 String value,
														  							  FormNodeP data) {
		// Same rule as above: data must be a node read through XFDLSaxProxy, or null.
		return new ActionSetLiteral( reference, 
										 referenceType,
										 value,
										FormNodePSaxProxy.toFormNode(data));
		}

	/**
	 * Writes the form to the specified output stream.
	 * <p/>
	 * @param out The output stream to write to.
	 * @param charEncoding The character encoding
	 * @return Action
	 */
	public static IActionWrite createWriteAction(
										OutputStream out, 
										String charEncoding) throws IOException {
		// The encoding is forwarded unchanged. The declared IOException lets failures while
		// setting up the target reach the caller.
		return new ActionWrite(out, 
							   charEncoding);
		}

	/**
	 * Writes the form to the specified writer.
	 * <p/>
	 * @param writer The writer.
	 * @param charEncoding The character encoding
	 * @return Action
	 */
	public static IActionWrite createWriteAction(
										Writer writer, 
										String charEncoding) throws IOException {
		// The encoding is forwarded unchanged. The declared IOException lets failures while
		// setting up the target reach the caller.
		return new ActionWrite(writer, 
							   charEncoding);
		}

	/**
	 * Writes the form to the specified fully qualified file name.
	 * <p/>
	 * @param filename The fully qualified file name of the file into which the form is to be written.
	 * @param charEncoding The character encoding
	 * @return Action
	 */
	public static IActionWrite createWriteAction(
										String filename, 
										String charEncoding) throws IOException {
		// The encoding is forwarded unchanged. The declared IOException lets failures while
		// setting up the target reach the caller.
		return new ActionWrite(filename, 
							   charEncoding); 
		}
	
	}
