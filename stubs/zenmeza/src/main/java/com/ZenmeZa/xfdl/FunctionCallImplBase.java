/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

import com.ZenmeZa.GenericInterfaceImplBase;

/**
 * Base class of custom compute functions. The functions are called from XFDL compute
 * expressions, which the stand-in does not evaluate, so they are registered but never run.
 */
public abstract class FunctionCallImplBase extends GenericInterfaceImplBase {
}
