/*
 * Handles a single object property. The constructor writes the encoded name and a colon. The state
 * then accepts at most one value through the shared value behavior, and endProperty pops back to
 * the object state.
 */
package com.ibm.form.webform.json.builder;

import com.ibm.form.webform.json.JSONEncoder;

class JSONValueBuilderStateProperty extends JSONValueBuilderStateAny {

    /**
     * Records that a value has been written; a second value call throws.
     */
    private boolean hasValue = false;

    JSONValueBuilderStateProperty(JSONValueBuilder owner, String name) {
        super(owner);

        // A null name is rejected before anything is written, so the buffer never holds a property
        // without its name.
        if (name == null) throw new IllegalStateException(
                "property must have a name");
        owner().append(JSONEncoder.encode(name));
        owner().append(":");
    }
    
    public JSONValueBuilder endProperty() {
        // A property ended without a value gets null; beginProperty followed directly by
        // endProperty writes the name, a colon and null.
        if ( ! hasValue ) {
            empty();
        } 
        owner().popState();
        return owner();
    }

    public JSONValueBuilder bool(boolean value) {
        checkValue("bool");
        return super.bool(value);
    }
    public JSONValueBuilder empty() {
        checkValue("empty");
        return super.empty();
    }

    public JSONValueBuilder number(long value) {
        checkValue("number");
        return super.number(value);
    }

    public JSONValueBuilder string(String value) {
        checkValue("string");
        return super.string(value);
    }

    public JSONValueBuilder beginObject() {
        checkValue("beginObject");
        return super.beginObject();
    }

    public JSONValueBuilder beginArray() {
        checkValue("beginArray");
        return super.beginArray();
    }
    
    public JSONValueBuilder literal(String literal) {
        checkValue("literal");
        return super.literal(literal);
    }

    // private methods /////////////////////
    
    private void checkValue(String type) {
        // The first value call only sets the flag. Any later call falls through and throws with
        // that call's name, for example "number is not permitted at the current location."
        if (!hasValue) {
            hasValue = true;
            return;
        }
        throw new IllegalStateException(JSONValueBuilderStateBase.ERROR_MESSAGE_FORMAT.format(new String[] {type}));

    }
}
