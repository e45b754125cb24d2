/*
 * Shared names: the admin role, the rollup subtype, row column keys and two media types.
 * ROLLUP_MEDIATYPE is built from ROLLUP_SUBTYPE, giving application/x-ibm-rollup.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.MediaType;

public interface RESTConstants {
    String ADMIN_ROLE = "admin";
    String ROLLUP_SUBTYPE = "x-ibm-rollup";
    String ID_COL = "id";
    String PRIMARY_KEY_COL = "primary-key-column";
    String OBJECT_CHILD_KEYS_COL = "object-child-keys-col";
    MediaType ROLLUP_MEDIATYPE = MediaType.valueOf("application/" + ROLLUP_SUBTYPE);
    MediaType SIMPLEOBJ_MEDIATYPE = MediaType.valueOf("application/x-ibm-simpleobj");
}
