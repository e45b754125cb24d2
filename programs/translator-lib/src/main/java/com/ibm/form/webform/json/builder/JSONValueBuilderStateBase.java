/*
 * Default state that rejects every builder operation with an IllegalStateException naming that
 * operation. Subclasses enable only the calls that are grammatical in their context by overriding
 * them. The class also holds the owning builder, which all states use to append text and to push
 * or pop states.
 */
package com.ibm.form.webform.json.builder;

import java.text.MessageFormat;

class JSONValueBuilderStateBase implements JSONValueBuilderState {

    /**
     * Shared pattern for rejection messages; the operation name fills {0}, so endArray gives
     * "endArray is not permitted at the current location."
     */
    static final MessageFormat ERROR_MESSAGE_FORMAT = new MessageFormat(
            "{0} is not permitted at the current location.");

    /**
     * Builder whose buffer and state stack this state acts on; set once by the constructor.
     */
    private JSONValueBuilder owner = null;

    JSONValueBuilderStateBase(JSONValueBuilder owner) {
        this.owner = owner;
    }

    protected JSONValueBuilder owner() {
        return owner;
    }

    /**
     * The exception is thrown before anything is appended or pushed, so a rejected call leaves the
     * buffer and the stack unchanged.
     */
    public JSONValueBuilder beginArray() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"beginArray"}));
    }

    public JSONValueBuilder beginObject() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"beginObject"}));
    }

    public JSONValueBuilder beginProperty(String name) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"beginProperty"}));
    }

    public JSONValueBuilder bool(boolean value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"bool"}));
    }

    public JSONValueBuilder endArray() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"endArray"}));
    }

    public JSONValueBuilder endObject() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"endObject"}));
    }

    public JSONValueBuilder endProperty() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"endProperty"}));
    }

    public JSONValueBuilder number(long value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"number"}));
    }

    /**
     * All three property overloads report the same operation name, property, so the message does
     * not say which value type was given.
     */
    public JSONValueBuilder property(String name, String value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"property"}));
    }

    public JSONValueBuilder property(String name, boolean value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"property"}));
    }

    public JSONValueBuilder property(String name, long value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"property"}));
    }

    public JSONValueBuilder string(String value) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"string"}));
    }

    public JSONValueBuilder empty() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"empty"}));
    }

    public JSONValueBuilder end() {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"end"}));
    }
    
    /**
     * literal is rejected by default; the subclasses that allow it append the text unchanged.
     */
    public JSONValueBuilder literal(String literal) {
        throw new IllegalStateException(
                ERROR_MESSAGE_FORMAT.format(new String[] {"literal"}));
    }
}
