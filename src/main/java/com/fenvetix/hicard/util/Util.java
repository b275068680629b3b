/*
 * Formatting, validation and Android helpers that the app's screens call statically. Only
 * conversionDecimal uses shared state, the decFormat instance. Number helpers turn numeric strings
 * into display text: two decimals, whole numbers, discounts and distances. String helpers patch
 * JSON and URLs or mask phone numbers, and the date helpers rewrite "yyyy-MM-dd HH:mm" timestamps.
 * The rest wrap PackageManager, ClipboardManager and view lookup with the app's typeface;
 * conversionDecimal, conversionDecimal2 and conversionDecimal3 throw on bad input, while the
 * discount and distance helpers catch parse failures.
 */
package com.fenvetix.hicard.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.hicard.app.HiCardApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * "#.00" always prints two fractional digits but drops the integer zero, so 0.5 formats as
     * ".50" and conversionDecimal puts that zero back. Rounding uses DecimalFormat's default
     * half-even mode.
     */
    private static DecimalFormat decFormat = new DecimalFormat("#.00");
    private final static String TAG = "Util";

    /**
     * 将layout中的textview的字体设置成自定义字体
     * 
     * @param v
     * @param id
     * @return
     */
    public static View findViewById(View v, int id) {
        // Looks up the child, and when it is a TextView or a subclass such as EditText or Button,
        // applies the app-wide typeface before returning it. A missing id returns null.
        v = v.findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setTypeface(HiCardApplication.TEXT_TYPE);
        }
        return v;
    }
    
    /**
     * 数据格式化两位小数点,小数点前不为0，补0，如1.5必须显示为1.50
     * @param decimal
     * @return
     */
    public static String conversionDecimal(String decimal){
        // Example: "1.5" becomes "1.50", while "0.5" becomes ".50" here and "0.50" after the check
        // below. A null or non-numeric string throws from parseDouble.
        String s = decFormat.format(Double.parseDouble(decimal));
        if(s.startsWith(".")){
            s = "0" + s;
        }
        return s;
    }
    
    /**
     * 数据格式化,与decFormat的区别是去除小数点后面的字符串
     * @param decimal
     * @return
     */
    public static String conversionDecimal2(String decimal){
        // Pattern "#" rounds to a whole number with half-even rounding, so "3.7" gives "4" and
        // "2.5" gives "2".
        DecimalFormat decFormat = new DecimalFormat("#");
        return decFormat.format(Double.parseDouble(decimal));
    }
    
    /**
     * 获取小数点前面的内容
     * @param decimal
     * @return
     */
    public static String conversionDecimal3(String decimal){
        // Truncates without rounding, so "12.99" gives "12". The input must contain a dot: without
        // one indexOf returns -1 and substring throws.
        return decimal.substring(0, decimal.indexOf("."));
    }

    /**
     * 替换null value
     * 
     * @param result
     * @return
     */
    public static String replaceNull(String result) {
        // Only the exact text "score":null with no spaces is rewritten, so a null score becomes
        // the string "0" before the JSON is parsed.
        result = result.replaceAll("\"score\":null", "\"score\":\"0\"");
        return result;
    }

    /**
     * url拼接
     * 
     * @param url
     * @return
     */
    public static String conversionUrl(String url) {
        // Prepares a URL so callers can append "key=value": "a" becomes "a?", "a?x=1" becomes
        // "a?x=1&", and "a?" is left as is. Null or empty input yields "".
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            int index = url.indexOf("?");
            if (index < 0) {
                url += "?";
            } else if (index != url.length() - 1) {
                url += "&";
            }
        }
        return url;
    }

    /**
     * 获取versionCode
     * 
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        // Same lookup as getVersion but returned as text; any failure of the package lookup leaves
        // the default "0".
        String versionCode = "0";
        try {
            versionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * 获取versionCode
     * 
     * @param context
     * @return
     */
    public static int getVersion(Context context) {
        // Any exception from the package lookup is swallowed and 0 is returned.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }
    
    /**
     * 校验手机号
     * @param phoneNum
     * @return
     */
    public static boolean isValidPhoneNum(String phoneNum) {
        // Requires a leading 1, then one or more digits from 3 to 8, then nine more digits, all
        // over the whole string; "13812345678" matches. A null input throws from matcher.
        Pattern p = Pattern.compile("^[1][3-8]+\\d{9}");
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    public static boolean isValidEmail(String email) {
        // The local part allows letters, digits, underscore, hyphen and dot. The domain is either
        // dot-terminated labels or a bracketed start of an IPv4 address, followed by a 2–4 letter
        // or 1–3 digit ending and an optional closing bracket.
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isValidPassword(String password) {
        // 不做校验，任何密码都视为有效
        return true;
    }

    public static boolean isValidPayPassword(String password) {
        // matches checks the whole string, so only exactly six digits pass: "123456" passes, while
        // "12345" and "1234567" fail.
        return password.matches("[0-9]{6}");
    }

    public static boolean isEmptyOrNull(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 判断集合是否为空或null
     * 
     * @param list
     * @return
     */
    public static boolean isEmptyOrNull(List list) {
        // A null list and an empty list both count as empty.
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享手机时转换手机号
     * 
     * @param phone
     * @return
     */
    public static String conversionPhoneForShare(String phone) {
        // Only 11-character strings are masked. When they are all digits, the middle four become
        // stars, so "13812345678" becomes "138****5678"; any other input is returned unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phone;
    }

    /**
     * 将文字设置为指定的颜色
     * @param context
     * @param normalId 字体颜色 @ColorRes
     * @param text
     * @return
     */
    public static String conversionTextColor(Context context, int normalId,
            String text) {
        // Empty or null text yields "" rather than an empty HTML body.
        String s = "";
        if (!TextUtils.isEmpty(text)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<html><body>");
            sb.append("<font color=");
            // getColor returns the resolved ARGB color int, which is written in decimal as the
            // font color value.
            sb.append(context.getResources().getColor(normalId));
            sb.append(">");
            sb.append(text);
            sb.append("</font></body></html>");

            s = sb.toString();
        }
        return s;
    }
    
    /**
     * 将文字替换为指定的颜色和字体
     * @param context
     * @param normalId 字体颜色 @ColorRes
     * @param text
     * @return
     */
    public static String conversionTextColorAndSize(Context context, int normalId,
            String text) {
        String s = "";
        if (!TextUtils.isEmpty(text)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<html><body>");
            sb.append("<font color=");
            sb.append(context.getResources().getColor(normalId));
            // Same markup as conversionTextColor, with the text additionally wrapped in big.
            sb.append("><big>");
            sb.append(text);
            sb.append("</big>");
            sb.append("</font></body></html>");

            s = sb.toString();
        }
        return s;
    }
    
    /**
     * 数据格式转折扣
     * @param text
     * @return
     */
    public static String conversionDiscount(String text) {
        String s;
        try {
            if (!TextUtils.isEmpty(text)) {
                // A value of exactly 1 means no discount. Fractions below 1 are scaled by 10, so
                // "0.85" becomes 8.5 and "0.8" becomes 8.0; values above 1 are kept, so "7" gives
                // 7.0.
                if (Double.valueOf(text) == 1.0) {
                    s = "无折扣";
                } else {
                    Double num = Double.valueOf(text);
                    if (num < 1) {
                        num = 10 * num;
                    }
                    DecimalFormat df = new DecimalFormat("0.0");
                    String discount = df.format(num);
                    // A trailing ".0" is dropped, so "10.0" becomes "10折".
                    s = discount.endsWith("0") ? 
                            discount.substring(0, discount.length() - 2) + "折" : discount + "折";
                }
            } else {
                s = "无折扣";
            }
        } catch (Exception e) {
            // Non-numeric text throws from Double.valueOf and is shown as it is, with the discount
            // suffix added.
            s = text + "折";
        }
        return s;
    }
    
    /**
     * 数据格式转折扣
     * @param text
     * @return
     */
    public static String conversionDiscount2(String text) {
        String s;
        try {
            if (!TextUtils.isEmpty(text)) {
                if (Double.valueOf(text) == 1.0) {
                    s = "无折扣";
                } else {
                    Double num = Double.valueOf(text);
                    if (num < 1) {
                        num = 10 * num;
                    }
                    DecimalFormat df = new DecimalFormat("0.0");
                    String discount = df.format(num);
                    // Unlike conversionDiscount, the trailing ".0" is kept, so "0.8" gives "8.0折".
                    s = discount + "折";
                }
            } else {
                s = "无折扣";
            }
        } catch (Exception e) {
            s = text + "折";
        }
        return s;
    }

    /**
     * 数据格式转距离
     * @param text 
     * @return
     */
    public static String conversionDistance(String text) {
        String s = "";
        if (!TextUtils.isEmpty(text)) {
            StringBuffer sb = new StringBuffer();
            int dis;
            try {
                // The input must be a whole number of metres; "12.5" or any other non-integer
                // returns "".
                dis = Integer.valueOf(text);
            } catch (Exception e) {
                return s;
            }
            // Kilometres are truncated to one decimal, not rounded: 1234 gives "1.2km", 1999 gives
            // "1.9km" and 2050 gives "2.0km". Below 1000 the original text is kept with "m" added,
            // for example "850m".
            int km = dis / 1000;
            if (km > 0) {
                sb.append(km).append(".");
                km = (dis % 1000) / 100;
                sb.append(km).append("km");
            } else {
                sb.append(text).append("m");
            }
            s = sb.toString();
        }

        return s;
    }
    
    /**
     * 复制到剪贴板
     * @param content
     * @param context
     */
    public static void copy(String content, Context context) { 
        // 得到剪贴板管理器 
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
        // Uses the text-only android.content.ClipboardManager API. The content is trimmed, so it
        // must not be null.
        cmb.setText(content.trim()); 
    } 

    /**
    * 粘贴内容
     * @param context
     * @return
    */
    public static String paste(Context context) { 
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
        // getText returns null when the clipboard is empty; an empty string is returned then.
        CharSequence text = cmb.getText();
        return text == null ? "" : text.toString().trim(); 
    }
    
    /**
     * 判断串包名是否安装
     * @return
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        // Collects every installed package name and then checks membership. A null list leaves the
        // name list empty, so the result is false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i=0; i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }
    
    /**
     * 往年的日期显示为yyyy-MM-dd，今年此前的日期显示为MM-dd，其余显示为HH:mm
     * @param date
     * @return
     */
    public static String conversionDate(String date) {
        long times = System.currentTimeMillis();
        Date currentDate = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        try {
            // Parsing uses the default time zone. A string that does not start in "yyyy-MM-dd
            // HH:mm" form throws ParseException, and the input is then returned unchanged.
            Date compareDate = sdf.parse(date);
            // An earlier year shows the full date. Otherwise an earlier month or an earlier day of
            // the month, joined by or, gives "MM-dd", and anything else gives only "HH:mm".
            if(compareDate.getYear() < currentDate.getYear()){
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
                date = sf.format(compareDate);
            }else {
                if(compareDate.getMonth() < currentDate.getMonth() || compareDate.getDate() < currentDate.getDate()){
                    SimpleDateFormat sf = new SimpleDateFormat("MM-dd",Locale.CHINA);
                    date = sf.format(compareDate);
                }else {
                        SimpleDateFormat sf = new SimpleDateFormat("HH:mm",Locale.CHINA);
                        date = sf.format(compareDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    
    /**
     * 按yyyy-MM-dd HH:mm重新格式化日期，解析失败时原样返回
     * @param date
     * @return
     */
    public static String conversionDate2(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        try {
            // parse reads from the start and ignores trailing text, and format pads every field,
            // so input with one-digit fields comes back zero-padded. On failure the stack trace is
            // printed and the original string is returned.
            Date compareDate = sdf.parse(date);
            date  = sdf.format(compareDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }
    
}
