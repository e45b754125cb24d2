/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.UI;

import com.ZenmeZa.IFSObject;

/** Message/option dialogs supplied by the host application. */
public interface OptionDialogs extends IFSObject {
}
