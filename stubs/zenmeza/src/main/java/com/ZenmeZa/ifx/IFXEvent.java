/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.ifx;

import com.ZenmeZa.IFSObject;

/** An event sent through IFX. */
public interface IFXEvent extends IFSObject {
}
