/*
 * Lists category labels as tappable rows and highlights the one the hosting screen has marked as
 * clicked. The highlight is read from the clickItemPosition field of the CourseListActivity passed
 * as context, so this adapter works only inside that activity. Taps report just the row position
 * to the supplied OnClickListener, and the adapter itself keeps no selection state.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.CourseListActivity;
import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;

import java.util.List;

/**
 * 搜索分类适配器
 */
public class SearchClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CategoryEntity> catelist;
    private OnClickListener onClickListener;
    private Boolean isSearch;
    private Context context;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after the next
     * refresh.
     */
    public SearchClassifyAdapter(List<CategoryEntity> catelist,Context context,OnClickListener onClickListener,Boolean isSearch) {
        this.context=context;
        this.catelist = catelist;
        this.onClickListener = onClickListener;
        this.isSearch=isSearch;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_classify_item, parent, false);
        return new SearchClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SearchClassifyViewHolder searchClassifyViewHolder = (SearchClassifyViewHolder) holder;
        // Reading the selection from the activity on every bind means the highlight follows
        // whatever the activity holds when rows are rebound.
        int one=((CourseListActivity)context).clickItemPosition;
        // A row is selected only when clickItemPosition equals its own position. With
        // clickItemPosition 3, only row 3 is selected; with the NO_SHOW value, no row is selected.
        if (one==Constant.NO_SHOW||one!=position){
            searchClassifyViewHolder.mContentView.setSelected(false);
        }else if (one==position){
            searchClassifyViewHolder.mContentView.setSelected(true);
        }
        searchClassifyViewHolder.mContentView.setText(catelist.get(position).getText());
        searchClassifyViewHolder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is reported, with an empty id and no view.
                onClickListener.onClick(position, "", null);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the stable id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return catelist.size();
    }

    public class SearchClassifyViewHolder extends RecyclerView.ViewHolder {
        public TextView mContentView;

        public SearchClassifyViewHolder(View v) {
            super(v);
            mContentView = v.findViewById(R.id.tv_class);
        }
    }
}
