/*
 * Gives a form a name-to-widget lookup table that is built lazily on the first lookup. The
 * constructor decides from the properties map whether the table exists at all. When it does, the
 * first retrieve call walks each page's grid layout with CommonModelUtils.recursiveWidgetSearch,
 * which calls back into process for each widget it finds. process records the widget and its
 * parent container under the widget's name, and a flag marks the table as built so later lookups
 * read the map directly.
 */
package com.ibm.form.nitro.source.application.extension;

import com.ibm.form.nitro.service.source.IProcessCallback;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.BaseUITypeHolder;
import com.ibm.form.nitro.source.application.CommonModelUtils;
import com.ibm.form.nitro.source.application.FormType;
import com.ibm.form.nitro.source.application.GridLayoutType;
import com.ibm.form.nitro.source.application.PageType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Extension of {@link FormType} - used for fast lookups.
 * 
 */
@XmlTransient
public class FormTypeExt extends FormType implements
                                         IProcessCallback<BaseUIType, BaseUIType>
{
   /**
    * Null unless both readOnly and repeatedAccess were true at construction; while it is null,
    * every lookup returns null and no walk runs.
    */
   @XmlTransient
   private Map<String, BaseUITypeHolder> mCachedNameToBaseUIType;
   
   /**
    * Set once the walk finishes and never cleared by this class, so the table reflects the pages
    * as they were at the first lookup.
    */
   @XmlTransient
   private boolean mProcessedNameToBaseUITypeCache = false;
   
   /**
    * pProperties must be non-null, and a flag counts only when its value is Boolean.TRUE, so a
    * String "true" leaves caching off.
    */
   public FormTypeExt(Map<String,Object> pProperties) {
      super();
      
      // Enable lookup tables only for repeatable read only forms.
      if (((Boolean.TRUE.equals(pProperties.get("readOnly"))) && 
         ((Boolean.TRUE.equals(pProperties.get("repeatedAccess"))))))
      {
         mCachedNameToBaseUIType = new HashMap<String, BaseUITypeHolder>();
      }
   }
    
   public BaseUITypeHolder retrieveCachedBaseUITypeByName(String pName) {
      
      if (mCachedNameToBaseUIType == null) {
         return null;
      }
      
      // Check whether we need to build the cache
      if (!mProcessedNameToBaseUITypeCache) {
         refreshNameToBaseUITypeCache();
      }
      
      return mCachedNameToBaseUIType.get(pName);
   }

   private void refreshNameToBaseUITypeCache() {
      
      mCachedNameToBaseUIType.clear();
      
      // Search for GridLayout objects to drill into.
      FormType.Pages aPages = getPages();
      // A form without pages, or a page without a grid layout, adds nothing, which leaves the
      // table empty and every lookup null.
      if (aPages != null) {
         for (PageType aPageType : aPages.getPage()) {
            GridLayoutType gridLayout = aPageType.getGridLayout() ;
            if (gridLayout != null) {
               CommonModelUtils.recursiveWidgetSearch(gridLayout, this, null);
            }
         }
      }
      
      mProcessedNameToBaseUITypeCache = true;
   }

   @Override
   public CallbackResult process(BaseUIType pNode, BaseUIType pParentNode) {
      BaseUITypeHolder aHolder = new BaseUITypeHolder();
      aHolder.mUiType = pNode;
      aHolder.mParentContainerType = pParentNode;
      
      // Reached only through the walk above, so the map is non-null here. Entries are keyed by
      // name alone, so of two widgets sharing a name only the one visited last is kept. Returning
      // cont lets the search go on through the rest of the tree.
      mCachedNameToBaseUIType.put(pNode.getName(), aHolder);
      return CallbackResult.cont;
   }

}
