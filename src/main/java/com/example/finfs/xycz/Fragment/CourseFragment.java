/*
 * Shows a paged list of courses with pull-to-refresh and load-more, and opens course detail on
 * tap. onCreateView sets up the views and sends a refresh request. getHashMap resets page to 1 for
 * any load that is not LOAD_DATA_TYPE_MORE and sends a page size of 7, and onsuccess increments
 * page after each success. The first successful response builds MyCollectAdapter; later ones clear
 * it on refresh or append to it on load more. The swipe listener and the adapter's load-more
 * listener both call back into initDatas.
 */
package com.example.finfs.xycz.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Adapter.MyCollectAdapter;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.MySwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends Fragment {
    private View view;
    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. Example: a refresh sends page 1 and success sets page to 2, so the
     * next load more sends page 2.
     */
    private int page = 1;
    private RecyclerView loadMoreRecyclerview1;
    private MyCollectAdapter mycollectAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_collect, null);

        initViews();
        initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
        return view;

    }

    private void initViews() {
        loadMoreRecyclerview1 = view.findViewById(R.id.loadMoreRecyclerview1);
        view.findViewById(R.id.ic_head).setVisibility(View.GONE);
        loadMoreRecyclerview1.setHasFixedSize(true);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout = this.view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        swipeRefreshLayout.measure(0, 0);
        // Shows the spinner until the first request ends; both onsuccess and onExceptionfalse
        // clear it.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }
        });

    }

    // LOAD_DATA_TYPE_MORE loads the next page, other values reload from the first page
    private void initDatas(final int loadDataTypeRefresh) {
        RequestManager.excutePostRequest(loadDataTypeRefresh, "http://www.courses.example/app/frontend/web/index.php", getActivity(), false, new OnBackRequest() {
            @Override
            public void onsuccess(String s) {
                HomePageVideoListEntityWrapper thunbEntityWrapper = new Gson().fromJson(s, HomePageVideoListEntityWrapper.class);
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                    page++;
                    if (mycollectAdapter == null) {
                        initAdapter(thunbEntityWrapper.getData());
                    } else {
                        // A refresh replaces the shown items, while a load more appends to them.
                        if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                            mycollectAdapter.getData().clear();
                        }
                        mycollectAdapter.addDatas(thunbEntityWrapper.getData());
                        view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                        // The footer is shown again after each success in this branch; the size
                        // check below hides it for a short page.
                        mycollectAdapter.setShowFooter(true);
                    }
                } else {
                    if (mycollectAdapter == null) {
                        view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        // With no adapter, the code below would dereference null, so it stops the
                        // spinner and returns early.
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // A failed refresh or load more keeps the current items but hides the footer.
                    mycollectAdapter.setShowFooter(false);
                }

                // 7 matches the pageSize sent in getHashMap, so a page with fewer items, for
                // example 5, hides the footer as the last page. On a failed response getData
                // returns an empty list, so the size of 0 hides it too.
                if (thunbEntityWrapper.getData().size() <7) {
                    mycollectAdapter.setShowFooter(false);
                }
                // Reached after every success and after every failure that has an adapter, before
                // the list is redrawn.
                mycollectAdapter.setLoaded();
                mycollectAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // On an exception only the spinner is cleared; page is not incremented, so a
                // retried load more asks for the same page again.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "Index");
                jsonObject.put("method", "Index");
                jsonObject.put("pageSize", "7");
                // The reset runs while the request body is built, before it is sent, so a refresh
                // sends page 1 however far paging had gone.
                if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                    page = 1;
                }
                jsonObject.put("page", page);
                return jsonObject;
            }
        });
    }


    private void initAdapter(final List<HomePageVideoListEntity> data) {
        mycollectAdapter = new MyCollectAdapter(getActivity(), loadMoreRecyclerview1, "intent_mycourse", view.findViewById(R.id.tv_nodata));
        mycollectAdapter.setData(data);
        // Load more from the adapter calls initDatas with LOAD_DATA_TYPE_MORE, so page is kept and
        // the results are appended.
        mycollectAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });
        mycollectAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, String string, View view) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                // Reads from the adapter's list, because the fragment keeps no list of its own.
                intent.putExtra("intent_course", mycollectAdapter.getData().get(position));
                startActivity(intent);
            }
        });
        loadMoreRecyclerview1.setAdapter(mycollectAdapter);
    }
    @Override
    public void onDestroyView() {
        // The adapter is null when no request has succeeded yet, so the check guards that case.
        // It is dropped with the view, so a recreated view builds a new one on its own list.
        if (mycollectAdapter != null)
            mycollectAdapter.cancel();
        mycollectAdapter = null;
        super.onDestroyView();

    }
}
