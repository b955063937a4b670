/*
 * A bottom dialog with one text field, a send button and an emoji button, which reports every edit
 * and each button press to an OnEdittextListener. The constructor inflates the layout, focuses the
 * field and arranges for the soft keyboard to open once the field is laid out. It then sizes the
 * window to the full width and shows the dialog; only after that are the starting text, the cursor
 * and the hint applied. Dismissing the dialog closes the input method.
 */
package com.example.finfs.xycz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.finfs.xycz.Interface.OnEdittextListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

public class EdittextDialog extends Dialog {


    private EditText et_publish_comment;
    private EaseEmojiconMenu emojiconMenu;
    private Context context;

    public EdittextDialog(Context context) {
        super(context);
    }

    protected EdittextDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EdittextDialog(final Context context, int theme, String text, String textHint, final OnEdittextListener onEditextListener) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        et_publish_comment = view.findViewById(R.id.et_publish_comment);
        et_publish_comment.setFocusable(true);
        et_publish_comment.setFocusableInTouchMode(true);
        et_publish_comment.requestFocus();

        // Posting the check delays it until the field is attached. toggleSoftInput is called only
        // when the keyboard is not already showing, because a toggle would otherwise close it.
        et_publish_comment.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!CommonUtil.isSHowKeyboard(context, et_publish_comment)) {
                    //表示softKeyboard没打开，则打开
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        view.findViewById(R.id.tv_publish_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send and emoji buttons both call the listener first and then dismiss the
                // dialog.
                onEditextListener.onClickSend();
                dismiss();
            }
        });
        view.findViewById(R.id.iv_publish_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调点击表情
                onEditextListener.onClickEmo();
                dismiss();
            }
        });
        et_publish_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change reports the whole current text, not only the part that changed.
                onEditextListener.OnChangeText(s.toString());
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);
        show();
        // Registered after show; dismissing the dialog closes the soft keyboard opened above.
        setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonUtil.closeInputManager(context);
                
            }
        });
        // text is converted into emoji spans before it is displayed and must not be null, because
        // its length sets the cursor; for text of 5 characters the cursor goes to index 5, the
        // end.
        Spannable span = EaseSmileUtils.getSmiledText(context, text);
        et_publish_comment.setText(span, TextView.BufferType.SPANNABLE);
        // 设置光标的位置
        et_publish_comment.setSelection(text.length());
        et_publish_comment.setHint(textHint);

    }
}
