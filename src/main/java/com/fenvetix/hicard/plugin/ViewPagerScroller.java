/*
 * Swaps a ViewPager's internal scroller for this one, so every page change takes a fixed duration
 * that the app sets instead of the duration ViewPager works out. Both startScroll overloads read
 * mScrollDuration each time they are called, so a value set after the swap applies from the next
 * page change.
 */
package com.fenvetix.hicard.plugin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager翻页用的Scroller，翻页动画时长可设置（ViewPager自带的时长不能改）。
 * 用法：new ViewPagerScroller(context)，setScrollDuration(ms)，再initViewPagerScroll(viewPager)换掉ViewPager的Scroller。
 */
public class ViewPagerScroller extends Scroller {

    /** 翻页时长，毫秒 */
    private int mScrollDuration = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * 设置翻页时长
     *
     * @param duration 毫秒，0为立即翻到
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration that ViewPager passes in is dropped, and mScrollDuration (1000 ms by
        // default) is used in its place.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 用本Scroller替换ViewPager的Scroller（私有字段mScroller）
     *
     * @param viewPager
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The field is looked up by its private name; if the lookup or the set fails, the
            // exception is printed and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
