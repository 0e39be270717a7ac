/*
 * Shows the home page's featured recommendation, using only the first book of the list: its cover,
 * date, issue number and title. Tapping the block plays that book's audio chapters starting from
 * the first. A listener on the audio delegate from AudioPlayerService switches the tag icon to a
 * playing state when the selected chapter belongs to this book. The delegate is fetched 500 ms
 * after data arrives, so taps before then do nothing. release detaches the listener.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 主页一品荐
 */
public class HomeSuggestPresenter {

  private BaseFragment mFragment;
  private View mLayoutSuggest;
  private View mBtnSuggestList;
  private ImageView mIvSuggestBookCover;
  private ImageView mBtnSuggestTag;
  private TextView mTvSuggestTime;
  private TextView mTvSuggestPeriod;
  private TextView mTvSuggestTitle;
  private BaseAudioDelegate mAudioDelegate;
  /**
   * The book shown and played. It is replaced each time data arrives, and the audio listener
   * compares against the current value.
   */
  private Book mBook;

  public HomeSuggestPresenter(BaseFragment fragment) { mFragment = fragment; }

  public void setLayoutSuggest(View layoutSuggest) {
    this.mLayoutSuggest = layoutSuggest;
  }

  public void setBtnSuggestList(View btnSuggestList) {
    this.mBtnSuggestList = btnSuggestList;
  }

  public void setIvSuggestBookCover(ImageView ivSuggestBookCover) {
    this.mIvSuggestBookCover = ivSuggestBookCover;
  }

  public void setBtnSuggestTag(ImageView btnSuggestTag) {
    this.mBtnSuggestTag = btnSuggestTag;
  }

  public void setTvSuggestTime(TextView tvSuggestTime) {
    this.mTvSuggestTime = tvSuggestTime;
  }

  public void setTvSuggestPeriod(TextView tvSuggestPeriod) {
    this.mTvSuggestPeriod = tvSuggestPeriod;
  }

  public void setTvSuggestTitle(TextView tvSuggestTitle) {
    this.mTvSuggestTitle = tvSuggestTitle;
  }

  public void showSuggestBookAfterGetData(List<Book> suggestBooks) {
    if (suggestBooks == null || suggestBooks.isEmpty()) {
      mLayoutSuggest.setVisibility(View.GONE);
      return;
    }
    mLayoutSuggest.setVisibility(View.VISIBLE);
    // Only the first entry is used; any later books in the list are ignored.
    mBook = suggestBooks.get(0);
    mBtnSuggestList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoBookDetail(mFragment, mBook);
      }
    });
    mBook.createAudioBookChapterList();
    ImageLoader.loadSmallImageWithRect(mFragment.getContext(), mIvSuggestBookCover, mBook.coverUrl);
    mTvSuggestTime.setText(mBook.createTime);
    // Issue label; for example, periodNum 12 becomes 第12期.
    mTvSuggestPeriod.setText("第" + mBook.periodNum + "期");
    mTvSuggestTitle.setText(mBook.title);
    // 播放一品荐
    mLayoutSuggest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playSuggest();
      }
    });
    // Runs after 500 ms. The listener is registered only once across repeated data arrivals, while
    // syncMp3List runs on every arrival.
    mLayoutSuggest.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mAudioDelegate == null) {
          mAudioDelegate = AudioPlayerService.getAudioDelegate();
          mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
        }
        mAudioDelegate.syncMp3List();
      }
    }, 500L);
  }

  public void release() {
    if (mAudioDelegate != null) {
      mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
    }
  }

  /**
   * Does nothing until the delayed task has fetched the delegate. After that it loads the book's
   * catalogResList, selects index 0 and marks the book by mediumId.
   */
  private void playSuggest() {
    if (mAudioDelegate != null) {
      // 本期图书对应的音频列表播放第一首
      mAudioDelegate.setAudioList(mBook.catalogResList);
      mAudioDelegate.selectAudio(0);
      MarkLeftPresenter.markLeft(mBook.mediumId);
    }
  }

  /**
   * Reads mAudioDelegate and mBook when the callback fires, not when the field is created.
   */
  private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
    @Override
    public void onSelect(int index, int listLength) {
      BookChapter bookChapter = mAudioDelegate.getCurrentMp3();
      // 音频就绪时，判断当前音频是否属于一品荐
      boolean play = bookChapter.isAudioSuggest() && bookChapter.mediumId == mBook.mediumId;
      mBtnSuggestTag.setImageResource(play ? R.drawable.home_suggest_playing : R.drawable.home_suggest_tag);
    }
  };
}
