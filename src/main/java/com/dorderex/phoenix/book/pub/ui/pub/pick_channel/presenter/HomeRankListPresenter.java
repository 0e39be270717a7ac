/*
 * Drives the home page's ranking section. The host fragment hands in views through the setters,
 * init wires the tap handlers, and showRankListAfterGetData fills the three category blocks from a
 * response. All setters must run before init or showRankListAfterGetData, because both use the
 * stored views without null checks. showRankList fills each block with at most three rows built
 * through HomeRankListAdapter, and tapping a row opens that book's detail page.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetHomeContentResponse;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.HomeRankListAdapter;

import java.util.List;

/**
 * 主页榜单榜列表
 */
public class HomeRankListPresenter {

  /**
   * Host fragment passed to every Router call as the navigation origin.
   */
  private BaseFragment mFragment;
  private View mLayoutRankList;
  private View mLayoutRankExplain;
  private View mLayoutRankCourse;
  private View mLayoutRankEBook;
  private View mIvRankExplainTop;
  private View mIvRankCourseTop;
  private View mIvRankEBookTop;
  private LinearLayout mLayoutRankExplainList;
  private LinearLayout mLayoutRankCourseList;
  private LinearLayout mLayoutRankEBookList;
  private View mBtnExplain;
  private View mBtnCourse;
  private View mBtnEBook;

  public HomeRankListPresenter(BaseFragment fragment) { mFragment = fragment; }

  public void setLayoutRankList(View layoutRankList) {
    this.mLayoutRankList = layoutRankList;
  }

  public void setLayoutRankExplain(View layoutRankExplain) {
    this.mLayoutRankExplain = layoutRankExplain;
  }

  public void setLayoutRankCourse(View layoutRankCourse) {
    this.mLayoutRankCourse = layoutRankCourse;
  }

  public void setLayoutRankEBook(View layoutRankEBook) {
    this.mLayoutRankEBook = layoutRankEBook;
  }

  public void setIvRankExplainTop(View ivRankExplainTop) {
    this.mIvRankExplainTop = ivRankExplainTop;
  }

  public void setIvRankCourseTop(View ivRankCourseTop) {
    this.mIvRankCourseTop = ivRankCourseTop;
  }

  public void setIvRankEBookTop(View ivRankEBookTop) {
    this.mIvRankEBookTop = ivRankEBookTop;
  }

  public void setLayoutRankExplainList(LinearLayout layoutRankExplainList) {
    this.mLayoutRankExplainList = layoutRankExplainList;
  }

  public void setLayoutRankCourseList(LinearLayout layoutRankCourseList) {
    this.mLayoutRankCourseList = layoutRankCourseList;
  }

  public void setLayoutRankEBookList(LinearLayout layoutRankEBookList) {
    this.mLayoutRankEBookList = layoutRankEBookList;
  }

  public void setBtnExplain(View btnExplain) {
    this.mBtnExplain = btnExplain;
  }

  public void setBtnCourse(View btnCourse) {
    this.mBtnCourse = btnCourse;
  }

  public void setBtnEBook(View btnEBook) {
    this.mBtnEBook = btnEBook;
  }

  /**
   * Must run after the top-image and button setters. Within a category, the top image and the
   * button pass the same type code and 1 as the second argument, so both taps lead to the same
   * ranking list.
   */
  public void init() {
    // 第一位内容点击
    mIvRankExplainTop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //讲解类型：1、电子书 ：4、讲解 : 5课程
        Router.gotoChannelRankBookList(mFragment, 4, 1);
      }
    });
    // 第一位内容点击
    mIvRankCourseTop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //讲解类型：1、电子书 ：4、讲解 : 5课程
        Router.gotoChannelRankBookList(mFragment, 5, 1);
      }
    });
    // 第一位内容点击
    mIvRankEBookTop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //讲解类型：1、电子书 ：4、讲解 : 5课程
        Router.gotoChannelRankBookList(mFragment, 1, 1);
      }
    });
    // 点击进入榜单
    mBtnExplain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoChannelRankBookList(mFragment, 4, 1);
      }
    });
    mBtnCourse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoChannelRankBookList(mFragment, 5, 1);
      }
    });
    mBtnEBook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoChannelRankBookList(mFragment, 1, 1);
      }
    });
  }

  /**
   * A null or empty response hides the whole section and leaves the three category blocks
   * untouched. Otherwise each category is shown or hidden on its own by showRankList.
   */
  public void showRankListAfterGetData(GetHomeContentResponse.RankList rankList) {
    if (rankList == null || rankList.isEmpty()) {
      mLayoutRankList.setVisibility(View.GONE);
      return;
    }
    mLayoutRankList.setVisibility(View.VISIBLE);
    showRankList(rankList.hotExplainerBookList, mLayoutRankExplain, mLayoutRankExplainList);
    showRankList(rankList.hotCourseList, mLayoutRankCourse, mLayoutRankCourseList);
    showRankList(rankList.hotEbookList, mLayoutRankEBook, mLayoutRankEBookList);
  }

  /**
   * Shows the category layout only when rankMedium has entries, and then rebuilds the rows in
   * rankList from scratch.
   */
  private void showRankList(GetHomeContentResponse.RankMedium rankMedium, View layout, LinearLayout rankList) {
    if (rankMedium == null || rankMedium.isEmpty()) {
      layout.setVisibility(View.GONE);
      return;
    }
    layout.setVisibility(View.VISIBLE);
    // Clearing first keeps a repeated call from stacking new rows under the old ones.
    rankList.removeAllViews();
    final List<Book> bookList = rankMedium.list;
    HomeRankListAdapter adapter = new HomeRankListAdapter(rankList.getContext(), bookList);
    int count = adapter.getCount();
    // Caps the block at three rows. With five books only positions 0 to 2 are added, and with two
    // books the adapter count stops the loop at 2.
    for (int i = 0; i < count && i < 3; i++) {
      // Copied into a final local so that each click listener captures its own row's index.
      final int position = i;
      // No recycled view is offered, because every returned row is kept in the layout.
      View view = adapter.getView(i, null, rankList);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // position indexes the same list the adapter received, so the tap opens the book this
          // row was built from.
          Router.gotoBookDetail(mFragment, bookList.get(position));
        }
      });
      rankList.addView(view);
    }
  }
}
