/*
 * Terminal state that rejects every operation through the inherited defaults.
 */
package com.ibm.form.webform.json.builder;

class JSONValueBuilderStateFinished extends JSONValueBuilderStateBase {

    JSONValueBuilderStateFinished(JSONValueBuilder owner) {
        super(owner);
    }
}
