/*
 * This listener waits for an animation to end and then opens or closes the action bar of a job-leg
 * row through the holder's toggleActionBarPanel, using the stored show flag.
 */
package com.dormevan.cisdriver3.data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ActionBarAnimationListener4 extends AnimatorListenerAdapter {

    final JobLegAdapter.CompleteListViewHolder holder;
    final boolean show;

    ActionBarAnimationListener4(JobLegAdapter.CompleteListViewHolder holder, boolean show)
    {
        super();
        this.holder = holder;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.holder.toggleActionBarPanel(show);
    }
}
