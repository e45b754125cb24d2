package com.ibm.form.webform.translator.extensions;

import com.ZenmeZa.error.UWIException;

import java.awt.Rectangle;
import java.util.Map;

/**
 * Measures items the way the translator lays them out.
 */
public interface LayoutEngine {
    /** Returns the default size of an item of the named type with the given options. */
    Rectangle calculateDefaultSize(String itemType, Map options) throws UWIException;

    /** Returns the default size of an item of the type code with the given options. */
    Rectangle calculateDefaultSize(int itemTypeCode, Map options) throws UWIException;

    /** Returns the size of an image. */
    Rectangle calculateImageSize(byte[] bytes) throws UWIException;
}
