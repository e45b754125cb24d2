/*
 * Top-level state for a single value. Writing a primitive here pushes the finished state, so any
 * later call is rejected. beginArray and beginObject use the inherited behavior and push a
 * container above this state.
 */
package com.ibm.form.webform.json.builder;

class JSONValueBuilderStateInitial extends JSONValueBuilderStateAny {

    JSONValueBuilderStateInitial(JSONValueBuilder owner) {
        super(owner);
    }
    
    public JSONValueBuilder bool(boolean value) {
        super.bool(value);
        owner().pushState(new JSONValueBuilderStateFinished(owner()));
        return owner();
    }

    public JSONValueBuilder empty() {
        super.empty();
        owner().pushState(new JSONValueBuilderStateFinished(owner()));
        return owner();
    }

    public JSONValueBuilder number(long value) {
        super.number(value);
        owner().pushState(new JSONValueBuilderStateFinished(owner()));
        return owner();
    }

    public JSONValueBuilder string(String value) {
        super.string(value);
        owner().pushState(new JSONValueBuilderStateFinished(owner()));
        return owner();
    }
    
    public JSONValueBuilder end() {
        // Ending with no value writes nothing but still moves to the finished state.
        owner().pushState(new JSONValueBuilderStateFinished(owner()));
        return owner();
    }
    
    public JSONValueBuilder literal(String literal) {
        super.literal(literal);
        return owner();
    }
}
