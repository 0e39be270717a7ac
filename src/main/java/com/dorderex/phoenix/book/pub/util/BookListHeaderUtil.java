/*
 * Sizes a list header to the status bar height plus 44dp and sets the list view's bottom margin to
 * the negative of that same amount.
 */
package com.dorderex.phoenix.book.pub.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;

public class BookListHeaderUtil {

    public static void setBookListHeader(Context context, View listView, View listHeader) {
        // The cast requires the list view's parent to give it margin layout params; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams listViewLayoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        listViewLayoutParams.bottomMargin = -((int) (DeviceUtil.getStatusBarHeight(context) + Fidelity.getInstance(context).dp2px(44.0)));
        listView.setLayoutParams(listViewLayoutParams);
        ViewGroup.LayoutParams layoutParams = listHeader.getLayoutParams();
        layoutParams.height = (int) (DeviceUtil.getStatusBarHeight(context) + Fidelity.getInstance(context).dp2px(44.0));
        listHeader.setLayoutParams(layoutParams);
    }


}
