/*
 * Binds a flat list of course entries to card rows showing a thumbnail, a price, a count and a
 * name, with no footer row and no scroll-based paging. setData must supply the list before the
 * first layout, because getItemCount and onBindViewHolder index into it directly. Row taps go to
 * the OnClickListener set by the owner. Like the collection adapter, it registers with
 * ObserverManager on construction and starts an UploadDataTask over its list on each
 * observerUpData call, which cancel stops.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ObserverParmterEntity;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.ObserverListener;
import com.example.finfs.xycz.Interface.ObserverManager;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Task.UploadDataTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 适配器
 */
public class OpenCouserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ObserverListener {
    private List<HomePageVideoListEntity> mValues;
    private LoadMoreDataListener mMoreDataListener;
    private OnClickListener mOnitemClickListener;
    private Context context;
    public OpenCouserAdapter(Context context) {
        this.context=context;
        ObserverManager.getInstance().add(OpenCouserAdapter.this);
    }


    public void setData(List<HomePageVideoListEntity> list) {
        // Keeps the caller's list by reference without notifying the view; later changes to that
        // list show up after the next refresh.
        mValues = list;
    }

    public void addDatas(List<HomePageVideoListEntity> datas) {
        // Appends to the list given to setData, so setData must come first; the refresh is left to
        // the caller.
        mValues.addAll(datas);
    }

    public List<HomePageVideoListEntity> getData(){
        return mValues;
    }
    public void setOnMoreDataLoadListener(LoadMoreDataListener l) {
        mMoreDataListener = l;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        mOnitemClickListener = onItemClickListener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same card layout, so the view type is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepager_head_item, parent, false);
        return new StaggerViewHolder(view);
    }


    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivContent;
        public TextView tv_price;
        public RelativeLayout rl_root;
        public TextView tv_content;
        public TextView tv_number;
        public StaggerViewHolder(View v) {
            super(v);
            ivContent= v.findViewById(R.id.iv_cotent);
            tv_price= v.findViewById(R.id.tv_price);
            rl_root= v.findViewById(R.id.rl_root);
            tv_content= v.findViewById(R.id.tv_content);
            tv_number= v.findViewById(R.id.tv_number);
        }
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates StaggerViewHolder instances.
        StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
        final HomePageVideoListEntity mEntity=mValues.get(position);
        // Fixes the thumbnail at a width-to-height ratio of 1.8, and reuses the previous Fresco
        // controller when a recycled card is bound again.
        staggerViewHolder.ivContent.setAspectRatio(1.8f);
        Uri uri = Uri.parse("http://www.course-host.example/app/upload/"+mEntity.getThumb());
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(false)
                .setOldController(staggerViewHolder.ivContent.getController())
                .setAutoPlayAnimations(true)
                .build();
        staggerViewHolder.ivContent.setController(controller);
        // An ischarge value of "0" marks a free course, which gets the free label and a learner
        // count. Any other value shows the original price after a yuan sign and a sign-up count;
        // an original of 99, for example, shows as ￥99.
        if (mEntity.getIscharge().equals("0")){
            staggerViewHolder.tv_price.setText("免费");
            staggerViewHolder.tv_number.setText("已有"+mEntity.getSignup()+"人学习");
        }else {
            staggerViewHolder.tv_price.setText("￥"+mEntity.getOriginal());
            staggerViewHolder.tv_number.setText("已有"+mEntity.getSignup()+"人报名");
        }
        staggerViewHolder.tv_content.setText(mEntity.getName());
        staggerViewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's cid as the id argument, unlike the collection adapter, which
                // passes an empty string.
                mOnitemClickListener.onClick(position,mEntity.getCid(),view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts entries only, since this adapter has no footer row.
        return mValues.size();
    }

    private UploadDataTask uploadDataTask;
    public void cancel() {
        // Removes the adapter from ObserverManager so later notifications no longer reach it, then
        // stops the last task started by observerUpData.
        ObserverManager.getInstance().remove(this);
        if (uploadDataTask != null) {
            uploadDataTask.cancel(true);
        }
    }
    @Override
    public void observerUpData(ObserverParmterEntity e) {
        uploadDataTask = new UploadDataTask(e, getData(), OpenCouserAdapter.this);
        uploadDataTask.execute();
    }
}
