/*
 * Supplies the value-writing behavior shared by states where a JSON value may appear. Primitives
 * are marshalled and appended at once. beginArray and beginObject push a new container state, and
 * that state's constructor writes the opening bracket.
 */
package com.ibm.form.webform.json.builder;

import com.ibm.form.webform.marshall.json.JSONBooleanMarshaller;
import com.ibm.form.webform.marshall.json.JSONStringMarshaller;

class JSONValueBuilderStateAny extends JSONValueBuilderStateBase {
    
    JSONValueBuilderStateAny(JSONValueBuilder owner) {
        super(owner);
    }

    public JSONValueBuilder beginArray() {
        owner().pushState(new JSONValueBuilderStateArray(owner()));
        return owner();
    }

    public JSONValueBuilder beginObject() {
        owner().pushState(new JSONValueBuilderStateObject(owner()));
        return owner();
    }
    
    public JSONValueBuilder bool(boolean value) {
        owner().append(JSONBooleanMarshaller.marshall(value));
        return owner();
    }
    
    public JSONValueBuilder number(long value) {
        owner().append(Long.toString(value));
        return owner();
    }
    
    public JSONValueBuilder string(String value) {
        // The builder's content type is passed along so the marshaller can shape the string for
        // the text it goes into.
        owner().append(JSONStringMarshaller.marshall(value, owner().getContentType()));
        return owner();
    }

    public JSONValueBuilder empty() {
        owner().append("null");
        return owner();
    }
    
    public JSONValueBuilder end() {
        // end writes nothing; it only pops this state and hands control back to the enclosing one.
        owner().popState();
        return owner();
    }
    
    public JSONValueBuilder literal(String literal) {
        owner().append(literal);
        return owner();
    }
}
