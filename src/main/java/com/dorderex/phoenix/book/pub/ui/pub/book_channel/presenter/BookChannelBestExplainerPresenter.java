/*
 * Fills a best-explainer ranking section that has three fixed slots, using a list of Explainer
 * data. The host fragment passes in each slot's views through the setters, then calls
 * showBestExplainerAfterGetData once the data arrives. Every setter must have run before that
 * call, because the method uses the fields without checking them. Each filled slot shows a round
 * photo, a name and a book count, and a tap on it opens that explainer's book list.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Explainer;

import java.util.List;

public class BookChannelBestExplainerPresenter {

    /**
     * Gives the activity used to load photos and to route taps on a slot.
     */
    private BaseFragment mFragment;

    /**
     * The whole section; it is hidden when fewer than two explainers arrive.
     */
    private View mLayoutBestExplainer;
    /**
     * Slot fields are grouped by their last digit: the button, photo, name and count views ending
     * in 1 show the first list entry, and so on up to 3.
     */
    private View mBtnExplainer1, mBtnExplainer2, mBtnExplainer3;
    private ImageView mIvExplainer1, mIvExplainer2, mIvExplainer3;
    private TextView mTvExplainer1, mTvExplainer2, mTvExplainer3;
    private TextView mTvExplainBookCount1, mTvExplainBookCount2, mTvExplainBookCount3;

    public BookChannelBestExplainerPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutBestExplainer(View layoutBestExplainer) {
        mLayoutBestExplainer = layoutBestExplainer;
    }

    public void setBtnExplainer1(View btnExplainer1) {
        mBtnExplainer1 = btnExplainer1;
    }

    public void setBtnExplainer2(View btnExplainer2) {
        mBtnExplainer2 = btnExplainer2;
    }

    public void setBtnExplainer3(View btnExplainer3) {
        mBtnExplainer3 = btnExplainer3;
    }

    public void setIvExplainer1(ImageView ivExplainer1) {
        mIvExplainer1 = ivExplainer1;
    }

    public void setIvExplainer2(ImageView ivExplainer2) {
        mIvExplainer2 = ivExplainer2;
    }

    public void setIvExplainer3(ImageView ivExplainer3) {
        mIvExplainer3 = ivExplainer3;
    }

    public void setTvExplainer1(TextView tvExplainer1) {
        mTvExplainer1 = tvExplainer1;
    }

    public void setTvExplainer2(TextView tvExplainer2) {
        mTvExplainer2 = tvExplainer2;
    }

    public void setTvExplainer3(TextView tvExplainer3) {
        mTvExplainer3 = tvExplainer3;
    }

    public void setTvExplainBookCount1(TextView tvExplainBookCount1) {
        mTvExplainBookCount1 = tvExplainBookCount1;
    }

    public void setTvExplainBookCount2(TextView tvExplainBookCount2) {
        mTvExplainBookCount2 = tvExplainBookCount2;
    }

    public void setTvExplainBookCount3(TextView tvExplainBookCount3) {
        mTvExplainBookCount3 = tvExplainBookCount3;
    }

    /**
     * 数据请求成功之后，显示最佳解读人榜单
     *
     * @param explainerList
     */
    public void showBestExplainerAfterGetData(List<Explainer> explainerList) {
        // The section needs at least two entries, and size < 2 already covers the empty case. For
        // example, one entry hides the section, two fill slots 1 and 2, and three or more fill all
        // three slots and ignore the rest.
        if (explainerList == null || explainerList.isEmpty() || explainerList.size() < 2) {
            mLayoutBestExplainer.setVisibility(View.GONE);
        } else {
            mLayoutBestExplainer.setVisibility(View.VISIBLE);

            // 解读人1
            showExplainer(explainerList.get(0), mBtnExplainer1, mIvExplainer1, mTvExplainer1, mTvExplainBookCount1);

            // 解读人2
            showExplainer(explainerList.get(1), mBtnExplainer2, mIvExplainer2, mTvExplainer2, mTvExplainBookCount2);

            // 解读人3
            if (explainerList.size() > 2) {
                showExplainer(explainerList.get(2), mBtnExplainer3, mIvExplainer3, mTvExplainer3, mTvExplainBookCount3);
            } else {
                // With exactly two entries, the third slot is set to INVISIBLE rather than GONE,
                // so it still keeps its place in the layout.
                mBtnExplainer3.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showExplainer(final Explainer explainer, View btnExplainer, ImageView ivExplainer, TextView tvExplainer, TextView tvBookCount) {
        if (explainer == null) {
            // A null entry blanks its slot but keeps its space.
            btnExplainer.setVisibility(View.INVISIBLE);
        } else {
            btnExplainer.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleImage(mFragment.getBaseActivity(), ivExplainer, explainer.photoUrl);
            // An empty or null name leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(explainer.explainerName)) {
                tvExplainer.setText(explainer.explainerName);
            }
            // Joins the count to a fixed suffix, so 12 becomes "12本解读".
            tvBookCount.setText(explainer.explainBookCount + "本解读");
            // The listener captures this explainer, so each slot routes with the id it was last
            // bound to.
            btnExplainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击解读人
                    Router.gotoExplainerBookList(mFragment.getBaseActivity(), explainer.explainerId);
                }
            });
        }
    }
}
