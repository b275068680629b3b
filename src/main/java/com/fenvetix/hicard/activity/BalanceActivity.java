/*
 * Shows the account balance and a paged list of balance records, filtered by all, spending or
 * income. onCreate wires the recharge button and the three filter tabs to onClick, and onResume
 * redraws the balance from the stored user each time the screen returns. The chosen filter lives
 * in balanceTabPage: a tab click clears the adapter, moves the check icon, shows the loading state
 * and refetches, and initData(int) turns that filter into the request's type argument. Results
 * arrive in requestSucceed, which creates the adapter on first use, then replaces rows, appends
 * them or reports that there are no more, based on the base class's page.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.PaymentListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.PaysBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.manager.BillManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

/**
 * 账户余额
 */
public class BalanceActivity extends BaseListActivity {
    private static final String TAG = "BalanceActivity";
    private TextView balanceNum;// 余额
    private PaymentListAdapter adapter;
    /**
     * Only 1, 2 and 3 are handled; any other value leaves the icons untouched in
     * changeSelectedState and falls through to the unfiltered request in initData(int).
     */
    private int balanceTabPage = 1;// 1：全部 2：支出 3：收入 默认为全部

    // 下面这三个图标用来做记录帅选类别
    private ImageView recharge_all_img;
    private ImageView recharge_pay_img;
    private ImageView recharge_income_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        PushAgent.getInstance(this).onAppStart();
        initListAndData();
        ((TextView) (findViewById(R.id.textview_title)))
                .setText("账户余额");
        TextView recharge = (TextView) findViewById(R.id.recharge_layout);
        recharge.setOnClickListener(this);

        balanceNum = (TextView) findViewById(R.id.recharge_hint);
        // 余额加粗显示
        balanceNum.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        LinearLayout recharge_all = (LinearLayout) findViewById(R.id.recharge_all);
        recharge_all.setOnClickListener(this);

        LinearLayout recharge_pay = (LinearLayout) findViewById(R.id.recharge_pay);
        recharge_pay.setOnClickListener(this);

        LinearLayout recharge_income = (LinearLayout) findViewById(R.id.recharge_income);
        recharge_income.setOnClickListener(this);

        recharge_all_img = (ImageView) findViewById(R.id.recharge_all_img);

        recharge_pay_img = (ImageView) findViewById(R.id.recharge_pay_img);
        recharge_income_img = (ImageView) findViewById(R.id.recharge_income_img);

        // 设置对应选中状态(页面刚进来默认是选中全部的)
        changeSelectedState(balanceTabPage);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the balance is read again whenever another
        // screen such as recharge closes. With no user or an empty balance string nothing is
        // written, and the previous text stays.
        UserBean bean = UserManager.getInstance(this).getUser();
        if (null != bean && !TextUtils.isEmpty(bean.getBalance())) {
            // 调用转换数字格式的方法。
            balanceNum.setText(NumberFormatUtils.conversionDecimal(bean
                    .getBalance()));
        }
    }

    /**
     * 
     * @param tabPage
     *            默认是1代表全部 2代表支出 3代表收入
     */
    private void changeSelectedState(int tabPage) {
        // Exactly one of the three check icons is shown; for example, tabPage 2 hides the all and
        // income icons and shows the spending one, while values outside 1 to 3 change nothing.
        switch (tabPage) {
        case 1:// 全部
            recharge_all_img.setVisibility(View.VISIBLE);
            recharge_pay_img.setVisibility(View.GONE);
            recharge_income_img.setVisibility(View.GONE);
            break;
        case 2:// 支出
            recharge_all_img.setVisibility(View.GONE);
            recharge_pay_img.setVisibility(View.VISIBLE);
            recharge_income_img.setVisibility(View.GONE);
            break;
        case 3:// 收入
            recharge_all_img.setVisibility(View.GONE);
            recharge_pay_img.setVisibility(View.GONE);
            recharge_income_img.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.recharge_layout:// 充值
            Intent intent = new Intent(BalanceActivity.this,
                    RechargeActivity.class);
            startActivity(intent);
            break;
        case R.id.recharge_all:// 全部
            // Clicking the tab that is already selected does nothing, so the list is not reloaded.
            // Otherwise the steps run in this order: store the new tab, drop the old rows, move
            // the check icon, show the loading state, then request data for the new filter.
            if (balanceTabPage != 1) {
                balanceTabPage = 1;
                if (null != adapter) {
                    adapter.clearItemData();
                }
                changeSelectedState(balanceTabPage);
                refrashList();
                initData();
            }

            break;
        case R.id.recharge_pay:// 支出

            if (balanceTabPage != 2) {
                balanceTabPage = 2;
                if (null != adapter) {
                    adapter.clearItemData();
                }

                changeSelectedState(balanceTabPage);

                refrashList();
                initData();
            }

            break;
        case R.id.recharge_income:// 收入
            if (balanceTabPage != 3) {
                balanceTabPage = 3;
                if (null != adapter) {
                    adapter.clearItemData();
                }

                changeSelectedState(balanceTabPage);
                refrashList();
                initData();
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void initData(int page) {
        // The server's type code is not the tab number: tab 2 (spending) sends "2", tab 3 (income)
        // sends "1", and tab 1 or any other value sends null for no filter. For example, page 3 on
        // the income tab sends ("3", "1").
        switch (balanceTabPage) {
        case 2:// 支出
            BillManager.requestBalanceListData(this, String.valueOf(page), "2",
                    this);
            break;
        case 3:// 收入
            BillManager.requestBalanceListData(this, String.valueOf(page), "1",
                    this);
            break;
        default:// 全部

            BillManager.requestBalanceListData(this, String.valueOf(page),
                    null, this);
            break;
        }

    }

    public void refrashList() {
        // Hides both the list and the empty view and shows loading while a new filter is fetched;
        // requestSucceed makes the list visible again when page 1 arrives.
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        no_data.setVisibility(View.GONE);
        setReloadGone();
        setLoadingVisible();
    }

    @Override
    public void requestSucceed(Object result) {// 数据接口回调
        super.requestSucceed(result);
        if (result instanceof PaysBean) {// 列表数据接口
            PaysBean response = (PaysBean) result;
            if (response.getData() != null) {
                // The adapter is created lazily on the first result that has data, which is why
                // the tab handlers check it for null before clearing it.
                if (adapter == null) {
                    adapter = new PaymentListAdapter(this);
                    listView.setAdapter(adapter);
                }
                // Page 1 replaces all rows. A page above getTotal only shows the nothing-more
                // toast and adds no rows; for example, total 3 with page 4. Any page from 2 up to
                // total is appended.
                if (page == 1) {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    adapter.clearItemData();
                    adapter.addPaymentItemData(response.getData());

                } else if (page > response.getTotal()) {
                    ToastUtil.show(BalanceActivity.this, R.string.nothing);

                } else {
                    adapter.addPaymentItemData(response.getData());

                }

            } else {
                // A response without data swaps the list for the empty view and its not-found
                // hint.
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                no_data.setVisibility(View.VISIBLE);
                no_data_hint.setText("没有找到相关数据");
            }
        }
    }

    @Override
    public void requestFailed(Object result) {// 数据接口请求失败回调
        super.requestFailed(result);
        // The hint is set only when the failure carries a result object; this method does not
        // change which views are visible.
        if (null != result) {
            no_data_hint.setText("没有找到相关数据");
        }
    }
}
