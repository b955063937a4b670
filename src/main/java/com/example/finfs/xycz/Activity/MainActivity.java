/*
 * Hosts the tabbed main screen: four footer TextViews select fragments held in lists, with
 * HomeFragment placed first and the others added to the container on first selection by
 * setFooterItem. curItem records the selected tab and drives both the footer's selected state and
 * the title bar through setTitleText. On creation it requests the manifest permissions, starts an
 * update check and copies the launching Intent's extras into public fields. The back key sends the
 * task to the home screen instead of finishing the activity.
 */
package com.example.finfs.xycz.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.finfs.xycz.Fragment.CategoryFragment;
import com.example.finfs.xycz.Fragment.HomeFragment;
import com.example.finfs.xycz.Fragment.MycenterFragment;
import com.example.finfs.xycz.Fragment.ShoppingFragment;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.UpdateManager;
import com.example.finfs.xycz.View.ShaderTextView;
import com.example.finfs.xycz.runtimepermissions.PermissionsManager;
import com.example.finfs.xycz.runtimepermissions.PermissionsResultAction;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index order matches lists and curItem: 0 home, 1 category, 2 shopping, 3 my center.
     */
    private TextView[] textviews = new TextView[4];
    private int curItem = 0;

    private List<Fragment> lists = new ArrayList<>();
    private RelativeLayout ic_head;
    private int count = 0;
    private UpdateManager updatemanager = null;
    private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {

        @Override
        public void ChooseCallBack(int state) {
        }

        @Override
        public void CherckUpdataOk() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    private void initViews() {
        requestPermissions();
        updatemanager = new UpdateManager(this, cListener);
        setTitleText();

        textviews[0] = findViewById(R.id.tv_shouye);
        textviews[1] = findViewById(R.id.tv_kecheng);
        textviews[2] = findViewById(R.id.tv_zixun);
        textviews[3] = findViewById(R.id.tv_wode);

        for (int i = 0; i < textviews.length; i++) {
            textviews[i].setOnClickListener(this);
        }

        findViewById(R.id.tv_zixun).setOnClickListener(this);
        // curItem starts at 0, so the home tab is selected, matching the fragment addFragment
        // places.
        textviews[curItem].setSelected(true);

        addFragment();
        findViewById(R.id.ll_title_right).setOnClickListener(this);
        updatemanager.checkUpdateInfo(Constant.LOAD_DATA_TYPE_REFRESH);
        ic_head = findViewById(R.id.ic_head);

        // Missing extras give null for the strings and 0 for the two longs.
        homeData = getIntent().getStringExtra("homeData");
        homeDataImg = getIntent().getStringExtra("homeDataImg");
        fleetData = getIntent().getLongExtra("fleetData", 0);
        homeImgsData = getIntent().getLongExtra("homeImgsData", 0);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * coo scales only the alpha of a white background: 0 is fully transparent, 1 opaque, and 0.5
     * gives (int) 127.5 = 127.
     */
    public void setAlpha(float coo) {
        ic_head.setBackgroundColor(Color.argb((int) (255 * coo), 255, 255, 255));
    }

    private void setTitleText() {
        // Every branch hides the right title icon; only tab 0 also sets the app name and the
        // search icon image.
        if (curItem == 0) {
            ((ShaderTextView) findViewById(R.id.tv_title_center)).setText(R.string.app_name);
            ((ImageView) findViewById(R.id.iv_title_right)).setImageResource(R.mipmap.sy_top_ss);
            findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        } else if (curItem == 1) {

            findViewById(R.id.iv_title_right).setVisibility(View.GONE);

        } else {

            findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only HomeFragment enters the container here, via replace; the other three are added lazily
     * by setFooterItem.
     */
    private void addFragment() {
        HomeFragment mainFragment = new HomeFragment();
        lists.add(mainFragment);
        lists.add(new CategoryFragment());
        lists.add(new ShoppingFragment());
        lists.add(new MycenterFragment());
        FragmentManager fgm = getSupportFragmentManager();
        FragmentTransaction tarhsaction = fgm.beginTransaction();
        tarhsaction.replace(R.id.fragment, mainFragment);
        tarhsaction.show(mainFragment);
        tarhsaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    public long fleetData;
    public String homeData;
    public String homeDataImg;
    public long homeImgsData;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Testing ACTION_DOWN handles one press once, and returning true consumes the key so the
        // default back handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_right:
                if (curItem == 0)
                    startActivity(new Intent(this, SearchActivity.class));
                else if (curItem == 1) {


                } else if (curItem == 2) {
                    // An empty id is the logged-out placeholder that LoginActivity.initData
                    // installs, so that case opens the login screen.
                    if (!MyApplication.getInstance().getCurrentUser().getId().equals("")) {
                        Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.tv_shouye:
                setFooterItem(0);
                break;
            case R.id.tv_kecheng:
                setFooterItem(1);
                break;
            case R.id.tv_zixun:
                // This footer item opens AboutActivity instead of switching tabs, so
                // setFooterItem(2) is never called from this class.
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra("intent_about_url", "https://weidian.com/?userid=1000000001");
                startActivity(intent);
                break;
            case R.id.tv_wode:
                setFooterItem(3);
                break;
        }
        // Runs after every click, including ones that keep the current tab.
        setTitleText();
    }

    // Hides the current tab's fragment and shows the chosen one, adding it on first use
    public void setFooterItem(int clickItem) {
        // Reselecting the current tab does nothing; for example with curItem 0 and clickItem 3,
        // home is hidden, MycenterFragment is added if needed and shown, and the selected flag
        // moves from textviews[0] to textviews[3].
        if (clickItem != curItem) {
            FragmentTransaction trancetion = getSupportFragmentManager().beginTransaction();
            trancetion.hide(lists.get(curItem));
            if (!lists.get(clickItem).isAdded()) {
                trancetion.add(R.id.fragment, lists.get(clickItem));
            }
            trancetion.show(lists.get(clickItem));
            trancetion.commit();
            // curItem changes only after the old fragment has been hidden, since hide uses the old
            // index.
            textviews[curItem].setSelected(false);
            curItem = clickItem;
            textviews[curItem].setSelected(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the results to PermissionsManager so the action given in requestPermissions
        // receives them.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
