/*
 * Image carousel on a paging view: setData builds a pager adapter from URL strings or drawable
 * IDs, creates one dot per image in li, and starts auto-advance when there is more than one image.
 * Auto-advance is a chain, not a repeating timer. startPlay posts SlideShowTask once, the task
 * moves to the next page, and the page-change listener calls startPlay again when scrolling
 * returns to idle. currentItem is shared by the adapter constructors, the task and the listener
 * and always holds the selected index. setViewSizeProportion can also fix the view's height from
 * its width.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.finfs.xycz.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class SlideShowView extends FrameLayout {

    private MyViewPager2 viewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private com.example.finfs.xycz.Interface.OnClickListener onClickItem;
    private LinearLayout li;

    /**
     * Index of the selected page; setData and the adapter constructors clamp it into range, and
     * SlideShowTask advances from it.
     */
    private int currentItem = 0;

    /**
     * Set by whichever adapter constructor ran last; instantiateItem uses it to choose between
     * urls and drawableID.
     */
    boolean isurls = false;
    private Context context;

    /**
     * Used only as the queue for SlideShowTask; it binds to the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * -1 means none; any other resource ID replaces the black background of every page.
     */
    int backgroundId = -1;
    /**
     * A single instance is kept so that removeCallbacks in stopPlay can find and cancel the queued
     * run.
     */
    SlideShowTask slideShowTask = new SlideShowTask();

    /**
     * The only constructor that calls initUI; the other two delegate to it.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI(context);
    }

    public SlideShowView(Context context) {
        this(context, null);

        this.context = context;
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Removing any pending run first keeps at most one advance queued, so repeated calls do not
     * speed up the carousel.
     */
    public void startPlay() {
        if (slideShowTask != null) {
            stopPlay();
        }
        handler.postDelayed(slideShowTask, TIME_INTERVAL);
    }

    private void stopPlay() {
        handler.removeCallbacks(slideShowTask);
    }

    public void setbackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    /**
     * Replaces the adapter and clamps currentItem, so item 5 with three URLs becomes 2; the jump
     * is not animated. An empty list gives 0 pages and currentItem 0, and autoplay starts only
     * with two or more URLs.
     */
    public void setData(ArrayList<String> urls) {
        stopPlay();
        myPagerAdapter = new MyPagerAdapter(urls);
        viewPager.setAdapter(myPagerAdapter);
        if (currentItem + 1 > myPagerAdapter.getCount()) {
            currentItem = Math.max(0, myPagerAdapter.getCount() - 1);
        }
        viewPager.setCurrentItem(currentItem, false);
        if (urls.size() > 1) {
            startPlay();
        }
    }

    public void setData(int drawableID[]) {
        stopPlay();
        myPagerAdapter = new MyPagerAdapter(drawableID);
        viewPager.setAdapter(myPagerAdapter);
        if (currentItem + 1 > myPagerAdapter.getCount()) {
            currentItem = Math.max(0, myPagerAdapter.getCount() - 1);
        }
        viewPager.setCurrentItem(currentItem, false);
        if (drawableID.length > 1) {
            startPlay();
        }
    }

    /**
     * Milliseconds between the pager going idle and the next automatic advance.
     */
    private static final long TIME_INTERVAL = 4000;
    MyPagerAdapter myPagerAdapter;

    /**
     * Inflates the layout into this view, which must contain the ids viewPager and li;
     * myPagerAdapter is still null here, so the pager starts with no pages.
     */
    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
                true);

        viewPager = findViewById(R.id.viewPager);
        li = findViewById(R.id.li);

        viewPager.setFocusable(true);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    public void setOnClickItem(com.example.finfs.xycz.Interface.OnClickListener onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * A ratio pair where 0 in either field turns off aspect sizing in onMeasure; instantiateItem
     * also casts these values to pixel sizes for each page.
     */
    private float widthProportion = 0;// 宽和长的比值
    private float heightProportion = 0;// 高和长的比值

    /**
     * 设置该控件高度在宽度上的比例，
     *
     * @param widthProportion  宽度的比例
     * @param heightProportion
     */
    public void setViewSizeProportion(float widthProportion,
                                      float heightProportion) {
        this.widthProportion = widthProportion;
        this.heightProportion = heightProportion;
        requestLayout();
    }

    /**
     * When both ratios are set, height is derived from width: 1080 pixels wide at 16:9 gives 1080
     * × 9 / 16 = 607.5, truncated to 607, and both dimensions go to FrameLayout as EXACTLY specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthProportion != 0 && heightProportion != 0) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            heightMeasureSpec = (int) (width * heightProportion / widthProportion);
            MeasureSpec.makeMeasureSpec(width,
                    heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds every page view up front, so a pager position is also the index into imageViewsList
     * and into urls or drawableID.
     */
    private class MyPagerAdapter extends PagerAdapter {
        // 装载图片view的集合
        private List<SimpleDraweeView> imageViewsList = new ArrayList<SimpleDraweeView>();
        private ArrayList<String> urls = new ArrayList<String>();
        private int drawableID[];

        public MyPagerAdapter(ArrayList<String> urls) {
            super();

            this.urls = urls;
            SlideShowView.this.isurls = true;

            // The dot row is rebuilt for each adapter: one dot per image, only when there are two
            // or more, with the first dot black.
            SlideShowView.this.li.removeAllViews();
            int width = (int) SlideShowView.this.getResources().getDimension(
                    R.dimen.slideshow_dot);
            for (int i = 0; i < urls.size(); i++) {
                // 设置imageview的填充方式
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                imageView.getHierarchy().setPlaceholderImage(R.mipmap.zanwushuju_img);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewsList.add(imageView);

                if (urls.size() > 1) {

                    View textView = new View(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            width, width);
                    // The right margin equals the dot size, so the gaps between dots are as wide
                    // as the dots.
                    layoutParams.rightMargin = width;
                    textView.setLayoutParams(layoutParams);
                    if (i == 0) {
                        textView.setBackgroundResource(R.mipmap.dot_black);
                    } else {
                        textView.setBackgroundResource(R.mipmap.dot_white);
                    }
                    li.addView(textView);

                }

            }
            // Keeps the shared index inside the new data: item 4 with three images becomes 2, and
            // a single image or an empty list resets it to 0.
            if (urls.size() > 1) {
                if (currentItem + 1 >= urls.size()) {
                    currentItem = urls.size() - 1;
                }
            } else {
                currentItem = 0;
            }
        }

        public MyPagerAdapter(int drawableID[]) {
            super();

            this.drawableID = drawableID;
            SlideShowView.this.isurls = false;

            SlideShowView.this.li.removeAllViews();
            int width = (int) SlideShowView.this.getResources().getDimension(
                    R.dimen.slideshow_dot);
            imageViewsList.clear();
            for (int i = 0; i < drawableID.length; i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));



                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewsList.add(imageView);
                if (drawableID.length > 1) {
                    View textView = new View(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            width, width);
                    layoutParams.rightMargin = width;
                    textView.setLayoutParams(layoutParams);
                    if (i == 0) {
                        textView.setBackgroundResource(R.mipmap.dot_black);
                    } else {
                        textView.setBackgroundResource(R.mipmap.dot_white);
                    }
                    li.addView(textView);

                }
            }
            if (drawableID.length > 1) {
                if (currentItem + 1 >= drawableID.length) {
                    currentItem = drawableID.length - 1;
                }
            } else {
                currentItem = 0;
            }
        }

        /**
         * Removes the view kept in imageViewsList for this position; the same view object is added
         * again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((MyViewPager2) container).removeView(imageViewsList.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        /**
         * Page views are reused, so background, image source and click listener are set again on
         * every instantiation; the click reports the page position to onClickItem.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            SimpleDraweeView imageview = imageViewsList.get(position);
            imageview.setBackgroundColor(getResources().getColor(R.color.black));
            imageview.setLayoutParams(new FrameLayout.LayoutParams((int) widthProportion, (int)heightProportion));
            if (backgroundId != -1) {
                imageview.setBackgroundResource(backgroundId);
            }

            if (isurls) {
                imageview.setImageURI(urls.get(position));
            } else {
                imageview.setImageResource(drawableID[position]);
            }

            // 设置imageview的点击事件
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItem != null) {
                        onClickItem.onClick(position, "", null);
                    }
                }
            });

            // 将imageview加入viewpager
            ((MyViewPager2) container).addView(imageview);

            return imageview;
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        /**
         * Matches because instantiateItem returns the page view itself as its key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Nothing is saved, so the pager's page state is not restored after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * Advances one page, wrapping from the last page to 0, so with three pages item 2 goes to 0.
     * It does not repost itself; the idle scroll state restarts the timer.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            int mcurrentItem = currentItem + 1;
            if (mcurrentItem == viewPager.getAdapter().getCount()) {
                mcurrentItem = 0;
            }
            viewPager.setCurrentItem(mcurrentItem);
        }
    }

    /**
     * Scroll states 0, 1 and 2 are idle, dragging and settling. A user drag or an animated page
     * change cancels the timer, and returning to idle schedules the next advance after
     * TIME_INTERVAL.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0:
                    startPlay();
                    break;
                case 1:
                    stopPlay();

                    break;
                case 2:
                    stopPlay();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Keeps currentItem in step with manual swipes and marks the selected dot black; with a
         * single image li has no children, so the loop does nothing.
         */
        @Override
        public void onPageSelected(int pos) {

            currentItem = pos;
            for (int i = 0; i < li.getChildCount(); i++) {
                if (i == pos) {
                    li.getChildAt(pos).setBackgroundResource(R.mipmap.dot_black);
                } else {
                    li.getChildAt(i).setBackgroundResource(R.mipmap.dot_white);
                }
            }

        }

    }

}
