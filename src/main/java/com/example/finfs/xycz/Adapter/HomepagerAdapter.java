/*
 * Feeds a home-page RecyclerView. Position 0 is a header, later positions show the getX() list one
 * item per row shifted by one, and a load-more footer can follow them. The header holds a
 * slideshow built from thunbEntities and two lists of course views built from getG() and getJ(),
 * rebuilt on every bind. A scroll listener registered in the constructor calls the
 * LoadMoreDataListener when the footer is shown and the last visible row nears the end, then holds
 * isLoading until the caller calls setLoaded. The setters don't notify the RecyclerView, so
 * callers must do so, and every click starts an activity through the stored context.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.AboutActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.LoginActivity;
import com.example.finfs.xycz.Activity.MyEmberCenterActivity;
import com.example.finfs.xycz.Activity.OpenCourseListActivity;
import com.example.finfs.xycz.Entity.HomePageVideoEntityWrapper;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ThunbEntity;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.View.SlideShowView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomepagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the three lists this adapter reads through getX(), getG() and getJ(). The constructor
     * replaces this default instance, and getItemCount depends on the size of getX().
     */
    private HomePageVideoEntityWrapper.DataBean mValues = new HomePageVideoEntityWrapper.DataBean();

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder, where any
     * code other than HEAD_VIEW or CONTENT_VIEW inflates the footer.
     */
    private final int HEAD_VIEW = 0;

    private final int CONTENT_VIEW = 1;

    private final int FOOTER_VIEW = 2;

    private OnClickListener onClickListener;


    /**
     * Refreshed on every scroll callback and read only inside it.
     */
    private int totalItemCount;
    private int lastVisibleItemPosition;
    // The minimum amount of items to have below your current scroll position
    private int visibleThreshold = 2;
    /**
     * Set to true when a load-more request fires, which blocks further requests until setLoaded
     * clears it.
     */
    private boolean isLoading;
    /**
     * Controls both whether the footer row is counted in getItemCount and whether scrolling may
     * trigger a load.
     */
    private boolean isShowFooter = false;

    private LoadMoreDataListener mMoreDataListener;

    private Context context;

    List<ThunbEntity> thunbEntities;

    public boolean isInit;



    private final RecyclerView mRecyclerView;

    /**
     * The load-more listener is registered only when the RecyclerView already has a
     * LinearLayoutManager (or a subclass such as GridLayoutManager). Otherwise the instanceof
     * check fails and scrolling never requests more data, so the layout manager must be set before
     * this adapter is built.
     */
    public HomepagerAdapter(HomePageVideoEntityWrapper.DataBean items, List<ThunbEntity> thunbEntities, Context context, OnClickListener onClickListener, RecyclerView recyclerView) {
        this.mValues = items;
        this.context = context;
        this.onClickListener = onClickListener;
        isInit = true;
        this.thunbEntities = thunbEntities;
        mRecyclerView = recyclerView;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isShowFooter)
                        return;
                    // Example: with 12 adapter rows and the last visible position at 10, 12 <= 10
                    // + 2 holds, so one request fires.
                    if (!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                        if (mMoreDataListener != null) {
                            mMoreDataListener.loadMoreData();
                        }
                        // Set even when no listener is registered, so no further request fires
                        // until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Only swaps the reference; the caller must notify the RecyclerView for the new counts and
     * rows to appear.
     */
    public void setData(HomePageVideoEntityWrapper.DataBean datas) {
        this.mValues = datas;
    }

    public HomePageVideoEntityWrapper.DataBean getDatas() {
        return mValues;
    }

    public void setOnMoreDataLoadListener(LoadMoreDataListener onMoreDataLoadListener) {
        this.mMoreDataListener = onMoreDataLoadListener;
    }

    /**
     * Changes getItemCount by one row, so the caller should notify the RecyclerView after calling
     * this.
     */
    public void setShowFooter(boolean isShow) {
        this.isShowFooter = isShow;
    }

    /**
     * Re-arms the scroll listener so that the next approach to the end can request more data.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEAD_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_header_layout, parent, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == CONTENT_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.homefragmet_item, parent, false);
            holder = new StaggerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.loadmore_recycle_footer, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    /**
     * Content rows map adapter position p to index p - 1 of getX(), because position 0 is the
     * header. Footer holders bind nothing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StaggerViewHolder) {

            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index (position - 1) rather than the adapter position,
                    // together with the row's image view.
                    onClickListener.onClick(position - 1, "", staggerViewHolder.simpledraweeview01);
                }
            });

            staggerViewHolder.mContentView.setText(mValues.getX().get(position - 1).getName());
            // An ischarge value of "0" selects the "learners" wording of the count; any other
            // value selects the "sign-ups" wording.
            if (mValues.getX().get(position - 1).getIscharge().equals("0")) {
                staggerViewHolder.tv_liulanliang.setText("已有" + mValues.getX().get(position - 1).getSignup() + "人学习");
            } else {
                staggerViewHolder.tv_liulanliang.setText("已有" + mValues.getX().get(position - 1).getSignup() + "人报名");
            }
            // A ratio of 1.8 makes the view's height equal to its width divided by 1.8.
            staggerViewHolder.simpledraweeview01.setAspectRatio(1.8f);
            Uri uri = Uri.parse("http://media.example/app/upload/" + mValues.getX().get(position - 1).getThumb());
            // Passing the old controller lets Fresco reuse it when a recycled holder is bound to a
            // new image.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(false)
                    .setOldController(staggerViewHolder.simpledraweeview01.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            staggerViewHolder.simpledraweeview01.setController(controller);

        } else if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.slideshowView.setViewSizeProportion(180, 100);
            headViewHolder.slideshowView.setOnClickItem(new OnClickListener() {
                @Override
                public void onClick(int position, String text, View view) {
                    // A banner with a null or empty URL ignores taps.
                    if (thunbEntities.get(position).getUrl() == null||thunbEntities.get(position).getUrl().equals(""))
                        return;

                    // Special marker: open the member center (or login when not signed in)
                    if(thunbEntities.get(position).getUrl().equals("APP_ JUMP_IN")){
                        if (MyApplication.getInstance().getCurrentUser().getId().equals(""))
                            context.startActivity(new Intent(context, LoginActivity.class));
                        else
                            context.startActivity(new Intent(context, MyEmberCenterActivity.class));
                    }else {
                        // Any other URL is treated as a course id: a minimal entity carrying that
                        // id and the banner thumb is sent to CourseDetailActivity.
                        HomePageVideoListEntity mEntity = new HomePageVideoListEntity();
                        mEntity.setId(thunbEntities.get(position).getUrl());
                        mEntity.setThumb(thunbEntities.get(position).getThumb());
                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("intent_course", mEntity);
                        context.startActivity(intent);
                    }

                }
            });

            headViewHolder.tv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AboutActivity.class);
                    intent.putExtra("intent_about_url", "https://weidian.com/?userid=0000000000");
                    context.startActivity(intent);
                }
            });

            // Slideshow images follow the order of thunbEntities, so the click position above
            // indexes the same entity that was shown.
            headViewHolder.slideshowView.setData(getThundUrl());

            // Cleared first because the header is rebound whenever it is bound again, and without
            // this the course rows would be appended a second time.
            headViewHolder.ll_gkk.removeAllViews();
            for (int i = 0; i < mValues.getG().size(); i++) {

                // Inflated with attachToRoot false so that it gets layout params from the parent;
                // it is added explicitly at the end of the loop.
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.homepager_head_item, headViewHolder.ll_gkk, false);
                final SimpleDraweeView ivContent = view.findViewById(R.id.iv_cotent);
                ivContent.setAspectRatio(1.8f);
                Uri uri = Uri.parse("http://media.example/app/upload/" + mValues.getG().get(i).getThumb());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(false)
                        .setOldController(ivContent.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                ivContent.setController(controller);
                TextView tvPrice = view.findViewById(R.id.tv_price);
                TextView tv_number = view.findViewById(R.id.tv_number);
                // Free courses ("0") show the free label and a learner count. Others show the
                // original price with a currency sign and a sign-up count.
                if (mValues.getG().get(i).getIscharge().equals("0")) {
                    tvPrice.setText("免费");
                    tv_number.setText("已有" + mValues.getG().get(i).getSignup() + "人学习");
                } else {
                    tvPrice.setText("￥" + mValues.getG().get(i).getOriginal());
                    tv_number.setText("已有" + mValues.getG().get(i).getSignup() + "人报名");
                }


                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText(mValues.getG().get(i).getName());
                // A final copy of the loop index, needed so the click listener can capture it.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entity is looked up in mValues at click time, so after setData it
                        // comes from the current data, not the data that was bound.
                        startDetailActivity(mValues.getG().get(finalI));
                    }
                });
                headViewHolder.ll_gkk.addView(view);
            }

            // Same construction as the getG() list, but appended to ll_jpk from the getJ() list.
            headViewHolder.ll_jpk.removeAllViews();
            for (int i = 0; i < mValues.getJ().size(); i++) {

                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.homepager_head_item, headViewHolder.ll_gkk, false);
                final SimpleDraweeView ivContent = view.findViewById(R.id.iv_cotent);
                ivContent.setAspectRatio(1.8f);
                Uri uri = Uri.parse("http://media.example/app/upload/" + mValues.getJ().get(i).getThumb());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(false)
                        .setOldController(ivContent.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                ivContent.setController(controller);
                TextView tvPrice = view.findViewById(R.id.tv_price);
                TextView tv_number = view.findViewById(R.id.tv_number);
                if (mValues.getJ().get(i).getIscharge().equals("0")) {
                    tvPrice.setText("免费");
                    tv_number.setText("已有" + mValues.getJ().get(i).getSignup() + "人学习");
                } else {
                    tvPrice.setText("￥" + mValues.getJ().get(i).getOriginal());
                    tv_number.setText("已有" + mValues.getJ().get(i).getSignup() + "人报名");
                }
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText(mValues.getJ().get(i).getName());
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDetailActivity(mValues.getJ().get(finalI));
                    }
                });
                headViewHolder.ll_jpk.addView(view);
            }

        }
    }

    /**
     * Builds one image URL per banner, keeping the order of thunbEntities; an empty list yields an
     * empty result.
     */
    private ArrayList<String> getThundUrl() {
        ArrayList<String> lists = new ArrayList<>();
        for (int i = 0; i < thunbEntities.size(); i++) {
            lists.add("http://media.example/app/upload/" + thunbEntities.get(i).getThumb());
        }

        return lists;
    }

    /**
     * Example with 5 items in getX(): position 0 is the header, 1–5 are content, and 6 is the
     * footer, which exists only when getItemCount counts it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return HEAD_VIEW;
        return position == (mValues.getX().size() + 1) ? FOOTER_VIEW : CONTENT_VIEW;
    }

    /**
     * One extra row for the header, plus one more when the footer is shown: 5 items give 7 rows
     * with the footer and 6 without.
     */
    @Override
    public int getItemCount() {
        return isShowFooter ? mValues.getX().size() + 2 : mValues.getX().size() + 1;
    }


    /**
     * 底部子项ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 正常条目ViewHolder
     */
    public class StaggerViewHolder extends RecyclerView.ViewHolder {

        public TextView mContentView;

        public LinearLayout ll_item;
        public SimpleDraweeView simpledraweeview01;
        public TextView tv_liulanliang;

        /**
         * Caches the views of one content row so that onBindViewHolder only sets text, an image
         * and a listener.
         */
        public StaggerViewHolder(View itemView) {
            super(itemView);

            tv_liulanliang = itemView.findViewById(R.id.tv_liulanliang);

            ll_item = itemView.findViewById(R.id.ll_item);
            simpledraweeview01 = itemView.findViewById(R.id.simpledraweeview01);
            mContentView = itemView.findViewById(R.id.content);
        }
    }


    /**
     * TextUtils.isEmpty treats null and "" alike: either opens the course detail with the whole
     * entity, while a non-empty URL opens AboutActivity with that URL.
     */
    private void startDetailActivity(HomePageVideoListEntity homepagerView) {
        if (TextUtils.isEmpty(homepagerView.getUrl())) {
            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("intent_course", homepagerView);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("intent_about_url", homepagerView.getUrl());
            context.startActivity(intent);
        }
    }

    /**
     * Acts as the click listener for the two section titles and their two "more" links.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SlideShowView slideshowView;
        public TextView tv_gkk;
        public TextView tv_jpk;
        public TextView tv_sc;
        public TextView tv_gkk_more;
        public TextView tv_jpk_more;
        public LinearLayout ll_jpk;
        public LinearLayout ll_gkk;

        public HeadViewHolder(View itemView) {
            super(itemView);
            slideshowView = itemView.findViewById(R.id.slideshowView);
            tv_gkk = itemView.findViewById(R.id.tv_gkk);
            tv_jpk = itemView.findViewById(R.id.tv_jpk);
            tv_sc = itemView.findViewById(R.id.tv_sc);
            tv_gkk_more = itemView.findViewById(R.id.tv_gkk_more);
            tv_jpk_more = itemView.findViewById(R.id.tv_jpk_more);
            ll_jpk = itemView.findViewById(R.id.ll_jpk);
            ll_gkk = itemView.findViewById(R.id.ll_gkk);
            tv_gkk.setOnClickListener(this);
            tv_jpk.setOnClickListener(this);
            tv_gkk_more.setOnClickListener(this);
            tv_jpk_more.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Each title and its "more" link open the same list, chosen by the section's string
            // resource. Views that match no case do nothing.
            switch (view.getId()) {
                case R.id.tv_gkk_more:
                    startListactivity(MyApplication.getInstance().getString(R.string.homepage_head_gkl));
                    break;
                case R.id.tv_jpk_more:
                    startListactivity(MyApplication.getInstance().getString(R.string.homepage_head_jpk));
                    break;
                case R.id.tv_gkk:
                    startListactivity(MyApplication.getInstance().getString(R.string.homepage_head_gkl));
                    break;
                case R.id.tv_jpk:
                    startListactivity(MyApplication.getInstance().getString(R.string.homepage_head_jpk));
                    break;
            }
        }


    }

    /**
     * Passes the section string to the course list under the key "INTENT_ACTIVITY_TYPE".
     */
    private void startListactivity(String type) {
        Intent intent = new Intent(context, OpenCourseListActivity.class);
        intent.putExtra("INTENT_ACTIVITY_TYPE", type);
        context.startActivity(intent);
    }


}
