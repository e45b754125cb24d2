package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class FieldItem extends AbstractVisibleItem {


   /**
   * Constructs a FieldItem instance.
   *
   * @param item Input -The itemP for this item.
   * @param positioningPredecessor Input -The positioning predecessor of this item.
   * @param targetList Input -The list of primary entities to which this item
   *    will be added.
   * @param fomContext Input -The FOM context.
   * @throws UWIException The companion of all iip-related cataclysms.
   */
   FieldItem(FormNodeP item,
             Positionable positioningPredecessor,
             MeasurableItemList targetList,
             FOMContext fomContext)
   throws UWIException {
      super(item,
            positioningPredecessor,
            targetList,
            fomContext);
   }


   /**
   * Returns the default color for the option specified by the given code.
   *
   * @param xfdlOptionCode Input -The option code of interest.
   * @return The default color value of the option specified by the given code.
   * @throws UWIException The companion of all iip-related cataclysms.
   */
   public XFDLColor getDefaultColor(int xfdlOptionCode)
   throws UWIException {

      switch (xfdlOptionCode) {
         // Option code 16385 defaults to white for fields. Every other code falls back to the
         // superclass default.
         case 16385:
            return DefaultColorOptionValue.WHITE;
         default:
            return super.getDefaultColor(xfdlOptionCode);
      }
   }
}
