/*
 * Sends the two phone verification requests: one asks the server to send a code, the other checks
 * a code the user entered. Both post phone and type, expect a BaseBean result and deliver through
 * DataResultCallBack to the caller's callback with no cache lookup. The check request also sends
 * the code and passes a trailing false to DataResultCallBack.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;

import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SMSManager {

    /**
     * 获取注册验证码
     *
     * @param context
     */
    public static <T> void requestRegisterVCode(Context context, String phone, String type, RequestResultCallBack callBack) {
        String url = HttpAPI.getRegisterVCodeUrl();
        Class<T> clazz = (Class<T>) BaseBean.class;
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("phone", phone));
        requestParams.add(new BasicNameValuePair("type", type));
        // Uses the four-argument BaseHttpTask constructor, without the trailing boolean that
        // HomeManager's requests pass.
        BaseHttpTask commentHttpTask = new BaseHttpTask(context, url, requestParams,
                new DataResultCallBack(context, false, url, callBack, clazz));
        commentHttpTask.execute();
    }

    /**
     * 短信验证
     *
     * @param context
     * @param code
     * @param callBack
     */
    public static <T> void requestCheckCode(Context context, String phone, String code, String type, RequestResultCallBack callBack) {
        String url = HttpAPI.getCheckCodeUrl();
        Class<T> clazz = (Class<T>) BaseBean.class;
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("phone", phone));
        requestParams.add(new BasicNameValuePair("code", code));
        requestParams.add(new BasicNameValuePair("type", type));
        // The extra trailing false given to DataResultCallBack is the only difference in result
        // handling between this request and the register-code request.
        BaseHttpTask commentHttpTask = new BaseHttpTask(context, url, requestParams,
                new DataResultCallBack(context, false, url, callBack, clazz, false));
        commentHttpTask.execute();
    }
}
