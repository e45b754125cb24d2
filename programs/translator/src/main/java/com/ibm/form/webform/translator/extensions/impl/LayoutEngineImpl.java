package com.ibm.form.webform.translator.extensions.impl;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.extensions.LayoutEngine;
import com.ibm.form.webform.translator.fom.MapOptionSource;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.ConcreteMeasurableItem;
import com.ibm.form.webform.translator.fom.item.ConcreteVisibleItem;
import com.ibm.form.webform.translator.images.ImageObject;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * One engine per form version and locale, kept in a static cache for the life of the JVM.
 */
public class LayoutEngineImpl implements LayoutEngine {
    private int formVersion;
    private String formLocale;
    
    private LayoutEngineImpl(int formVersion ) {
        this.formVersion = formVersion;
    }

    /**
     * Keyed by form version and locale; entries are never removed.
     */
    private static final Map INSTANCES = new HashMap();

    /**
     * Returns the cached engine for formVersion and formLocale, creating and storing it on first request.
     */
    public static LayoutEngine getInstance(int formVersion, String formLocale) {
        String key = formVersion + "/" + formLocale;
        LayoutEngineImpl instance = (LayoutEngineImpl) INSTANCES.get(key);
        if (instance == null) {
            instance = new LayoutEngineImpl(formVersion);
            instance.formLocale = formLocale;
            INSTANCES.put(key, instance);
        }
        return instance;
    }
    
    public static LayoutEngine getInstance(int formVersion) {
        return LayoutEngineImpl.getInstance(formVersion, "en-US");
    }    
    /**
     * @see com.ibm.form.webform.translator.extensions.LayoutEngine#calculateDefaultSize(java.lang.String, java.util.Map)
     */
    public Rectangle calculateDefaultSize(String itemType, Map options) throws UWIException {
        // An unknown type name yields a rectangle with all four values -1 instead of an exception.
        int itemTypeCode = convertItemTypeToTypeCode(itemType);
        if (itemTypeCode != Integer.MIN_VALUE) {
            return this.calculateDefaultSize(itemTypeCode, options);
        } else {
            return new Rectangle(-1, -1, -1, -1);
        }
        
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.LayoutEngine#calculateDefaultSize(int, java.util.Map)
     */
    public Rectangle calculateDefaultSize(int itemTypeCode, Map options) throws UWIException {
        AbstractMeasurableItem item = null;
        
        // Only the spacer code and visible item type codes yield an item to measure.
        item = this.createItem(new MapOptionSource(options), itemTypeCode);
        if (item == null) {
            return new Rectangle(-1, -1, -1, -1);
        }
        
        item.calculateMetrics(null);
        return item.getBoundingRect();
    }
    
    /**
     * Given image data of arbitrary type, calculate the image's size.
     * 
     * @throws UWIException
     */
    public Rectangle calculateImageSize( byte[] bytes) throws UWIException {
        ImageObject image = new ImageObject(bytes);
        // format 1000 marks an unsupported image
        if (image.getFormat() == 1000) {
            throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNSUPPORTED_IMAGE_FORMAT"));
        }
        // Width and height come from the decoded image; x and y are 0.
        return new Rectangle(image.getWidth(), image.getHeight());
    }
    
    /**
     * Takes an item type as a string and converts it to its equivalent type code as defined in the XFDL
     * specification. If the itemType is unknown then Integer.MIN_VALUE will be returned 
     * @param itemType The item type as a string
     * @return int The item type code or Integer.MIN_VALUE if the type cannot be recognised
     */
    private int convertItemTypeToTypeCode(String itemType) {
        // Names are matched case-sensitively, so "Button" counts as unknown. The codes do not
        // follow name order; for example, checkgroup is 8216 and check is 8196.
        if ("action".equals(itemType)) {
            return 8192;
        } else if ("button".equals(itemType)) {
            return 8194;
        } else if ("box".equals(itemType)) {
          return 8193;
        } else if ("cell".equals(itemType)) {
        	return 8195;            
        } else if ("check".equals(itemType)) {
        	return 8196;
        } else if ("checkgroup".equals(itemType)) {
        	return 8216;
        } else if ("radiogroup".equals(itemType)) {
        	return 8217;
        } else if ("pane".equals(itemType)) {
        	return 8215;
        } else if ("table".equals(itemType)) {
        	return 8214;
        } else if ("combobox".equals(itemType)) {
            return 8197;
        } else if ("field".equals(itemType)) {
            return 8199;
        } else if ("label".equals(itemType)) {
            return 8203;
        } else if ("line".equals(itemType)) {
	        return 8204;
	    } else if ("list".equals(itemType)) {
            return 8205;
       } else if ("popup".equals(itemType)) {
            return 8206;
        } else if ("radio".equals(itemType)) {
            return 8207;
        } else if ("spacer".equals(itemType)) {
            return 8209;
        } else if ("toolbar".equals(itemType)) {
            return 8211;
        } else {
        	return Integer.MIN_VALUE;
        }
    }
    
    /**
     * Creates and returns an instance of AbstractMeasurableItem as specified. A spacer gets a
     * ConcreteMeasurableItem, any other visible item type a ConcreteVisibleItem; for other types
     * null is returned.
     * 
     * @param optionSource The optionSource to be used to populate the item
     * @param itemTypeCode The type code of the item required
     * @return AbstractMeasurableItem
     * @throws UWIException
     */
    private AbstractMeasurableItem createItem(MapOptionSource optionSource, int itemTypeCode) throws UWIException {
        AbstractMeasurableItem item = null;
        
        // 8209 is the spacer code, the same one returned for "spacer" above.
        if (itemTypeCode == 8209) {
            // If this is a spacer we must use a ConcreateMeasurableItem in order to obtain access to the protected bounding box property
            item = new ConcreteMeasurableItem(optionSource, itemTypeCode, this.formVersion, this.formLocale);
        } else if (AbstractItem.isVisibleItemType( itemTypeCode)) {
            item = new ConcreteVisibleItem(optionSource, itemTypeCode, this.formVersion, this.formLocale);
        }
       
        return item;
    }
    
    /**
     * Returns the form version to which this LayoutEngine pertains.
     * @return form version, as obtained from the form node.
     */
    int getFormVersion() {
        return this.formVersion;
    }
}
