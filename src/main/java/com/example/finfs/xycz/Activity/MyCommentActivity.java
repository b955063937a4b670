/*
 * Shows a paged, pull-to-refresh list built from the server's "Mybuy" method, reusing the collect
 * list layout and MyCollectAdapter with the fixed type "intent_mybuy". Each response entry is
 * unwrapped into its getListen() item, and the entry's message count is copied onto that item, so
 * the adapter sees a plain list of HomePageVideoListEntity. onCreate sets up the views and issues
 * the first load. Swipe-refresh and the adapter's load-more callback call initDatas again. page is
 * shared by the request builder, which resets it to 1 unless loading more, and the success
 * handler, which advances it.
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

import com.example.finfs.xycz.Adapter.MyCollectAdapter;
import com.example.finfs.xycz.Entity.BuyEntity;
import com.example.finfs.xycz.Entity.BuyEntityWrapper;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.MySwipeRefreshLayout;
import com.example.finfs.xycz.View.ShaderTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseBackActivity {
    private RecyclerView loadMoreRecyclerview1;
    private MyCollectAdapter mycollectAdapter;
    /**
     * Starts at 0 but is never sent as 0. The first request is a first load, and getHashMap sets
     * page to 1 for it before putting the value.
     */
    int page;
    private MySwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initViews();
        // Runs after initViews because the request callbacks use swipeRefreshLayout, which is
        // assigned there.
        initDatas(Constant.LOAD_DATA_TYPE_INIT);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.iv_title_left)).setImageResource(R.mipmap.fh_01);
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ShaderTextView) findViewById(R.id.tv_title_center)).setText(R.string.app_name);
        loadMoreRecyclerview1 = findViewById(R.id.loadMoreRecyclerview1);
        loadMoreRecyclerview1.setHasFixedSize(true);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        // Sets the spinner's end position to 24dp, converted to pixels for the screen's density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh re-requests page 1 and, on success, replaces the list.
                        initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
                    }
                });
    }

    // 0 = first load, 1 = load more, 2 = swipe to refresh
    private void initDatas(final int loadDataTypeRefresh) {
        RequestManager.excutePostRequest(loadDataTypeRefresh, "http://www.server.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                BuyEntityWrapper buyEntityWrapper = new Gson().fromJson(result, BuyEntityWrapper.class);
                if (buyEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                    List<HomePageVideoListEntity> homePageVideoListEntities = new ArrayList<>();
                    // Builds a new list for each response. The getListen() object of each entry
                    // has its message count set in place by setMessnum before it is added.
                    for (int i = 0; i < buyEntityWrapper.getData().size(); i++) {
                        HomePageVideoListEntity homePageVideoListEntitie = buyEntityWrapper.getData().get(i).getListen();
                        homePageVideoListEntitie.setMessnum(buyEntityWrapper.getData().get(i).getMessnum());
                        homePageVideoListEntities.add(homePageVideoListEntitie);
                    }
                    // page advances only on a success state, so a failed load-more asks for the
                    // same page again.
                    page++;
                    if (mycollectAdapter == null) {
                        // The first successful response builds and attaches the adapter, so the
                        // clear-or-append branch serves only later responses.
                        initAdapter(homePageVideoListEntities);
                    } else {
                        // A first load or a swipe refresh replaces the list, while a load-more
                        // (LOAD_DATA_TYPE_MORE) appends to it.
                        if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                            mycollectAdapter.getData().clear();
                        }
                        mycollectAdapter.addDatas(homePageVideoListEntities);
                        findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                        mycollectAdapter.setShowFooter(true);
                    }
                } else {
                    // Before any adapter exists a failed state shows the empty-view text, stops the
                    // spinner and returns.
                    if (mycollectAdapter == null) {
                        findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else {
                        mycollectAdapter.setShowFooter(false);
                    }
                }
                // 7 matches the pageSize sent in getHashMap. A response of fewer than 7 entries,
                // for example 4, hides the footer as the last page, so these two literals must
                // change together.
                if (buyEntityWrapper.getData().size() < 7) {
                    mycollectAdapter.setShowFooter(false);
                }
                mycollectAdapter.setLoaded();
                mycollectAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // A transport failure only stops the spinner; page and the list are left
                // unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "Myclass");

                jsonObject.put("method", "Mybuy");
                // This page size of 7 must stay in step with the short-page check in onsuccess.
                jsonObject.put("pageSize", 7 + "");
                if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                    // Resetting here means a first load or a refresh always sends page 1, whatever
                    // value earlier loads left in page.
                    page = 1;
                }
                jsonObject.put("page", page);
                return jsonObject;
            }
        });

    }

    private void initAdapter(final List<HomePageVideoListEntity> data) {
        // The type string is fixed here, unlike the collect screen, which takes it from its
        // launching intent.
        mycollectAdapter = new MyCollectAdapter(this, loadMoreRecyclerview1, "intent_mybuy", findViewById(R.id.tv_nodata));
        mycollectAdapter.setData(data);
        mycollectAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The adapter's load-more request appends the next page through initDatas.
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });
        mycollectAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int id, String name, View view) {
                Intent intent = new Intent(MyCommentActivity.this, CourseDetailActivity.class);
                // The position indexes the adapter's current list of unwrapped items, so the
                // detail screen receives the item with its copied message count.
                intent.putExtra("intent_course", mycollectAdapter.getData().get(id));
                startActivity(intent);
            }
        });
        loadMoreRecyclerview1.setAdapter(mycollectAdapter);
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only after a first successful response, so cancel is guarded by the
        // null check.
        if (mycollectAdapter != null) {
            mycollectAdapter.cancel();
        }
        super.onDestroy();
    }
}
