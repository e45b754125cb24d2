/*
 * Holds one filter condition, and the three-argument constructor leaves negation false. No setters
 * exist, so a filter keeps its values after construction. The value may be any object, such as a
 * two-element list for a between range.
 */
package com.ibm.form.nitro.service.data;

/**
 * A single filter condition: a key, an operator, an optional negation and a value.
 */
public class ConstraintFilter
{
    private String  mKey;
    private String  mOperator;
    private boolean mNegate;
    private Object  mValue;

    public ConstraintFilter( String pKey, String pOperator, boolean pNegate, Object pValue )
    {
        mKey = pKey;
        mOperator = pOperator;
        mValue = pValue;
        mNegate = pNegate;
    }

    public ConstraintFilter( String pKey, String pOperator, Object pValue )
    {
        mKey = pKey;
        mOperator = pOperator;
        mValue = pValue;
        mNegate = false;
    }

    public String getKey()
    {
        return mKey;
    }

    public String getOperator()
    {
        return mOperator;
    }

    public boolean isNot()
    {
        return mNegate;
    }

    public Object getValue()
    {
        return mValue;
    }
}
