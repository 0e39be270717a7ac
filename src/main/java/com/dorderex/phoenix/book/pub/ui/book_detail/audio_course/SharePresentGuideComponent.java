/*
 * Supplies the share-present guide's overlay view and its placement values to the guide framework.
 * getView attaches whatever listener setOnClickListener stored, so the listener must be set before
 * the view is requested.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio_course;

import android.view.LayoutInflater;
import android.view.View;

import com.dorderex.phoenix.book.pub.widget.guide_view.Component;
import com.szcb.gpsy.R;

public class SharePresentGuideComponent implements Component {

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // With a null root, the layout's root parameters are not applied against a parent.
        View componentView = inflater.inflate(R.layout.layout_share_present_guide, null);
        View btnView = componentView.findViewById(R.id.iv_share_present_guide_btn);
        btnView.setOnClickListener(mOnClickListener);
        return componentView;
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 40;
    }

    @Override
    public int getYOffset() {
        return 91;
    }
}
