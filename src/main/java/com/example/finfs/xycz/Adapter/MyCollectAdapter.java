/*
 * Shows the user's collected courses in a RecyclerView, with an optional trailing footer row, and
 * asks for more pages as the list scrolls. The owner calls setData before the list is first laid
 * out, because getItemCount and getItemViewType read the list size directly. The scroll listener
 * set up in the constructor fires loadMoreData once and then stays quiet until setLoaded is
 * called. The constructor registers the adapter with ObserverManager, and each observerUpData call
 * starts an UploadDataTask over the current list. cancel undoes that registration and stops the
 * latest task.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ObserverParmterEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.ObserverListener;
import com.example.finfs.xycz.Interface.ObserverManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Task.UploadDataTask;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.Toast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器
 */
public class MyCollectAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ObserverListener {
    private List<HomePageVideoListEntity> mValues;
    private LoadMoreDataListener mMoreDataListener;
    private OnClickListener mOnitemClickListener;
    /**
     * Refreshed on every scroll event and read only by the load-more check in the scroll listener.
     */
    private int lastVisibleItemPosition;
    private int totalItemCount;
    private final int CONTENT_VIEW = 1;
    private final int FOORTER_VIEW = 2;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so one request is made per
     * page.
     */
    private boolean isLoading;
    /**
     * Also controls paging: with the footer hidden, getItemCount drops the extra row and the
     * scroll listener never asks for more data.
     */
    private boolean isShowFooter = true;  //判断上拉加载时底部是否显示View
    private String activityType;
    private final RecyclerView mRecyclerView;
    private Context context;
    /**
     * Empty-state view that is made visible once removing an entry leaves the list empty.
     */
    private View view;
    public MyCollectAdapter(Context context, RecyclerView recyclerView, String activityType,View view) {
        mRecyclerView = recyclerView;
        this.activityType = activityType;
        this.context = context;
        this.view=view;
        // Paging needs the RecyclerView's layout manager to be a LinearLayoutManager already set
        // when the adapter is built; otherwise no scroll listener is added and loadMoreData is
        // never called.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // totalItemCount includes the footer row. With 9 entries plus the footer (10
                    // items) and visibleThreshold 2, the check becomes true once the last visible
                    // position reaches 8, since 10 <= 8 + 2.
                    if (isShowFooter && !isLoading && totalItemCount <= lastVisibleItemPosition + visibleThreshold) {
                        if (mMoreDataListener != null) {
                            mMoreDataListener.loadMoreData();
                        }
                        // Set even when no listener is registered, so later scrolls stay blocked
                        // until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
        ObserverManager.getInstance().add(MyCollectAdapter.this);
    }

    /**
     * Stores the caller's list by reference and does not notify the RecyclerView; the caller must
     * refresh the view.
     */
    public void setData(List<HomePageVideoListEntity> list) {
        mValues = list;
    }

    /**
     * Needs setData to have been called first, because it appends to the stored list; it also
     * leaves the refresh to the caller.
     */
    public void addDatas(List<HomePageVideoListEntity> datas) {
        mValues.addAll(datas);
    }

    public List<HomePageVideoListEntity> getData(){
        return mValues;
    }
    public void setOnMoreDataLoadListener(LoadMoreDataListener l) {
        mMoreDataListener = l;
    }

    /**
     * Declared below the constructor but initialised before the constructor body runs, so the
     * scroll listener always sees the value 2.
     */
    private int visibleThreshold = 2;  //距离底部还剩多少项时加载更多

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        mOnitemClickListener = onItemClickListener;
    }

    /**
     * Any view type other than CONTENT_VIEW, which here can only be the footer type, gets the
     * load-more footer layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view = null;
        if (viewType == CONTENT_VIEW) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
            vh = new StaggerViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_recycle_footer, parent, false);
            vh = new FooterViewHolder(view);
        }
        return vh;
    }


    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpledraweeview01;
        public LinearLayout ll_item;
        public TextView mContentView;
        public TextView tv_signup;
        public StaggerViewHolder(View v) {
            super(v);
            tv_signup= v.findViewById(R.id.tv_signup);
            ll_item= v.findViewById(R.id.ll_item);
            simpledraweeview01 = v.findViewById(R.id.simpledraweeview01);
            mContentView = v.findViewById(R.id.content);
        }
    }

    /**
     * Footer holders fall through untouched; only content rows are bound from the entry at the
     * same index.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StaggerViewHolder) {
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.mContentView.setText(mValues.get(position).getName());
            // The charge flag "0" (free) chooses which count label is shown.
            if (mValues.get(position).getIscharge().equals("0")){
                staggerViewHolder.tv_signup.setText("已有"+mValues.get(position).getSignup()+"人学习");
            }else {
                staggerViewHolder.tv_signup.setText("已有"+mValues.get(position).getSignup()+"人报名");
            }
            // Fixes the thumbnail at a width-to-height ratio of 1.8. Passing the old controller
            // lets Fresco reuse it when a recycled view is bound again.
            staggerViewHolder.simpledraweeview01.setAspectRatio(1.8f);
            // The entry's thumb value is appended as a relative path to the fixed upload base
            // address.
            Uri uri = Uri.parse("http://www.course-host.example/app/upload/"+mValues.get(position).getThumb());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(false)
                    .setOldController(staggerViewHolder.simpledraweeview01.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            staggerViewHolder.simpledraweeview01.setController(controller);
            staggerViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, an empty id and the thumbnail
                    // view, so the receiver can use the image view.
                    mOnitemClickListener.onClick(position,"",staggerViewHolder.simpledraweeview01);
                }
            });
        }
    }

    public void setShowFooter(boolean showFooter) {
        isShowFooter = showFooter;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Every index past the last entry is treated as the footer; with the footer shown there is
        // exactly one such index.
        if (position < mValues.size()) {
            return CONTENT_VIEW;
        }
        return FOORTER_VIEW;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Sends a Collect request for the entry at the given position through RequestManager.
     * getHashMap fills in the class, method and the entry's id, and onsuccess parses the reply
     * into a CommonEntity.
     */
    private void uploadShouchang(final int position) {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.course-host.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String string) {

                CommonEntity comonentity =new Gson().fromJson(string,CommonEntity.class);
                if (comonentity.getState().equals(Constant.REQUEST_SUCCESS)){
                    // The entry is removed only when the reply state matches REQUEST_SUCCESS.
                    // notifyDataSetChanged then rebinds every row, so the positions captured by
                    // click handlers line up with the shortened list.
                    mValues.remove(position);
                    notifyDataSetChanged();
                }
                // Checked whatever the reply state was, so the empty-state view appears whenever
                // the list is empty after the reply.
                if (mValues.size()<=0){
                    view.setVisibility(View.VISIBLE);
                }
                // Shows the server's message text for both success and failure replies.
                Toast.makeText(context, comonentity.getCodemsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject hashmap) throws JSONException {
                hashmap.put("class","Courses");
                hashmap.put("method","Collect");
                hashmap.put("id",mValues.get(position).getId());
                return hashmap;
            }
        });
    }
    @Override
    public int getItemCount() {
        // Adds one slot for the footer while it is shown.
        return isShowFooter ? mValues.size()+ 1 : mValues.size();
    }
    /**
     * Holds only the most recently started task, so cancel can stop only that one.
     */
    private UploadDataTask uploadDataTask;
    public void cancel() {
        // Undoes the registration made in the constructor so the manager stops sending updates to
        // this adapter.
        ObserverManager.getInstance().remove(this);
        if (uploadDataTask != null) {
            uploadDataTask.cancel(true);
        }
    }
    @Override
    public void observerUpData(ObserverParmterEntity e) {
        // Each notification starts a new task over the live list returned by getData, and this
        // replaces the reference to any earlier task.
        uploadDataTask = new UploadDataTask(e, getData(), MyCollectAdapter.this);
        uploadDataTask.execute();
    }
}
