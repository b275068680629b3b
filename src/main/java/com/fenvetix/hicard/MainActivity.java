/*
 * Hosts four tabs (home, dynamic, pay, mine) as activities in a TabHost and switches them from a
 * custom header row rather than from the TabHost indicators. initTabs adds the tabs, tags each
 * header child with its position, picks the starting tab from the intent and highlights its icon.
 * TabClickListener then swaps the icons and changes the tab on each click. currentIndex is the
 * shared state that keeps the highlighted icon in step with the TabHost's current tab.
 */
package com.fenvetix.hicard;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.fenvetix.hicard.dynamic.DynamicTabActivity;
import com.fenvetix.hicard.activity.MineTabActivity;
import com.fenvetix.hicard.pay.PayOrderCodeActivity;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {

    /**
     * These values only build the tab spec tags; the order of the addTab calls, not the numbers,
     * sets each tab's index.
     */
    private static final int TAB_HOME = 1000;
    private static final int TAB_PAY = 1002;
    private static final int TAB_MINE = 1003;
    private static final int TAB_DYNAMIC =1004;

    private TabHost tabHost;
    private ViewGroup tabContainer;
    private int currentIndex;
    /**
     * Both icon arrays follow the addTab order and the header's child order: home, dynamic, pay,
     * mine.
     */
    private int[] tabUnselected = {R.drawable.home_tab_normal,R.drawable.dynamic_tab_normal,R.drawable.pay_tab_normal,R.drawable.mine_tab_normal};
    private int[] tabSelected = {R.drawable.home_tab_pressed,R.drawable.dynamic_tab_pressed,R.drawable.pay_tab_pressed,R.drawable.mine_tab_pressed};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        tabHost = getTabHost();

        initTabs();
    }

    /** 初始化Tab */
    private void initTabs() {
        addTab(TAB_HOME, HomeTabActivity.class);
        addTab(TAB_DYNAMIC,DynamicTabActivity.class);
        addTab(TAB_PAY,PayOrderCodeActivity.class);
        addTab(TAB_MINE, MineTabActivity.class);

        tabContainer = (ViewGroup) findViewById(R.id.ll_tab_header_2);
        int childCount = tabContainer.getChildCount();
        // The tag holds the child's position, which has to equal the index of the tab it switches
        // to.
        for (int i = 0; i < childCount; i++) {
            View child = tabContainer.getChildAt(i);
            child.setOnClickListener(new TabClickListener());
            child.setTag(i);
        }

        // The extra "currentIndex" chooses the first tab and defaults to 0. An index past the
        // last tab (the bill list's 4) opens the last tab, 我的, where the bills are.
        currentIndex = Math.min(getIntent().getIntExtra("currentIndex", 0), childCount - 1);
        tabHost.setCurrentTab(currentIndex);
        // Each header child must be a RelativeLayout whose first child is the icon.
        ImageView tabIconImage = (ImageView) ((RelativeLayout) tabContainer.getChildAt(currentIndex)).getChildAt(0);
        tabIconImage.setImageResource(tabSelected[currentIndex]);
    }

    /** Tab点击监听 */
    private class TabClickListener implements View.OnClickListener {

        private  ImageView newTabView;

        @Override
        public void onClick(View v) {
            int select = -1;
            if (v.getTag() != null) {
                select = (Integer) v.getTag();
            }
            // Clicks on the current tab or on an untagged view do nothing.
            if ((select != -1) && (select != currentIndex)) {
                ImageView oldTabView = (ImageView) ((RelativeLayout) tabContainer.getChildAt(currentIndex)).getChildAt(0);
                oldTabView.setImageResource(tabUnselected[currentIndex]);
                currentIndex = select;

                newTabView = (ImageView) ((RelativeLayout) tabContainer.getChildAt(select)).getChildAt(0);
                newTabView.setImageResource(tabSelected[currentIndex]);
                tabHost.setCurrentTab(currentIndex);
            }
        }
    }



    /** 添加一个tab */
    private void addTab(int tabIndex, Class<?> c) {
        // Each tab's content is the given activity started by an intent, and its tag is "tab" plus
        // the constant, for example tab1002 for pay.
        Intent intent = new Intent(this, c);
        String aString = "tab" + tabIndex;
        TabHost.TabSpec spec = tabHost.newTabSpec(aString);
        spec.setIndicator(aString);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }
}
