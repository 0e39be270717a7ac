/*
 * Fills the explainer block of a detail page from a Book: the photo, the name, and, when the
 * explainer has explained books, a count label and a click target that opens the explainer's book
 * list. The caller passes in the views through the setters, and all of them must be set before
 * showExplainerAfterGetData runs.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.explain;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;

/**
 * 详情页面中解读者内容的呈现器
 *
 */
public class ExplainDetailExplainerPresenter {

    private BaseActivity mActivity;
    private View mLayoutExplainer;
    private ImageView mIvExplainer;
    private TextView mTvExplainer;
    private TextView mBtnExplainCount;

    public ExplainDetailExplainerPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutExplainer(View layoutExplainer) {
        mLayoutExplainer = layoutExplainer;
    }

    public void setIvExplainer(ImageView ivExplainer) {
        mIvExplainer = ivExplainer;
    }

    public void setTvExplainer(TextView tvExplainer) {
        mTvExplainer = tvExplainer;
    }

    public void setBtnExplainCount(TextView btnExplainCount) {
        mBtnExplainCount = btnExplainCount;
    }

    public void showExplainerAfterGetData(final Book book) {
        if (book == null) {
            return;
        }
        // An empty URL or an empty name leaves the image or text that the view already holds.
        if (!TextUtils.isEmpty(book.explainerPhotoUrl)) {
            ImageLoader.loadCircleImage(mActivity, mIvExplainer, book.explainerPhotoUrl);
        }
        if (!TextUtils.isEmpty(book.explainer)) {
            mTvExplainer.setText(book.explainer);
        }
        // With explainBookNum at 0 or below, the count keeps its layout visibility and the layout
        // gets no click listener. A value of 3, for example, shows "已解读3本".
        if (book.explainBookNum > 0) {
            mBtnExplainCount.setVisibility(View.VISIBLE);
            mBtnExplainCount.setText("已解读" + book.explainBookNum + "本");
            mLayoutExplainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens first. The statistics event then records the book, medium
                    // and explainer ids that the captured book holds at click time.
                    Router.gotoExplainerBookList(mActivity, book.explainerId);
                    //埋点
                    StatisticsSetPresenter.explain_detail.setExplainerClickEvent(
                            book.bookId, book.mediumId, book.explainerId);
                }
            });
        }
    }
}
