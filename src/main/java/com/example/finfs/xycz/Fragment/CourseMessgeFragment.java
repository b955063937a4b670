/*
 * Drives one tab of a course detail screen, picked by the position argument: 0 loads course
 * details and related courses, 1 loads the catalog of class hours, and 2 loads paged comments with
 * a reply and emoji input bar. initDatas builds one POST request per tab. On success it fills a
 * RecyclerView adapter or copies fields into the hosting CourseDetailActivity, whose
 * coursDetailentity, homepagerView and classhourEntity every tab reads and writes. getClasshour
 * and showPlayVideo check access and then either start playback through the activity or open a
 * payment dialog. Tabs talk to each other by broadcasts on an action ending in their position,
 * handled by MyBroadFrashData.
 */
package com.example.finfs.xycz.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.PayActivity;
import com.example.finfs.xycz.Adapter.CousrseCatalogsAdapter;
import com.example.finfs.xycz.Adapter.CousrseCommentAdapter;
import com.example.finfs.xycz.Adapter.CousrseMessgeAdapter;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Entity.CatalogsEntity;
import com.example.finfs.xycz.Entity.CatalogsEntityWrapper;
import com.example.finfs.xycz.Entity.ClasshourEntity;
import com.example.finfs.xycz.Entity.CommenListEntity;
import com.example.finfs.xycz.Entity.CommenListEntityWrapper;
import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Entity.CourseDetailWraaper;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntityWrapper;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Entity.messdocEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.ActivitySelectFragmnetListener;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnCheckItemListeners;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.Interface.OnEdittextListener;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.LogUtil;
import com.example.finfs.xycz.Tools.ThirdParthConstant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.example.finfs.xycz.dialog.ClassHourseDialog;
import com.example.finfs.xycz.dialog.EdittextDialog;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the project OnClickListener for taps on related-course items and
 * ActivitySelectFragmnetListener for notices from the activity. It also implements the Android
 * click listener for the publish button and OnEdittextListener for callbacks from the
 * EdittextDialog it opens. Each method that casts getActivity() to CourseDetailActivity assumes
 * that activity hosts the fragment.
 */
public class CourseMessgeFragment extends BaseFragment implements OnClickListener, ActivitySelectFragmnetListener<ActivitySelectFragemntparamrEntity>, android.view.View.OnClickListener, OnEdittextListener {
    /**
     * Bundle key for the tab index. NewInStance writes it and onCreate reads it back, so an
     * instance made any other way has no arguments to read.
     */
    private static final String ARG_POSITION = "position";
    private View view;
    /**
     * Tab index that selects the layout, the adapter, the request method and the broadcast action
     * this instance listens on: 0 details and related, 1 catalog, 2 comments.
     */
    private int position = 0;
    private CousrseMessgeAdapter courseMessge;
    public CousrseCatalogsAdapter cousrseCatlogsAdapter;
    private CousrseCommentAdapter cousrseCommentAdapter;
    /**
     * Next page to request for tabs 1 and 2. getHashMap resets it to 1 for any load that is not
     * LOAD_DATA_TYPE_MORE, and onsuccess adds one after a successful page. For example, a refresh
     * sends page 1 and leaves pager at 2, so the next load-more sends page 2 and leaves 3.
     */
    public int pager = 1;
    /**
     * Payment dialog returned by builader.show() in showPayTypeDialog, kept so the positive button
     * can dismiss it.
     */
    private AlertDialog dilog;
    private RecyclerView recyclerview_kcxg;
    private EaseEmojiconMenu emojiconMenu;
    private EditText et_publish_comment;
    /**
     * Reply targets recorded by the comment item listener before clickReply: replyitemPos is the
     * comment index in the adapter list, and messdocPos is the index inside that comment's messdoc
     * list. sendComment reads both while building the request and again when inserting the local
     * reply, so they must still point at the same items when the response arrives.
     */
    private int messdocPos, replyitemPos;
    private MyBroadFrashData broadcCast;
    /**
     * Related courses list handed to CousrseMessgeAdapter in initSetting. getRelated clears and
     * refills it and then notifies that adapter, and onClick(int, String, View) reads items from
     * it by position.
     */
    private List<HomePageVideoListEntity> homePageVideoListEntities = new ArrayList<>();
    /**
     * Kind of comment the next send produces: 1 a new comment, 2 a reply to a comment, 3 a reply
     * to a reply. clickReply sets 2 or 3, and headerInit puts it back to 1.
     */
    private int notityType=1;
    /**
     * Hint shown in the comment box and passed to EdittextDialog. It starts as the new-comment
     * prompt and becomes a reply-to prompt naming the target in clickReply.
     */
    private String texthint ="写评论";
    /**
     * Factory that stores position in the arguments Bundle. The value goes in with putSerializable
     * as an Integer, and onCreate reads it back with getInt.
     */
    public static CourseMessgeFragment NewInStance(int position) {
        CourseMessgeFragment coursMessgefragmnet = new CourseMessgeFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_POSITION, position);
        coursMessgefragmnet.setArguments(b);
        return coursMessgefragmnet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the tab index before onCreateView runs, because the layout choice there depends on
        // it.
        position = getArguments().getInt(ARG_POSITION);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tab 2 gets the comment layout with the input bar and emoji menu, while tabs 0 and 1
        // share the plain list layout. initViews then looks up views that exist only in the
        // matching layout.
        if (position != 2) {
            view = inflater.inflate(R.layout.fragmet_course_messge, null);
        } else {
            view = inflater.inflate(R.layout.fragment_course_comment, null);
        }
        // initViews must run before initSetting, because initSetting sets an adapter on the
        // RecyclerView that initViews looks up.
        initViews();
        initSetting();
        // Registers a fresh receiver for the action ending in this position each time the view is
        // created. onDestroyView unregisters it, which keeps one registration per view lifetime.
        registerBroad();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 注册广播
     */
    private void registerBroad() {
        //实例化广播监听器
        broadcCast = new MyBroadFrashData();
        //将广播监听器和intentFilter关联
        getActivity().registerReceiver(broadcCast, new IntentFilter("mybroadcast_uploaddata" + position));
    }

    /**
     * 点击评论Item回复信息
     *
     * @param notityTyp 回复对象类型
     * @param touName   回复对象用户名
     */
    private void clickReply(int notityTyp, String touName) {
        // Starts a reply with an empty box and a hint naming the target, and records the reply
        // kind for sendComment. It then opens EdittextDialog with this fragment as listener, so
        // typing and sending come back through OnChangeText and onClickSend.
        et_publish_comment.setText("");
        texthint = "回复" + touName + ":";
        et_publish_comment.setHint(texthint);
        notityType = notityTyp;
        new EdittextDialog(getActivity(), R.style.MyEdittexDilogStyle, "", texthint, this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver created in onCreateView. Without this, each recreated view
        // would leave one more receiver bound to the activity.
        getActivity().unregisterReceiver(broadcCast);
        if (courseMessge != null) {
            // Only tab 0 creates courseMessge, so the other tabs skip its cleanup.
            courseMessge.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onFragmentFirstVisible() {
        // Starts the initial load with isfrist true, so a failure shows the network error view
        // with a retry. The loading placeholder stays visible until a successful response hides
        // it.
        initDatas(Constant.LOAD_DATA_TYPE_INIT, true);
        ((TextView) view.findViewById(R.id.tv_nodata)).setText("加载中...");
        view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);

    }

    private void initSetting() {
        // Only tab 0 gets its adapter here, built over the related list and the activity's
        // coursDetailentity. Tabs 1 and 2 create theirs in initCatlogsAdapter and
        // initCommentAdapter on their first successful response.
        if (position == 0) {
            courseMessge = new CousrseMessgeAdapter(getActivity(), homePageVideoListEntities, ((CourseDetailActivity) getActivity()).coursDetailentity, this);
            recyclerview_kcxg.setAdapter(courseMessge);
        }
    }

    private void initViews() {
        // Every tab lists its content in this RecyclerView; tab 2 adds the comment input controls
        // around it.
        recyclerview_kcxg = view.findViewById(R.id.recyclerview_kcxg);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerview_kcxg.setLayoutManager(linearLayout);
        recyclerview_kcxg.setHasFixedSize(false);
        if (position == 2) {
            et_publish_comment = view.findViewById(R.id.et_publish_comment);
            initEmoje();
            // The publish button routes to onClick(View), which sends the current text with the
            // current notityType.
            view.findViewById(R.id.tv_publish_comment).setOnClickListener(this);
            view.findViewById(R.id.iv_publish_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji button toggles the menu between GONE and VISIBLE.
                    if (emojiconMenu.getVisibility() == View.GONE) {
                        emojiconMenu.setVisibility(View.VISIBLE);
                    } else {
                        emojiconMenu.setVisibility(View.GONE);
                    }
                }
            });
            // Tapping the box hides the emoji menu and opens EdittextDialog prefilled with the
            // current text and hint. Text typed in the dialog comes back through OnChangeText.
            et_publish_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiconMenu.setVisibility(View.GONE);
                    new EdittextDialog(getActivity(), R.style.MyEdittexDilogStyle, et_publish_comment.getText().toString(), texthint, CourseMessgeFragment.this);

                }
            });
            emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

                @Override
                public void onExpressionClicked(EaseEmojicon emojicon) {
                    // Big expressions and emojis without text are ignored. Any other emoji is
                    // turned into a Spannable with the smiley image and appended at the end of the
                    // box.
                    if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                        if (emojicon.getEmojiText() != null) {
                            Spannable sp = EaseSmileUtils.getSmiledText(getActivity(), emojicon.getEmojiText());
                            et_publish_comment.append(sp);
                        }
                    }
                }

                @Override
                public void onDeleteImageClicked() {
                    // The emoji delete button sends one DEL key event to the box, so it removes
                    // the character or smiley before the cursor the way a backspace key does. An
                    // empty box gets no event.
                    if (!TextUtils.isEmpty(et_publish_comment.getText())) {
                        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                        et_publish_comment.dispatchKeyEvent(event);
                    }
                }

            });
        }
    }

    private void initEmoje() {
        // The menu is looked up and initialised only once; later calls find emojiconMenu already
        // set and do nothing.
        if (emojiconMenu == null) {
            emojiconMenu = view.findViewById(R.id.ease_menu);
            List<EaseEmojiconGroupEntity> emojiconGroupList = null;
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
                // Builds a single group that holds the library's default emoji data, with
                // R.drawable.ee_1 as its tab icon.
                emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays
                        .asList(EaseDefaultEmojiconDatas.getData())));

            }
            emojiconMenu.init(emojiconGroupList);
        }
    }


    /**
     * 初始化数据
     *
     * @param loadType 1表示加载更多，其他值表示刷新
     */
    private void initDatas(int loadType, boolean isfrist) {
        // One request serves all three tabs: getHashMap below picks the class and method by
        // position, and onsuccess parses the body into the wrapper type that tab expects. loadType
        // drives the page reset in getHashMap and the clear-or-append choice in onsuccess. isfrist
        // decides whether the network error view is touched.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.courseshare.example/app/frontend/web/index.php", getActivity(), false, new OnBackRequest() {
            @Override
            public void onsuccess(String s) {
                // Only a first load owns the error view, so later loads leave it as it is.
                if (isfrist) {
                    view.findViewById(R.id.ic_net_error).setVisibility(View.GONE);
                }
                if (position == 0) {
                    // Tab 0: on a success state, each detail field is copied into the activity's
                    // coursDetailentity, the object CousrseMessgeAdapter received and that
                    // showTable, getClasshour and showPlayVideo read. The click count is stored
                    // one higher than the server value, so "41" becomes "42"; a non-numeric value
                    // throws NumberFormatException.
                    CourseDetailWraaper courseDetail = new Gson().fromJson(s, CourseDetailWraaper.class);
                    if (courseDetail.getState().equals(Constant.REQUEST_SUCCESS)) {
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setId(courseDetail.getData().getId());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setBody(courseDetail.getData().getBody());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setName(courseDetail.getData().getName());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setCreatetime(courseDetail.getData().getCreatetime());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setCid(courseDetail.getData().getCid());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setClick(Integer.parseInt(courseDetail.getData().getClick()) + 1 + "");
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setIscollect(courseDetail.getData().getIscollect());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setSignup(courseDetail.getData().getSignup());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setIspraise(courseDetail.getData().getIspraise());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setMessnum(courseDetail.getData().getMessnum());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setOriginal(courseDetail.getData().getOriginal());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setVip(courseDetail.getData().getVip());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setVipmoney(courseDetail.getData().getVipmoney());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setThumb(courseDetail.getData().getThumb());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setPraise(courseDetail.getData().getPraise());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setTeach(courseDetail.getData().getTeach());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setIscharge(courseDetail.getData().getIscharge());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setHour(courseDetail.getData().getHour());
                        ((CourseDetailActivity) getActivity()).coursDetailentity.setIsbuy(courseDetail.getData().getIsbuy());
                        ((CourseDetailActivity) getActivity()).teachEntity = ((CourseDetailActivity) getActivity()).coursDetailentity.getTeach();
                        ((CourseDetailActivity) getActivity()).classhourEntity = ((CourseDetailActivity) getActivity()).coursDetailentity.getHour();
                        // showTable runs after isbuy, ischarge and id have been copied, because it
                        // decides the purchase state from them. original and vipmoney are then
                        // copied into homepagerView, where showPayTypeDialog reads the price.
                        showTable();
                        ((CourseDetailActivity) getActivity()).homepagerView.setOriginal(courseDetail.getData().getOriginal());
                        ((CourseDetailActivity) getActivity()).homepagerView.setVipmoney(courseDetail.getData().getVipmoney());
                        // On a success state, getRelated fills the lower list and redraws
                        // courseMessge. A failed state shows the no-data text and skips
                        // getRelated.
                        getRelated();
                    } else {
                        ((TextView) view.findViewById(R.id.tv_nodata)).setText("暂无数据");
                        view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                    }

                } else if (position == 1) {
                    // Tab 1: a success state increments pager and then either creates the catalog
                    // adapter or appends to the existing one. A refresh clears the old catalog
                    // list before appending; a load-more appends without clearing.
                    CatalogsEntityWrapper catalogsEntity = new Gson().fromJson(s, CatalogsEntityWrapper.class);
                    if (catalogsEntity.getState().equals(Constant.REQUEST_SUCCESS)) {
                        pager++;
                        if (cousrseCatlogsAdapter == null) {
                            initCatlogsAdapter(catalogsEntity);
                        } else {
                            if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                                cousrseCatlogsAdapter.getData().getCatalog().clear();
                            }
                            cousrseCatlogsAdapter.addDatas(catalogsEntity.getData().getCatalog());
                            // After appending, the first item is marked selected when it carries a
                            // video, the same as in initCatlogsAdapter. get(0) assumes the
                            // response holds at least one item.
                            if (catalogsEntity.getData().getCatalog().get(0).getVideo() != null) {
                                cousrseCatlogsAdapter.getData().getCatalog().get(0).setSelect(true);
                            }
                        }
                        view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    } else {
                        // A failed state before any adapter exists shows the no-data text and
                        // returns early, because the footer and notify calls below need an
                        // adapter.
                        if (cousrseCatlogsAdapter == null) {
                            ((TextView) view.findViewById(R.id.tv_nodata)).setText("暂无数据");
                            view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                            return;
                        }
                        cousrseCatlogsAdapter.setShowFooter(false);
                    }
                    // Ends the load on the adapter with setShowFooter(false) and setLoaded, then
                    // redraws it.
                    cousrseCatlogsAdapter.setShowFooter(false);
                    cousrseCatlogsAdapter.setLoaded();
                    cousrseCatlogsAdapter.notifyDataSetChanged();
                } else if (position == 2) {
                    // Tab 2 follows the same create, or clear-or-append, steps for comments. It
                    // keeps the footer shown after a successful page and hides it when the server
                    // reports a failed state.
                    CommenListEntityWrapper commenlistEntityWrapper = new Gson().fromJson(s, CommenListEntityWrapper.class);
                    if (commenlistEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                        pager++;
                        if (cousrseCommentAdapter == null) {
                            initCommentAdapter(commenlistEntityWrapper);
                        } else {
                            if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                                cousrseCommentAdapter.getData().getList().clear();
                            }
                            cousrseCommentAdapter.addDatas(commenlistEntityWrapper.getData().getList());
                        }
                        cousrseCommentAdapter.setShowFooter(true);
                        view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    } else {
                        if (cousrseCommentAdapter == null) {
                            ((TextView) view.findViewById(R.id.tv_nodata)).setText("暂无数据");
                            view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                            return;
                        }
                        cousrseCommentAdapter.setShowFooter(false);
                    }
                    cousrseCommentAdapter.setLoaded();
                    cousrseCommentAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onExceptionfalse(Exception e) {
                // Only a first load shows the error view. Tapping it shows the loading text again
                // and retries as a first load, so a second failure shows the view again.
                if (isfrist) {
                    view.findViewById(R.id.ic_net_error).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    view.findViewById(R.id.ic_net_error).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                            initDatas(Constant.LOAD_DATA_TYPE_INIT, true);

                        }
                    });
                }
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // Tab 0 asks for Courses/Index with the current course id from homepagerView. Tabs
                // 1 and 2 ask for Catalog and Commentlist by lid, with page sizes of 100000 and
                // 10.
                if (position == 0) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Index");
                    jsonObject.put("id", ((CourseDetailActivity) getActivity()).homepagerView.getId());
                } else if (position == 1) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Catalog");
                    jsonObject.put("pageSize", "100000");
                    // The page reset happens here, while the body is built, so a refresh sends
                    // page 1 even after earlier load-mores; onsuccess then moves pager on to 2.
                    if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                        pager = 1;
                    }
                    jsonObject.put("page", pager + "");
                    jsonObject.put("lid", ((CourseDetailActivity) getActivity()).homepagerView.getId());
                } else if (position == 2) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Commentlist");
                    jsonObject.put("pageSize", "10");
                    if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                        pager = 1;
                    }
                    jsonObject.put("page", (pager + ""));
                    jsonObject.put("lid", ((CourseDetailActivity) getActivity()).homepagerView.getId());
                }
                return jsonObject;
            }
        });

    }


    /**
     * 显示购买相关信息
     */
    private void showTable() {
        // Sets the purchase state on the activity: "0" when the current user id is empty, "2" when
        // ischarge is "0", "1" when isbuy is "1" or the user's listen value contains this course
        // id, and "0" otherwise. For example, a logged-in user on a charged course with isbuy "0",
        // whose listen value lacks the id, gets "0".
        if (MyApplication.getInstance().getCurrentUser().getId().equals("")) {
            ((CourseDetailActivity) getActivity()).setIsBuy("0");
        } else {
            if (((CourseDetailActivity) getActivity()).coursDetailentity.getIscharge().equals("0")) {
                ((CourseDetailActivity) getActivity()).setIsBuy("2");
            } else {
                if (((CourseDetailActivity) getActivity()).coursDetailentity.getIsbuy().equals("1")) {
                    ((CourseDetailActivity) getActivity()).setIsBuy("1");
                } else {
                    if (MyApplication.getInstance().getCurrentUser().getListen().indexOf(((CourseDetailActivity) getActivity()).coursDetailentity.getId()) != -1) {
                        ((CourseDetailActivity) getActivity()).setIsBuy("1");
                    } else {
                        ((CourseDetailActivity) getActivity()).setIsBuy("0");
                    }
                }
            }


        }
    }

    /**
     * 内容评论初始化
     *
     * @param commenlistEntityWrapper
     */
    private void initCommentAdapter(CommenListEntityWrapper commenlistEntityWrapper) {
        // Builds the comment adapter over the first page's data. Later pages are added through
        // addDatas in initDatas.
        cousrseCommentAdapter = new CousrseCommentAdapter(getActivity(), recyclerview_kcxg);
        cousrseCommentAdapter.setData(commenlistEntityWrapper.getData());
        cousrseCommentAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, String string, View view) {
                emojiconMenu.setVisibility(View.GONE);
                // The adapter passes an empty string for a tap on a comment and the reply's index
                // as text for a tap on a reply inside it. Both cases record replyitemPos, and the
                // reply case also parses messdocPos. The target's name goes through
                // Tools.changeMobile before it is shown in the hint.
                if (string.equals("")) {
                    replyitemPos = position;
                    clickReply(2, Tools.changeMobile(cousrseCommentAdapter.getData().getList().get(position).getNikename()));
                } else {
                    replyitemPos = position;
                    messdocPos = Integer.parseInt(string);
                    clickReply(3, Tools.changeMobile(cousrseCommentAdapter.getData().getList().get(position).getMessdoc().get(messdocPos).getUname()));
                }
            }
        });
        // Load-more asks for the next page with isfrist false, so a failure leaves the error view
        // alone.
        cousrseCommentAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                initDatas(Constant.LOAD_DATA_TYPE_MORE, false);
            }
        });
        recyclerview_kcxg.setAdapter(cousrseCommentAdapter);
    }

    /**
     * 课程目录初始化
     *
     * @param catalogsEntity
     */
    private void initCatlogsAdapter(CatalogsEntityWrapper catalogsEntity) {
        // Builds the catalog adapter and marks the first item selected if it has a video. Like the
        // refresh path, this reads get(0), so the catalog must not be empty.
        cousrseCatlogsAdapter = new CousrseCatalogsAdapter(getActivity(), recyclerview_kcxg);
        cousrseCatlogsAdapter.setData(catalogsEntity.getData());
        if (catalogsEntity.getData().getCatalog().get(0).getVideo() != null) {
            cousrseCatlogsAdapter.getData().getCatalog().get(0).setSelect(true);
        }
        cousrseCatlogsAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, String string, View view) {
                // Tapping the item that is already selected does nothing; any other item goes
                // through the access check in getClasshour.
                if (!cousrseCatlogsAdapter.getData().getCatalog().get(position).getSelect()) {
                    getClasshour(position);
                }
            }
        });
        cousrseCatlogsAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                initDatas(Constant.LOAD_DATA_TYPE_MORE, false);
            }
        });
        recyclerview_kcxg.setAdapter(cousrseCatlogsAdapter);
    }

    private void getClasshour(int position) {
        // Checks access to one catalog item in this order: a trial item, a bought course, a course
        // id found in the user's listen value, a free course (ischarge "0"), or a VIP course with
        // a grade "1" user all play it. Any other case opens the payment dialog. For example, a
        // non-trial item with ischarge "1", vip "1" and grade "0" leads to the dialog.
        if ((cousrseCatlogsAdapter.getData().getCatalog().get(position).getIstrial().equals("1"))) {
            goPlay(position);
        } else {
            if (((CourseDetailActivity) getActivity()).coursDetailentity.getIsbuy().equals("1")) {
                goPlay(position);
            } else {
                if (MyApplication.getInstance().getCurrentUser().getListen().indexOf(((CourseDetailActivity) getActivity()).coursDetailentity.getId()) != -1) {
                    goPlay(position);
                } else {
                    if (((CourseDetailActivity) getActivity()).coursDetailentity.getIscharge().equals("0")) {
                        goPlay(position);
                    } else {
                        if (((CourseDetailActivity) getActivity()).coursDetailentity.getIscharge().equals("1") && ((CourseDetailActivity) getActivity()).coursDetailentity.getVip().equals("1") && MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
                            goPlay(position);
                        } else {
                            showPayTypeDialog(0, null);
                        }
                    }
                }
            }
        }
    }

    private void goPlay(int position) {
        // Moves the selection mark first, then hands the item's id, video and istrial to the
        // activity as its classhourEntity before asking it to play, so playVideo sees the new
        // item. The final notify redraws the selection.
        changeSelectItem(position);
        ClasshourEntity classhourEntity = new ClasshourEntity();
        classhourEntity.setId(cousrseCatlogsAdapter.getData().getCatalog().get(position).getId());
        classhourEntity.setVideo(cousrseCatlogsAdapter.getData().getCatalog().get(position).getVideo());
        classhourEntity.setIstrial(cousrseCatlogsAdapter.getData().getCatalog().get(position).getIstrial());
        ((CourseDetailActivity) getActivity()).classhourEntity = classhourEntity;
        ((CourseDetailActivity) getActivity()).playVideo();
        cousrseCatlogsAdapter.notifyDataSetChanged();
    }

    private void changeSelectItem(int position) {
        List<CatalogsEntity> catalog = cousrseCatlogsAdapter.getData().getCatalog();
        // Clears the first selected item it finds, selects position and returns at once. If
        // nothing was selected, the loop ends and position is selected below. With flags [false,
        // true, false] and position 2, the result is [false, false, true].
        for (int i = 0; i < catalog.size(); i++) {
            if (catalog.get(i).getSelect() == true) {
                cousrseCatlogsAdapter.getData().getCatalog().get(i).setSelect(false);
                cousrseCatlogsAdapter.getData().getCatalog().get(position).setSelect(true);
                return;
            }
        }
        cousrseCatlogsAdapter.getData().getCatalog().get(position).setSelect(true);

    }

    /**
     * 获取相关视频推荐信息
     */
    private void getRelated() {
        // Fetches related courses by the cid in homepagerView for tab 0's lower list.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.courseshare.example/app/frontend/web/index.php", getActivity(), false, new OnBackRequest() {
            @Override
            public void onsuccess(String s) {
                // The old list is cleared before parsing, so a failed state leaves it empty. The
                // play button is shown and the adapter redrawn in both cases.
                homePageVideoListEntities.clear();
                view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                HomePageVideoListEntityWrapper thunbEntityWrapper = new Gson().fromJson(s, HomePageVideoListEntityWrapper.class);
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                    homePageVideoListEntities.addAll(thunbEntityWrapper.getData());
                }
                ((CourseDetailActivity) getActivity()).play_start.setVisibility(View.VISIBLE);
                courseMessge.notifyDataSetChanged();
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // A failure here shows the error view whatever isfrist was. Its retry reruns the
                // whole detail load, which calls getRelated again on success.
                view.findViewById(R.id.ic_net_error).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                view.findViewById(R.id.ic_net_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        initDatas(Constant.LOAD_DATA_TYPE_INIT, true);
                    }
                });
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "Courses");
                jsonObject.put("method", "Related");
                jsonObject.put("cid", ((CourseDetailActivity) getActivity()).homepagerView.getCid());
                return jsonObject;
            }
        });
    }

    /**
     * 播放当前课时视频，无权限时提示购买
     */
    public void showPlayVideo() {
        // Does nothing until a class hour is set on the activity. A class hour with no video leads
        // straight to the payment dialog and a toast.
        if (((CourseDetailActivity) getActivity()).classhourEntity == null) {
            return;
        }
        if (((CourseDetailActivity) getActivity()).classhourEntity.getVideo() == null) {
            showPayTypeDialog(-1, null);
            Toast.makeText(getActivity(), "请先购买该视频", Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise the video plays when the course is bought, the course id is in the user's
            // listen value, the hour is a trial, the course is free, or it is a VIP course and the
            // user has grade "1". Each of these branches also calls setonclick(1). The conditions
            // match getClasshour, but here the trial flag is checked third rather than first.
            if (((CourseDetailActivity) getActivity()).coursDetailentity.getIsbuy().equals("1")) {
                ((CourseDetailActivity) getActivity()).playVideo();
                ((CourseDetailActivity) getActivity()).setonclick(1);
            } else {
                if (MyApplication.getInstance().getCurrentUser().getListen().indexOf(((CourseDetailActivity) getActivity()).coursDetailentity.getId()) != -1) {
                    ((CourseDetailActivity) getActivity()).playVideo();
                    ((CourseDetailActivity) getActivity()).setonclick(1);
                } else {
                    if (((CourseDetailActivity) getActivity()).classhourEntity.getIstrial().equals("1")) {
                        ((CourseDetailActivity) getActivity()).playVideo();
                        ((CourseDetailActivity) getActivity()).setonclick(1);
                    } else {
                        if (((CourseDetailActivity) getActivity()).coursDetailentity.getIscharge().equals("0")) {
                            ((CourseDetailActivity) getActivity()).playVideo();
                            ((CourseDetailActivity) getActivity()).setonclick(1);
                        } else {
                            if (((CourseDetailActivity) getActivity()).coursDetailentity.getIscharge().equals("1") && ((CourseDetailActivity) getActivity()).coursDetailentity.getVip().equals("1") && MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
                                ((CourseDetailActivity) getActivity()).playVideo();
                                ((CourseDetailActivity) getActivity()).setonclick(1);
                            } else {
                                // The remaining case opens the payment dialog and shows a toast
                                // asking the user to buy first.
                                showPayTypeDialog(-1, null);
                                Toast.makeText(getActivity(), "请先购买该视频", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the payment dialog. iv_zfb starts selected, and the two row listeners keep exactly
     * one of iv_wx and iv_zfb selected.
     */
    private void showPayTypeDialog(int type, List<CatalogsEntity> catalogsEntity) {
        View view = View.inflate(getActivity(), R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_wx).setSelected(false);
        view.findViewById(R.id.iv_zfb).setSelected(true);
        view.findViewById(R.id.rl_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.iv_wx).setSelected(false);
                view.findViewById(R.id.iv_zfb).setSelected(true);
            }
        });
        view.findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.iv_wx).setSelected(true);
                view.findViewById(R.id.iv_zfb).setSelected(false);
            }
        });
        String original = "";
        float price = 0;

        // Users with grade "1" are charged the VIP amount from homepagerView; everyone else is
        // charged the original amount.
        if (MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
            original = ((CourseDetailActivity) getActivity()).homepagerView.getVipmoney();
            if (original.equals("")) {
                Toast.makeText(getActivity(), "金额获取失败，请稍后再试", Toast.LENGTH_LONG).show();
            } else {
                // An amount of exactly "0.0" counts as free: a toast is shown and no dialog opens.
                // Any other non-empty string goes through Float.parseFloat, which throws
                // NumberFormatException on a non-numeric value.
                if (original.equals("0.0")) {
                    Toast.makeText(getActivity(), "该视频免费，无须购买", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    price = Float.parseFloat(original);
                }
            }
        } else {
            original = ((CourseDetailActivity) getActivity()).homepagerView.getOriginal();
            if (original.equals("")) {
                Toast.makeText(getActivity(), "金额获取失败，请稍后再试", Toast.LENGTH_LONG).show();
            } else {
                if (original.equals("0.0")) {
                    Toast.makeText(getActivity(), "该视频免费，无须购买", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    price = Float.parseFloat(original);
                }
            }
        }

        // The price is shown with two decimals, so 12.5 becomes "12.50元".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        ((TextView) view.findViewById(R.id.tv_price)).setText(decimalFormat.format(price) + "元");
        // finalPrice is an effectively final copy, so the button listener below can capture it.
        float finalPrice = price;
        AlertDialog.Builder builader = new AlertDialog.Builder(getActivity())
                .setTitle("选择支付方式")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm dismisses the dialog and sets ThirdParthConstant.PAY_TYPE to 2.
                        // It then constructs PayActivity with 1 when iv_zfb is selected and 2
                        // otherwise, passing the price as a string and the current course id.
                        dilog.dismiss();
                        ThirdParthConstant.PAY_TYPE = 2;
                        if (view.findViewById(R.id.iv_zfb).isSelected()) {
                            new PayActivity(1, getActivity(), finalPrice + "", ((CourseDetailActivity) getActivity()).homepagerView.getId(),"");
                        } else {
                            new PayActivity(2, getActivity(), finalPrice + "", ((CourseDetailActivity) getActivity()).homepagerView.getId(),"");
                        }
                    }
                })
                .setNegativeButton("取消", null);
        dilog = builader.show();
    }


    /**
     * Handles a tap on a related course in tab 0: the course's thumb, id, cid and name replace
     * those in homepagerView, and the activity reruns its video setup.
     */
    @Override
    public void onClick(int position, String string, View view) {
        HomePageVideoListEntity homePagerVideo = homePageVideoListEntities.get(position);
        ((CourseDetailActivity) getActivity()).homepagerView.setThumb(homePagerVideo.getThumb());
        ((CourseDetailActivity) getActivity()).homepagerView.setId(homePagerVideo.getId());
        ((CourseDetailActivity) getActivity()).homepagerView.setCid(homePagerVideo.getCid());
        ((CourseDetailActivity) getActivity()).homepagerView.setName(homePagerVideo.getName());
        ((CourseDetailActivity) getActivity()).initViedoSetting();
        ((TextView) this.view.findViewById(R.id.tv_nodata)).setText("加载中...");
        this.view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
        // Reloads details for the new id with isfrist true, so a failed reload shows the error
        // view.
        initDatas(Constant.LOAD_DATA_TYPE_REFRESH, true);
        // Broadcasts to the actions of tabs 2 and 1 with broadcast_click_classhour false. Their
        // receivers drop their adapters and reload, so the catalog and comments follow the new
        // course.
        Intent intent = new Intent("mybroadcast_uploaddata2");
        Intent intent1 = new Intent("mybroadcast_uploaddata1");
        intent.putExtra("broadcast_click_classhour", false);
        intent1.putExtra("broadcast_click_classhour", false);
        getActivity().sendBroadcast(intent);
        getActivity().sendBroadcast(intent1);

    }

    /**
     * 发表评论
     *
     * @param activitySelectFragemntparamrEntity
     */
    public void sendComment(final ActivitySelectFragemntparamrEntity activitySelectFragemntparamrEntity) {
        // Posts the text with the kind carried by the entity. On success, a reply is inserted
        // locally without refetching; a new comment is added at the top and then followed by a
        // refresh. A failed state shows the server's codemsg.
        final UserEntity userEntity = MyApplication.getInstance().getCurrentUser();
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.courseshare.example/app/frontend/web/index.php", getActivity(), false, new OnBackRequest() {
            @Override
            public void onsuccess(String s) {
                LogUtil.i(s);
                CommonEntity commionentity = new Gson().fromJson(s, CommonEntity.class);
                if (commionentity.getState().equals(Constant.REQUEST_SUCCESS)) {
                    if (activitySelectFragemntparamrEntity.getNotityType() == 1) {
                        CommenListEntity commenlistEntity = new CommenListEntity();
                        commenlistEntity.setUid(userEntity.getId());
                        commenlistEntity.setContext(activitySelectFragemntparamrEntity.getCommentText());
                        // Timestamps are whole seconds as strings, so 1234567 ms becomes "1234".
                        commenlistEntity.setCreatetime((System.currentTimeMillis() / 1000) + "");
                        commenlistEntity.setMessdoc(new ArrayList<messdocEntity>());
                        // The display name falls back to the phone number when the nickname is
                        // empty.
                        if (!userEntity.getNikename().equals("")) {
                            commenlistEntity.setNikename(userEntity.getNikename());
                        } else {
                            commenlistEntity.setNikename(userEntity.getPhone());
                        }
                        if (userEntity.getHeadimg().equals("")) {
                            commenlistEntity.setHeadimg("");
                        } else {
                            // A non-empty head image path is stored without its first 15
                            // characters.
                            commenlistEntity.setHeadimg(userEntity.getHeadimg().substring(15, userEntity.getHeadimg().length()));
                        }
                        // The local insert happens only when the adapter exists. The count is kept
                        // as a string, so "7" becomes "8".
                        if (cousrseCommentAdapter != null) {
                            recyclerview_kcxg.smoothScrollToPosition(0);
                            cousrseCommentAdapter.getData().getList().add(0, commenlistEntity);
                            int count = Integer.parseInt(cousrseCommentAdapter.getData().getCount());
                            cousrseCommentAdapter.getData().setCount((count + 1) + "");
                            cousrseCommentAdapter.notifyDataSetChanged();
                        }
                        // Then reloads page 1 with isfrist false, and headerInit clears the input.
                        initDatas(Constant.LOAD_DATA_TYPE_REFRESH, false);
                        headerInit();
                    } else {
                        // Type 2 appends a reply addressed to the author of the comment at
                        // replyitemPos, creating the messdoc list when it is null. Type 3
                        // addresses the author of the reply at messdocPos and appends to that
                        // comment's existing list.
                        if (activitySelectFragemntparamrEntity.getNotityType() == 2) {
                            CommenListEntity replyitemEntity = cousrseCommentAdapter.getData().getList().get(replyitemPos);
                            messdocEntity meeedoc = new messdocEntity();
                            meeedoc.setUname(userEntity.getNikename());
                            meeedoc.setUid(userEntity.getId());
                            meeedoc.setCreatetime((System.currentTimeMillis() / 1000) + "");
                            meeedoc.setTouname(replyitemEntity.getNikename());
                            meeedoc.setContext(activitySelectFragemntparamrEntity.getCommentText());
                            if (cousrseCommentAdapter.getData().getList().get(replyitemPos).getMessdoc() == null) {
                                List<messdocEntity> messdocEntities = new ArrayList<messdocEntity>();
                                messdocEntities.add(meeedoc);
                                cousrseCommentAdapter.getData().getList().get(replyitemPos).setMessdoc(messdocEntities);
                            } else {
                                cousrseCommentAdapter.getData().getList().get(replyitemPos).getMessdoc().add(meeedoc);
                            }
                        } else {
                            CommenListEntity replyitemEntity = cousrseCommentAdapter.getData().getList().get(replyitemPos);
                            messdocEntity meeedoc = new messdocEntity();
                            meeedoc.setUname(userEntity.getNikename());
                            meeedoc.setUid(userEntity.getId());
                            meeedoc.setCreatetime((System.currentTimeMillis() / 1000) + "");
                            meeedoc.setTouname(replyitemEntity.getMessdoc().get(messdocPos).getUname());
                            meeedoc.setContext(activitySelectFragemntparamrEntity.getCommentText());
                            cousrseCommentAdapter.getData().getList().get(replyitemPos).getMessdoc().add(meeedoc);
                        }
                        // Replies also raise the comment count by one. This path uses
                        // cousrseCommentAdapter directly, because replies only start from taps on
                        // its items.
                        int count = Integer.parseInt(cousrseCommentAdapter.getData().getCount());
                        cousrseCommentAdapter.getData().setCount((count + 1) + "");
                        cousrseCommentAdapter.notifyDataSetChanged();
                        headerInit();
                    }
                } else {
                    Toast.makeText(getActivity(), commionentity.getCodemsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // Builds the request body by kind. Kind 1 posts Comment with the course id as lid.
                // Kind 2 posts Commentrep with the comment's id as mid. Kind 3 posts Commentrep
                // with the reply's mid as mid and the reply's id as toid.
                if (activitySelectFragemntparamrEntity.getNotityType() == 1) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Comment");
                    jsonObject.put("context", activitySelectFragemntparamrEntity.getCommentText());
                    jsonObject.put("lid", ((CourseDetailActivity) getActivity()).homepagerView.getId());
                } else if (activitySelectFragemntparamrEntity.getNotityType() == 2) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Commentrep");
                    jsonObject.put("context", activitySelectFragemntparamrEntity.getCommentText());
                    jsonObject.put("mid", cousrseCommentAdapter.getData().getList().get(replyitemPos).getId());
                } else if (activitySelectFragemntparamrEntity.getNotityType() == 3) {
                    jsonObject.put("class", "Courses");
                    jsonObject.put("method", "Commentrep");
                    jsonObject.put("context", activitySelectFragemntparamrEntity.getCommentText());
                    jsonObject.put("mid", cousrseCommentAdapter.getData().getList().get(replyitemPos).getMessdoc().get(messdocPos).getMid());
                    jsonObject.put("toid", cousrseCommentAdapter.getData().getList().get(replyitemPos).getMessdoc().get(messdocPos).getId());
                }
                return jsonObject;
            }
        });

    }

    /**
     * Resets the input after a send or an activity notice: it clears focus, closes the keyboard
     * and empties the box. It returns to new-comment mode only when a reply mode was active.
     */
    private void headerInit() {
        et_publish_comment.clearFocus();
        CommonUtil.closeInputManager(getActivity());
        et_publish_comment.setText("");
        if (notityType != 1) {
            notityType = 1;
            texthint ="写评论";
            et_publish_comment.setHint(texthint);
        }
    }

    @Override
    public void onClick(View v) {
        // On the publish button, an empty box sends nothing.
        switch (v.getId()) {
            case R.id.tv_publish_comment:
                if (!et_publish_comment.getText().toString().equals("")) {
                    sendComment(new ActivitySelectFragemntparamrEntity(et_publish_comment.getText().toString(), notityType));
                }
                break;
        }
    }

    @Override
    public void onNotifyData(ActivitySelectFragemntparamrEntity activitySelectFragemntparamrEntity) {
        // An activity notice of type 4 resets the comment input; other types are ignored here.
        if (activitySelectFragemntparamrEntity.getNotityType() == 4) {
            headerInit();
        }
    }

    @Override
    public void onClickEmo() {
        // Called from EdittextDialog to show the emoji menu.
        emojiconMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnChangeText(String inputText) {
        // Copies the dialog's text into the box, replacing what was there, with smiley codes shown
        // as images.
        Spannable span = EaseSmileUtils.getSmiledText(getActivity(), inputText);
        et_publish_comment.setText(span, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClickSend() {
        // Sending from the dialog behaves like the publish button and uses the current notityType.
        if (!et_publish_comment.getText().toString().equals("")) {
            sendComment(new ActivitySelectFragemntparamrEntity(et_publish_comment.getText().toString(), notityType));
        }
    }

    /**
     * Receives broadcasts on this tab's action. Without a broadcast_to_fragmnet entity, a true or
     * missing broadcast_click_classhour means a class hour was chosen, and false means the course
     * changed. With the entity, its notityType picks 1 the payment dialog, 2 the download picker,
     * or 3 mark as bought.
     */
    class MyBroadFrashData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivitySelectFragemntparamrEntity mActivity = (ActivitySelectFragemntparamrEntity) intent.getSerializableExtra("broadcast_to_fragmnet");
            if (mActivity == null) {
                // getBooleanExtra defaults to true, so an intent without the flag counts as a
                // class hour choice. The chosen hour and the saved teachEntity go into
                // coursDetailentity, and courseMessge is redrawn, which assumes this is tab 0.
                if (intent.getBooleanExtra("broadcast_click_classhour", true)) {
                    ClasshourEntity clasHourEntity = (ClasshourEntity) intent.getSerializableExtra("broadcast_click_classhour_parame");
                    ((CourseDetailActivity) getActivity()).coursDetailentity.setHour(clasHourEntity);
                    ((CourseDetailActivity) getActivity()).coursDetailentity.setTeach(((CourseDetailActivity) getActivity()).teachEntity);
                    courseMessge.notifyDataSetChanged();
                } else {
                    // Dropping both adapters makes the next successful response build fresh ones
                    // through initCatlogsAdapter or initCommentAdapter instead of appending to old
                    // data.
                    cousrseCatlogsAdapter = null;
                    cousrseCommentAdapter = null;
                    initDatas(Constant.LOAD_DATA_TYPE_REFRESH, false);
                }
            } else {
                if (mActivity.getNotityType() == 1) {
                    showPayTypeDialog(0, null);
                } else if (mActivity.getNotityType() == 2) {
                    // Opens the class hour picker; its callback receives the chosen items.
                    ClassHourseDialog dialog = new ClassHourseDialog(getActivity(), R.style.MyDialogStyleBottom, 2, mActivity.getCommentText(), ((CourseDetailActivity) getActivity()).homepagerView.getId());
                    dialog.setOnclickListener(new OnCheckItemListeners<CatalogsEntity>() {
                        @Override
                        public void onItemClick(List<CatalogsEntity> t, int type) {
                            // Each chosen item is queued under its id parsed as a long, with its
                            // video path under the upload address, its name as title and the
                            // course thumb address as extras. An empty choice only shows a toast.
                            if (t.size() > 0) {
                                DownloadManager controller = DownloadManager.get(getActivity());
                                for (int i = 0; i < t.size(); i++) {
                                    CatalogsEntity catalogs = t.get(i);
                                    controller.download(Long.parseLong(catalogs.getId()), "http://www.courseshare.example/app/upload/" + catalogs.getVideo(), catalogs.getName()).extras("http://www.courseshare.example/app/upload/" + ((CourseDetailActivity) getActivity()).homepagerView.getThumb()).create().start();
                                }
                                Toast.makeText(getActivity(), "下载中..", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "你没有选择下载内容", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (mActivity.getNotityType() == 3) {
                    // Type 3 sets the video of the second catalog item, or of the first when there
                    // is only one, to an empty string. It also sets isbuy to "1" through setIsBuy
                    // and in coursDetailentity, so later access checks pass on the bought branch.
                    if (cousrseCatlogsAdapter.getData().getCatalog().size() != 1) {
                        cousrseCatlogsAdapter.getData().getCatalog().get(1).setVideo("");
                    } else {
                        cousrseCatlogsAdapter.getData().getCatalog().get(0).setVideo("");
                    }
                    ((CourseDetailActivity) getActivity()).setIsBuy("1");
                    ((CourseDetailActivity) getActivity()).coursDetailentity.setIsbuy("1");
                }
            }

        }
    }
}
