/*
 * Drives a two-row kid book filter: row one lists categories fetched from BookApi for a group
 * type, and row two is a fixed three-entry age list. Each grid item click, or click on a row's
 * root layout meaning "all", updates that row's position field, marks the adapter and calls
 * setSelected. setSelected reports the chosen category typeId and age level to the listener. The
 * view and listener setters must run before init, because init and the later response use mRv1,
 * mRv2, mRlRoot1, mRlRoot2 and the listener. A positive start category id preselects the matching
 * entry once the list arrives.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.presenter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.adapter.KidBookCategoryGridAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.dorderex.phoenix.book.pub.model.response.GetBookCategoryListResponse;

import java.util.ArrayList;
import java.util.List;

public class KidBookListCategoryPresenter {
    private BaseActivity mActivity;

    private View mLayoutCategory;
    private RecyclerView mRv1;
    private RecyclerView mRv2;

    private RelativeLayout mRlRoot1;
    private RelativeLayout mRlRoot2;

    private List<String> mType1List;
    private List<String> mType2List;

    private KidBookCategoryGridAdapter mAdapter1;
    private KidBookCategoryGridAdapter mAdapter2;

    private List<Category> mCategoryList;

    /**
     * Row positions; -1 means no item is picked and that row's root layout is shown selected
     * instead.
     */
    private int type1_position = -1;
    private int type2_position = -1;

    /**
     * Category typeId to preselect once the list loads; any value of zero or below skips
     * preselection.
     */
    private long mStartCategoryTypeId = -1;

    private OnTypeSelectedListener mOnTypeSelectedListener;

    public interface OnTypeSelectedListener{
        void OnTypeSelected(long typeId,int level);

    }

    public KidBookListCategoryPresenter(BaseActivity activity){
        mActivity=activity;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener onTypeSelectedListener) {
        mOnTypeSelectedListener = onTypeSelectedListener;
    }

    public void setLayoutCategory(View layoutCategory) {
        mLayoutCategory = layoutCategory;
    }

    public void setRv1(RecyclerView rv1) {
        mRv1 = rv1;
    }

    public void setRv2(RecyclerView rv2) {
        mRv2 = rv2;
    }

    public void setAll(RelativeLayout rl_root1, RelativeLayout rl_root2) {
        mRlRoot1 = rl_root1;
        mRlRoot2 = rl_root2;
    }

    public void setStartCategoryTypeId(long id) {
        mStartCategoryTypeId = id;
    }

    private void requestCategoryList(int groupType)  {
        new BookApi().getKidCategoryList(groupType)
                .subscribe(new BaseApi.PubObserver<GetBookCategoryListResponse>(mActivity){
                    @Override
                    public void onSuccess(GetBookCategoryListResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        // The response data becomes mCategoryList and the first row, and the
                        // initial selection is reported from there.
                        showCategoryListAfterGetData(baseResponse.data);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    public void setLayoutStatus(boolean show) {
        // Showing the layout re-reports the current selection so the listener matches what the
        // user sees.
        mLayoutCategory.setVisibility(show?View.VISIBLE:View.GONE);
        if(show){
            setSelected();
        }
    }

    public void init( int groupType,int startCategoryId) {
        // Stored before the request starts, because findStartCategoryTypeIdPosition reads it only
        // when the response arrives.
        mStartCategoryTypeId = startCategoryId;
        init(groupType);
    }

    public void init(int groupType) {
        mType2List = new ArrayList<>();
        mType2List.add("0-3岁");
        mType2List.add("3-6岁");
        mType2List.add("6-12岁");
        mAdapter2 = new KidBookCategoryGridAdapter(mType2List);
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Age row click; the position is later turned into a level in setSelected.
                type2_position = position;
                mAdapter2.setSelected_position(position);
                setSelected();
            }
        });
        mRv2.setAdapter(mAdapter2);

        mRlRoot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type1_position = -1;
                // The first-row adapter exists only after the response, so this root can be
                // clicked before it does.
                if (mAdapter1 != null) {
                    mAdapter1.setSelected_position(type1_position);
                }
                setSelected();
            }
        });

        mRlRoot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type2_position = -1;
                mAdapter2.setSelected_position(type2_position);
                setSelected();
            }
        });

        requestCategoryList(groupType);
    }

    private void setSelected() {
        // Until the category list arrives, or if it is empty, clicks only change positions and
        // nothing is reported.
        if(mCategoryList == null || mCategoryList.isEmpty()){
            return;
        }
        mRlRoot1.setSelected(-1==type1_position);
        mRlRoot2.setSelected(-1==type2_position);

        long typeId1 = -1;
        if( -1 != type1_position){
            // Row one reports the server's typeId of the chosen category, not its position.
            typeId1 = mCategoryList.get(type1_position).typeId;
        }

        int typeId2 = -1;
        if( -1 != type2_position){
            // The age level is the position plus one, so "3-6岁" at position 1 gives level 2, and
            // -1 means any age.
            typeId2 = type2_position+1;
        }

        // The age level is passed as the level argument; either value may be -1 for "all".
        mOnTypeSelectedListener.OnTypeSelected(typeId1,typeId2);
    }

    private void showCategoryListAfterGetData(List<Category> categoryList) {
        mCategoryList = categoryList;
        mType1List = new ArrayList<>();
        // Names are copied in the same order as mCategoryList, so an adapter position indexes
        // straight into the list.
        for( int i = 0; i < categoryList.size(); i++){
            mType1List.add(categoryList.get(i).typeName);
        }
        mAdapter1 = new KidBookCategoryGridAdapter(mType1List);
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                type1_position = position;
                mAdapter1.setSelected_position(position);
                setSelected();
            }
        });
        mRv1.setAdapter(mAdapter1);

        // Runs after mAdapter1 is created, because a match marks that adapter and scrolls mRv1.
        findStartCategoryTypeIdPosition();

        // Set here as well because setSelected returns early on an empty list, which would
        // otherwise leave the roots unmarked.
        mRlRoot1.setSelected(-1==type1_position);
        mRlRoot2.setSelected(-1==type2_position);

        setSelected();
    }

    private void findStartCategoryTypeIdPosition() {
        if(mStartCategoryTypeId <= 0){
            return;
        }
        int size = mCategoryList.size();
        for(int i = 0;i<size;i++){
            // The loop does not stop on a match, so with duplicate typeIds the last matching index
            // is kept.
            if(mStartCategoryTypeId == mCategoryList.get(i).typeId){
                type1_position = i;
                mAdapter1.setSelected_position(type1_position);
                mRv1.scrollToPosition(type1_position);
            }
        }
    }
}
