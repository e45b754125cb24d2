/*
 * Writes signature information as a JavaScript object literal with unquoted lower-case keys in a
 * fixed order. The punctuation and key names are encoded as UTF-8, and every value is passed to
 * the director. Each key after the first carries its own leading comma, so a new field needs the
 * same ", key:" prefix before the closing brace.
 */
package com.ibm.form.webform.translator.signature;

import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.marshall.json.JSONMarshaller;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Marshalls signature information to the JavaScript representation.
 *
 * @see SignatureInformation
 */
class JSONSignatureInformationMarshaller implements JSONMarshaller
{
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.webform.marshall.json.JSONMarshaller#marshall
	 */
	public void marshall(MarshallingDirector director, Object object, OutputStream os ) throws IOException {
		SignatureInformation signatureInformation = (SignatureInformation)object;
		
		//open
		os.write("{".getBytes("UTF-8"));
		
		// reference
		os.write("reference:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getReference(), os);
		
		// verificationStatus
		os.write(", verificationstatus:".getBytes("UTF-8"));
		// The status is an int, so it is boxed to fit the director's Object parameter.
		director.marshall(new Integer(signatureInformation.getVerificationStatus()), os);
		
		// demographics
		os.write(", demographics:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getDemographics(), os);

		// signformat
		os.write(", signformat:".getBytes("UTF-8"));
		// The sign format is passed whole; how it is written depends on the marshaller the
		// director picks for its type.
		director.marshall(signatureInformation.getSignFormat(), os);
		
		//triggerItemLocked
		os.write(", triggeritemlocked:".getBytes("UTF-8"));
		director.marshall(signatureInformation.isTriggerItemLocked(), os);		
		
		//engine
		os.write(", engine:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getEngine(), os);			
		
		// dialogColumns
		os.write(", dialogcolumns:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getDialogColumns(), os);			
		
		// filterIdentities
		os.write(", filteridentity:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getFilterIdentities(), os);
		
		//vaidationMessage
		os.write(", validationmessage:".getBytes("UTF-8"));
		director.marshall(signatureInformation.getValidationMessage(), os);
		
		//engineExists
		os.write(", engineexists:".getBytes("UTF-8"));
		director.marshall(signatureInformation.engineExists(), os);
		
		//triggerItemModifiable
		os.write(", istriggeritemmodifiable:".getBytes("UTF-8"));
		director.marshall(signatureInformation.isTriggerItemModifiable(), os);		
				
		//close
		os.write("}".getBytes("UTF-8"));
	}
}
