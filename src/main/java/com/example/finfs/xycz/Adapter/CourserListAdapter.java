/*
 * Binds course entries to cards showing a name, a sign-up count and a Fresco-loaded thumbnail, and
 * forwards card taps to the supplied OnClickListener. The card at adapter position p is filled
 * from mValues index p-1, and that same p-1 index is what the listener receives, together with the
 * tag "s". setData swaps the backing list without notifying, so the caller decides when the
 * RecyclerView redraws.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomePageVideoListEntity> mValues;
    private Context context;

    public boolean isInit;

    private OnClickListener onClickListener;

    public CourserListAdapter(List<HomePageVideoListEntity> items ,Context _context,OnClickListener _onClickListener) {
        mValues = items;
        context = _context;
        onClickListener = _onClickListener;
        isInit = true;
    }

    /**
     * Replaces only the reference. A notify call is needed afterwards for visible cards to change.
     */
    public void setData(List<HomePageVideoListEntity> _mValues){
        this.mValues = _mValues;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
        return new StaggerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only StaggerViewHolder, so this check passes for every holder
        // it returns.
        if(holder instanceof StaggerViewHolder){
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting one gives the listener the same list index that the texts below
                    // are read from.
                    onClickListener.onClick(position-1,"s",staggerViewHolder.ll_item);
                }
            });
            staggerViewHolder.mContentView.setText(mValues.get(position-1).getName());
            // A null sign-up value is shown as 0 inside the fixed text, so the word null is never
            // displayed.
            staggerViewHolder.tv_signup.setText("已有"+(mValues.get(position-1).getSignup()==null?"0":mValues.get(position-1).getSignup())+"人报名");
            staggerViewHolder.simpledraweeview01.setAspectRatio(1.8f);
            // The entity's thumb value is appended to a fixed upload base URL.
            Uri uri = Uri.parse("http://www.course-media.example/upload/" + mValues.get(position-1).getThumb());

            // A controller is built instead of using setImageURI so that animated images auto-play
            // and tap-to-retry is off. Passing the view's current controller as the old one lets
            // Fresco reuse it when a recycled card is rebound.
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    //设置URI
                    .setUri(uri)
                    //设置点击重试是否开启
                    .setTapToRetryEnabled(false)
                    //设置旧的Controller
                    .setOldController(staggerViewHolder.simpledraweeview01.getController())
                    //设置自动播放动画
                    .setAutoPlayAnimations(true)
                    //构建
                    .build();

            //设置Controller
            staggerViewHolder.simpledraweeview01.setController(mDraweeController);

        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public SimpleDraweeView simpledraweeview01;
        public TextView mContentView,tv_signup,tv_liulanliang;

        public StaggerViewHolder(View view) {
            super(view);
            tv_liulanliang = view.findViewById(R.id.tv_liulanliang);
            tv_signup = view.findViewById(R.id.tv_signup);
            ll_item = view.findViewById(R.id.ll_item);
            simpledraweeview01 = view.findViewById(R.id.simpledraweeview01);
            mContentView = view.findViewById(R.id.content);
        }
    }
}
