package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xfdl.XFDL;

import java.util.Vector;

/**
 * A class for keeping track of updates that must be made to a set of FNPs that have been put in a group, so that at the end of the
 * parsing of a form, each FNP in a group will be set to "on" or "off", with those that are not "on" set first.
 * This does not handle the case where the values are computed from some other "seed".
 */
public class GroupUpdateRecord {
    private Vector onList = new Vector();           //List of FNPs that need to be enumerated after those that are not "on"
    private Vector offList = new Vector();          //List of FNPs that need to be enumerated before those that are "on"
    private boolean valueComputed = false;          //Set when one of the FNPs being tracked has its (old-style) value computed

    /**
     * Add an FNP to the group list.
     * @param itemFNP   A group item FNP.
     * @param value     The value to be set that will be tested against the string "on".
     */
    public void add(FormNodeP itemFNP, String value) throws UWIException {
        FormNodeP theValueFNP;
        String theCompute = "";

        // The looked-up value node goes into a list even if it is null. Only the compute check
        // below is skipped for null.
        theValueFNP = itemFNP.dereference(null, 16438, 65537);

        // The match is exact and case-sensitive: "ON" and "" go to the off list. A null value
        // throws NullPointerException from compareTo.
        if (0 == "on".compareTo(value)) {
            onList.add(theValueFNP);
        } else {
            offList.add(theValueFNP);
        }

        if (theValueFNP != null) {
            theCompute = theValueFNP.getComputation();
            if ((theCompute != null) && (theCompute.length() > 0)) {
                // If any item in the group has a compute (for its value), stop building the update record
                valueComputed = true;
            }
        }
    }        

    /**
     * Set the values of all of the FNPs in the group, unless any has a compute at the value level, in which case don't change any of them.
     * @param theXFDL   The XFDL object that the group is part of (for calling setLiterals).
     */
    public void setLiterals(XFDL theXFDL) throws UWIException {
        if (!valueComputed) {
            FormNodeP [] fnpArray;
            String [] valArray;
            int index = 0;

            fnpArray = new FormNodeP[onList.size() + offList.size()];
            valArray = new String[onList.size() + offList.size()];

            // Off items come first. For example, items A(on), B(off), C(off) produce the nodes [B,
            // C, A] with the values [off, off, on].
            for (int i = 0; i < offList.size(); i++) {
                fnpArray[index] = (FormNodeP)offList.get(i);
                valArray[index] = new String("off");
                index++;
            }
            
            for (int i = 0; i < onList.size(); i++) {
                fnpArray[index] = (FormNodeP)onList.get(i);
                valArray[index] = new String("on");
                index++;
            }

            // One call with parallel arrays; the value at each index belongs to the node at the
            // same index.
            theXFDL.setLiterals(fnpArray, valArray);
        }
    }
}
