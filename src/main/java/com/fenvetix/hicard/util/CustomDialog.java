/*
 * Shows a titled dialog from the activity_toast_nickname layout in one of three styles. Hint and
 * HintAndJump show only a confirm button. Compile adds an edit field filled with content and a
 * cancel button. onCreate sets up the views for the chosen style, onClick checks the input in
 * Compile style and hands the trimmed text to OnCustomDialogListener, and show makes the dialog
 * non-cancelable.
 */
package com.fenvetix.hicard.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.hicard.HiCardApplication;
import com.fenvetix.hicard.R;

import java.util.TimerTask;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private String title;
    private  String content;
    private  EditText nickname_edit;
    private OnCustomDialogListener customDialogListener;
    private  Context context;
    private  DialogStyle style;
    private int TIME = 3000;
    private static final String TAG = CustomDialog.class.getSimpleName();

    /**
     * Leaves content null, so in Compile style the edit field starts empty.
     */
    public CustomDialog(Context context, String title, OnCustomDialogListener customDialogListener, DialogStyle style) {
        super(context);
        this.context = context;
        this.title =title;
        this.customDialogListener = customDialogListener;
        this.style = style;
    }

    public CustomDialog(Context context, String title, String content, OnCustomDialogListener customDialogListener, DialogStyle style) {
        super(context);
        this.context = context;
        this.title =title;
        this.content = content;
        this.customDialogListener = customDialogListener;
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; asking for a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toast_nickname);
        TextView toast_nickname_txt = (TextView) findViewById(R.id.toast_nickname_txt);
        toast_nickname_txt.setText(title);
        nickname_edit = (EditText) findViewById(R.id.toast_nickname_edit);
        View toast_split_line = (View) findViewById(R.id.toast_split_line);
        Button toast_nickname_cancel = (Button) findViewById(R.id.toast_nickname_cancel);
        Button  toast_nickname_confirm = (Button)findViewById(R.id.toast_nickname_confirm);
        toast_nickname_confirm.setTypeface(HiCardApplication.TEXT_TYPE);
        toast_nickname_confirm.setOnClickListener(this);
        // Hint and HintAndJump are laid out the same way here.
        switch (style){
            case  Hint:
            case HintAndJump:
                nickname_edit.setVisibility(View.GONE);
                toast_nickname_cancel.setVisibility(View.GONE);
                toast_split_line.setVisibility(View.VISIBLE);
                break;
            case Compile:

                nickname_edit.setVisibility(View.VISIBLE);
                nickname_edit.setTypeface(HiCardApplication.TEXT_TYPE);
                nickname_edit.setText(content);
                try {
                    // When content is null this throws and the empty catch leaves the cursor where
                    // setText put it; otherwise the cursor lands after the last character.
                    nickname_edit.setSelection(content.length());
                } catch (Exception ex) {
                }
                nickname_edit.requestFocus();
                toast_nickname_cancel.setVisibility(View.VISIBLE);
                toast_nickname_cancel.setTypeface(HiCardApplication.TEXT_TYPE);
                toast_nickname_cancel.setOnClickListener(this);
                toast_split_line.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toast_nickname_cancel:
                dismiss();
                break;
            case R.id.toast_nickname_confirm: {
                switch (style) {
                    case HintAndJump:
                    case Hint:
                        if (customDialogListener != null) {
                            // The edit field is hidden in these styles but still read, so the
                            // callback gets whatever text it holds, trimmed.
                            customDialogListener.callBack(nickname_edit.getText().toString().trim());
                        }
                        dismiss();
                        break;
                    // The length limit is parsed from the register_nick_name_limit string
                    // resource; with a limit of 10, a trimmed input of 11 characters shows the
                    // format-error toast and gives no callback.
                    case Compile:
                        /*编辑状态*/
                            /*输入昵称不能为空*/
                            if (!TextUtils.isEmpty(nickname_edit.getText().toString().trim())) {
                                /*限制昵称长度*/
                                if (nickname_edit.getText().toString().trim().length() <= Integer.valueOf(context.getResources().getString(R.string.register_nick_name_limit))) {
                                    // The callback fires only when the trimmed input differs from
                                    // the trimmed original, with null content compared as "";
                                    // content " Amy " and input "Amy" give no callback.
                                    if (!nickname_edit.getText().toString().trim().equals(content == null ? "" : content.trim())) {
                                        if (customDialogListener != null) {
                                            customDialogListener.callBack(nickname_edit.getText().toString().trim());
                                        }
                                    }
                                } else {
                                    ToastUtil.show(context, R.string.register_nick_name_format_error);
                                }
                            } else {
                                ToastUtil.show(context, R.string.register_nick_name_empty_error);
                            }

                        // Dismissed whether or not the checks passed, so an empty or too-long
                        // nickname closes the dialog after its toast.
                        dismiss();
                        break;
                    default:
                        dismiss();
                        break;
                }

                break;
            }
            default:
                break;

        }
    }

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (customDialogListener != null) {
                customDialogListener.callBack(nickname_edit.getText().toString().trim());
            }
        }
    };

    public enum DialogStyle {
        Hint,HintAndJump, Compile,
    }

    @Override
    public void show() {
        super.show();
        // An empty BitmapDrawable replaces the window's default background, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Back presses no longer close the dialog; only its buttons dismiss it.
        this.setCancelable(false);
    }

    public interface OnCustomDialogListener{
        /**
         * Receives the trimmed text of the edit field.
         */
        public void callBack(String result);
    }
}
