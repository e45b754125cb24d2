/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.net;

import com.ZenmeZa.IFSObject;

/** Fetches and posts URLs for the engine; elected through the voting manager under "com.ZenmeZa.net.URLResolver.vote". */
public interface URLResolver extends IFSObject {
}
