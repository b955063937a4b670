/*
 * Runs a course detail screen that puts a GSY video player above a three-page ViewPager of
 * CourseMessgeFragment pages, with a tab row, a sliding indicator and a footer bar. onCreate calls
 * initViews, initSetting, setListener and initplay in that order because each later step uses
 * views, fragments or the intent's course entity prepared by an earlier one. Tab clicks and swipes
 * both end in setBottomSelectItem, which moves the indicator, updates the footer and notifies the
 * attached fragment through onchager. Fragments drive the activity through public members such as
 * setIsBuy, playVideo and classhourEntity, and the activity reaches them with broadcasts whose
 * action name ends in a page index. Rotation, the pause state and the player's callbacks together
 * decide when fullscreen is entered or left.
 */
package com.example.finfs.xycz.Activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Entity.ClasshourEntity;
import com.example.finfs.xycz.Entity.CourseDetailEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.TeachEntity;
import com.example.finfs.xycz.Fragment.CourseMessgeFragment;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.ActivitySelectFragmnetListener;
import com.example.finfs.xycz.Interface.SampleListener;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.ThirdParthConstant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.LandLayoutVideo;
import com.example.finfs.xycz.View.SquareLayout;
import com.example.finfs.xycz.View.Toast;
import com.example.finfs.xycz.dialog.QuestionDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENPlayView;

public class CourseDetailActivity extends BaseBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Width in pixels of one tab slot, computed by setDliderWidth and used both as the indicator's
     * width and as the step of its slide animation.
     */
    private int item_width;
    /**
     * Tab labels indexed by page: 0 is tv_kcxj, 1 is tv_kcml and 2 is tv_kcpl, matching the
     * fragment order in fragments and the positions passed to setonclick.
     */
    private TextView[] tv_bottoms = new TextView[3];
    private LinearLayout ll_videofooter;
    public ViewPager viewpager;
    private SquareLayout squareLayout;
    /**
     * setFoorterShow reads this before it is reassigned, so there it still holds the previous
     * page.
     */
    private int selectItem = 0; //当前选中的页面
    /**
     * Set by setonclick and cleared when a drag starts in onPageScrollStateChanged; while it is
     * set, onPageSelected leaves the tabs alone because setViewPager has already updated them.
     */
    private boolean isClickButton = false; //是否是点击了按钮，作为判断ViewPager是滑动而滑动，而刷新Viewpager
    private MyViewPagerAdapter myViewPageradapter;
    /**
     * Holds the most recently attached fragment from onAttachFragment; notifyFragmnet dereferences
     * it, so a fragment must be attached before any tab change.
     */
    private ActivitySelectFragmnetListener<ActivitySelectFragemntparamrEntity> onchager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    public CourseDetailEntity coursDetailentity = new CourseDetailEntity();
    private TextView tv_number;
    private View vi_dlider;
    public ENPlayView play_start;
    /**
     * Null until setIsBuy is called, and reset to null after a login result; while it is null the
     * buy button only shows a loading toast.
     */
    private String isBuy = null;
    /**
     * isPlay becomes true in onPrepared, and isPause follows onPause and onResume;
     * onConfigurationChanged reacts to rotation only when playback has been prepared and the
     * screen is not paused.
     */
    private boolean isPlay, isPause;
    /**
     * The gift dialog currently on screen, kept so its cancel and confirm handlers can dismiss it.
     */
    private AlertDialog dilog;
    /**
     * Course read from the intent extra; setUrl uses its thumbnail and the gift payment uses its
     * id, so both calls need it to be non-null.
     */
    public HomePageVideoListEntity homepagerView;


    /**
     * 视频部分
     */
    //外部的布局
    LandLayoutVideo detailPlayer;

    /**
     * Starts disabled and is enabled once a video is prepared, so the screen does not rotate
     * before playback.
     */
    private OrientationUtils orientationUtils;

    private GSYVideoOptionBuilder gsyVideoOption;

    /**
     * 1 means portrait; goback treats 0 as the fullscreen state and restores portrait from it.
     */
    int SCREEN_MODEL = 1; //屏幕的状态

    /**
     * playVideo and the gift payment dereference this, so a fragment must set it first;
     * initViedoSetting clears it again.
     */
    public ClasshourEntity classhourEntity = null; //视频的章节实体类

    /**
     * Request code for the member-center screen; onActivityResult refreshes the member label when
     * that screen returns RechargeActivity.MEMBER_SUCCESS.
     */
    private final int REQUE_CODE_NUM = 110;

    /**
     * initSetting uses the views found by initViews, setListener needs the tab array filled, and
     * initplay needs both the player and the intent's course, so this order must be kept.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        initViews();
        initSetting();
        setListener();
        initplay();
    }


    private void initplay() {
        //初始化不打开外部的旋转
        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Stays off until SampleListener.onPrepared in setUrl enables it.
        orientationUtils.setEnable(false);
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(CourseDetailActivity.this, true, true);
            }
        });

        // An empty URL builds the player with only the course thumbnail as its cover; playVideo
        // later rebuilds it with the real video address.
        setUrl("");
        detailPlayer.getBackButton().setVisibility(View.VISIBLE);
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backFromWindowFull returns true when it closed a fullscreen player; in that case
                // the button only leaves fullscreen and does not close the screen.
                Boolean isFull = LandLayoutVideo.backFromWindowFull(CourseDetailActivity.this);
                if (!isFull) {
                    finish();
                }
            }
        });
    }

    /**
     * 设置立即购买
     *
     * @param isBuy
     */
    public void setIsBuy(String isBuy) {
        // The raw value is kept so onClick can tell whether buy data has arrived yet.
        this.isBuy = isBuy;
        // isBuy must not be null here, since equals is called on it; "0" shows a clickable
        // purchase prompt, "1" an already-bought label and any other value a free-course label,
        // and only the "0" case stays clickable.
        if (isBuy.equals("0")) {
            ((TextView) findViewById(R.id.tv_bug)).setText("立即购买");
            findViewById(R.id.tv_bug).setClickable(true);
        } else if (isBuy.equals("1") == true) {
            ((TextView) findViewById(R.id.tv_bug)).setText("已购买");
            findViewById(R.id.tv_bug).setClickable(false);

        } else {
            ((TextView) findViewById(R.id.tv_bug)).setText("免费课程");
            findViewById(R.id.tv_bug).setClickable(false);
        }

    }

    /**
     * 是否已不需要购买
     */
    public boolean isBuy() {
        // Reads the state back from the button text, giving true for the bought and free labels
        // and false when the purchase prompt set for "0" is showing.
        return !((TextView) findViewById(R.id.tv_bug)).getText().equals("立即购买");
    }

    /**
     * 礼物打赏的
     */
    public void showLagressDialog() {
        // Two-step dialog: the amount panel ll_payprice comes first and, after confirmation, the
        // payment-type panel ll_paytype; both steps share the tv_ok button.
        final View view = View.inflate(this, R.layout.dialog_lagress, null);
        final TextView tv_yuan0 = view.findViewById(R.id.tv_yuan0);
        final TextView tv_yuan1 = view.findViewById(R.id.tv_yuan1);
        final TextView tv_yuan2 = view.findViewById(R.id.tv_yuan2);
        final TextView tv_yuan3 = view.findViewById(R.id.tv_yuan3);
        final TextView tv_yuan4 = view.findViewById(R.id.tv_yuan4);
        final TextView tv_yuan5 = view.findViewById(R.id.tv_yuan5);
        final TextView[] tv_prices = new TextView[]{tv_yuan0, tv_yuan1, tv_yuan2, tv_yuan3, tv_yuan4, tv_yuan5};

        // The payment type starts on iv_zfb, and the two row handlers below select one mark and
        // clear the other.
        view.findViewById(R.id.iv_wx).setSelected(false);
        view.findViewById(R.id.iv_zfb).setSelected(true);
        final TextView tv_price = view.findViewById(R.id.tv_price);
        final EditText et_price = view.findViewById(R.id.et_price);
        final LinearLayout ll_payprice = view.findViewById(R.id.ll_payprice);
        final LinearLayout ll_paytype = view.findViewById(R.id.ll_paytype);

        for (int i = 0; i < tv_prices.length; i++) {
            final int finalI = i;
            tv_prices[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A preset turns the label's leading number into a two-decimal string, so a
                    // label reading 20 followed by the unit character fills in "20.00".
                    String item = tv_prices[finalI].getText().toString();
                    et_price.setText(item.substring(0, item.indexOf("元")) + ".00");
                }
            });
        }

        et_price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = null;
                // A point typed into an empty field becomes "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";

                }
                // Once the part from the point onward reaches three characters, as in "12.34",
                // every further insertion is dropped; deletions still pass because their source
                // text is already empty.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return s;
            }
        }});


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


        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilog.dismiss();
            }
        });


        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0; otherwise the text is parsed, so "12.5" becomes 12.5
                // and the 0.00 format shows it as "12.50".
                Double price = Double.parseDouble(et_price.getText().toString().equals("") ? "0" : et_price.getText().toString());
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String distanceprice = decimalFormat.format(price);
                // The first press, while the amount panel is visible, validates the amount and
                // switches panels; the second press, with the type panel visible, starts payment.
                if (ll_payprice.getVisibility() == View.VISIBLE) {
                    if (price == 0) {
                        Toast.makeText(CourseDetailActivity.this, "请填写打赏金额", Toast.LENGTH_LONG).show();
                    } else {
                        ll_payprice.setVisibility(View.GONE);
                        ll_paytype.setVisibility(View.VISIBLE);
                        tv_price.setText(distanceprice);
                        ((TextView) view.findViewById(R.id.tv_ok)).setText("确认支付");
                        // Hides the soft keyboard that the amount field left open.
                        CommonUtil.closeInputManager(CourseDetailActivity.this);

                    }
                } else { //开始打赏接口
                    ThirdParthConstant.PAY_TYPE = 1;
                    // Type 1 is passed when iv_zfb is selected and 2 otherwise; the amount goes as
                    // the Double's text, so 12.5 is sent as "12.5" rather than the "12.50" shown,
                    // and classhourEntity must be set because its id is sent too.
                    if (view.findViewById(R.id.iv_zfb).isSelected()) { //支付宝支付
                        new PayActivity(1, CourseDetailActivity.this, price + "", homepagerView.getId(), classhourEntity.getId());

                    } else {  //微信支付
                        new PayActivity(2, CourseDetailActivity.this, price + "", homepagerView.getId(), classhourEntity.getId());
                    }
                    dilog.dismiss();
                }
            }
        });
        AlertDialog.Builder builader = new AlertDialog.Builder(this).setView(view);
        // show() builds and displays the dialog in one call; keeping the result lets the handlers
        // above dismiss it.
        dilog = builader.show();
    }


    /**
     * 返回按钮的响应
     */
    private void goback() {
        if (SCREEN_MODEL == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SCREEN_MODEL = 1;
            full(false);
            // Restores the portrait proportion of 553 to 307 for the video area.
            squareLayout.setViewSizeProportion(553.0F, 307.0F);

        } else {
            finish();
        }
    }

    /**
     * Every one of these views routes to this activity's onClick, which branches on the view id.
     */
    private void setListener() {
        for (int i = 0; i < tv_bottoms.length; i++) {
            tv_bottoms[i].setOnClickListener(this);
        }
        findViewById(R.id.rl_zixun).setOnClickListener(this);
        findViewById(R.id.rl_hc).setOnClickListener(this);
        findViewById(R.id.tv_bug).setOnClickListener(this);
        tv_number.setOnClickListener(this);
    }

    private void setViewPagerAdapter() {
        // getCount reports three pages, so fragments must already hold three entries, which
        // initSetting ensures before calling this.
        myViewPageradapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myViewPageradapter);
        viewpager.setCurrentItem(selectItem);
        // A limit of 3 keeps all three pages created, so none is destroyed when the user moves
        // between them.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(this);
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Serves the prebuilt list instead of creating new fragments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tv_bottoms.length;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here with isClickButton false; after a tab click, setViewPager has already
        // handled the change.
        if (!isClickButton) {
            setBottomSelectItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING; a user drag means the page changes that
        // follow must update the tabs here.
        if (state == 1) { //滑动
            isClickButton = false;
        }
    }

    /**
     * 点击事件响应
     *
     * @param pos
     */
    public void setonclick(int pos) {
        // Clicking the tab that is already selected only sets the flag.
        isClickButton = true;
        if (pos != selectItem) {
            setViewPager(selectItem, pos);
        }
    }


    /**
     * 设置ViewPager显示那一个
     *
     * @param nowPos
     * @param position
     */
    private void setViewPager(int nowPos, int position) {
        // Moves the pager, then animates and updates the tabs directly, because onPageSelected
        // skips them while isClickButton is set.
        viewpager.setCurrentItem(position);
        setDlierAnimation(nowPos, position);
        setBottomSelectItem(position);
    }

    /**
     * 设置滑动动画
     *
     * @param nowPos
     * @param pos
     */
    private void setDlierAnimation(int nowPos, int pos) {
        // Slides the indicator from slot nowPos to slot pos; with item_width 340, going from tab 0
        // to tab 2 moves it from x 0 to x 680 in 100 ms, and fillAfter keeps it at the end
        // position.
        TranslateAnimation translate = new TranslateAnimation(item_width * nowPos, item_width * pos, 0, 0);
        translate.setDuration(100);
        translate.setFillAfter(true);
        vi_dlider.startAnimation(translate);
    }

    /**
     * 界面内容设置
     *
     * @param position
     */
    private void setBottomSelectItem(int position) {
        tv_bottoms[selectItem].setSelected(true);
        tv_bottoms[position].setSelected(false);
        setDlierAnimation(selectItem, position);
        // Must run before selectItem is reassigned, because setFoorterShow compares the new
        // position with the old page.
        setFoorterShow(position);
        selectItem = position; //设置元素显示
        // Relies on onchager being set by an attached fragment.
        notifyFragmnet(4);

    }

    /**
     * 设置是否全屏
     *
     * @param enable
     */
    private void full(boolean enable) {
        // Adds or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so the window either
        // hides the status bar and may lay out past the screen insets or returns to the normal
        // layout.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen paused so onConfigurationChanged ignores rotations until onResume.
        isPause = true;
        GSYVideoManager.onPause();
    }

    /**
     * 监听横竖屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotating to landscape during playback enters the player's own fullscreen once and
            // collapses the inline area to 0 by 0 so it takes no space.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.startWindowFullscreen(this, true, true);
                    notifyFragmnet(4);
                    squareLayout.setViewSizeProportion(0, 0);
                }
            } else {
                // Rotating back restores the 553 to 307 proportion, leaves player fullscreen if it
                // is on, and re-enables orientation handling.
                squareLayout.setViewSizeProportion(553.0F, 307.0F);
//         退出全屏
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }

            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        // Cleared after the player resumes, so rotations are acted on again.
        isPause = false;
    }

    /**
     * 设置会员状态
     */
    private void setGrade() {
        // Grade "1" marks a member: the label becomes a fixed notice that cannot be clicked, and
        // any other grade shows the clickable join prompt handled in onClick.
        if (MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
            tv_number.setText("已是会员");
            tv_number.setClickable(false);
        } else {
            tv_number.setText("成为会员");
            tv_number.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player and the orientation listener so nothing keeps playing or
        // listening after the screen is gone.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            // Turns the orientation back to portrait first, then lets the player leave fullscreen;
            // the normal back behaviour runs only when no fullscreen player was open.
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here: the fullscreen player is left first, otherwise goback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StandardGSYVideoPlayer.backFromWindowFull(this)) return true;
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            // Reapplies the immersive fullscreen flags on the video area each time the window
            // regains focus.
            squareLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            Rect outRect = new Rect();
            getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
        }
    }

    /**
     * Resets the video state for a new selection: no teacher and no class hour, page 0, and a
     * player with only its cover.
     */
    public void initViedoSetting() {
        teachEntity = null;
        classhourEntity = null;
        selectItem = 0;
        viewpager.setCurrentItem(selectItem);
        tv_bottoms[2].setSelected(true);
        setUrl("");
    }

    private void initSetting() {
        squareLayout.setViewSizeProportion(553.0F, 307.0F);
        // Fragments are created in page order 0, 1 and 2 with their index as argument, and must
        // exist before setViewPagerAdapter runs.
        fragments.add(CourseMessgeFragment.NewInStance(0));
        fragments.add(CourseMessgeFragment.NewInStance(1));
        fragments.add(CourseMessgeFragment.NewInStance(2));
        setViewPagerAdapter();
        setGrade(); //设置会员状态
    }

    private void initViews() {
        detailPlayer = findViewById(R.id.detail_player);
        play_start = findViewById(R.id.play_start);
        // The course arrives as a serializable extra and is needed later by setUrl and the gift
        // payment.
        homepagerView = (HomePageVideoListEntity) getIntent().getSerializableExtra("intent_course");
        ll_videofooter = findViewById(R.id.ll_videofooter);
        squareLayout = findViewById(R.id.rl_videoview);
        viewpager = findViewById(R.id.vp_cstmain);
        tv_bottoms[0] = findViewById(R.id.tv_kcxj);
        tv_bottoms[1] = findViewById(R.id.tv_kcml);
        tv_bottoms[2] = findViewById(R.id.tv_kcpl);
        tv_number = findViewById(R.id.tv_number);
        vi_dlider = findViewById(R.id.vi_dlider);
        tv_bottoms[1].setSelected(true);
        tv_bottoms[2].setSelected(true);
        // Needs vi_dlider and the filled tab array, so it runs after they are found.
        setDliderWidth();
        play_start.setOnClickListener(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so requests for AUDIO_SERVICE are answered by the application
        // context, keeping the returned manager from being bound to this activity; all other
        // services go through the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase)
        {
            @Override
            public Object getSystemService(String name)
            {
                if (AUDIO_SERVICE.equals(name))
                {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * 设置底部显示
     *
     * @param clickpos
     */

    private void setFoorterShow(int clickpos) {
        // clickpos is the new page and selectItem the old one: moving from page 2 to page 0 shows
        // the footer, moving between pages 0 and 1 leaves it as it is, and moving to page 2 hides
        // it.
        if (clickpos == 0 || clickpos == 1) {
            if (selectItem == 1 || selectItem == 0) {

            } else {
                ll_videofooter.setVisibility(View.VISIBLE);
            }
        } else if (clickpos == 2) {
            ll_videofooter.setVisibility(View.GONE);
        }else{
            ll_videofooter.setVisibility(View.VISIBLE);
        }
    }

    public void setDliderWidth() {
        // Divides the screen width minus 20 dp by the tab count; on a display 1080 px wide where
        // 20 dp converts to 60 px, each slot is (1080 - 60) / 3 = 340 px.
        item_width = (getWindowManager().getDefaultDisplay().getWidth() - Tools.dip2px(this, 20)) / tv_bottoms.length;
        vi_dlider.getLayoutParams().width = item_width;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to UMShareAPI first, so share flows started from this screen get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUE_CODE_NUM) {
            if (RechargeActivity.MEMBER_SUCCESS == resultCode) {
                setGrade();
            }
        } else if (requestCode == Constant.STARTACTIVITY_FOR_REQUER && resultCode == Constant.LOGIN_SUCCESE) {
            setGrade();
            isBuy = null;
            Intent intent2 = new Intent("mybroadcast_uploaddata" + 0);
            intent2.putExtra("broadcast_click_classhour", false);
            sendBroadcast(intent2);
        }
    }

    /**
     * 混合动画 逐帧 和补间动画
     *
     * @param viewAnimation
     */
    private void setHeaderViewAnimation(final View viewAnimation, boolean isVisiblity) {
        // true plays the leave animation, hides the view when it ends and then shows
        // sv_commentfooter in page 2's view, so that fragment's view must exist; false makes the
        // view visible before starting the entry animation so the animation can be seen.
        if (isVisiblity) { //退出
            viewAnimation.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    viewAnimation.setVisibility(View.GONE);
                    fragments.get(2).getView().findViewById(R.id.sv_commentfooter).setVisibility(View.VISIBLE);
                }
            });
            viewAnimation.startAnimation(animation);
        } else { //进入
            viewAnimation.setVisibility(View.VISIBLE);
            viewAnimation.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            viewAnimation.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kcml:
                setonclick(1);
                break;
            case R.id.tv_kcxj:
                setonclick(0);
                break;
            case R.id.tv_kcpl:
                setonclick(2);
                break;
            case R.id.rl_zixun:
                new QuestionDialog(this, R.style.MyDialogStyleBottom);
                break;
            case R.id.rl_hc:
                // An empty user id means nobody is logged in; such users are sent to login with
                // request STARTACTIVITY_FOR_REQUER instead.
                if (!MyApplication.getInstance().getCurrentUser().getId().equals("")) {
                    sendBroadToFragmnet(2);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), Constant.STARTACTIVITY_FOR_REQUER);
                }
                break;
            case R.id.tv_bug:
                // isBuy stays null until a fragment calls setIsBuy.
                if (isBuy == null) {
                    Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();

                } else if (!MyApplication.getInstance().getCurrentUser().getId().equals("")) {
                    sendBroadToFragmnet(1);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), Constant.STARTACTIVITY_FOR_REQUER);
                }
                break;
            case R.id.tv_number:
                if (!MyApplication.getInstance().getCurrentUser().getId().equals("")) {
                    // Members get no action here; setGrade also makes the label unclickable for
                    // them.
                    if (!MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
                        Intent intent = new Intent(this, MyEmberCenterActivity.class);
                        intent.putExtra("intent_MYNUMBER", "intent_type_change_number");
                        startActivityForResult(intent, REQUE_CODE_NUM);
                    }
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), Constant.STARTACTIVITY_FOR_REQUER);
                }
                break;
            case R.id.play_start:
                ((CourseMessgeFragment) fragments.get(0)).showPlayVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 发送广播到当前页面的Fragmnet中
     */
    private void sendBroadToFragmnet(int Ident) {
        // The entity carries the action code and, as its comment text, the height from
        // getDialogHeigh.
        ActivitySelectFragemntparamrEntity mActivity = new ActivitySelectFragemntparamrEntity(Ident);
        mActivity.setCommentText(getDialogHeigh() + "");
        // The action name ends in the current page index, for example "mybroadcast_uploaddata2" on
        // page 2, so receivers registered for another index's action do not get it.
        Intent intent = new Intent("mybroadcast_uploaddata" + selectItem);
        intent.putExtra("broadcast_to_fragmnet", mActivity);
        sendBroadcast(intent);
    }

    /**
     * 获取对话框的高度
     *
     * @return
     */
    private int getDialogHeigh() {
        // Adds tab height, 3 dp, footer height and pager height; with 120, 9, 150 and 900 px that
        // gives 1179 px, and every height reads 0 before layout.
        return tv_bottoms[0].getHeight() + Tools.dip2px(this, 3) + ll_videofooter.getHeight() + viewpager.getHeight();
    }

    /**
     * 通知Fragmnet更新
     */
    private void notifyFragmnet(int i) {  //这里更新界面
        // Sends a fresh entity holding only the code, and fails if no fragment has attached yet.
        onchager.onNotifyData(new ActivitySelectFragemntparamrEntity(i));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // Each attached fragment replaces onchager, so the most recently attached fragment is
            // notified; a fragment that does not implement the listener ends in a
            // ClassCastException naming this activity.
            onchager = (ActivitySelectFragmnetListener<ActivitySelectFragemntparamrEntity>) fragment;
        } catch (Exception e) {
            throw new ClassCastException(toString() + " must implement OnMainListener");
        }
        super.onAttachFragment(fragment);
    }


    /**
     * 视频部分
     */

    public TeachEntity teachEntity;

    public void playVideo() {
        // The video address joins the fixed upload prefix with the class hour's video name, so
        // classhourEntity must be set before this call.
        setUrl(RequestManager.serverUrl("http://media.example/upload/" + classhourEntity.getVideo()));
        // On Wi-Fi playback starts at once and the big play button is hidden; on any other
        // connection the user is asked first.
        if (com.shuyu.gsyvideoplayer.utils.CommonUtil.isWifiConnected(this)) {
            play_start.setVisibility(View.GONE);
            detailPlayer.startPlayLogic();
        } else {
            showWifiDialog();
        }
    }

    /**
     * wifi是否播放弹出框
     */
    private void showWifiDialog() {
        // With no network at all only a toast is shown and no dialog opens.
        if (!NetworkUtils.isAvailable(this)) {
            android.widget.Toast.makeText(this, getResources().getString(R.string.no_net), android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming starts playback over the current non-Wi-Fi connection.
                detailPlayer.startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 设置地址
     */
    private void setUrl(String url) {
       // Every call builds a new option set and applies it to detailPlayer, replacing the URL,
       // cover and callbacks.
       detailPlayer.getBackButton().setVisibility(View.VISIBLE);
        //增加封面
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
        simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        simpleDraweeView.setImageURI("http://media.example/upload/"+homepagerView.getThumb());
        gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on, automatic rotation and landscape lock are off, the fullscreen
        // lock button is on, and nothing is cached while playing.
        gsyVideoOption.setThumbImageView(simpleDraweeView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // The callback's first two extra arguments are logged.
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放后才允许旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                        detailPlayer.getBackButton().setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player

                        // After leaving fullscreen the orientation returns to portrait and the
                        // immersive flags are set again on the video area.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        squareLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        detailPlayer.getBackButton().setVisibility(View.VISIBLE);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            // While the player lock is on, rotation handling is disabled;
                            // unlocking enables it again.
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .build(detailPlayer);

    }

    /**
     * No-op listener, so callers override only the callback they need, as setHeaderViewAnimation
     * does with onAnimationEnd.
     */
    public class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
