/*
 * Writes a filter identity as a JavaScript object literal with unquoted keys, {tag:...,
 * value:...}, and hands each value to the director for encoding.
 */
package com.ibm.form.webform.translator.signature;

import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.marshall.json.JSONMarshaller;

import java.io.IOException;
import java.io.OutputStream;

public class JSONFilterIdentityMarshaller implements JSONMarshaller
{	
	public void marshall( MarshallingDirector director, Object object, OutputStream os ) throws IOException{
		FilterIdentity identity = (FilterIdentity)object;	
		
		os.write('{');
	
		// Tag
		os.write("tag:".getBytes());
		director.marshall(identity.getTag(), os);
		
		os.write(", value:".getBytes());
		director.marshall(identity.getValue(), os);	
		
		os.write('}');
	}
}
