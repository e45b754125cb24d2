/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.net;

import com.ZenmeZa.IFSObject;

/** Error callback handed to a URL resolver. */
public interface URLResolverCallback extends IFSObject {
}
