/*
 * Backs a RecyclerView that shows one course header followed by a list of video rows. Adapter
 * position 0 is always the header, bound from the CourseDetailEntity, and positions 1 to n map to
 * mValues index position - 1, so the item count is the list size plus one. The header renders the
 * course's HTML body in a WebView after Jsoup sanitizes it and widens its images, and the adapter
 * keeps that WebView so onDestroy can release it. The collect and praise toggles post through
 * RequestManager, flip a flag string on the shared entity when the server reports success, then
 * call notifyDataSetChanged so the header rebinds with the new state.
 */
package com.example.finfs.xycz.Adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Entity.CourseDetailEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ObserverParmterEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.ObserverManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.ShaderTextView;
import com.example.finfs.xycz.View.Toast;
import com.example.finfs.xycz.dialog.ShareDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 课程消息--》点播信息
 */
public class CousrseMessgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for requests, toasts and the share dialog; the share button casts it to Activity, so it
     * must be an Activity for sharing to work.
     */
    private Context context;
    /**
     * View type codes returned by getItemViewType: HEAD_VIEW for position 0 only, CONTENT_VIEW for
     * every other position.
     */
    private final int HEAD_VIEW = 0;
    private final int CONTENT_VIEW = 1;
    /**
     * Row data; entry i is shown at adapter position i + 1 because the header occupies position 0.
     */
    private List<HomePageVideoListEntity> mValues;
    /**
     * Header data, mutated in place by the collect and praise callbacks; when null the header
     * views are left unbound.
     */
    CourseDetailEntity coursDetailentity;
    private OnClickListener onClickListener;
    /**
     * Last WebView handed to initWebView, kept only so onDestroy can destroy it.
     */
    private WebView webView;

    public CousrseMessgeAdapter(Context context, List<HomePageVideoListEntity> items, CourseDetailEntity coursDetailentity, OnClickListener onClickListener) {
        mValues = items;
        this.context = context;
        this.onClickListener = onClickListener;
        this.coursDetailentity = coursDetailentity;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == HEAD_VIEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_messge_title_item, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_mess_item, parent, false);
            holder = new StaggerViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StaggerViewHolder) {
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index rather than the adapter position, an empty string,
                    // and the row's image view.
                    onClickListener.onClick(position - 1, "", staggerViewHolder.simpledraweeview01);
                }
            });

            staggerViewHolder.tv_title.setText(mValues.get(position - 1).getName());
            staggerViewHolder.tv_dianzan.setText(mValues.get(position - 1).getPraise());
            staggerViewHolder.tv_liulanliang.setText(mValues.get(position - 1).getClick());
            staggerViewHolder.tv_pinglun.setText(mValues.get(position - 1).getMessnum());
            // The thumb value is appended to a fixed upload base path to form the image address.
            Uri uri = Uri.parse("http://www.course-site.example/app/upload/" + mValues.get(position - 1).getThumb());
            // Passing the old controller lets Fresco reuse it when a recycled holder is rebound;
            // tap-to-retry is off and animated images start on their own.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(false)
                    .setOldController(staggerViewHolder.simpledraweeview01.getController())
                    .setAutoPlayAnimations(true).build();
            staggerViewHolder.simpledraweeview01.setController(controller);

        } else {
            final HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            if (coursDetailentity != null) {
                headViewHolder.tv_title.setText(coursDetailentity.getName());
                // Both price strings must parse as floats; a value of 0 shows the free label,
                // otherwise the float is printed, so "99" appears as "99.0".
                float original = Float.parseFloat(coursDetailentity.getOriginal());
                float vipmoney = Float.parseFloat(coursDetailentity.getVipmoney());
                headViewHolder.stv_original.setText("原价/" + (original == 0 ? "免费" : original + ""));
                headViewHolder.tv_vipmoney.setText("会员价/" + (vipmoney == 0 ? "免费" : vipmoney + ""));
                // An ischarge of "0" selects the "people studying" wording; any other value
                // selects the "people signed up" wording.
                if (coursDetailentity.getIscharge().equals("0")) {
                    headViewHolder.tv_liulanliang.setText("已有" + coursDetailentity.getSignup() + "人学习");
                } else {
                    headViewHolder.tv_liulanliang.setText("已有" + coursDetailentity.getSignup() + "人报名");
                }

                // The body is sanitized and reloaded into the WebView on every header bind,
                // including the rebinds triggered by notifyDataSetChanged.
                initWebView(headViewHolder.wb_body, coursDetailentity.getBody());
                // An iscollect of "0" means not yet collected, so the label offers collecting; any
                // other value offers cancelling.
                headViewHolder.tv_collect.setText(coursDetailentity.getIscollect().equals("0") ? "收藏" : "取消");
                headViewHolder.tv_classhourse.setText("课时信息");
                headViewHolder.ll_teacher.setVisibility(coursDetailentity.getTeach() != null ? View.VISIBLE : View.GONE);
                // Teacher fields are filled only when a teacher object exists; without one the block is hidden.
                if (coursDetailentity.getTeach() != null) {
                    headViewHolder.sdv_headimg.setImageURI("http://www.course-site.example/app/upload/" + coursDetailentity.getTeach().getHeadimg());
                    // The nickname passes through Tools.changeMobile before it is shown.
                    headViewHolder.tv_name.setText(Tools.changeMobile(coursDetailentity.getTeach().getNikename()));
                    headViewHolder.tv_career.setText(coursDetailentity.getTeach().getCareer());
                    headViewHolder.tv_tearchbody.setText(coursDetailentity.getTeach().getBody());

                }
                // The icon follows the same iscollect flag as the label, so both change together
                // after a toggle rebinds the header.
                if (coursDetailentity.getIscollect().equals("0")) {
                    headViewHolder.iv_collect.setImageResource(R.mipmap.sy_shouchang);
                }else{
                    headViewHolder.iv_collect.setImageResource(R.mipmap.shoucang_light);
                }
                headViewHolder.ll_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request callback flips iscollect and rebinds, which refreshes both
                        // the label and the icon.
                        uploadShouchang();
                    }
                });
                headViewHolder.iv_dashang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs a current hour; the share link carries the course id and
                        // that hour's id, and the thumbnail uses the course thumb.
                        if (coursDetailentity != null && coursDetailentity.getHour() != null) {
                            String url = "http://www.course-site.example/app/frontend/web/index.php?r=share/index&id=" + coursDetailentity.getId() + "&lid=" + coursDetailentity.getHour().getId();
                            BaseMediaObject video = new UMVideo(url);
                            video.setTitle(coursDetailentity.getName());
                            video.setThumb(new UMImage(context, "http://www.course-site.example/app/upload/" + coursDetailentity.getThumb()));
                            video.setDescription("明人不说暗话，我什么都不怕，唯独就怕丑，推荐一个很棒的变美训练营给你");
                            // The context cast here throws if the adapter was built with a
                            // non-Activity context.
                            new ShareDialog((Activity) context, false, "share_type_web", video);
                        }
                    }
                });
            }


        }

    }

    /**
     * 初始化webview
     */
    private void initWebView(WebView mWebView, String body) {
        // Replaces any earlier reference, so onDestroy only destroys the WebView bound most
        // recently.
        webView = mWebView;
        //进行webview的一些设置
        WebSettings webSettings = mWebView.getSettings();
        //使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置webview缩放手势是否可用
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置请求的编码为utf-8
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);
        // The mixed-content setter exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Loads the cleaned HTML as UTF-8 with an empty base URL, so relative links and images in
        // the body have no base to resolve against.
        mWebView.loadDataWithBaseURL("", getNewContent(body), "text/html", "UTF-8", null);


    }

    /**
     * Cleans the HTML with Jsoup's relaxed whitelist plus a style attribute on every tag, reparses
     * it, then sets width 100% and height auto on each img so images scale to the view width; it
     * returns the whole document, including the html and body wrapper.
     */
    private String getNewContent(String htmltext) {
        String bodyHtml = Jsoup.clean(htmltext, Whitelist.relaxed().addAttributes(":all", "style"));
        Document doc = Jsoup.parse(bodyHtml);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();

    }

    /**
     * Holds the header views, looked up once per inflated header layout.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_content;
        public TextView tv_title, tv_vipmoney, tv_liulanliang, tv_pinglun, tv_classhourse;
        public ShaderTextView stv_original;
        public WebView wb_body;
        public TextView tv_collect;
        public ImageView iv_dashang, iv_collect;
        public LinearLayout ll_teacher, ll_collect;
        public SimpleDraweeView sdv_headimg;
        public TextView tv_name, tv_career, tv_tearchbody;


        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_vipmoney = itemView.findViewById(R.id.tv_vipmoney);
            tv_liulanliang = itemView.findViewById(R.id.tv_liulanliang);
            tv_pinglun = itemView.findViewById(R.id.tv_pinglun);
            tv_classhourse = itemView.findViewById(R.id.tv_classhourse);
            tv_collect = itemView.findViewById(R.id.tv_collect);
            stv_original = itemView.findViewById(R.id.stv_original);
            wb_body = itemView.findViewById(R.id.wb_body);
            iv_collect = itemView.findViewById(R.id.iv_collect);
            ll_content = itemView.findViewById(R.id.ll_content);
            iv_dashang = itemView.findViewById(R.id.iv_dashang);
            ll_collect = itemView.findViewById(R.id.ll_collect);
            ll_teacher = itemView.findViewById(R.id.ll_teacher);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_career = itemView.findViewById(R.id.tv_career);
            tv_tearchbody = itemView.findViewById(R.id.tv_tearchbody);
            sdv_headimg = itemView.findViewById(R.id.sdv_headimg);
        }
    }

    /**
     * 点赞
     */
    private void uploadDianzan() {

        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.course-site.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String str) {
                CommonEntity comonentity = new Gson().fromJson(str, CommonEntity.class);
                if (comonentity.getState().equals(Constant.REQUEST_SUCCESS)) {
                    // The count is parsed before the branch, so getPraise must hold an integer
                    // string.
                    int praise = Integer.parseInt(coursDetailentity.getPraise());
                    if (coursDetailentity.getIspraise().equals("0")) {
                        coursDetailentity.setIspraise("1");
                        coursDetailentity.setPraise(++praise + "");
                        // Observers get the course id and a delta of +1 here or -1 below in the
                        // last argument, so other screens can adjust their counts.
                        ObserverManager.getInstance().observerUpData(new ObserverParmterEntity(coursDetailentity.getId(), 0, 0, 1));
                    } else {
                        coursDetailentity.setIspraise("0");
                        coursDetailentity.setPraise(--praise + "");
                        ObserverManager.getInstance().observerUpData(new ObserverParmterEntity(coursDetailentity.getId(), 0, 0, -1));

                    }
                    // Rebinds every item so the header shows the new state.
                    notifyDataSetChanged();

                } else {
                    // When the state is not success, the server's message is shown and the entity
                    // stays unchanged.
                    Toast.makeText(context, comonentity.getCodemsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // RequestManager supplies the JSON object; this adds the target class, the method
                // name and the course id to it.
                jsonObject.put("class", "Courses");
                jsonObject.put("method", "Praise");
                jsonObject.put("id", coursDetailentity.getId());
                return jsonObject;
            }
        });

    }

    /**
     * Meant for the owner's teardown; nulling the field makes a second call do nothing.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

    }

    /**
     * 收藏／取消
     */
    private void uploadShouchang() {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.course-site.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String str) {
                CommonEntity comonentity = new Gson().fromJson(str, CommonEntity.class);
                if (comonentity.getState().equals(Constant.REQUEST_SUCCESS)) {
                    if (coursDetailentity.getIscollect().equals("0")) {
                        coursDetailentity.setIscollect("1");
                    } else {
                        coursDetailentity.setIscollect("0");
                    }
                    // The header rebind swaps the collect label and icon to match the flipped
                    // flag.
                    notifyDataSetChanged();
                } else {
                    // On a non-success state only the server message is shown.
                    Toast.makeText(context, comonentity.getCodemsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // Same request shape as praise, with only the method name differing.
                jsonObject.put("class", "Courses");
                jsonObject.put("method", "Collect");
                jsonObject.put("id", coursDetailentity.getId());
                return jsonObject;
            }
        });
    }

    /**
     * Holds one video row's views; ll_content is the tap target wired in onBindViewHolder.
     */
    public class StaggerViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_liulanliang, tv_dianzan, tv_pinglun;
        public SimpleDraweeView simpledraweeview01;
        public LinearLayout ll_content;

        public StaggerViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_liulanliang = itemView.findViewById(R.id.tv_liulanliang);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
            tv_pinglun = itemView.findViewById(R.id.tv_pinglun);
            simpledraweeview01 = itemView.findViewById(R.id.simpledraweeview01);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, whatever the data holds.
        return position == 0 ? HEAD_VIEW : CONTENT_VIEW;
    }


    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one item.
        return mValues.size() + 1;
    }
}
