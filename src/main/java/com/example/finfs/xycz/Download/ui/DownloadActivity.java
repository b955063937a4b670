/*
 * Runs the download screen: a two-page ViewPager under a pair of tabs, a sliding underline, and a
 * title bar whose right button toggles an edit mode. Page 0 holds DownloadedFragment and page 1
 * DownloadingFragment. Tab clicks, swipes, the title buttons and the back key all find a page by
 * indexing mFragmentList with the pager's current item. The shared flag isClickButton keeps a tab
 * click and the page change it triggers from both redrawing the tabs. onAttachFragment supplies
 * onchager, which the edit toggle uses to reach the downloaded page.
 */
package com.example.finfs.xycz.Download.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.BaseActivity;
import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Interface.ActivitySelectFragmnetListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载
 */
public class DownloadActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Pages in pager order: index 0 is the downloaded list and index 1 the downloading list. The
     * adapter's instantiateItem replaces these entries with restored instances.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    /**
     * The page the tabs and underline were last drawn for; tab clicks compare against it so that
     * reselecting the shown page does nothing.
     */
    private int currentIndex = 0;
    /**
     * True from a tab click until the user starts dragging the pager, so onPageSelected leaves the
     * UI to the click handler.
     */
    private boolean isClickButton;
    /**
     * Width in pixels of one tab slot, which is also the underline's width and its step per page.
     */
    private int item_width;
    private TextView tv_downloaded, tv_downloading;
    private View view_line;

    /**
     * Set when DownloadedFragment attaches and null until then.
     */
    private ActivitySelectFragmnetListener<ActivitySelectFragemntparamrEntity> onchager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initContentView();
    }

    public void initContentView() {
        setTitle(R.mipmap.fh_01, R.string.title_download);
        ((ImageView) findViewById(R.id.iv_title_right)).setImageResource(R.mipmap.grzx_wdxz_scimg);
        ((TextView) findViewById(R.id.tv_title_right)).setText("取消");
        // Edit mode starts off with only the icon showing; the right button later reads the text's
        // visibility as the current mode.
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visible text means edit mode is on. The current page may consume the cancel, and
                // the bar returns to the icon only if it does.
                if (findViewById(R.id.tv_title_right).getVisibility() == View.VISIBLE) {
                    Fragment currentFragment = mFragmentList.get(viewPager.getCurrentItem());
                    if (currentFragment instanceof BackEventHandler) {
                        if (((BackEventHandler) currentFragment).onBackPressed()) {
                            findViewById(R.id.tv_title_right).setVisibility(View.GONE);
                            findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // To enter edit mode, swap the icon for the text and notify the downloaded
                    // page through onchager.
                    findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_title_right).setVisibility(View.GONE);
                    onchager.onNotifyData(new ActivitySelectFragemntparamrEntity(1));
                }
            }
        });
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same rule as the back key, but finishes directly when the page does
                // not consume the action.
                Fragment currentFragment = mFragmentList.get(viewPager.getCurrentItem());
                if (currentFragment instanceof BackEventHandler
                        && ((BackEventHandler) currentFragment).onBackPressed()) {
                    findViewById(R.id.tv_title_right).setVisibility(View.GONE);
                    findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        tv_downloading = findViewById(R.id.tv_downloading);
        tv_downloaded = findViewById(R.id.tv_downloaded);
        view_line = findViewById(R.id.vi_dlider);
        mFragmentList.add(new DownloadedFragment());
        mFragmentList.add(new DownloadingFragment());

        // Two equal slots across the screen width minus 20dp of margin; on a 1080px screen at
        // density 3 that is (1080 - 60) / 2 = 510px.
        item_width = (getWindowManager().getDefaultDisplay().getWidth() - Tools.dip2px(this, 20)) / 2;
        view_line.getLayoutParams().width = item_width;
        viewPager = findViewById(R.id.download_viewpager);
        // With only two pages, a limit of 1 keeps both pages alive while switching between them.
        viewPager.setOffscreenPageLimit(1);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(currentIndex);
        tv_downloaded.setSelected(false);
        tv_downloading.setSelected(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Skipped after a tab click, because that handler has already moved the underline
                // and set the tabs; running here too would start a second animation.
                if (!isClickButton) {
                    if (i == 1) {
                        findViewById(R.id.ll_title_right).setVisibility(View.GONE);
                        tv_downloaded.setSelected(true);
                        tv_downloading.setSelected(false);
                        // The underline slides from slot 0 to slot 1, and the right button hides
                        // because it is shown only on page 0.
                        setDlierAnimation(0, 1);
                    } else {
                        findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
                        tv_downloaded.setSelected(false);
                        tv_downloading.setSelected(true);
                        setDlierAnimation(1, 0);
                    }
                    currentIndex = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 1 is dragging, so a user swipe hands page-driven updates back to
                // onPageSelected.
                if (i == 1) {
                    isClickButton = false;
                }
            }
        });
        tv_downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.ll_title_right).setVisibility(View.GONE);
                isClickButton = true;
                // Clicking the tab of the page already shown changes only the right button and the
                // flag.
                if (currentIndex != 1) {
                    currentIndex = 1;
                    viewPager.setCurrentItem(currentIndex);
                    setDlierAnimation(0, 1);
                    tv_downloaded.setSelected(true);
                    tv_downloading.setSelected(false);
                }
            }
        });

        tv_downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
                isClickButton = true;
                if (currentIndex != 0) {
                    currentIndex = 0;
                    viewPager.setCurrentItem(currentIndex);
                    setDlierAnimation(1, 0);
                    tv_downloaded.setSelected(false);
                    tv_downloading.setSelected(true);
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof DownloadedFragment) {
            try {
                // A DownloadedFragment without the listener interface makes this cast fail, and
                // the failure is rethrown as a ClassCastException that names this activity.
                onchager = (ActivitySelectFragmnetListener) fragment;
            } catch (Exception e) {
                throw new ClassCastException(toString()
                        + " must implement OnMainListener");
            }
            super.onAttachFragment(fragment);
        }
    }


    //进行动画移动
    private void setDlierAnimation(int nowPos, int pos) {
        final TranslateAnimation translate;    // 创建移动动画的对象，
        // Offsets are multiples of item_width: with the example above, moving to page 1 runs from
        // 0 to 510px, and moving back runs from 510 to 0.
        translate = new TranslateAnimation(item_width * nowPos, item_width * pos, 0, 0);  // 起始与目标的 x 偏移，y 不变
        translate.setDuration(100);    // 动画的执行时间
        // Keeps the underline at its end offset. Its layout position stays at slot 0, so each
        // animation must start from an explicit offset.
        translate.setFillAfter(true);
        view_line.startAnimation(translate);    // 启动动画
    }

    @Override
    public void onBackPressed() {
        // A consumed back press only leaves edit mode; otherwise the default handling closes the
        // activity.
        Fragment currentFragment = mFragmentList.get(viewPager.getCurrentItem());
        if (currentFragment instanceof BackEventHandler
                && ((BackEventHandler) currentFragment).onBackPressed()) {
            findViewById(R.id.tv_title_right).setVisibility(View.GONE);
            findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the fragment manager hands back the restored page instead of
            // calling getItem, so the list keeps the instance that is shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The title buttons and the back key look pages up in mFragmentList by current item,
            // so this keeps them pointed at the attached instance.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always two, because initContentView adds both pages once.
            return mFragmentList.size();
        }
    }

}
