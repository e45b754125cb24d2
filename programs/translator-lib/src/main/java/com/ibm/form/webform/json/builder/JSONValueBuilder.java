/*
 * Builds JSON text step by step through a stack of grammar states. Each public call goes to the
 * state on top of the stack, and that state decides whether the call is allowed. States write to
 * the shared buffer through append, and they push or pop states to follow the nesting of arrays,
 * objects and properties. A call that is not allowed throws IllegalStateException. toString
 * returns whatever has been appended so far, even if containers are still open.
 */
package com.ibm.form.webform.json.builder;

import java.util.Stack;

/**
 * A JSON string builder that applies a small amount of error checking for properly formed
 * JSON strings. The current context is validated against all actions to ensure that only
 * grammatically correct operations are performed.
 */
public class JSONValueBuilder {

    /**
     * Stack of JSONValueBuilderState objects; the top entry handles the next call, and the
     * constructor seeds it with the initial state.
     */
    private Stack states = null;

    /**
     * Accumulated output; states add to it only through append, and the shown code never removes
     * text from it.
     */
    private StringBuffer buffer = new StringBuffer();

    /** The content type the text goes into ("text/html" splits strings after '<'), or null. */
    private String contentType = null;
    
    public JSONValueBuilder() {
        super();
        states = new Stack();
        // Every public call peeks at the stack, so the initial state must be present before the
        // first call.
        pushState(new JSONValueBuilderStateInitial(this));
    }

    public JSONValueBuilder(String contentType) {
        this();
        this.contentType = contentType;
    }
    
    /**
     * Each method returns the builder so calls can be chained;
     * beginArray().number(1).number(2).endArray() yields [1,2].
     */
    public JSONValueBuilder beginArray() {
        return ((JSONValueBuilderState) states.peek()).beginArray();
    }
    
    public JSONValueBuilder beginObject() {
        return ((JSONValueBuilderState) states.peek()).beginObject();
    }
    
    public JSONValueBuilder beginProperty(String name) {
        return ((JSONValueBuilderState) states.peek()).beginProperty(name);
    }
    
    public JSONValueBuilder bool(boolean value) {
        return ((JSONValueBuilderState) states.peek()).bool(value);
    }

    public JSONValueBuilder endArray() {
        return ((JSONValueBuilderState) states.peek()).endArray();
    }
    
    public JSONValueBuilder endObject() {
        return ((JSONValueBuilderState) states.peek()).endObject();
    }
    
    public JSONValueBuilder endProperty() {
        return ((JSONValueBuilderState) states.peek()).endProperty();
    }
    
    public JSONValueBuilder number(long value) {
        return ((JSONValueBuilderState) states.peek()).number(value);
    }

    public JSONValueBuilder property(String name, String value) {
        return ((JSONValueBuilderState) states.peek()).property(name, value);
    }
    
    public JSONValueBuilder property(String name, boolean value) {
        return ((JSONValueBuilderState) states.peek()).property(name, value);
    }

    public JSONValueBuilder property(String name, long value) {
        return ((JSONValueBuilderState) states.peek()).property(name, value);
    }
    
    public JSONValueBuilder string(String value) {
        return ((JSONValueBuilderState) states.peek()).string(value);
    }
    
    public JSONValueBuilder empty() {
        return ((JSONValueBuilderState) states.peek()).empty();
    }

    public JSONValueBuilder literal(String literal) {
        return ((JSONValueBuilderState) states.peek()).literal(literal);
    }


    public String toString() {
        return buffer.toString();
    }

    // internal methods /////////////////////////////////////////////////////////////////////

    JSONValueBuilder pushState(JSONValueBuilderState state) {
        // The pushed state handles all later calls until it is popped, which returns control to
        // the state beneath it.
        this.states.push(state);
        return this;
    }
    
    JSONValueBuilder popState() {
        this.states.pop();
        return this;
    }
    
    String getContentType() {
        return contentType;
    }

    void append(String buffer) {
        this.buffer.append(buffer);
    }
}
