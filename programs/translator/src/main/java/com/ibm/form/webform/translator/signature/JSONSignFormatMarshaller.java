/*
 * Writes a sign format as just its attribute map, through the director; CommonSignFormat's static
 * initializer registers it for SignFormat.
 */
package com.ibm.form.webform.translator.signature;

import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.marshall.json.JSONMarshaller;

import java.io.IOException;
import java.io.OutputStream;

public class JSONSignFormatMarshaller implements JSONMarshaller
{	
	public void marshall( MarshallingDirector director, Object object, OutputStream os ) throws IOException{
		SignFormat format = (SignFormat)object;
		director.marshall(format.getAttributes(), os);
	}
}
