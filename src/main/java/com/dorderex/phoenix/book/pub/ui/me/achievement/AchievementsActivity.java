/*
 * Shows the user's learning achievements: days since registering, total study time, counts and
 * times for six content categories, and a grid of recently read books. onCreate builds the views
 * and the share and tips-dialog presenters, then fetches everything in a single request whose
 * reply fills both the figures and the grid. The toolbar share button and the tips button reach
 * their presenters only when clicked, so the presenters only need to exist before user input.
 * Activity results are also passed on to the share presenter.
 */
package com.dorderex.phoenix.book.pub.ui.me.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetAchievementsResponse;
import com.szcb.gpsy.R;

import java.util.List;

public class AchievementsActivity extends BaseBindAudioServiceActivity {
    private TextView mTvRegisterDays;

    /**
     * Each content block below has count, less, duration and unit views; the overall study block
     * has no count view.
     */
    private TextView mTvStudyDurationUnit;
    private TextView mTvStudyDuration;
    private TextView mTvStudyDurationLess;

    private TextView mTvEBookCount;
    private TextView mTvEBookDurationUnit;
    private TextView mTvEBookDuration;
    private TextView mTvEBookDurationLess;

    private TextView mTvCourseCount;
    private TextView mTvCourseDurationUnit;
    private TextView mTvCourseDuration;
    private TextView mTvCourseDurationLess;

    private TextView mTvExplainCount;
    private TextView mTvExplainDurationUnit;
    private TextView mTvExplainDuration;
    private TextView mTvExplainDurationLess;

    private TextView mTvAudioBookCount;
    private TextView mTvAudioBookDurationUnit;
    private TextView mTvAudioBookDuration;
    private TextView mTvAudioBookDurationLess;

    private TextView mTvKidCount;
    private TextView mTvKidDurationUnit;
    private TextView mTvKidDuration;
    private TextView mTvKidDurationLess;

    private TextView mTvVideoBookCount;
    private TextView mTvVideoBookDurationUnit;
    private TextView mTvVideoBookDuration;
    private TextView mTvVideoBookDurationLess;

    /**
     * Holds the recent-book cells and their spacers; it is hidden in favour of mVEmptyBooks when
     * there are no books.
     */
    private GridLayout mLayoutBookList;
    private View mVEmptyBooks;

    private MixSharePresenter mSharePresenter;
    private AchievementsTipsDialogPresenter mDialogPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_achievements);
        initViews();
        initSharePresenter();
        initDialogPresenter();
        // The request comes last because its callback writes into views that initViews looked up.
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        toolbar.setCenterTitle("学习成就");
        toolbar.showBackButton();
        toolbar.setRightImageButton(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share presenter was created and initialised in onCreate; the dialog appears
                // only on tap.
                mSharePresenter.showShareAchievementsDialog();
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mTvRegisterDays = (TextView) findViewById(R.id.tv_register_days);

        mTvStudyDurationLess = (TextView) findViewById(R.id.tv_study_duration_less);
        mTvStudyDuration = (TextView) findViewById(R.id.tv_study_duration);
        mTvStudyDurationUnit = (TextView) findViewById(R.id.tv_study_duration_unit);

        mTvEBookCount = (TextView) findViewById(R.id.tv_e_book_count);
        mTvEBookDurationLess = (TextView) findViewById(R.id.tv_e_book_duration_less);
        mTvEBookDuration = (TextView) findViewById(R.id.tv_e_book_duration);
        mTvEBookDurationUnit = (TextView) findViewById(R.id.tv_e_book_duration_unit);

        mTvCourseCount = (TextView) findViewById(R.id.tv_course_count);
        mTvCourseDurationLess = (TextView) findViewById(R.id.tv_course_duration_less);
        mTvCourseDuration = (TextView) findViewById(R.id.tv_course_duration);
        mTvCourseDurationUnit = (TextView) findViewById(R.id.tv_course_duration_unit);

        mTvExplainCount = (TextView) findViewById(R.id.tv_explain_count);
        mTvExplainDurationLess = (TextView) findViewById(R.id.tv_explain_duration_less);
        mTvExplainDuration = (TextView) findViewById(R.id.tv_explain_duration);
        mTvExplainDurationUnit = (TextView) findViewById(R.id.tv_explain_duration_unit);

        mTvAudioBookCount = (TextView) findViewById(R.id.tv_audio_book_count);
        mTvAudioBookDurationLess = (TextView) findViewById(R.id.tv_audio_book_duration_less);
        mTvAudioBookDuration = (TextView) findViewById(R.id.tv_audio_book_duration);
        mTvAudioBookDurationUnit = (TextView) findViewById(R.id.tv_audio_book_duration_unit);

        mTvKidCount = (TextView) findViewById(R.id.tv_kid_count);
        mTvKidDurationLess = (TextView) findViewById(R.id.tv_kid_duration_less);
        mTvKidDuration = (TextView) findViewById(R.id.tv_kid_duration);
        mTvKidDurationUnit = (TextView) findViewById(R.id.tv_kid_duration_unit);

        mTvVideoBookCount = (TextView) findViewById(R.id.tv_video_book_count);
        mTvVideoBookDurationLess = (TextView) findViewById(R.id.tv_video_book_duration_less);
        mTvVideoBookDuration = (TextView) findViewById(R.id.tv_video_book_duration);
        mTvVideoBookDurationUnit = (TextView) findViewById(R.id.tv_video_book_duration_unit);

        mLayoutBookList = (GridLayout) findViewById(R.id.layout_achievements_book_list);
        mVEmptyBooks = findViewById(R.id.v_empty_books);

        findViewById(R.id.btn_duration_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog built once in the presenter's constructor, so repeated taps
                // reuse it.
                mDialogPresenter.show();
            }
        });
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        // init is called right after construction, before any share dialog can be requested from
        // the toolbar.
        mSharePresenter.init();
    }

    private void initDialogPresenter() {
        mDialogPresenter = new AchievementsTipsDialogPresenter(this);
    }

    private void requestData() {
        showLoadingDialog();
        new UserApi().getAchievements()
                .subscribe(new BaseApi.PubObserver<GetAchievementsResponse>(this) {
                    @Override
                    public void onSuccess(GetAchievementsResponse response) {
                        // The base observer's own success handling runs before the screen is
                        // filled.
                        super.onSuccess(response);
                        // An empty reply leaves the figures and the book area in their layout
                        // state; the empty-books view is shown only by showBooks.
                        if (!response.isEmpty()) {
                            showAchievements(response.data);
                            showBooks(response.data.latelyReadList);
                        }
                    }
                });
    }

    private void showAchievements(GetAchievementsResponse.Achievements data) {
        // Numbers are joined to an empty string so that they reach setText as text; a bare int
        // would be taken as a string resource id.
        mTvRegisterDays.setText("" + data.registerDuration);

        // The less, duration and unit values are set as given, so their formatting is whatever the
        // reply holds.
        mTvStudyDurationLess.setText(data.totalLess);
        mTvStudyDuration.setText(data.totalDuration);
        mTvStudyDurationUnit.setText(data.totalUnit);

        //电子书
        mTvEBookCount.setText("" + data.readCountDZ);
        mTvEBookDurationLess.setText(data.lessDZ);
        mTvEBookDuration.setText(data.readDurationDZ);
        mTvEBookDurationUnit.setText(data.unitDZ);

        //课程
        mTvCourseCount.setText("" + data.readCountKC);
        mTvCourseDurationLess.setText(data.lessKC);
        mTvCourseDuration.setText(data.readDurationKC);
        mTvCourseDurationUnit.setText(data.unitKC);

        //精讲
        mTvExplainCount.setText("" + data.readCountJD);
        mTvExplainDurationLess.setText(data.lessJD);
        mTvExplainDuration.setText(data.readDurationJD);
        mTvExplainDurationUnit.setText(data.unitJD);

        //有声书
        mTvAudioBookCount.setText("" + data.readCountYS);
        mTvAudioBookDurationLess.setText(data.lessYS);
        mTvAudioBookDuration.setText(data.readDurationYS);
        mTvAudioBookDurationUnit.setText(data.unitYS);

        //宝贝听
        mTvKidCount.setText("" + data.readCountKid);
        mTvKidDurationLess.setText(data.lessKid);
        mTvKidDuration.setText(data.readDurationKid);
        mTvKidDurationUnit.setText(data.unitKid);

        //视频书
        mTvVideoBookCount.setText("" + data.readCountVideo);
        mTvVideoBookDurationLess.setText(data.lessVideo);
        mTvVideoBookDuration.setText(data.readDurationVideo);
        mTvVideoBookDurationUnit.setText(data.unitVideo);
    }

    private void showBooks(final List<Book> list) {
        // A null or empty list hides the grid and shows the empty-books placeholder instead.
        if (list == null || list.isEmpty()) {
            mLayoutBookList.setVisibility(View.GONE);
            mVEmptyBooks.setVisibility(View.VISIBLE);
            return;
        }

        mLayoutBookList.setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated call from appending a second set of cells and spacers.
        mLayoutBookList.removeAllViews();

        // The adapter is used only to build cell views; the GridLayout is filled by hand rather
        // than through an AdapterView.
        AchievementsBookListAdapter adapter = new AchievementsBookListAdapter(mLayoutBookList.getContext(), list);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // position is copied into a final local so that each click listener opens the book at
            // its own index in the captured list.
            final int position = i;
            View itemView = adapter.getView(i, null, mLayoutBookList);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoBookDetail(AchievementsActivity.this, list.get(position));
                }
            });
            mLayoutBookList.addView(itemView);
            // A spacer follows items whose index mod 3 is 0 or 1, so each group of three gets
            // spacers between its cells but not after the third. For example, five books give
            // book, space, book, space, book, book, space, book, space.
            if (i % 3 != 2) {
                mLayoutBookList.addView(Render.getInstance().getGridItemSpace(mLayoutBookList.getContext()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this activity is also passed to the share presenter after the base
        // class handles it.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
