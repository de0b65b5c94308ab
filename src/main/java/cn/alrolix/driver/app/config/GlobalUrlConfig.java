/*
 * Holds the host addresses and shared page paths that addresses are built from, plus a mock flag
 * and the request timeout; among the host fields only MAIN_HOST is non-final.
 */
package cn.alrolix.driver.app.config;

/**
 * 管理全局的URI
 */
public class GlobalUrlConfig {
    public static final boolean readyOnline = true;
    //协议popup
    public static String AGREEMENT_POPUP = "/drivermember/app/sjd/agreement/popup";

    public static String AGREEMENT_PROTOCOL = "/drivermember/app/sjd/agreement/agreementprotocol";

    public static final String useragreement = "/public/www/driver/privacy/userprotocol.html";
    public static final String privacypolicy = "/drivermember/privacy-iframe.html";

    public static String MAIN_HOST = "https://www.coachline.example";

    public static final String MAIN_HOST_onlinesinum = "https://onlinesinum.coachline.example";
    //线上
    public static final String MAIN_HOST_www = "https://www.coachline.example";
    //测试1
    public static final String MAIN_HOST_wwwt = "https://wwwt.coachline-cn.example";
    //测试2
    public static final String MAIN_HOST_wwwt2 = "https://wwwt2.coachline-cn.example";
    //demo
    public static final String MAIN_HOST_wwwd = "https://wwwd.coachline-cn.example";
    //线下
    public static final String MAIN_HOST_mraw = "https://mraw.coachline-cn.example";

    /**
     * Independent of UrlConfig.ISMOCK; changing one leaves the other unchanged.
     */
    public static String ISMOCK = "0";//0:正常流程，1测试流程

    /**
     * Concatenated once at class initialisation from MAIN_HOST's starting value, so reassigning
     * MAIN_HOST later does not change this address.
     */
    public static final String DOWN_LOAD_URL = MAIN_HOST + "/bus/interface/transformationvoice";//TTS语音下载地址

    /**
     * 120 * 1000 evaluates to 120000, held as a mutable long.
     */
    public static long HTTP_TIMEOUT = 120 * 1000;//请求超时时间

    public static final String URL_HELPCENTER = "/public/www/help/helpcenter.html";


}
