/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.ifx;

import com.ZenmeZa.IFSObject;

/** Receives IFX events. */
public interface IFXListener extends IFSObject {
}
