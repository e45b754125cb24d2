/*
 * Declares the operations a builder grammar state must handle: one per builder call, plus end,
 * which closes the context the state stands for. Each method returns the owning builder so calls
 * can be chained.
 */
package com.ibm.form.webform.json.builder;

interface JSONValueBuilderState {

    public JSONValueBuilder beginArray();
    public JSONValueBuilder beginObject();
    public JSONValueBuilder beginProperty(String name);
    
    public JSONValueBuilder bool(boolean value);
    public JSONValueBuilder endArray();
    public JSONValueBuilder endObject();
    public JSONValueBuilder endProperty();
    public JSONValueBuilder number(long value);

    public JSONValueBuilder property(String name, String value);
    public JSONValueBuilder property(String name, boolean value);
    public JSONValueBuilder property(String name, long value);
    public JSONValueBuilder string(String value);

    public JSONValueBuilder empty();
    public JSONValueBuilder end();
    public JSONValueBuilder literal(String literal);
}
