/*
 * Placeholder shop page whose whole view is one centered TextView built in code, showing the
 * shopping_title string resource with no layout file.
 */
package com.example.finfs.xycz.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.finfs.xycz.R;

/**
 * 商城
 */
public class ShoppingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new TextView is made on each onCreateView, so nothing is kept between view
        // recreations.
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.shopping_title);
        return textView;
    }
}
