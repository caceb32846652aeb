/*
 * Stand-in for the autoimageslider library's SliderView (no registry serves it): a view that
 * shows one slide of its adapter at a time and, while auto-cycling, moves to the next slide every
 * setScrollTimeInSec seconds, in the direction set (LTR forward, RTL backward).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position;
    private int scrollTimeInSec = 2;
    private int direction = LAYOUT_DIRECTION_LTR;
    private boolean autoCycle;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle || adapter == null || adapter.getCount() == 0) return;
            int count = adapter.getCount();
            show((position + (direction == LAYOUT_DIRECTION_RTL ? count - 1 : 1)) % count);
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        show(0);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, scrollTimeInSec * 1000L);
    }

    public int getCurrentPagePosition() {
        return position;
    }

    private void show(int index) {
        position = index;
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, index);
        addView(holder.itemView);
    }
}
