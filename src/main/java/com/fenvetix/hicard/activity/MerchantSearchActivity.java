/*
 * Lets the user choose a merchant search term by typing it, tapping a saved history entry or
 * tapping a hot word fetched from the server. Each of the three paths saves the term through
 * SearchhistoryUtils, starts MerchantSearchListActivity with the term as "hot_word", and passes on
 * the "id" and "name" extras this screen was opened with. It then finishes itself. Hot words
 * arrive asynchronously: initHotData passes this activity to ShopManager.requestKeyWord as its
 * RequestResultCallBack, and requestSucceed or requestFailed decides whether the hot-word section
 * is shown.
 */
package com.fenvetix.hicard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.MerchantHotWordsBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.SearchhistoryUtils;
import com.fenvetix.hicard.view.GridViewForScrollView;
import com.fenvetix.hicard.view.ListViewForScrollView;

import java.util.ArrayList;

public class MerchantSearchActivity extends BaseGotoActivity implements
        View.OnClickListener, RequestResultCallBack {

    private static final String TAG = "MerchantSearchActivity";
    private TextView Merchant_search_close;
    private EditText Merchant_search_edit;
    private LinearLayout search_history_layout;
    private LinearLayout search_hot_layout;
    private GridViewForScrollView hot_search_gridView;
    private ListViewForScrollView search_history_listView;
    /**
     * Category id from the incoming "id" extra, forwarded unchanged to every search-list launch.
     */
    private String typeid;
    /**
     * Optional prefill for the search box, read from the WORD_KEY extra.
     */
    private String wordkey;
    public static final String WORD_KEY = "word_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_search);
        // Read before any listener can fire, because all three search paths copy this value into
        // the next intent.
        typeid = this.getIntent().getStringExtra("id");
        wordkey = this.getIntent().getStringExtra(WORD_KEY);

        // Must run before the prefill below, since initTitle is what assigns Merchant_search_edit.
        initTitle();
        if (!TextUtils.isEmpty(wordkey)) {
            Merchant_search_edit.setText(wordkey);
            try {
                // Puts the cursor after the prefilled text, e.g. after the fourth character for a
                // four-character word.
                Merchant_search_edit.setSelection(wordkey.length());
            } catch (Exception e) {
            }
        }
        search_history_layout = (LinearLayout) findViewById(R.id.search_history_layout);
        search_hot_layout = (LinearLayout) findViewById(R.id.search_hot_layout);
        hot_search_gridView = (GridViewForScrollView) findViewById(R.id.hot_search_gridView);
        hot_search_gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping a hot word records it in history first, so it shows up in the
                        // history list the next time this screen opens.
                        SearchhistoryUtils.saveSearchhistoryData(MerchantSearchActivity.this, ((MerchantHotWordsBean.MerchantHotWords) hot_search_gridView
                                .getAdapter().getItem(position)).getName());
                        String name = ((MerchantHotWordsBean.MerchantHotWords) hot_search_gridView
                                .getAdapter().getItem(position)).getName();
                        Intent searchlistIntent = new Intent(
                                MerchantSearchActivity.this,
                                MerchantSearchListActivity.class);
                        searchlistIntent.putExtra("hot_word", name);
                        searchlistIntent.putExtra("id", typeid);
                        searchlistIntent.putExtra("name", getIntent()
                                .getStringExtra("name"));
                        startActivity(searchlistIntent);
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the result list skips it.
                        finish();
                    }
                });
        search_history_listView = (ListViewForScrollView) findViewById(R.id.search_history_listView);
        // History is read from local storage right away, while hot words below depend on a network
        // reply.
        initHistoryData();
        initHotData();
    }

    private void initHotData() {
        ShopManager.requestKeyWord(this, this);
    }

    private void initHistoryData() {
        final ArrayList<String> list = SearchhistoryUtils
                .getSearchhistoryData(this);
        // With no stored history the whole history section stays hidden, so no lone clear row is
        // ever shown.
        if (list != null && list.size() > 0) {
            search_history_layout.setVisibility(View.VISIBLE);
            final SearchHistoryAdapter adapter = new SearchHistoryAdapter(list);
            search_history_listView.setAdapter(adapter);
            search_history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The extra last row clears the history
                    if (position == list.size()) {
                        // Clears both the stored history and the adapter's list, then hides the
                        // section so the empty list is not left visible.
                        SearchhistoryUtils.clearSearchhistoryData(MerchantSearchActivity.this);
                        adapter.clearData();
                        search_history_layout.setVisibility(View.GONE);
                    } else {
                        // Re-saving a term that was picked from history goes through the same save
                        // call as a typed term.
                        SearchhistoryUtils.saveSearchhistoryData(MerchantSearchActivity.this, (String) search_history_listView
                                .getAdapter().getItem(position));
                        String name = (String) search_history_listView
                                .getAdapter().getItem(position);
                        Intent searchlistIntent = new Intent(
                                MerchantSearchActivity.this,
                                MerchantSearchListActivity.class);
                        searchlistIntent.putExtra("hot_word", name);
                        searchlistIntent.putExtra("id", typeid);
                        searchlistIntent.putExtra("name", getIntent()
                                .getStringExtra("name"));
                        startActivity(searchlistIntent);
                        finish();
                    }
                }
            });
        } else {
            search_history_layout.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        Merchant_search_close = (TextView) findViewById(R.id.Merchant_search_close);
        Merchant_search_close.setOnClickListener(this);

        Merchant_search_edit = (EditText) findViewById(R.id.Merchant_search_edit);
        // Handles the keyboard search action and the Enter key alike; any other editor action is
        // passed back to the system by returning false.
        Merchant_search_edit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            // Input made only of spaces is wiped and consumed without starting a
                            // search, so nothing blank reaches the history.
                            if (v.getText().toString().trim().equals("")) {
                                v.setText("");
                                return true;
                            } else {
                                // The trimmed text is what gets saved and sent, so "  shoes " is
                                // stored and searched as "shoes".
                                SearchhistoryUtils.saveSearchhistoryData(
                                        MerchantSearchActivity.this, v.getText()
                                                .toString().trim());
                                Intent searchlistIntent = new Intent(
                                        MerchantSearchActivity.this,
                                        MerchantSearchListActivity.class);
                                searchlistIntent.putExtra("hot_word", v.getText().toString().trim());
                                searchlistIntent.putExtra("id", typeid);
                                searchlistIntent.putExtra("name", getIntent().getStringExtra("name"));
                                startActivity(searchlistIntent);
                                finish();
                                return true;
                            }
                        }
                        return false;
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, and it just closes the screen.
        switch (view.getId()) {
            case R.id.Merchant_search_close:
                finish();
                break;
        }
    }

    @Override
    public void requestSucceed(Object responseObj) {
        // Other response types are ignored, so the hot-word section keeps its layout visibility
        // until a matching bean arrives.
        if (responseObj instanceof MerchantHotWordsBean) {
            MerchantHotWordsBean merchantHotWordsBean = (MerchantHotWordsBean) responseObj;
            // A null or empty list hides the section rather than showing an empty grid.
            if (merchantHotWordsBean.getData() != null
                    && merchantHotWordsBean.getData().size() > 0) {
                search_hot_layout.setVisibility(View.VISIBLE);
                hot_search_gridView.setAdapter(new MerchantHotWordsAdapter(this,
                        merchantHotWordsBean.getData()));
            } else {
                search_hot_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestFailed(Object responseObj) {
        // A failed hot-word request only hides that section, and the history and typed search
        // still work.
        search_hot_layout.setVisibility(View.GONE);
    }

    @Override
    public void refreshFailed() {
        // The callback's refresh-failure case sends the user to the login screen through
        // IntentManager.
        IntentManager.intentLoginActivity(this);
    }

    /**
     * Feeds the hot-word grid, and the grid's click handler casts its items back to
     * MerchantHotWords.
     */
    class MerchantHotWordsAdapter extends BaseAdapter {

        private ArrayList<MerchantHotWordsBean.MerchantHotWords> data;
        private LayoutInflater mLayoutInflater;

        public MerchantHotWordsAdapter(Context context,
                                       ArrayList<MerchantHotWordsBean.MerchantHotWords> data) {
            this.data = data;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their holder in the view tag, so each row layout is inflated and
            // looked up only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hotword_item,
                        null);
                holder.hotword_name = (TextView) convertView
                        .findViewById(R.id.hotword_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Names of six or more characters are cut to five plus "..", so "ABCDEFG" shows as
            // "ABCDE.." while "ABCDE" is shown as is.
            if (data.get(position).getName().length() >= 6) {
                holder.hotword_name.setText(data.get(position).getName()
                        .subSequence(0, 5) + "..");
            } else {
                holder.hotword_name.setText(data.get(position).getName());
            }
            return convertView;
        }

    }

    /**
     * Caches the single text view of a hot-word cell between getView calls.
     */
    private class ViewHolder {
        TextView hotword_name;
    }

    /**
     * Backs the history list and adds one trailing row past the stored terms that acts as the
     * clear-history entry.
     */
    public class SearchHistoryAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public SearchHistoryAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is not reused, so every row
            // gets the same styling each time it is drawn.
            TextView textView = new TextView(MerchantSearchActivity.this);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            // The index equal to list.size() is the extra trailing row, which gets a fixed centred
            // label instead of a stored term.
            if (position == list.size()) {
                textView.setText("\u6e05\u9664\u5386\u53f2\u8bb0\u5f55");
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setText(list.get(position));
            }
            textView.setTextSize(18);
            textView.setTypeface(HiCardApplication.TEXT_TYPE);
            // Ten dp is turned into pixels through DensityUtil so the padding looks the same
            // across screen densities.
            int padding = DensityUtil.dip2px(MerchantSearchActivity.this, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.BLACK);
            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        // One extra row for the clear-history entry when the list is not empty
        @Override
        public int getCount() {
            // With three stored terms this returns 4, and index 3 is the clear row; an empty list
            // returns 0 so no clear row appears.
            return list.size() == 0 ? list.size() : list.size() + 1;
        }

        /**
         * Empties the same list object that the activity's click handler holds, so its position
         * check against list.size() stays in step.
         */
        public void clearData() {
            list.clear();
            // Tells the list view to redraw, and with getCount now 0 it shows no rows at all.
            notifyDataSetChanged();
        }
    }
}
