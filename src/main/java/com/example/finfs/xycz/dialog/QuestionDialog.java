/*
 * A full-width dialog anchored to the bottom of the screen that shows a fixed layout and closes
 * from its close view, from a tap outside or from the back key; it shows itself when constructed.
 */
package com.example.finfs.xycz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.example.finfs.xycz.R;

public class QuestionDialog extends Dialog {
    public QuestionDialog(final Activity context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        View mRoot = getLayoutInflater().inflate(R.layout.question_dialog, null);
        setContentView(mRoot);
        getWindow().setGravity(Gravity.BOTTOM);
        mRoot.findViewById(R.id.tv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is set to the display's width in pixels before the dialog is shown.
        lp.width = wm.getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);
        show();
    }
}
