package com.ibm.form.webform.translator.fom;

/**
 * ItemLocationDetails is used in conjunction with ItemLocationController interface
 * If an implementation of that interface decides to lock an edge, it needs to tell us about it.
 * The reason is that under the layout rules, some edges can be locked, while others can be changed.
 * Thus as edges can move/change back and forth, ItemLocationController implementations are responsible
 * for informing us.
 */
public class ItemLocationDetails {
	// spec aware bounds, but without being widgety
	int x;
	int y;
	int w;
	int h;

	/**
	 * These flags start false and can only be set from within this package. A new instance
	 * therefore reports unlocked edges and default sizes.
	 */
	boolean widthChangedFromDefault = false;
	boolean heightChangedFromDefault = false;
	boolean leftEdgeLocked = false;
	boolean rightEdgeLocked = false;
	boolean topEdgeLocked = false;
	boolean bottomEdgeLocked = false;

	/**
	 * This just caches initial spec dimensions
	 * @param bounds which should be spec aware
	 */
	ItemLocationDetails (java.awt.Rectangle bounds) {
		// The four fields are copied out, so later changes to bounds do not alter the cached
		// values. bounds must be non-null.
		this.x = bounds.x;
		this.y = bounds.y;
		this.w = bounds.width;
		this.h = bounds.height;
	}

	/**
	 * Return the original bounds.
	 * @return a new rectangle holding the cached bounds
	 */
	public java.awt.Rectangle getBounds() {
		// A new Rectangle is built on each call, so callers can modify it without touching the
		// cache.
		java.awt.Rectangle bounds = new java.awt.Rectangle();
		bounds.x = this.x;
		bounds.y = this.y;
		bounds.width = this.w;
		bounds.height = this.h;
		return bounds;
	}

	public boolean leftEdgeIsLocked() {
		return leftEdgeLocked;
	}
	public boolean rightEdgeIsLocked() {
		return rightEdgeLocked;
	}
	public boolean topEdgeIsLocked() {
		return topEdgeLocked;
	}
	public boolean bottomEdgeIsLocked() {
		return bottomEdgeLocked;
	}

	/**
	 * Indicate whether the height/width is still the default one
	 */
	public boolean heightIsDefault() {
		return ! heightChangedFromDefault;
	}
	public boolean widthIsDefault() {
		return ! widthChangedFromDefault;
	}

}
