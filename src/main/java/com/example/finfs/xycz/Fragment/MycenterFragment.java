/*
 * Shows the user center tab: a header with avatar and name, and entries that open other screens.
 * onResume reloads the current user from MyApplication each time the tab resumes and stores the
 * signed-in state in isLoginEd. onClick reads that flag to send account entries to LoginActivity
 * when no user is signed in. The invite entry builds a web share object and passes it to
 * ShareDialog.
 */
package com.example.finfs.xycz.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.LoginActivity;
import com.example.finfs.xycz.Activity.MyCollectActivity;
import com.example.finfs.xycz.Activity.MyCommentActivity;
import com.example.finfs.xycz.Activity.MyEmberCenterActivity;
import com.example.finfs.xycz.Activity.SettingActivity;
import com.example.finfs.xycz.Activity.TeacherCoopActivity;
import com.example.finfs.xycz.Download.ui.DownloadActivity;
import com.example.finfs.xycz.Activity.UserDataActivity;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.dialog.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MycenterFragment extends Fragment implements View.OnClickListener
{
    private View view;
    private SimpleDraweeView sdv_headimg;
    private TextView tv_user;

    /**
     * Recomputed in every onResume, so coming back from the login screen updates it before the
     * next tap.
     */
    private boolean isLoginEd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_mycenter, null);
        initViews();
        // Listeners are attached once, and all nine clickable views route to this fragment's
        // onClick.
        setListener();
        return view;
    }

    private void setListener()
    {
        view.findViewById(R.id.rl_userdata).setOnClickListener(this);
        view.findViewById(R.id.ll_hyzx).setOnClickListener(this);
        view.findViewById(R.id.ll_wdkc).setOnClickListener(this);
        view.findViewById(R.id.ll_wdsc).setOnClickListener(this);
        view.findViewById(R.id.ll_wddy).setOnClickListener(this);
        view.findViewById(R.id.ll_dshz).setOnClickListener(this);
        view.findViewById(R.id.ll_wdxz).setOnClickListener(this);
        view.findViewById(R.id.ll_sz).setOnClickListener(this);
        view.findViewById(R.id.rl_yq).setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onCreateView, so the header views found in initViews are already set.
        UserEntity userentity = MyApplication.getInstance().getCurrentUser();

        // An empty id is treated as signed out. The avatar is cleared and the name line shows a
        // login prompt in the normal font color.
        if (userentity.getId().equals(""))
        {
            isLoginEd = false;
            sdv_headimg.setImageURI("");
            tv_user.setText("立即登录");
            tv_user.setTextColor(getResources().getColor(R.color.font_color));
        } else
        {
            isLoginEd = true;
            // The stored head image value is a path that is appended to the site's base URL.
            sdv_headimg.setImageURI("http://www.coursehost.example/site/" + userentity.getHeadimg());
            SpannableString spannableString;
            // Grade "1" selects the member text. Every other grade, including an empty one,
            // selects the non-member text.
            if (userentity.getGrade().equals("1"))
            {
                spannableString = new SpannableString(userentity.getNikename() + "\n\n" + "已是会员");
            } else
            {
                spannableString = new SpannableString(userentity.getNikename() + "\n\n" + "你还不是会员");
            }

            // The color span starts at the nickname length and runs to the end, so only the two
            // line breaks and the status text take the footer color. Example: for nickname "abc",
            // the span covers index 3 to the end of the text and "abc" keeps the default color.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.footer_textcolor)), userentity.getNikename().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_user.setText(spannableString);
        }
    }

    private void initViews()
    {
        sdv_headimg = view.findViewById(R.id.sdv_headimg);
        tv_user = view.findViewById(R.id.tv_user);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_userdata:

                // Five entries, this one and the next four cases, need a signed-in user and open
                // LoginActivity otherwise.
                if (isLoginEd)
                {
                    startActivity(new Intent(getActivity(), UserDataActivity.class));
                } else
                {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.ll_hyzx:
                if (isLoginEd)
                {
                    startActivity(new Intent(getActivity(), MyEmberCenterActivity.class));

                } else
                {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_wdkc:

                if (isLoginEd)
                {
                    // This case and the next both open MyCollectActivity and differ only in the
                    // INTENT_ACTIVITY_TYPE extra value.
                    Intent intent  = new Intent(getActivity(), MyCollectActivity.class);
                    intent.putExtra("INTENT_ACTIVITY_TYPE","intent_mycourse");
                    startActivity(intent);
                } else
                {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.ll_wdsc:
                if (isLoginEd)
                {
                    Intent intent  = new Intent(getActivity(), MyCollectActivity.class);
                    intent.putExtra("INTENT_ACTIVITY_TYPE","intent_mycollect");
                    startActivity(intent);
                } else
                {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_wddy:

                if (isLoginEd)
                {
                    startActivity(new Intent(getActivity(), MyCommentActivity.class));
                } else
                {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            // DownloadActivity, TeacherCoopActivity and SettingActivity open whatever the value of
            // isLoginEd.
            case R.id.ll_wdxz:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.ll_dshz:
                startActivity(new Intent(getActivity(), TeacherCoopActivity.class));
                break;
            case R.id.ll_sz:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_yq:

                // Builds a web share object whose title, thumbnail and description come from
                // resources, then hands it to a new ShareDialog. The fragment keeps no reference
                // to the dialog.
                String url = "http://www.coursehost.example/site/app/down.html";
                UMWeb web = new UMWeb(url);
                web.setTitle(getString(R.string.app_share_title));//标题
                web.setThumb(new UMImage(getActivity(), R.mipmap.sharelogo));  //缩略图
                web.setDescription(getString(R.string.app_description));//描述
                new ShareDialog(getActivity(), true, "share_type_web", web);

                break;
        }
    }


}
