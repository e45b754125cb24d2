/*
 * Handles the inside of a JSON object. The constructor writes {. beginProperty writes a comma when
 * one is needed and pushes a property state. endObject writes } and pops back. The property
 * shortcuts chain through the builder, so each value reaches the property state on top of the
 * stack.
 */
package com.ibm.form.webform.json.builder;

class JSONValueBuilderStateObject extends JSONValueBuilderStateBase {

    /**
     * Set by the first property, so the second beginProperty writes a comma before its name.
     */
    private boolean hasProperties = false;
    
    JSONValueBuilderStateObject(JSONValueBuilder owner) {
        super(owner);
        owner().append("{");
    }

    public JSONValueBuilder beginProperty(String name) {
        preamble();
        return owner().pushState(
                new JSONValueBuilderStateProperty(owner(), name));
    }

    public JSONValueBuilder endObject() {
        owner().append("}");
        owner().popState();
        return owner();
    }

    public JSONValueBuilder end() {
        return endObject();
    }

    public JSONValueBuilder property(String name, boolean value) {
        return owner().beginProperty(name).bool(value).endProperty();
    }

    public JSONValueBuilder property(String name, long value) {
        return owner().beginProperty(name).number(value).endProperty();
    }

    public JSONValueBuilder property(String name, String value) {
        return owner().beginProperty(name).string(value).endProperty();
    }
    
    public JSONValueBuilder literal(String literal) {
        // pass back up the chain for handling
        return owner().literal(literal);
    }

    // private methods ////////////////////////////////////////////////////

    private void preamble() {
        if ( this.hasProperties ) {
            owner().append(",");
        } else {
            this.hasProperties = true;
        }
    }
}
