/*
 * Builds the two home-screen requests: the home page data for one city and the list of opened
 * cities. Both methods follow the same pattern. If asked, they first hand any cached result stored
 * under the request URL to the callback. If asked, they then start a BaseHttpTask whose result
 * callback gets that URL and the bean class. With both flags true, a caller can receive
 * requestSucceed twice: once right away from the cache and once later from the network.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.CityListBean;
import com.fenvetix.hicard.activity.bean.HomePageBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeManager {

    /**
     * 请求首页信息
     *
     * @param context
     */
    public static <T> void requestHomePageData(Context context, boolean isGetCache, boolean isRequestData, RequestResultCallBack callBack) {

        // The city stays an empty string when there is no saved "city_name" and no located city.
        // The empty value is still sent as the "city" parameter.
        String cityString = "";
        // A city the user picked and saved always wins over the located one. The located name goes
        // through StringUtil.conversionCity before use, while the saved one is sent as stored.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(context, "city_name"))) {
            cityString = PreferenceUtil.getStringData(context, "city_name");
        } else if (UserManager.getInstance(context).getLocation() != null && !TextUtils.isEmpty(UserManager.getInstance(context).getLocation().getCity())) {

			/*
             * 没有选择城市时使用定位到的城市
			 */
            cityString = StringUtil.conversionCity(UserManager.getInstance(context).getLocation().getCity());

        }

        String url = HttpAPI.getAct();
        // The unchecked cast lets the bean class pass as Class<T> into BaseManager and the result
        // callback. No argument binds T, so the cast is never checked.
        Class<T> clazz = (Class<T>) HomePageBean.class;

        //是否获取缓存
        if (isGetCache) {
            //有缓存就先回调缓存
            if (BaseManager.getCacheData(context, url, clazz) != null) {
                // The cache is read twice, once to test for null and once to deliver, so the
                // delivered object comes from a second lookup.
                callBack.requestSucceed(BaseManager.getCacheData(context, url, clazz));
            }
        }


        //是否请求数据
        if (isRequestData) {
            ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            requestParams.add(new BasicNameValuePair("city", cityString));
            // Uses HomeDataResultCallBack, unlike the city list request. It is given the same url
            // and class that keyed the cache lookup above.
            BaseHttpTask brandBranchsHttpTask = new BaseHttpTask(context, url, requestParams, new HomeDataResultCallBack(context, true, url, callBack, clazz), false);
            brandBranchsHttpTask.execute();

        }
    }

    /**
     * 请求开通城市
     *
     * @param context
     */
    public static <T> void requestCityListData(Context context, boolean isGetCache, boolean isRequestData, RequestResultCallBack callBack) {
        String url = HttpAPI.getCityListUrl();
        Class<T> clazz = (Class<T>) CityListBean.class;
        //是否获取缓存
        if (isGetCache) {
            //有缓存就先回调缓存
            if (BaseManager.getCacheData(context, url, clazz) != null) {
                callBack.requestSucceed(BaseManager.getCacheData(context, url, clazz));
            }
        }

        //是否请求数据
        if (isRequestData) {
            // The city list takes no parameters, but an empty list is still passed to the task.
            ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            BaseHttpTask commentHttpTask = new BaseHttpTask(context, url, requestParams,
                    new DataResultCallBack(context, true, url, callBack, clazz), false);
            commentHttpTask.execute();
        }
    }
}
