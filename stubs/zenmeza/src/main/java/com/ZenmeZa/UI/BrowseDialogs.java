/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.UI;

import com.ZenmeZa.IFSObject;

/** File browse dialogs supplied by the host application. */
public interface BrowseDialogs extends IFSObject {
}
