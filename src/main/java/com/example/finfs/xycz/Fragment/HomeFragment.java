/*
 * Shows the home screen: a banner list and a course list in one RecyclerView, backed by
 * HomepagerAdapter. On creation it first fills the adapter from JSON cached on MainActivity so
 * content appears at once. It then requests fresh banner data, and only after that response does
 * it request the course list. Each successful response is parsed with Gson, saved to a file under
 * a fixed name and pushed to the adapter. The refresh spinner is turned off when the list request
 * finishes or when either request fails, and item taps come back through onClick.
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

import com.example.finfs.xycz.Activity.AboutActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.MainActivity;
import com.example.finfs.xycz.Adapter.HomepagerAdapter;
import com.example.finfs.xycz.Entity.HomePageVideoEntityWrapper;
import com.example.finfs.xycz.Entity.ThunbEntity;
import com.example.finfs.xycz.Entity.ThunbEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnClickListener
{
    private View view;
    /**
     * Banner entries. The same list object is handed to the adapter in initSetting and is later
     * cleared and refilled in place by initDatas, not reassigned.
     */
    private List<ThunbEntity> thunbEntities = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView loadMoreRecyclerview1;

    /**
     * File names under which Tools.saveFile stores the raw list response and the raw banner
     * response.
     */
    private String homeName = "homeName1";
    private String homeNameImgs = "homeNameimgs";


    private HomepagerAdapter homepagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_home, null);
        initView();
        initSetting();
        // Runs after initSetting, so the adapter already exists before any response calls setData
        // or notifyDataSetChanged on it.
        initDatas(Constant.LOAD_DATA_TYPE_INIT);
        return view;
    }

    private void initSetting()
    {
        // A non-zero flag on MainActivity marks that cached banner JSON is present. Unlike the
        // list parse below, this parse is not inside a try block.
        if (((MainActivity) getActivity()).homeImgsData != 0)
        {
            ThunbEntityWrapper thunbEntityWrapper = new Gson().fromJson(((MainActivity) getActivity()).homeDataImg, ThunbEntityWrapper.class);
            thunbEntities.addAll(thunbEntityWrapper.getData());
        }

        if (homepagerAdapter == null)
        {
            HomePageVideoEntityWrapper.DataBean homePageVideoListEntities = new HomePageVideoEntityWrapper.DataBean();

            // Any failure while parsing the cached list JSON is swallowed. This leaves the empty
            // DataBean created above, so the adapter still receives a non-null data object.
            try
            {
                if (((MainActivity) getActivity()).fleetData != 0)
                {
                    HomePageVideoEntityWrapper thunbEntityWrapper = new Gson().fromJson(((MainActivity) getActivity()).homeData, HomePageVideoEntityWrapper.class);
                    homePageVideoListEntities = thunbEntityWrapper.getData();
                }
            } catch (Exception e)
            {

            }
            // The adapter receives the fragment as its click listener and the RecyclerView itself,
            // along with both data sources.
            homepagerAdapter = new HomepagerAdapter(homePageVideoListEntities, thunbEntities, getActivity(), this, loadMoreRecyclerview1);
            loadMoreRecyclerview1.setAdapter(homepagerAdapter);
        } else
        {
            homepagerAdapter.notifyDataSetChanged();
        }
    }

    private void initDatas(final int type)
    {
        // The request type argument is always the refresh constant, and type is only passed on to
        // initList. getHashMap below adds the class and method fields that go into the request
        // body.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.coursehost.example/site/frontend/web/index.php", getContext(), false, new OnBackRequest()
        {
            @Override
            public void onsuccess(String s)
            {

                ThunbEntityWrapper thunbEntityWrapper = new Gson().fromJson(s, ThunbEntityWrapper.class);
                // Any state other than the success constant shows the server's message but still
                // falls through to loading the list.
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS))
                {
                    thunbEntities.clear();
                    thunbEntities.addAll(thunbEntityWrapper.getData());
                    Tools.saveFile(getActivity(), s, homeNameImgs);
                } else
                {
                    Toast.makeText(getActivity(), thunbEntityWrapper.getCodemsg(), Toast.LENGTH_SHORT).show();
                }
                // The list request is chained here, so it starts only after the banner response is
                // handled. A banner network failure stops the spinner and skips the list request
                // entirely.
                initList(type);

            }

            @Override
            public void onExceptionfalse(Exception e)
            {
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("class", "Index");
                jsonObject.put("method", "Banner");
                return jsonObject;
            }
        });
    }

    private void initList(final int type)
    {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.coursehost.example/site/wxend/web/index.php?r=index/index", getContext(), false, new OnBackRequest()
        {
            @Override
            public void onsuccess(String s)
            {
                HomePageVideoEntityWrapper thunbEntityWrapper = new Gson().fromJson(s, HomePageVideoEntityWrapper.class);
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS))
                {
                    Tools.saveFile(getActivity(), s, homeName);
                    // Caches the raw JSON, then replaces the adapter's list data with the fresh
                    // response.
                    homepagerAdapter.setData(thunbEntityWrapper.getData());
                } else
                {


                    // On a non-success state the existing list data stays and only the footer is
                    // hidden.
                    homepagerAdapter.setShowFooter(false);

                }
                homepagerAdapter.notifyDataSetChanged();
                // Stops the spinner that initView turned on. This happens after both the success
                // and the non-success branch.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception e)
            {
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException
            {
                // Sends the request body unchanged, with no extra fields.
                return jsonObject;
            }
        });
    }

    private void initView()
    {
        loadMoreRecyclerview1 = view.findViewById(R.id.loadMoreRecyclerview1);
        loadMoreRecyclerview1.setHasFixedSize(true);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        // Measuring first lets the spinner appear even though setRefreshing(true) is called before
        // layout, because the first load starts right away.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh reruns the whole banner-then-list chain.
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }
        });

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(int position, String string, View view)
    {
        // An item whose URL is null or empty opens CourseDetailActivity with the whole item as an
        // extra, so that item type must be Serializable or Parcelable. Any other item opens
        // AboutActivity with its URL. position indexes the adapter's getX() list and must be
        // within its bounds.
        if (homepagerAdapter.getDatas().getX().get(position).getUrl() == null || homepagerAdapter.getDatas().getX().get(position).getUrl().equals(""))
        {
            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("intent_course", homepagerAdapter.getDatas().getX().get(position));
            startActivity(intent);
        } else
        {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            intent.putExtra("intent_about_url", homepagerAdapter.getDatas().getX().get(position).getUrl());
            startActivity(intent);
        }
    }
}
