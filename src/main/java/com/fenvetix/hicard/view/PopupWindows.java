/*
 * Builds and shows straight away a full-screen transparent popup whose bottom panel offers camera,
 * album or cancel. A choice calls the callback and then closes the popup; a tap outside the panel
 * or the back key also closes it. The window is set up before showAtLocation, and the button
 * listeners are attached afterwards on the same content view.
 */
package com.fenvetix.hicard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.fenvetix.hicard.R;

/**
 * 选择头像来源的底部弹窗：拍照 / 从相册选择 / 取消。创建即显示。
 */
public class PopupWindows extends PopupWindow {

    /**
     * Each popup calls at most one of these, just before it closes; cancel, outside taps and back
     * call neither.
     */
    public interface actionCallBack {
        /** 从相册选择 */
        void photoAction();

        /** 拍照 */
        void cameraAction();
    }

    /**
     * @param mContext
     * @param parent   弹窗显示在其所在窗口的底部
     * @param callBack 选择后的回调，回调后弹窗关闭
     */
    public PopupWindows(Context mContext, View parent, final actionCallBack callBack) {
        View view = View.inflate(mContext, R.layout.item_popupwindow, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        View ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        // 按钮区本身不响应下面“点击空白处关闭”
        ll_popup.setClickable(true);

        // Because the popup covers the whole screen, taps around the panel land on the root view,
        // whose listener below closes the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 需要背景，点击弹窗外和返回键才能关闭弹窗
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // parent only supplies the window to attach to; Gravity.BOTTOM puts the content at the
        // bottom of that window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        View camera = view.findViewById(R.id.item_popupwindows_camera);
        View photo = view.findViewById(R.id.item_popupwindows_Photo);
        View cancel = view.findViewById(R.id.item_popupwindows_cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cameraAction();
                // The callback runs first and then the popup closes, so the callback still sees
                // the popup open.
                dismiss();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoAction();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 点击按钮区以外的半透明区域关闭弹窗
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
