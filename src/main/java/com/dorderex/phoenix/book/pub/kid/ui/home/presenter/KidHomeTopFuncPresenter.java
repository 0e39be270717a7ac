/*
 * Wires the kid home page's top row of shortcut buttons to Router navigation from the owning
 * fragment, and shows or hides the row as a whole. The host passes in each view through the
 * setters and then calls init to attach click listeners. setCategoryIds can later replace three of
 * those listeners with category-specific ones. The store button alone depends on login state and a
 * network call: it may first go through the injected LoginPresenter, then fetches a configured URL
 * and opens it as an H5 page.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetTwoConfigUrlResponse;

public class KidHomeTopFuncPresenter {
    private BaseFragment mFragment;

    public KidHomeTopFuncPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    private View mLayoutTopFunc;
    private View mBtnSong;
    private View mBtnStory;
    private View mBtnCourse;

    public void setLayoutTopFunc(View layoutTopFunc) {
        mLayoutTopFunc = layoutTopFunc;
    }

    public void setBtnSong(View btnSong) {
        mBtnSong = btnSong;
    }

    public void setBtnStory(View btnStory) {
        mBtnStory = btnStory;
    }

    public void setBtnCourse(View btnCourse) {
        mBtnCourse = btnCourse;
    }

    public void setBtnPoem(View btnPoem) {
        mBtnPoem = btnPoem;
    }

    public void setBtnScience(View btnScience) {
        mBtnScience = btnScience;
    }

    public void setBtnEnglish(View btnEnglish) {
        mBtnEnglish = btnEnglish;
    }

    public void setBtnToSleep(View btnToSleep) {
        mBtnToSleep = btnToSleep;
    }

    public void setBtnSubject(View btnSubject) {
        mBtnSubject = btnSubject;
    }

    public void setBtnFree(View btnFree) {
        mBtnFree = btnFree;
    }

    public void setBtnStore(View btnStore) {
        mBtnStore = btnStore;
    }

    private View mBtnPoem;
    private View mBtnScience;
    private View mBtnEnglish;
    private View mBtnToSleep;
    private View mBtnSubject;

    private View mBtnFree;
    private View mBtnStore;

    /**
     * Read only by the store button when the user is logged out, with no null check, so it must be
     * set before that button can be tapped in that state.
     */
    private LoginPresenter mLoginPresenter;

    public void setLoginPresenter(LoginPresenter presenter) {
        mLoginPresenter = presenter;
    }

    /**
     * Dereferences all ten button fields, so every button setter must run first or this throws a
     * NullPointerException. The poem, science and English buttons start out opening the course
     * list, the same target as the course button, until setCategoryIds installs their own
     * listeners.
     */
    public void init() {
        mBtnSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSongList(mFragment);
            }
        });
        mBtnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidStoryList(mFragment);
            }
        });
        mBtnCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidCourseList(mFragment);
            }
        });
        mBtnPoem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidCourseList(mFragment);
            }
        });
        mBtnScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidCourseList(mFragment);
            }
        });
        mBtnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidCourseList(mFragment);
            }
        });
        mBtnToSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidToSleepList(mFragment);
            }
        });
        mBtnSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSubjectList(mFragment);
            }
        });
        mBtnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidFreeList(mFragment);
            }
        });
        mBtnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes through loginIntercept and requests only from
                // onLoginSuccess; a logged-in tap requests at once, so both paths end in the same
                // call.
                if (!User.isLogin()) {
                    mLoginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
                        @Override
                        public void onLoginSuccess(boolean isFromBroadcast) {
                            requestUrlAndGotoStore();
                        }
                    });
                } else {
                    requestUrlAndGotoStore();
                }
            }
        });
    }

    /**
     * A view holds one click listener, so these replace the ones init set, and calling this before
     * init would let init overwrite them. Ids are read in order poem, science, English: (11, 12,
     * 13) sends a science tap to the story list with category 12. Extra ids are ignored; null or
     * fewer than three leaves the earlier listeners in place.
     */
    public void setCategoryIds(long... ids) {
        if (ids != null && ids.length >= 3) {
            long poemCategoryId = ids[0];
            long scienceCategoryId = ids[1];
            long englishCategoryId = ids[2];
            mBtnPoem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidStoryListWithCategory(mFragment, poemCategoryId);
                }
            });
            mBtnScience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidStoryListWithCategory(mFragment, scienceCategoryId);
                }
            });
            mBtnEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidStoryListWithCategory(mFragment, englishCategoryId);
                }
            });
        }
    }

    public void show() {
        mLayoutTopFunc.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the row from layout space, unlike INVISIBLE.
        mLayoutTopFunc.setVisibility(View.GONE);
    }

    /**
     * Requests again on every store tap, with nothing cached. The H5 page opens only for a
     * non-empty response, using its data.home field; otherwise the user stays on the current
     * screen.
     */
    private void requestUrlAndGotoStore() {
        new HomeApi().getTwoConfigUrl().subscribe(new BaseApi.PubObserver<GetTwoConfigUrlResponse>(mFragment) {
            @Override
            public void onSuccess(GetTwoConfigUrlResponse response) {
                super.onSuccess(response);
                if (!response.isEmpty()) {
                    Router.gotoH5(mFragment, response.data.home);
                }
            }
        });
    }
}
