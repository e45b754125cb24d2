/*
 * Child slots of a PathInfo: infos[i] covers code point lowerRange+i.
 */
package com.ibm.form.platform.impl.dispatcher.simple;

public class PathRange
{
    public int lowerRange;
    public int higherRange;
    public PathInfo [] infos;
}
