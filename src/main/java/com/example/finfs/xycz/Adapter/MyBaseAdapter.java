/*
 * Plays a slide-up, fade-in animation the first time each position is bound. onCreateViewHolder
 * returns null and getItemCount returns 0, so a subclass must override both to show any rows.
 */
package com.example.finfs.xycz.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class MyBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean animationsLocked = false;
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    /**
     * Only positions above the highest one animated so far run. Once any animation ends,
     * animationsLocked stays true and no later bind animates. Example: position 3 starts 60 ms
     * late when delayEnterAnimation is true.
     */
    private void runEnterAnimation(View view, int position) {
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(500);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(.5f))
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        runEnterAnimation(holder.itemView,position);
    }


    @Override
    public int getItemCount() {
        return 0;
    }
}
