/*
 * Fills the home page's subject banner area, made of three fixed banner slots and a vertical list
 * of banner images. Tapping any banner opens that subject's detail page. The host fragment
 * supplies views through setters, and the three image setters size their ImageView at once, so
 * those views must already have layout params. showSubjects is the entry point and sends each slot
 * to showSubject and the list to showSubjectList. Sizes come from the screen width given by
 * FidelityApp minus page padding from Render, with height one third of width.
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
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.response.GetHomeContentResponse;

import java.util.List;

/**
 * 主页专题图片列表
 */
public class HomeSubjectPresenter {

  private BaseFragment mFragment;
  private View mLayoutSubject1;
  private View mLayoutSubject2;
  private View mLayoutSubject3;
  private ImageView mIvSubject1;
  private ImageView mIvSubject2;
  private ImageView mIvSubject3;
  private View mLayoutSubject;
  private View mBtnSubjectList;
  private LinearLayout mLayoutSubjectList;

  public HomeSubjectPresenter(BaseFragment fragment) { mFragment = fragment; }

  public void setLayoutSubject1(View layoutSubject1) {
    this.mLayoutSubject1 = layoutSubject1;
  }

  public void setLayoutSubject2(View layoutSubject2) {
    this.mLayoutSubject2 = layoutSubject2;
  }

  public void setLayoutSubject3(View layoutSubject3) {
    this.mLayoutSubject3 = layoutSubject3;
  }

  /**
   * Sizing happens when the view is set, not when data arrives, so each slot keeps its banner size
   * whether or not it is shown.
   */
  public void setIvSubject1(ImageView ivSubject1) {
    this.mIvSubject1 = ivSubject1;
    setWidthHeight(mIvSubject1);
  }

  public void setIvSubject2(ImageView ivSubject2) {
    this.mIvSubject2 = ivSubject2;
    setWidthHeight(mIvSubject2);
  }

  public void setIvSubject3(ImageView ivSubject3) {
    this.mIvSubject3 = ivSubject3;
    setWidthHeight(mIvSubject3);
  }

  public void setLayoutSubject(View layoutSubject) {
    this.mLayoutSubject = layoutSubject;
  }

  public void setBtnSubjectList(View btnSubjectList) {
    this.mBtnSubjectList = btnSubjectList;
  }

  public void setLayoutSubjectList(LinearLayout layoutSubjectList) {
    this.mLayoutSubjectList = layoutSubjectList;
  }

  public void showSubjects(GetHomeContentResponse.HomeContentResponse response) {
    // A null response hides all three slots and the list section.
    if (response == null) {
      mLayoutSubject1.setVisibility(View.GONE);
      mLayoutSubject2.setVisibility(View.GONE);
      mLayoutSubject3.setVisibility(View.GONE);
      mLayoutSubject.setVisibility(View.GONE);
      return;
    }
    // 三个专题栏
    showSubject(response.specialBannerOne, mLayoutSubject1, mIvSubject1);
    showSubject(response.specialBannerTwo, mLayoutSubject2, mIvSubject2);
    showSubject(response.specialBannerThree, mLayoutSubject3, mIvSubject3);
    // 专题列表
    showSubjectList(response.specialBannerList);
  }

  /**
   * A null subject hides its slot. Otherwise the banner image is loaded and a tap opens the
   * subject by specialId.
   */
  private void showSubject(final Subject subject, View layout, ImageView imageView) {
    if (subject == null) {
      layout.setVisibility(View.GONE);
      return;
    }
    layout.setVisibility(View.VISIBLE);
    ImageLoader.loadImageInBanner(mFragment.getContext(), imageView, subject.specialPicture);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoSubjectDetail(mFragment, subject.specialId);
      }
    });
  }

  private void showSubjectList(final List<Subject> subjectList) {
    // A null or empty list hides the whole list section, including the button that opens the full
    // subject list.
    if (subjectList == null || subjectList.isEmpty()) {
      mLayoutSubject.setVisibility(View.GONE);
      return;
    }
    mLayoutSubject.setVisibility(View.VISIBLE);
    // Removes images from an earlier call so that a refresh does not append duplicates.
    mLayoutSubjectList.removeAllViews();
    mBtnSubjectList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoSubjectList(mFragment);
      }
    });
    int count = subjectList.size();
    // Adds one ImageView per subject with no cap, unlike the three-row limit in the ranking
    // section.
    for (int i = 0; i < count; i++) {
      final int position = i;
      ImageView imageView = new ImageView(mLayoutSubject.getContext());
      ImageLoader.loadImageInBannerWithRect(mFragment.getContext(), imageView, subjectList.get(position).specialPicture);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Router.gotoSubjectDetail(mFragment, subjectList.get(position).specialId);
        }
      });
      // Added before sizing. A new ImageView has no layout params until LinearLayout.addView gives
      // it LinearLayout.LayoutParams, which setWidthHeightForList then casts to.
      mLayoutSubjectList.addView(imageView);
      setWidthHeightForList(imageView);
    }
  }

  /**
   * Banner width is the screen width minus padding on both sides, and height is a third of that,
   * each rounded to the nearest pixel. For example, a screen of 1080 with padding 30 gives 1020 by
   * 340.
   */
  private void setWidthHeight(ImageView view) {
    Fidelity fidelity = FidelityApp.getInstance();
    double width = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 2;
    double height = width / 3;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = (int) (width + 0.5);
    params.height = (int) (height + 0.5);
    view.setLayoutParams(params);
  }

  /**
   * List images are inset by four paddings instead of two, so 1080 - 4*30 = 960 wide and 320 high,
   * with 8dp of margin above and below each image.
   */
  private void setWidthHeightForList(ImageView view) {
    Fidelity fidelity = FidelityApp.getInstance();
    double width = fidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 4;
    double height = width / 3;
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
    params.width = (int) (width + 0.5);
    params.height = (int) (height + 0.5);
    params.topMargin = (int) FidelityApp.getInstance().dp2px(8);
    params.bottomMargin = (int) FidelityApp.getInstance().dp2px(8);
    view.setLayoutParams(params);
  }
}
