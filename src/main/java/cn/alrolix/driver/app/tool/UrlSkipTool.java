/*
 * Turns URL strings into screen launches and map navigation requests. skipOneURL sends http and
 * https links to WebBrowseActivity and resolves Bus365-sw links to an activity class name through
 * the lazily filled urlActivityMap. The skipOneActivity overloads then start that activity,
 * turning the query string into String extras via parseParams. For navigation,
 * getNavigationTerminals checks which of the two map apps are installed; the code fills in
 * whichever of the GCJ-02 and BD-09 coordinate strings is missing, then either opens
 * NavigateActivity or builds an app deep link, falling back to a web page. Every member is static,
 * and urlActivityMap is the only mutable shared state.
 */
package cn.alrolix.driver.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.bean.SwLocation;
import cn.alrolix.driver.app.ui.NavigateActivity;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.bus.ui.CheckTicketActivity;
import cn.alrolix.driver.bus.ui.CheckTicketListActivity;
import cn.alrolix.driver.bus.ui.DepartInvoiceShowPicActivity;
import cn.alrolix.driver.bus.ui.DriverPlanActivity;
import cn.alrolix.driver.bus.ui.DriverPlanForCheckActivity;
import cn.alrolix.driver.bus.ui.DriverTaskActivity;
import cn.alrolix.driver.bus.ui.OutStationInspectListActivity;
import cn.alrolix.driver.bus.ui.ScanActivity;
import cn.alrolix.driver.bus.ui.ScheduleListActivity;
import cn.alrolix.driver.bus.ui.TrafficManageActivity;
import cn.alrolix.driver.ui.LogoActivity;

import com.amap.GPSConverterUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlSkipTool {


    private final static String TAG = "UrlSkipTool";

    public final static String PACKAGENAME = "cn.nova.phone";

    /**
     * Keys of the map returned by getNavigationTerminals, and the mapflag values that
     * gotoNavigateByName acts on. Each matches the last part of its map app's package name.
     */
    public final static String MAP_FLAG_GAODE = "minimap";

    public final static String MAP_FLAG_BAIDU = "BaiduMap";

    // 建立一个url，页面可以直接调用的关键字，用于匹配到页面
    public static Map<String, String> urlActivityMap = new HashMap<String, String>();



    /**
     * http and https open in WebBrowseActivity with the whole URL as the "url" extra. A Bus365-sw
     * URL, with the scheme compared ignoring case, opens the activity registered for its key and
     * passes the query on as extras. Any other scheme is ignored.
     */
    public static void skipOneURL(final Context context, String dataURl) {

        Logger.i(TAG, "dataURl:" + dataURl);

        if (context == null) {
            return;
        }

        if (StringUtil.isEmpty(dataURl)) {
            return;
        }

        Uri uri = Uri.parse(dataURl);


        if (uri == null) {
            return;
        }

        // Taken from the raw string, so the query reaches parseParams still percent-encoded and is
        // decoded only once there. A value of -1 means there is no query.
        int parmIndex = dataURl.indexOf("?");

        String scheme = uri.getScheme();
        Logger.i(TAG, "scheme:" + scheme);
        String host = uri.getHost();

        Logger.i(TAG, "host:" + host);

        String path = uri.getPath();

        Logger.i(TAG, "path:" + path);

        if ("http".equals(scheme) || "https".equals(scheme)) {

            Intent intent = new Intent(context, WebBrowseActivity.class);
            intent.putExtra("url", dataURl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } else if ("Bus365-sw".equalsIgnoreCase(scheme)) {

            if (StringUtil.isNotEmpty(path) && path.startsWith("/")) {
                path = path.substring(1);
            }

            if (!StringUtil.isEmpty(path)) {
                host = path;
            }


            String asc = null;
            // The check parmIndex > 0 rules out both a missing ? (-1) and a ? at position 0.
            // Everything after the first ?, including any #fragment, becomes asc.
            if (parmIndex > 0) {
                asc = dataURl.substring(parmIndex + 1);
            }

            if(StringUtil.isEmpty(host)){
                return;
            }

            // An unregistered key gets null from the map, so the method returns without starting
            // anything.
            String activityName = getClassNameFromKey(host);

            if(StringUtil.isEmpty(activityName)){
                return;
            }

            if (StringUtil.isEmpty(asc)) {
                skipOneActivity(context, activityName);
            } else {
                skipOneActivity(context, activityName, asc);
            }
        }



    }



    /**
     * 根据关键字取页面
     *
     * @param key
     * @return
     */
    public static String getClassNameFromKey(String key) {
        if (key == null || key.length() <= 0) {
            return "";
        }
        // The map is filled only while it is empty, so the first lookup fills it. Because the map
        // is public, any entry put in beforehand stops this fill.
        if (urlActivityMap == null) {
            urlActivityMap = new HashMap<String, String>();
        }
        if (urlActivityMap.size() <= 0) {
            initKeyToActivityMap();
        }
        return urlActivityMap.get(key);
    }

    // 关键字与页面activity类的关系
    private static void initKeyToActivityMap() {
        urlActivityMap.clear();

        // Keys must match the host or path segment from skipOneURL exactly, including case. Values
        // are fully qualified names for Class.forName.
        urlActivityMap.put("bus-driver-tasklist", DriverTaskActivity.class.getName());

        urlActivityMap.put("bus-driver-trafficlist", TrafficManageActivity.class.getName());

        urlActivityMap.put("bus-driver-plan-list", DriverPlanActivity.class.getName());

        urlActivityMap.put("bus-driver-plan-forcheck-list",DriverPlanForCheckActivity.class.getName());

        urlActivityMap.put("bus-checkticket-list",CheckTicketListActivity.class.getName());

        urlActivityMap.put("bus-driver-outstation-inspect",OutStationInspectListActivity.class.getName());

        urlActivityMap.put("bus-driver-checkticket",CheckTicketActivity.class.getName());

        urlActivityMap.put("bus-driver-departinvoice-list",ScheduleListActivity.class.getName());

        urlActivityMap.put("bus-driver-departinvoice-showpic",DepartInvoiceShowPicActivity.class.getName());

        /**----------------------应用自己的----------------------*/

        urlActivityMap.put("app-flash",LogoActivity.class.getName());

        urlActivityMap.put("app-scan",ScanActivity.class.getName());

    }

    /**
     * 跳转到指定页面
     *
     * @param context
     * @param activityName 类名
     */
    public static void skipOneActivity(Context context, String activityName) {

        try {

            // The stored name is resolved by reflection. An unknown class or a failed start is
            // only printed, so the call then does nothing visible.
            Intent intent = new Intent(context, Class.forName(activityName));

            // NEW_TASK lets a non-Activity Context, such as a Service or the application, start
            // the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到指定页面的方法
     *
     * @param context
     * @param activityName 类名路径
     * @param map          参数
     */
    public static boolean skipOneActivity(Context context, String activityName, Map<String, String> map) {
        try {
            Intent intent = new Intent(context, Class.forName(activityName));
            // Each parameter becomes a String extra under its own key, including backaction.
            if (map != null && map.size() > 0) {
                Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            //如果启动Activity需要取回数据，这个参数可以使用这个参数
            if (map.containsKey("backaction")) {

                int requestCode = Integer.parseInt(map.get("backaction"));
                final Activity act = (Activity) context;
                act.startActivityForResult(intent, requestCode);

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }


            // true only means the start call returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到指定页面的方法
     *
     * @param context
     * @param activityName 类名路径
     * @param str          参数
     */
    public static void skipOneActivity(Context context, String activityName, String str) {

        if (context == null) {
            return;
        }

        if (activityName == null) {
            return;
        }
        if (StringUtil.isEmpty(str)) {
            skipOneActivity(context, activityName);
            return;
        }
        Map<String, String> parsemap = parseParams(str);

        // A query with no usable pairs, such as "a=&b" which parses to an empty map, falls back to
        // a plain start with no extras, as does a null map.
        if (parsemap != null && parsemap.size() > 0) {
            skipOneActivity(context, activityName, parsemap);
        } else {
            skipOneActivity(context, activityName);
        }

    }

    /**
     * 跳转到指定页面的方法
     *
     * @param context
     * @param cls
     * @param str
     */
    public static void skipOneActivity(Context context, Class<? extends Activity> cls, String str) {
        // Same flow as the name-based overload, but the class is given directly, so no reflection
        // is needed. The Map overload it uses treats backaction as an ordinary extra.
        if (context == null) {
            return;
        }

        if (cls == null) {
            return;
        }
        if (StringUtil.isEmpty(str)) {
            skipOneActivity(context, cls);
            return;
        }
        Map<String, String> parsemap = parseParams(str);

        if (parsemap != null && parsemap.size() > 0) {
            skipOneActivity(context, cls, parsemap);
        } else {
            skipOneActivity(context, cls);
        }

    }

    /**
     * Each pair is split at its first = and then decoded, so escaped & or = stay in the value:
     * "a=1&b=x%3Dy" gives {a=1, b=x=y}. A pair with a malformed escape keeps its raw text. Pairs
     * without a value, like "c=", are dropped, a repeated key keeps its last value, and null comes
     * back only when str is null or decoding reports an unsupported encoding.
     */
    public static Map<String, String> parseParams(String str) {
        Map<String, String> map = null;
        if (str == null) {
            return null;
        }
        // split drops trailing empty strings, so "a=1&&" gives ["a=1"], and "" gives [""], which
        // yields an empty map.
        String[] strtemps = str.split("&");
        if (strtemps != null && strtemps.length > 0) {
            map = new HashMap<String, String>();
            for (int i = 0; i < strtemps.length; i++) {
                String[] tt = StringUtil.getString(strtemps[i]).split("=", 2);
                if (tt != null && tt.length >= 2 && tt[1].length() > 0) {
                    try {
                        // URLDecoder also turns + into a space, so "q=a+b" yields the value "a b".
                        map.put(URLDecoder.decode(tt[0], "UTF-8"), URLDecoder.decode(tt[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        return null;
                    } catch (IllegalArgumentException e) {
                        map.put(tt[0], tt[1]);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Starts cls with no extras under NEW_TASK. Any failure is only printed.
     */
    public static void skipOneActivity(Context context, Class<? extends Activity> cls) {
        try {
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到指定页面的方法
     *
     * @param context
     * @param cls
     * @param map
     */
    public static void skipOneActivity(Context context, Class<? extends Activity> cls, Map<String, String> map) {
        // Unlike the name-based Map overload, a backaction entry here is just another extra, and
        // the activity always starts with NEW_TASK.
        try {
            Intent intent = new Intent(context, cls);
            if (map != null && map.size() > 0) {
                Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换某个参数
     *
     * @param url       url
     * @param key       参数key
     * @param parameter 参数值value
     * @return
     */
    static public String replace(final String url, final String key, final String parameter) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            // key and parameter are taken literally, and only a whole parameter name matches.
            // Every occurrence is replaced: replace("p?page=1&x=2", "page", "3") gives
            // "p?page=3&x=2".
            return url.replaceAll("(^|[?&])" + Pattern.quote(key) + "=[^&]*",
                    "$1" + Matcher.quoteReplacement(key + "=" + parameter));
        }
        // With an empty or null url or key, url comes back unchanged. An absent key adds nothing
        // either: replace("p?x=2", "page", "3") stays "p?x=2".
        return url;
    }

    /**
     * 判断协议
     *
     * @param scheme 协议
     * @return
     */
    static public boolean checkScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        final List<String> schemeList = new ArrayList<String>();
        schemeList.add("http");
        schemeList.add("https");
        schemeList.add("mailto");
        schemeList.add("tel");
        schemeList.add("bus365-sw");
        schemeList.add("weixin");
        schemeList.add("alipay");
        // The comparison is exact and case-sensitive, so "bus365-sw" and "http" are accepted but
        // "Bus365-sw" and "HTTP" are not.
        return schemeList.contains(scheme);
    }


    public static Map<String,String> getNavigationTerminals(Context context) {

        // Holds 0, 1 or 2 entries keyed by MAP_FLAG_GAODE and MAP_FLAG_BAIDU, with display names
        // as values. gotoNavigationChoice relies on a size of 2 meaning Util.isAvilible reported
        // both packages.
        Map<String,String> maps = new HashMap<String,String>();

        Boolean haveGaoDe = Util.isAvilible(context,
                "com.autonavi.minimap");

        if (haveGaoDe) {
            maps.put(MAP_FLAG_GAODE,"高德地图");
        }

        Boolean haveBaiDu = Util.isAvilible(context,
                "com.baidu.BaiduMap");

        if (haveBaiDu) {

            maps.put(MAP_FLAG_BAIDU,"百度地图");
        }

        return maps;

    }



    /**
     * @param context
     * @param mapflag
     * @param targetName
     * @param swLocationConverted
     */
    public static void gotoNavigateByName(Context context,String mapflag, String targetName,
                                               SwLocation swLocationConverted){

        // Builds a deep link for the chosen app only. Any other mapflag starts nothing, and unlike
        // gotoNavigation there is no web fallback. Failures, such as no app handling the link, are
        // only printed.
        try{


            if(context==null){
                return ;
            }

            if(StringUtil.isEmpty(targetName)){
                return;
            }

            StringBuilder mentionedbuffer=new StringBuilder();

            if(MAP_FLAG_GAODE.equals(mapflag)){

                mentionedbuffer.append("androidamap://route?")
                        .append("sourceApplication").append("=")
                        .append("示例应用");;

                mentionedbuffer.append("&").append("sname").append("=")
                        .append("我的位置");


                // Without a location the link names the destination through dname but carries no
                // coordinates.
                if(swLocationConverted!=null){

                    mentionedbuffer.append("&").append("dlat").append("=")
                            .append(StringUtil.getString(swLocationConverted.lat));

                    mentionedbuffer.append("&").append("dlon").append("=")
                            .append(StringUtil.getString(swLocationConverted.lng));

                }

                mentionedbuffer.append("&").append("dname").append("=")
                        .append(StringUtil.getString(targetName));

                mentionedbuffer.append("&").append("dev").append("=")
                        .append("0");

                mentionedbuffer.append("&").append("m").append("=")
                        .append("0");

                mentionedbuffer.append("&").append("t").append("=")
                        .append("0");//高德地图的驾车

                Intent intent = new Intent().setData(Uri
                        .parse(mentionedbuffer.toString()));
                // Only SINGLE_TOP is set, so context has to be an Activity. From another Context
                // the start throws, and the catch below only prints it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            }else if(MAP_FLAG_BAIDU.equals(mapflag)){

                String cityname="中国";
                Intent i = new Intent();

                mentionedbuffer.append("baidumap://map/direction?")
                        .append("region").append("=")
                        .append(cityname);

                mentionedbuffer.append("&").append("Origin").append("=")
                        .append("我的位置");


                // The destination reads "latlng:" then "lat,lng" then "|name:" and the target, for
                // example latlng:39.9,116.4|name:Station. With no location it becomes
                // "latlng:|name:Station".
                mentionedbuffer.append("&").append("destination").append("=")
                        .append("latlng:");

                if(swLocationConverted!=null){
                    mentionedbuffer.append(StringUtil.getString(swLocationConverted.lat));
                    mentionedbuffer.append(",");
                    mentionedbuffer.append(StringUtil.getString(swLocationConverted.lng));

                }

                mentionedbuffer.append("|name:")
                        .append(StringUtil.getString(targetName));


                mentionedbuffer.append("&mode=driving&output=html&src=")
                        .append("demoapp");//源信息统计的应用名称


                i.setData(Uri.parse(mentionedbuffer.toString()));

                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(i);
            }



        }catch (Exception e){
            e.printStackTrace();


        }

    }

    /**
     * 选择高德与百度地图
     * @param act
     * @param targrtName
     * @param gcj02latlon 高德地图的坐标
     * @param bdlatLng 百度的坐标
     */
    public static void gotoNavigationChoice(final Activity act, final String targrtName,
                                             String gcj02latlon,String bdlatLng){


        try{
            // When only the GCJ-02 string is given, a BD-09 string is derived from it, and the
            // next block does the reverse. After both blocks each string is filled if either was.
            // A parse or conversion error leaves the missing one empty and is only printed.
            if(StringUtil.isEmpty(bdlatLng)&&StringUtil.isNotEmpty(gcj02latlon)){

                SwLocation swLocationBeforeConver= AMapUtil.parseLatlonToSwLocation(gcj02latlon);
                bdlatLng= GPSConverterUtils
                        .gcj02_To_Bd09(Double.valueOf(swLocationBeforeConver.lat), Double.valueOf(swLocationBeforeConver.lng))
                        .getLatLonString();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{


            if(StringUtil.isEmpty(gcj02latlon)&&StringUtil.isNotEmpty(bdlatLng)){
                SwLocation swLocationBeforeConver= AMapUtil.parseLatlonToSwLocation(bdlatLng);
                gcj02latlon= GPSConverterUtils
                        .bd09_To_Gcj02(Double.valueOf(swLocationBeforeConver.lat), Double.valueOf(swLocationBeforeConver.lng))
                        .getLatLonString();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{

            Map<String,String> map= getNavigationTerminals(act);

            //目前地图只加入百度、高德两种地图，所以直接判断是否超过两个地图即可
            if(map.size()>=2){
                // With both apps installed the choice is left to NavigateActivity, which gets the
                // name and both coordinate strings as extras. The fade animations replace the
                // default transition.
                Intent intent = new Intent(act,NavigateActivity.class);
                intent.putExtra("name",targrtName);
                intent.putExtra("latlog",gcj02latlon);
                intent.putExtra("bdlatlog",bdlatLng);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
            }else{

                if(StringUtil.isNotEmpty(bdlatLng)&&
                        map.containsKey(MAP_FLAG_BAIDU)){//如果有百度地图就优先使用百度地图

                    SwLocation swLocationBeforeConver= AMapUtil.parseLatlonToSwLocation(bdlatLng);
                    gotoNavigation(act,targrtName,swLocationBeforeConver);

                }else{

                    // gotoNavigation picks the app itself, trying Amap before Baidu, so this
                    // branch only decides which coordinate string is sent. With no map app
                    // installed, this also leads to its web fallback.
                    SwLocation swLocationBeforeConver= AMapUtil.parseLatlonToSwLocation(gcj02latlon);
                    gotoNavigation(act,targrtName,swLocationBeforeConver);

                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 根据经纬度调起地图导航，没有地图应用时打开网页版
     * @param context
     * @param targetName
     * @param _swLocaiotn
     */
    public static void gotoNavigation(Context context,String targetName, SwLocation _swLocaiotn){

        if(context==null){
            return ;
        }

        if(StringUtil.isEmpty(targetName)){
            return;
        }

        StringBuilder mentionedbuffer=new StringBuilder();

        try{

            // Amap is tried first, and each branch returns right after starting, so at most one
            // app link is launched.
            if(Util.isAvilible(context,"com.autonavi.minimap")){

                mentionedbuffer.append("androidamap://route?")
                        .append("sourceApplication").append("=")
                        .append("示例应用");

                mentionedbuffer.append("&").append("sname").append("=")
                        .append("我的位置");


                if(_swLocaiotn!=null){

                    mentionedbuffer.append("&").append("dlat").append("=")
                            .append(StringUtil.getString(_swLocaiotn.lat));

                    mentionedbuffer.append("&").append("dlon").append("=")
                            .append(StringUtil.getString(_swLocaiotn.lng));

                }

                mentionedbuffer.append("&").append("dname").append("=")
                        .append(StringUtil.getString(targetName));

                mentionedbuffer.append("&").append("dev").append("=")
                        .append("0");

                mentionedbuffer.append("&").append("m").append("=")
                        .append("0");

                mentionedbuffer.append("&").append("t").append("=")
                        .append("0");//高德地图的驾车

                Intent intent = new Intent().setData(Uri
                        .parse(mentionedbuffer.toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return ;

            }

            if(Util.isAvilible(context,"com.baidu.BaiduMap")){

                String cityname="中国";
                Intent i = new Intent();

                mentionedbuffer.append("baidumap://map/direction?")
                        .append("region").append("=")
                        .append(cityname);

                mentionedbuffer.append("&").append("Origin").append("=")
                        .append("我的位置");



                mentionedbuffer.append("&").append("destination").append("=")
                        .append("latlng:");

                if(_swLocaiotn!=null){
                    mentionedbuffer.append(StringUtil.getString(_swLocaiotn.lat));
                    mentionedbuffer.append(",");
                    mentionedbuffer.append(StringUtil.getString(_swLocaiotn.lng));

                }

                mentionedbuffer.append("|name:")
                        .append(StringUtil.getString(targetName));



                mentionedbuffer.append("&mode=driving&output=html&src=")
                        .append("示例应用");//源信息统计的应用名称


                i.setData(Uri.parse(mentionedbuffer.toString()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return;
            }
            // Reaching this line means neither app is installed. Throwing jumps to the web
            // fallback below, which also catches a failed start in either branch above.
            throw new Exception();

        }catch (Exception e1){


            // The fallback opens Baidu's web direction page with ACTION_VIEW, using the same
            // parameters as the app link. It uses a fresh builder because mentionedbuffer may
            // already hold a partly built app link. A failure here is not caught inside this
            // method.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);

            String cityname="中国";

            StringBuilder webbuffer=new StringBuilder();

            webbuffer.append("https://api.map.baidu.com/direction?")
                    .append("region").append("=")
                    .append(cityname);


            webbuffer.append("&").append("Origin").append("=")
                    .append("我的位置");



            webbuffer.append("&").append("destination").append("=")
                    .append("latlng:");

            if(_swLocaiotn!=null){
                webbuffer.append(StringUtil.getString(_swLocaiotn.lat));
                webbuffer.append(",");
                webbuffer.append(StringUtil.getString(_swLocaiotn.lng));
            }

            webbuffer.append("|name:")
                    .append(StringUtil.getString(targetName));

            webbuffer.append("&mode=driving&output=html&src=")
                    .append("示例应用");//源信息统计的应用名称

            i.setData(Uri.parse(webbuffer.toString()));

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }


    }

}
