/*
 * Builds a book channel's recommendation section in one of three forms: a divided vertical list of
 * books, a grid of courses, or a grid of audio books. Each form inflates every adapter row into a
 * plain container instead of a scrolling list. The fragment passes in the containers and the title
 * view through the setters, then calls one show method per load. All three forms share
 * mLayoutEditorRec and the header button, and each clears its container before filling it again,
 * so a repeat call replaces the rows rather than adding to them. A BookOpenPresenter comes from
 * setBookOpenPresenter or is built the first time a show method gets data.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelEditorRecListAdapter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelNewBookListAdapter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.HomeCourseListAdapter;

import java.util.List;

public class BookChannelEditorRecListPresenter {

    private BaseFragment mFragment;
    private int mMediumType;
    /**
     * Handles taps on the open buttons. It stays null until it is injected or built by the first
     * show call that has data.
     */
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * The outer section shared by all three forms; any form that gets no data hides it.
     */
    private View mLayoutEditorRec;
    private View mBtnEditorRecList;
    private LinearLayout mLayoutEditorRecList; // 编辑推荐 列表
    private GridLayout mLayoutCourseList; // 课程 列表
    private GridLayout mLayoutAudioBookList; // 有声书 列表

    public BookChannelEditorRecListPresenter(BaseFragment fragment, int mediumType) {
        mFragment = fragment;
        mMediumType = mediumType;
    }

    public void setLayoutEditorRec(View layoutEditorRec) {
        mLayoutEditorRec = layoutEditorRec;
    }

    public void setTvTitle(TextView tvTitle) {
        // Medium types 1 and 2 get the title "编辑推荐", and any other value gets "推荐".
        if (mMediumType == 1 || mMediumType == 2) {
            tvTitle.setText("编辑推荐");
        } else {
            tvTitle.setText("推荐");
        }
    }

    public void setBtnEditorRecList(View btnEditorRecList) {
        mBtnEditorRecList = btnEditorRecList;
    }

    public void setLayoutEditorRecList(LinearLayout layoutEditorRecList) {
        mLayoutEditorRecList = layoutEditorRecList;
    }

    public void setLayoutCourseList(GridLayout layoutCourseList) {
        mLayoutCourseList = layoutCourseList;
    }

    public void setLayoutAudioBookList(GridLayout layoutAudioBookList) {
        mLayoutAudioBookList = layoutAudioBookList;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * 数据请求成功之后，显示编辑推荐栏目
     *
     * @param bookList
     */
    public void showEditorRecListAfterGetData(final List<Book> bookList) {
        // Null or empty input hides the whole section and leaves the old rows in the container.
        if (bookList == null || bookList.isEmpty()) {
            mLayoutEditorRec.setVisibility(View.GONE);
        } else {
            mLayoutEditorRec.setVisibility(View.VISIBLE);

            // Clearing first stops a second call from stacking its rows on top of the first set.
            mLayoutEditorRecList.removeAllViews();

            mBtnEditorRecList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击推荐书单
                    Router.gotoChannelRecBookList(mFragment, mMediumType);
                }
            });

            // 创建音频播放委托和书籍打开服务
            if (mBookOpenPresenter == null) {
                BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
                // Built once and then kept, so later calls and the open-button listener use the
                // same instance.
                mBookOpenPresenter = new BookOpenPresenter(mFragment.getBaseActivity(), audioDelegate);
            }

            BookChannelEditorRecListAdapter adapter = new BookChannelEditorRecListAdapter(mLayoutEditorRecList.getContext(), bookList);
            // Rows are made one at a time with a null convertView, so each row is a new view that
            // the container owns.
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Copied into a final local so that each click listener keeps its own index.
                final int position = i;
                View view = adapter.getView(i, null, mLayoutEditorRecList);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击书籍
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });
                mLayoutEditorRecList.addView(view);
                // Dividers go only between rows. For example, 3 books give row, line, row, line,
                // row.
                if (i != count - 1) {
                    mLayoutEditorRecList.addView(Render.getInstance().getItemDividerLine(mLayoutEditorRec.getContext(), false));
                }
            }
            // Taps on an open button inside a row go to mBookOpenPresenter, which has been set by
            // this point.
            adapter.setOpenButtonClickListener(new BookChannelEditorRecListAdapter.OpenButtonClickListener() {
                @Override
                public void onClick(Book book) {
                    // 点击打开书籍按钮
                    mBookOpenPresenter.openBook(book);
                }
            });
        }
    }

    /**
     * 课程数据请求成功之后，显示编辑推荐栏目
     *
     * @param bookList
     */
    public void showCourseRecListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutEditorRec.setVisibility(View.GONE);
        } else {
            mLayoutEditorRec.setVisibility(View.VISIBLE);

            mLayoutCourseList.removeAllViews();

            mBtnEditorRecList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击推荐书单
                    Router.gotoChannelRecBookList(mFragment, mMediumType);
                }
            });

            // 创建音频播放委托和书籍打开服务
            if (mBookOpenPresenter == null) {
                BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
                // In this method the activity comes from getActivity cast to BaseActivity, not
                // from getBaseActivity.
                mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), audioDelegate);
            }

            // Uses the same build-and-add steps as the editor list, but into a GridLayout, which
            // places the children by its own column settings.
            HomeCourseListAdapter adapter = new HomeCourseListAdapter(mLayoutCourseList.getContext(), bookList);
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int position = i;
                View view = adapter.getView(i, null, mLayoutCourseList);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击书籍
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });
                mLayoutCourseList.addView(view);
                // A spacer follows each even index. For example, 4 courses give item0, space,
                // item1, item2, space, item3, and with 3 courses a spacer also follows the last
                // item.
                if (i % 2 == 0) {
                    mLayoutCourseList.addView(Render.getInstance().getGridItemSpace(mLayoutCourseList.getContext()));
                }
            }
        }
    }

    /**
     * 有声书数据请求成功之后，显示编辑推荐栏目
     *
     * @param bookList
     */
    public void showAudioBookRecListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutEditorRec.setVisibility(View.GONE);
        } else {
            mLayoutEditorRec.setVisibility(View.VISIBLE);

            mLayoutAudioBookList.removeAllViews();

            mBtnEditorRecList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击推荐书单
                    Router.gotoChannelRecBookList(mFragment, mMediumType);
                }
            });

            // 创建音频播放委托和书籍打开服务
            if (mBookOpenPresenter == null) {
                BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
                mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), audioDelegate);
            }

            // Audio books use the new-book adapter to make their row views.
            BookChannelNewBookListAdapter adapter = new BookChannelNewBookListAdapter(mLayoutAudioBookList.getContext(), bookList);
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int position = i;
                View view = adapter.getView(i, null, mLayoutAudioBookList);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击书籍
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });
                mLayoutAudioBookList.addView(view);
                // A spacer follows positions 0 and 1 of each group of three, and none follows
                // position 2. For example, 5 books give b0, sp, b1, sp, b2, b3, sp, b4, sp.
                if (i % 3 != 2) {
                    mLayoutAudioBookList.addView(Render.getInstance().getGridItemSpace(mLayoutAudioBookList.getContext()));
                }
            }
        }
    }
}
