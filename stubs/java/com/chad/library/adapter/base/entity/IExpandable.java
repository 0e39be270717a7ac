// Stand-in for com.chad.library (BaseRecyclerViewAdapterHelper 2.x), written from the app's calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A list item whose sub items are shown below it while it is expanded. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
