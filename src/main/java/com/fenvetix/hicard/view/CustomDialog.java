/*
 * A dialog whose layout and confirm behaviour are picked by the DialogStyle given at construction.
 * onCreate inflates either a password-grid layout (InputPassword) or one shared message layout, in
 * which the edit field, cancel button and split line are shown or hidden per style. Confirm clicks
 * check the input for the active style, may pass a result to the listener, and then dismiss or
 * keep the dialog open. For the password style the listener gets the password once the grid is
 * full, show() raises the keyboard, and clearPassword lets the caller reset the grid.
 */
package com.fenvetix.hicard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Chosen once per dialog; onCreate uses it to set up the views and onClick uses it to route
     * the confirm button, with Hint and HintAndJump handled the same in both.
     */
    public static enum DialogStyle {
        Hint,
        HintCanCancel,
        HintAndJump,
        HintContent,
        Compile,
        CompilePhone,
        InputPassword
    }

    /**
     * Receives the dialog's result: trimmed edit-field text for the hint and edit styles, an empty
     * string for HintContent, or the full password for InputPassword.
     */
    public interface OnCustomDialogListener {

        void callBack(String content);
    }

    private static final String TAG = "CustomDialog";
    private Context context;
    private String title;
    private String content;
    private OnCustomDialogListener customDialogListener;
    private DialogStyle style;

    /**
     * Assigned only in the non-password branch of onCreate, so it stays null for InputPassword.
     */
    private EditText nickname_edit;
    /**
     * Assigned only for InputPassword; show() and clearPassword() test it for null to tell whether
     * the dialog is in password mode.
     */
    private GridPasswordView pay_password_input;

    private int TIME = 3000;

    /**
     * Leaves content null; a Compile dialog built this way starts with an empty field, and the try
     * around setSelection absorbs the null length call.
     */
    public CustomDialog(Context context, String title,
                        OnCustomDialogListener customDialogListener, DialogStyle style) {
        super(context);
        this.context = context;
        this.title = title;
        this.customDialogListener = customDialogListener;
        this.style = style;
    }

    /**
     * content serves as body text for HintContent, prefilled text for Compile and hint text for
     * CompilePhone.
     */
    public CustomDialog(Context context, String title,
                        String content, OnCustomDialogListener customDialogListener, DialogStyle style) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.customDialogListener = customDialogListener;
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(style == DialogStyle.InputPassword){
            setContentView(R.layout.dialog_input_pay_password);
            ImageView dialog_close = (ImageView) findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(this);
            TextView hint_message = (TextView) findViewById(R.id.hint_message);
            // In this style title is shown after a yuan sign rather than as a heading.
            hint_message.setText("¥" + title);
            pay_password_input = (GridPasswordView) findViewById(R.id.pay_password_input);
            pay_password_input.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onChanged(String psw) {

                }

                @Override
                public void onMaxLength(String psw) {
                    if (customDialogListener != null){
                        customDialogListener.callBack(psw);
                    }
                }
            });
        }else{
            // Every style other than InputPassword shares this layout, and the switch below
            // adjusts it.
            setContentView(R.layout.activity_toast_nickname);
            TextView toast_nickname_txt = (TextView) findViewById(R.id.toast_nickname_txt);
            toast_nickname_txt.setText(title);

            nickname_edit = (EditText) findViewById(R.id.toast_nickname_edit);
            View toast_split_line = findViewById(R.id.toast_split_line);
            Button toast_nickname_cancel = (Button) findViewById(R.id.toast_nickname_cancel);
            Button toast_nickname_confirm = (Button) findViewById(R.id.toast_nickname_confirm);
            toast_nickname_confirm.setTypeface(HiCardApplication.TEXT_TYPE);
            // The confirm button is wired for every style, while the cancel button gets a listener
            // only in the styles that show it.
            toast_nickname_confirm.setOnClickListener(this);

            switch(style){
                case Hint:
                // Message plus a single confirm button: both the edit field and the cancel button
                // are hidden.
                case HintAndJump:
                    nickname_edit.setVisibility(View.GONE);
                    toast_nickname_cancel.setVisibility(View.GONE);
                    toast_split_line.setVisibility(View.VISIBLE);
                    break;
                case HintCanCancel:
                    nickname_edit.setVisibility(View.GONE);
                    toast_split_line.setVisibility(View.VISIBLE);
                    toast_nickname_cancel.setVisibility(View.VISIBLE);
                    toast_nickname_cancel.setTypeface(HiCardApplication.TEXT_TYPE);
                    toast_nickname_cancel.setOnClickListener(this);
                    break;
                case HintContent:
                    TextView toast_content = (TextView) findViewById(R.id.toast_content);
                    toast_content.setVisibility(View.VISIBLE);
                    toast_content.setText(content);
                    nickname_edit.setVisibility(View.GONE);
                    toast_nickname_cancel.setVisibility(View.VISIBLE);
                    toast_nickname_cancel.setTypeface(HiCardApplication.TEXT_TYPE);
                    toast_nickname_cancel.setOnClickListener(this);
                    toast_split_line.setVisibility(View.VISIBLE);
                    break;
                case Compile:
                    nickname_edit.setVisibility(View.VISIBLE);
                    nickname_edit.setTypeface(HiCardApplication.TEXT_TYPE);
                    // Prefills the field with the current value so the user edits it instead of
                    // retyping it.
                    nickname_edit.setText(content);
                    try{
                        // Puts the caret after the prefilled text; with null content the length
                        // call throws and the catch leaves the caret at its default.
                        nickname_edit.setSelection(content.length());
                    }catch (Exception e){

                    }
                    nickname_edit.requestFocus();
                    toast_nickname_cancel.setVisibility(View.VISIBLE);
                    toast_nickname_cancel.setTypeface(HiCardApplication.TEXT_TYPE);
                    toast_nickname_cancel.setOnClickListener(this);
                    // INVISIBLE hides the line but keeps its space in the layout, unlike GONE.
                    toast_split_line.setVisibility(View.INVISIBLE);
                    break;
                case CompilePhone:
                    nickname_edit.setVisibility(View.VISIBLE);
                    nickname_edit.setTypeface(HiCardApplication.TEXT_TYPE);
                    nickname_edit.setHint(content);
                    // An 11-character limit plus the phone keypad restricts what can be typed
                    // before VerifyUtils checks the number on confirm.
                    nickname_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    nickname_edit.setInputType(InputType.TYPE_CLASS_PHONE);
                    toast_nickname_cancel.setVisibility(View.VISIBLE);
                    toast_nickname_cancel.setTypeface(HiCardApplication.TEXT_TYPE);
                    toast_nickname_cancel.setOnClickListener(this);
                    toast_split_line.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button depends on the style; cancel and the password close icon just
        // dismiss.
        switch (v.getId()) {
            case R.id.toast_nickname_confirm:
                switch(style){
                    case Hint:
                    case HintCanCancel:
                    case HintAndJump:
                        if(customDialogListener != null){
                            // The edit field is hidden in these styles, so the listener normally
                            // receives an empty string.
                            customDialogListener.callBack(nickname_edit.getText().toString().trim());
                        }
                        dismiss();
                        break;
                    case HintContent:
                        if(customDialogListener != null){
                            customDialogListener.callBack("");
                        }
                        dismiss();
                        break;
                    case Compile:
                        // An empty content means there is no current nickname yet.
                            if (!TextUtils.isEmpty(nickname_edit.getText().toString().trim())) {
                                // The limit is a string resource parsed as an integer; if it were
                                // "10", an 11-character name would clear the field, show the
                                // format toast and keep the dialog open.
                                if (nickname_edit.getText().toString().trim().length() <= Integer.valueOf(context.getResources().getString(R.string.register_nick_name_limit))) {
                                    // Compares against the trimmed original (null counts as ""),
                                    // so with content " Tom" and input "Tom" no callback runs, yet
                                    // the dialog still closes.
                                    if(!nickname_edit.getText().toString().trim().equals(content == null ? "" : content.trim())){
                                        if (customDialogListener != null) {
                                            customDialogListener.callBack(nickname_edit.getText().toString().trim());
                                        }
                                    }
                                    dismiss();
                                } else {
                                    nickname_edit.setText("");
                                    ToastUtil.show(context, R.string.register_nick_name_format_error);
                                }
                            } else {
                                ToastUtil.show(context, R.string.register_nick_name_empty_error);
                            }
                        break;
                    case CompilePhone:
                        // Empty input shows the empty-number toast; invalid input clears the field
                        // and shows the wrong-number toast; only a valid number reaches the
                        // listener and closes the dialog.
                        if (!TextUtils.isEmpty(nickname_edit.getText().toString().trim())) {
                            if(VerifyUtils.isValidPhoneNum(nickname_edit.getText().toString().trim())){
                                if(customDialogListener != null){
                                    customDialogListener.callBack(nickname_edit.getText().toString().trim());
                                }
                                dismiss();
                            }else{
                                nickname_edit.setText("");
                                ToastUtil.show(context, R.string.register_phone_wrong_error);
                            }
                        }else{
                            ToastUtil.show(context, R.string.register_phone_empty_error);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.toast_nickname_cancel:
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(); an empty BitmapDrawable removes the default dialog window
        // background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Back key and outside taps no longer close the dialog, so only the buttons or the close
        // icon dismiss it.
        setCancelable(false);

        if (pay_password_input != null) {
            // The 100 ms delay lets the dialog window take focus before the keyboard is toggled on
            // the timer's background thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        }
    }

    /**
     * Resets the password grid, e.g. after the listener rejects a password; it does nothing in
     * other styles.
     */
    public void clearPassword(){
        if(pay_password_input != null){
            pay_password_input.clearPassword();
        }
    }
}
