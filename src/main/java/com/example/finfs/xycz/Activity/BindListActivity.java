/*
 * Shows whether the current user has linked QQ, WeChat and Weibo accounts. Each bind field is
 * turned into a yes or no label.
 */
package com.example.finfs.xycz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;

/**
 * 账号绑定：QQ、微信、微博是否已绑定
 */
public class BindListActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_list);
        setTitle(R.mipmap.fh_01, R.string.bind_list_title);
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reads the user that MyApplication currently holds; the three bind fields come from that
        // object.
        UserEntity user = MyApplication.getInstance().getCurrentUser();
        showBind(R.id.tv_bind_qq, user.getQqbind());
        showBind(R.id.tv_bind_wx, user.getWxbind());
        showBind(R.id.tv_bind_sina, user.getSinabind());
    }

    private void showBind(int id, String bind) {
        // Null, "" and "0" mean not bound; any other value means bound. For example "0" shows
        // bind_no and "12345" shows bind_yes.
        boolean isBind = bind != null && !bind.equals("") && !bind.equals("0");
        ((TextView) findViewById(id)).setText(isBind ? R.string.bind_yes : R.string.bind_no);
    }
}
