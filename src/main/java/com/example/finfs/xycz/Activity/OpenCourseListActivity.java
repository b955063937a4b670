/*
 * Shows a refreshable list of courses fetched from a fixed list endpoint, with the title taken
 * from the INTENT_ACTIVITY_TYPE extra. onCreate builds the views and sends the first request.
 * Pull-to-refresh and the adapter's load-more callback send the same request again, each with a
 * different load-type constant. Each reply is parsed with Gson: the first success creates and
 * attaches the adapter, later successes replace its list, and a non-success state shows the
 * no-data view. Tapping an item opens CourseDetailActivity with that item, and the adapter is
 * cancelled when the screen is destroyed.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.Adapter.OpenCouserAdapter;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.OpenCourseListEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.LogUtil;
import com.example.finfs.xycz.View.MySwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表
 */
public class OpenCourseListActivity extends BaseBackActivity implements View.OnClickListener {
    //加载多条数据的recyclerview
    private RecyclerView loadMoreRecyclerview1;
    //请求数据的adapter
    private OpenCouserAdapter mycollectAdapter;
    /**
     * Starts at 1 and is incremented once for each successful reply.
     */
    private int page=1;
    private int pageSum=10;
    //显示刷新动画
    private MySwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // initViews must run before initDatas because the request callbacks use swipeRefreshLayout
        // and activityType, which it assigns.
        initViews();
        setLiener();
        initDatas(Constant.LOAD_DATA_TYPE_INIT);
    }

    private void setLiener() {
        findViewById(R.id.ll_title_left).setOnClickListener(this);
    }

    /**
     * Read from the launching intent; it is both the title text and, in getHashMap, the value that
     * selects the requested state.
     */
    private String activityType;
    private void initViews() {
        activityType=getIntent().getStringExtra("INTENT_ACTIVITY_TYPE");
        ImageView iv_title_left = findViewById(R.id.iv_title_left) ;
        iv_title_left.setImageResource(R.mipmap.fh_01);
        TextView tv_title_center = findViewById(R.id.tv_title_center);
        tv_title_center.setText(activityType);
        loadMoreRecyclerview1= findViewById(R.id.loadMoreRecyclerview1);
        loadMoreRecyclerview1.setHasFixedSize(true);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(this));
        // The spinner's end offset is 24dp converted to pixels for the current screen, e.g. 72px
        // at a density of 3.
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        //设置可见色彩的数量
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.theme_color_light);
        //手动调整动画距离顶部的距离
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        //刷新时的回调
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down sends the list request again with the refresh load type; onsuccess
                // and onExceptionfalse both stop the spinner afterwards.
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }
        });
    }

    /**
     * Sends one list request; the load-type argument is only forwarded to RequestManager, while
     * the request body comes from getHashMap and the reply is handled in onsuccess.
     */
    private void initDatas(final int loadDataTypeRefresh) {
            LogUtil.i("请求地址:http://www.course-site.example/app/wxend/web/index.php?r=index/list");
            RequestManager.excuteListRequest( loadDataTypeRefresh,"http://www.course-site.example/app/wxend/web/index.php?r=index/list", this, false, new OnBackRequest() {
                       @Override
                       public void onsuccess(String response) {
                           LogUtil. i("返回数据:" + response);
                           // Gson maps the whole reply onto the wrapper; its state is compared
                           // with REQUEST_SUCCESS and its data list feeds the adapter.
                           OpenCourseListEntityWrapper thunbEntityWrapper=new Gson().fromJson(response, OpenCourseListEntityWrapper.class);
                           if(thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                               page++;
                               // The adapter is built only on the first successful reply; after
                               // that the same instance is reused, so the RecyclerView keeps its
                               // adapter.
                               if (mycollectAdapter == null) {
                                   initAdapter(thunbEntityWrapper.getData());
                               } else {
                                   // Clearing before addDatas leaves the list holding exactly the
                                   // items of the latest reply.
                                   mycollectAdapter.getData().clear();
                                   mycollectAdapter.addDatas(thunbEntityWrapper.getData());
                                   findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                               }
                               mycollectAdapter.notifyDataSetChanged();
                               // The spinner is stopped on every path so the refresh indicator
                               // does not stay visible after a reply.
                               swipeRefreshLayout.setRefreshing(false);
                           }else{
                               // A reply whose state is not the success code shows the empty-list
                               // message and leaves any earlier items in the adapter.
                               findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                               swipeRefreshLayout.setRefreshing(false);
                           }
                       }

                       @Override
                       public void onExceptionfalse(Exception e) {
                           swipeRefreshLayout.setRefreshing(false);
                       }

                       @Override
                       public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                           // The state field sent to the server is "0" when the title equals the
                           // homepage_head_gkl string and "1" for any other title.
                           if(activityType.equals(getResources().getString(R.string.homepage_head_gkl))){
                               jsonObject.put("state", "0");
                           }else{
                               jsonObject.put("state", "1");
                           }
                           LogUtil.i("请求参数:" +jsonObject);
                           return jsonObject;
                       }
                   }
            );



    }

    /**
     * Creates the adapter once and wires its callbacks: the load-more listener requests again with
     * the more load type, and item clicks open the detail screen.
     */
    private void initAdapter(List<HomePageVideoListEntity> data) {
        mycollectAdapter=new OpenCouserAdapter(this);
        mycollectAdapter.setData(data);
        //设置加载数据监听
        mycollectAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });
        mycollectAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, String string, View view) {
                Intent intent=new Intent(OpenCourseListActivity.this,CourseDetailActivity.class);
                // The item object itself goes into the intent under intent_course, so
                // HomePageVideoListEntity must be a type that putExtra accepts.
                intent.putExtra("intent_course",mycollectAdapter.getData().get(position));
                startActivity(intent);
            }
        });
        loadMoreRecyclerview1.setAdapter(mycollectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is still null if no request ever succeeded, hence the check before cancel.
        if(mycollectAdapter!=null)
            mycollectAdapter.cancel();
        super.onDestroy();
    }
}
