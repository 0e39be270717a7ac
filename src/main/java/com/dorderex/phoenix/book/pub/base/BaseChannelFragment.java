/*
 * Base for fragments shown as channel tabs. It has empty hooks that the parent calls on tab
 * changes and parent lifecycle events, and a first-load flag that subclasses manage.
 */
package com.dorderex.phoenix.book.pub.base;

public abstract class BaseChannelFragment extends BaseFragment {
    protected boolean mIsFirstLoad = true;

    public void onChannelTabUnselected() {
    }

    public void onChannelTabSelected() {
    }

    public void syncParentOnResumeAndVisible() {
    }

    public void syncParentOnHiddenChanged(boolean hidden) {
    }

    public void syncParentOnStop() {

    }

    public void syncParentOnDestroy() {

    }
}
