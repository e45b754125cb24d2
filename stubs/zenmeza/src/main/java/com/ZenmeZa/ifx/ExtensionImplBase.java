/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.ifx;

import com.ZenmeZa.GenericInterfaceImplBase;

/** Base class for extensions. */
public abstract class ExtensionImplBase extends GenericInterfaceImplBase implements Extension {
}
