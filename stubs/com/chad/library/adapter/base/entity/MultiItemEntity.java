/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package com.chad.library.adapter.base.entity;

/** An item of a multi-type adapter tells its view type. */
public interface MultiItemEntity {
    int getItemType();
}
