/*
 * Turns the two ways a fragment becomes visible into one visibleChange path: its view being
 * created while the hint already says visible, or the hint changing after the view exists. The
 * first visible call runs onFragmentFirstVisible once, and every call then reaches
 * onFragmentVisibleChange.
 */
package com.example.finfs.xycz.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 页面第一次可见时调用onFragmentFirstVisible（在这里加载数据），可见性变化时调用onFragmentVisibleChange
 */
public abstract class BaseFragment extends Fragment {
    private boolean isFirstVisible = true;
    private boolean viewCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            visibleChange(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, hint changes are not forwarded; onViewCreated reads the current
        // hint instead.
        if (viewCreated) {
            visibleChange(isVisibleToUser);
        }
    }

    private void visibleChange(boolean isVisible) {
        if (isVisible && isFirstVisible) {
            // The flag is cleared before the hook runs, so the first-visible hook fires at most
            // once per instance.
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(isVisible);
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    public void onFragmentFirstVisible() {
    }
}
