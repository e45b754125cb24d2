/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.editchecking;

import com.ZenmeZa.IFSObject;

/** A format check record. */
public interface FTCheckRec extends IFSObject {
}
