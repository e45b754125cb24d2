package com.ibm.form.nitro.service.common;

/**
 * Interface for storing common constants used internally by Nitro and
 * other applications
 */
public interface IDataConstants extends IServiceConstants {

    // Columns for the Items database table
    public static final String DB_ITEMS_COLUMN_NAME_ID = "ID"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_UID = "UID"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_TITLE = "TITLE"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_UPDATED = "UPDATED"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_AUTHOR_NAME = "AUTHOR_NAME"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_AUTHOR_URI = "AUTHOR_URI"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_AUTHOR_LOGIN = "AUTHOR_LOGIN"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_AUTHOR_EMAIL = "AUTHOR_EMAIL"; //$NON-NLS-1$
    /**
     * The column is spelled OWNERID with no underscore, unlike ORG_ID and AUTHOR_NAME.
     */
    public static final String DB_ITEMS_COLUMN_NAME_OWNER_ID = "OWNERID"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_CONTENT = "CONTENT"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_NAME = "NAME"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_ORG_ID = "ORG_ID"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_PUBLISHED_METADATA = "PUBLISHED_METADATA"; //$NON-NLS-1$
    public static final String DB_ITEMS_COLUMN_NAME_CREATED = "CREATED"; //$NON-NLS-1$


    public static final int DB_ITEMS_COLUMN_POSITION_CONTENT = 1;

    public static final String HTTP_PARAM_UPDATED_BEFORE =
            "updated_before"; //$NON-NLS-1$
    public static final String HTTP_PARAM_UPDATED_AFTER =
            "updated_after"; //$NON-NLS-1$

    public static final String URI_PATH_SEPARATOR = "/"; //$NON-NLS-1$
    /**
     * Atom link rel values. They are compared as exact strings.
     */
    public static final String ATOM_LINK_VIEW = "view"; //$NON-NLS-1$
    public static final String ATOM_LINK_EDIT = "edit"; //$NON-NLS-1$
    public static final String ATOM_LINK_SELF = "self"; //$NON-NLS-1$
    public static final String ATOM_LINK_NEXT = "next"; //$NON-NLS-1$
    public static final String ATOM_LINK_PREVIOUS = "previous"; //$NON-NLS-1$
    /**
     * A fixed value, so every use gets the same identifier.
     */
    public static final String ATOM_LINK_ID =
            "urn:uuid:1225c695-cfb8-4ebb-bbbb-80da344efa6afeed"; //$NON-NLS-1$
    public static final String ATOM_LINK_ENCLOSURE = "enclosure"; //$NON-NLS-1$
    /**
     * Namespace URIs are identifiers compared as strings, not fetched. Any change stops existing
     * documents from matching.
     */
    public static final String ATOM_NAMESPACE =
            "http://www.w3.org/2005/Atom"; //$NON-NLS-1$
    /**
     * The 1.0 is part of the identifier, so documents written with a different version won't match
     * it.
     */
    public static final String NITRO_FEED_NAMESPACE =
            "http://www.ibm.com/xmlns/prod/forms/nitro/feed/1.0"; //$NON-NLS-1$

    // SQL State value (not SQL Error code) for a constraint violation
    public static final String SQL_STATE_CONSTRAINT_FAILURE = "23505"; //$NON-NLS-1$

    // Database Type
    public static final String DB_TYPE_DB2 = "DB2"; //$NON-NLS-1$
    /**
     * The spellings are mixed case (DERBY against Oracle), so exact comparisons must copy them
     * exactly.
     */
    public static final String DB_TYPE_DERBY = "DERBY"; //$NON-NLS-1$
    public static final String DB_TYPE_ORACLE = "Oracle"; //$NON-NLS-1$
    public static final String DB_TYPE_POSTGRESQL = "PostgreSQL"; //$NON-NLS-1$
    public static final String DB_TYPE_DOMINO = "Domino"; //$NON-NLS-1$
}
