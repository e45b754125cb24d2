/*
 * Handles the inside of a JSON array. The constructor writes [. Each value call first writes a
 * comma when one is needed, then delegates to the shared value behavior. endArray writes ] and
 * pops back to the enclosing state.
 */
package com.ibm.form.webform.json.builder;

class JSONValueBuilderStateArray extends JSONValueBuilderStateAny {

    /**
     * Set by the first element; number(1) then number(2) writes 1 and then ,2, which gives [1,2].
     */
    private boolean hasElements = false;
    
    JSONValueBuilderStateArray(JSONValueBuilder owner) {
        super(owner);
        owner().append("[");
    }
    
    public JSONValueBuilder beginArray() {
        preamble();
        return super.beginArray();
    }

    public JSONValueBuilder beginObject() {
        preamble();
        return super.beginObject();
    }

    public JSONValueBuilder bool(boolean value) {
        preamble();
        return super.bool(value);
    }

    public JSONValueBuilder number(long value) {
        preamble();
        return super.number(value);
    }
    
    public JSONValueBuilder string(String value) {
        preamble();
        return super.string(value);
    }
    
    public JSONValueBuilder empty() {
        preamble();
        return super.empty();
    }

    public JSONValueBuilder endArray() {
        owner().append("]");
        owner().popState();
        return owner();
    }

    public JSONValueBuilder end() {
        return endArray();
    }
    
    public JSONValueBuilder literal(String literal) {
        preamble();
        return super.literal(literal);
    }
    
    // private methods ////////////////////////////////////////////////////////
    
    private void preamble() {
        // No comma goes before the first element and one goes before each later element, nested
        // arrays and objects included.
        if (this.hasElements) {
            owner().append(",");
        } else {
            this.hasElements = true;
        }
    }
}
