/*
 * Base for screens that load over the network: it owns the loading, load-failed and reload-button
 * views inside activity_load_layout and switches them in response to RequestResultCallBack
 * results. A subclass calls initLoad after the layout is set, which shows the loading animation;
 * its request then ends in requestSucceed, requestFailed or refreshFailed. The reload button calls
 * initData again. mIsList chooses whether the callbacks also manage the outer layout and the
 * failed panel, or leave them to a list subclass.
 */
package com.fenvetix.hicard.activity.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;

/**
 * 涉及网络请求的activity继承此类
 */
public class BaseNetActivity extends BaseGotoActivity implements
        View.OnClickListener, RequestResultCallBack {

    /**
     * 加载失败
     */
    private LinearLayout load_failed;
    /**
     * 重新加载
     */
    private Button reload_btn;
    /**
     * 正在加载中
     */
    private LinearLayout loading;
    /**
     * 加载动画图片
     */
    private ImageView image_loading_animation;
    /**
     * 加载动画
     */
    private AnimationDrawable loading_animation;
    /**
     * 加载状态布局
     */
    private FrameLayout activity_load_layout;

    /**
     * 是否是list加载方式
     */
    private boolean mIsList;
    private static final String TAG = "BaseNetActivity";

    /**
     * 初始化加载相关控件并显示正在加载
     *
     * @param isList list的加载方式，置为true
     */
    public void initLoad(boolean isList) {
        // Must be called before any other method here, since they all use the views looked up
        // below.
        mIsList = isList;
        activity_load_layout = (FrameLayout) findViewById(R.id.activity_load_layout);
        load_failed = (LinearLayout) findViewById(R.id.load_failed);
        loading = (LinearLayout) findViewById(R.id.loading);
        reload_btn = (Button) findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(this);
        image_loading_animation = (ImageView) findViewById(R.id.image_loading_animation);
        // Assumes the image's drawable is an AnimationDrawable; otherwise the cast throws.
        loading_animation = (AnimationDrawable) image_loading_animation
                .getDrawable();
        setLoadingVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    setLoadingVisible();
                    load_failed.setVisibility(View.GONE);
                    // The button stays disabled until a callback re-enables it, which blocks
                    // repeated reloads while one is running.
                    reload_btn.setClickable(false);
                    initData();
                } else {
                    // Without network the failed panel stays usable and no request is made.
                    setReloadClickAndVisible();
                    setLoadingGone();
                    ToastUtil.show(this,R.string.network_unavailable);
                }
                break;
        }
    }

    /**
     * 显示加载失败界面
     */
    public void setReloadVisible() {
        load_failed.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载失败界面
     */
    public void setReloadGone() {
        load_failed.setVisibility(View.GONE);
    }

    /**
     * 加载失败按钮可以点击重新加载
     */
    public void setReloadClickable() {
        reload_btn.setClickable(true);
    }

    /**
     * 加载失败按钮不可以点击重新加载
     */
    public void setReloadnotClick() {
        reload_btn.setClickable(false);
    }

    /**
     * 可以点击加载失败按钮，并且显示加载失败界面
     */
    public void setReloadClickAndVisible() {
        reload_btn.setClickable(true);
        load_failed.setVisibility(View.VISIBLE);
    }

    /**
     * 可以点击加载失败按钮，并且不显示加载失败界面
     */
    public void setReloadClickAndGone() {
        reload_btn.setClickable(true);
        load_failed.setVisibility(View.GONE);
    }

    /**
     * 显示正在加载界面并开始动画
     */
    public void setLoadingVisible() {
        loading.setVisibility(View.VISIBLE);
        loading_animation.start();
    }

    /**
     * 隐藏正在加载界面并停止动画
     */
    public void setLoadingGone() {
        loading.setVisibility(View.GONE);
        loading_animation.stop();
    }

    /**
     * 获取数据成功
     */
    @Override
    public void requestSucceed(Object result) {
        // A screen that is not a list hides the whole load layout to reveal its content; list mode
        // keeps it and only hides the loading and failed panels.
        if (!mIsList) {
            activity_load_layout.setVisibility(View.GONE);
        }
        setLoadingGone();
        setReloadClickAndGone();
    }

    /**
     * 数据接口返回错误
     */
    @Override
    public void requestFailed(Object result) {
        setLoadingGone();
        // The button is re-enabled on failure whatever the mode, so the user can retry.
        reload_btn.setClickable(true);
        // List screens decide on the failed panel themselves in their own override.
        if (!mIsList) {
            load_failed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新授权
     */
    @Override
    public void refreshFailed() {
        // Same panel handling as requestFailed; subclasses add what follows a failed authorization
        // refresh.
        setLoadingGone();
        reload_btn.setClickable(true);
        if (!mIsList) {
            load_failed.setVisibility(View.VISIBLE);
        }
    }
}
