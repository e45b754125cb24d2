/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

import com.ZenmeZa.IFSObject;

/** Callback for walking a form. */
public interface FormTraverser extends IFSObject {
}
