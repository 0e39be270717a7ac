// Stand-in for com.chad.library (BaseRecyclerViewAdapterHelper 2.x), written from the app's calls.
package com.chad.library.adapter.base.entity;

/** A list item that tells the adapter which view type (layout) it uses. */
public interface MultiItemEntity {
    int getItemType();
}
