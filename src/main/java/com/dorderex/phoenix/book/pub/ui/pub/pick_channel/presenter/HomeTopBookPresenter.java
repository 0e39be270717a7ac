/*
 * Sizes and wires the home page's two top-book tiles, good books and best sellers, and shows or
 * hides their shared container. init must run after the tile setters, because it reads and
 * rewrites their layout params and attaches taps that route to each full list.
 * showTopBookListAfterGetData shows the container only when both book lists have entries.
 * showGoodBookList fills up to three cover images already present in a given LinearLayout.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * 主页好书和销量榜单
 */
public class HomeTopBookPresenter {

  private BaseFragment mFragment;
  private View mLayoutTopBook;
  private View mLayoutGoodBook;
  private View mLayoutBestSellingBook;
  private LinearLayout mLayoutGoodBookList;
  private LinearLayout mLayoutBestSellingBookList;
  private View mBtnGoodBook;
  private View mBtnBestSellingBook;

  public HomeTopBookPresenter(BaseFragment fragment) { mFragment = fragment; }

  public void setLayoutTopBook(View layoutTopBook) {
    this.mLayoutTopBook = layoutTopBook;
  }

  public void setLayoutGoodBook(View layoutGoodBook) {
    this.mLayoutGoodBook = layoutGoodBook;
  }

  public void setLayoutBestSellingBook(View layoutBestSellingBook) {
    this.mLayoutBestSellingBook = layoutBestSellingBook;
  }

  /**
   * Two tiles split the padded screen width, with an 8dp gap between them. For example, a padded
   * width of 1000 and a gap of 24 give 488 per tile. Height is that width times a fixed ratio,
   * rounded to the nearest pixel.
   */
  public void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    double screenWidth = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 2;
    double width = (screenWidth - fidelity.dp2px(8)) / 2;
    double height = 0.6647058823529411 * width;
    ViewGroup.LayoutParams params = mLayoutGoodBook.getLayoutParams();
    params.width = (int) (width + 0.5);
    params.height = (int) (height + 0.5);
    mLayoutGoodBook.setLayoutParams(params);
    params = mLayoutBestSellingBook.getLayoutParams();
    params.width = (int) (width + 0.5);
    params.height = (int) (height + 0.5);
    mLayoutBestSellingBook.setLayoutParams(params);
    mLayoutGoodBook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoGoodBook(mFragment);
      }
    });
    mLayoutBestSellingBook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoBestSellingBook(mFragment);
      }
    });
  }

  public void show() {
    mLayoutTopBook.setVisibility(View.VISIBLE);
  }

  public void hide() {
    mLayoutTopBook.setVisibility(View.GONE);
  }

  public void showTopBookListAfterGetData(List<Book> goodBookList, List<Book> bestSellingBookList) {
    // If either list is null or empty, both tiles are hidden together.
    if (goodBookList == null || goodBookList.isEmpty()
        || bestSellingBookList == null || bestSellingBookList.isEmpty()) {
      mLayoutTopBook.setVisibility(View.GONE);
      return;
    }
    mLayoutTopBook.setVisibility(View.VISIBLE);
  }

  /**
   * Expects the list to hold at least three ImageView children, because children 0 to 2 are cast
   * without checks.
   */
  private void showGoodBookList(List<Book> bookList, View layout, LinearLayout list) {
    if (bookList == null || bookList.isEmpty()) {
      layout.setVisibility(View.GONE);
      return;
    }
    layout.setVisibility(View.VISIBLE);
    Fidelity fidelity = FidelityApp.getInstance();
    // Reserves six paddings plus 12dp, then splits the rest into six. Each cover's height is that
    // width times a fixed ratio.
    double screenWidth = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 6 - fidelity.dp2px(12);
    double width = screenWidth / 6;
    double height = 1.4024390243902438 * width;
    ImageView imageView;
    for (int i = 0; i < 3; i++) {
      imageView = (ImageView) list.getChildAt(i);
      // Each slot is hidden first, so slots beyond the book count or holding a null book stay
      // hidden. For example, two books leave the third slot gone.
      imageView.setVisibility(View.GONE);
      if (bookList.size() > i && bookList.get(i) != null) {
        imageView.setVisibility(View.VISIBLE);
        imageView.getLayoutParams().width = (int) (width + 0.5);
        imageView.getLayoutParams().height = (int) (height + 0.5);
        ImageLoader.loadSmallImageWithRect(imageView.getContext(), imageView, bookList.get(i).coverUrl);
      }
    }
  }
}
