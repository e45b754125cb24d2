/*
 * Holds a cached value and an active/idle flag: each cleanup pass marks active items idle and
 * removes items still idle, while get and put set them active again.
 */
package com.ibm.form.platform.cache.simplecache;

import java.io.Serializable;

public class SimpleCacheItem {

    private enum ItemState {
        IDLE, ACTIVE
    }

    private Serializable _item;

    /**
     * Starts active, so a new item survives at least one cleanup pass.
     */
    private ItemState _state = ItemState.ACTIVE;

    public SimpleCacheItem(Serializable cacheItem) {
        _item = cacheItem;
    }

    public Serializable cachedItem() {
        return _item;
    }

    public void setCachedItem(Serializable item) {
        _item = item;
    }

    /**
     * Sets the item state as Idle. (ie It wasn't accessed since the last cache cleanup)
     */
    public void setIdle() {
        _state = ItemState.IDLE;
    }

    public void setActive() {
        _state = ItemState.ACTIVE;
    }

    public boolean isActive() {
        boolean b = (_state == ItemState.ACTIVE);
        return b;
    }
}
