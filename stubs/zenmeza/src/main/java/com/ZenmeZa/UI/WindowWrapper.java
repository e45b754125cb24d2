/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.UI;

import com.ZenmeZa.IFSObject;

/** A window handed to the host's dialogs as their parent. */
public interface WindowWrapper extends IFSObject {
}
