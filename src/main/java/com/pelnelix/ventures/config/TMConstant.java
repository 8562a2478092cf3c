/*
 * Holds app-wide constants: request codes, a few mutable static settings, a server header name,
 * the SharedPreferences file and key names, the asset URL prefix for bundled HTML pages, a config
 * file name and Bundle argument keys. Nested classes group the names, so callers write qualified
 * references such as TMConstant.SharedPreferences.SPF_SHARE_CONFIG. DEBUG, APP_REFRESH_TIME and
 * logo are non-final statics. Their values are shared across the whole process and any caller can
 * change them at runtime.
 */
package com.pelnelix.ventures.config;

/**
 * Describe:
 * 常量
 */

public class TMConstant {
    //DEBUG版本配置
    public static boolean DEBUG = true;

    //app刷新间隔时间
    public static int APP_REFRESH_TIME = 0;

    //app logo
    public static int logo;

    /**
     * 获取本地图片请求码
     */
    public static final int REQ_CODE_SELECT_IMAGE = 17;
    /**
     * 拍摄移动端视频请求码
     */
    public static final int REQ_CODE_SELECT_VIDEO = 18;
    /**
     * 获取权限请求码
     */
    public static final int REQ_CODE_GET_PERMISSION = 1207;


    /**
     * 服务端接收前缀
     */
    public class ServerHeader{
        /**
         * 用于认证请求用户的凭据
         */
        public final static String SH_TOKEN = "token";

    }

    /**
     * Holds key names for the app's preferences file. A value must be read back from the same
     * SPF_NAME file it was written to, as GetSharePosterConfigService writes SPF_SHARE_CONFIG
     * under SPF_NAME. Though this is an inner class, its compile-time constant fields need no
     * instance. Writing the qualified name TMConstant.SharedPreferences keeps it apart from
     * android.content.SharedPreferences.
     */
    public class SharedPreferences{
        /**
         * SharedPreferences name
         */
        public final static String SPF_NAME = "tm_sp";

        /**
         * 基础配置key
         */
        public final static String SPF_BASE_CONFIG_KEY = "tm_base_config";

        /**
         * token key
         */
        public final static String SPF_TOKEN_KEY = "tm_token";

        /**
         * user key
         */
        public final static String SPF_USER_KEY = "tm_user";

        /**
         * 推送 key
         */
        public final static String SPF_PUSH_KEY = "tm_push";


        public final static String SPF_THEME_COLOR_KEY = "tm_theme_color";

        public final static String SPF_TITLE_BAR_COLOR_KEY = "tm_title_bar_color";

        public final static String SPF_TITLE_BAR_RGB_COLOR_KEY = "tm_title_bar_rgb_color";

        public final static String SPF_STATUS_BAR_TEXT_COLOR_KEY = "tm_status_bar_text_color";

        public final static String SPF_TITLE_TEXT_COLOR_KEY = "tm_title_text_color";

        public final static String SPF_NIGHT_KEY = "tm_night";

        public final static String SPF_NIGHT_THEME_COLOR_KEY = "tm_night_theme_color";

        public final static String SPF_FONT_SIZE_KEY = "tm_font_size";

        /**
         * 引导页用户是否同意用户协议
         */
        public final static String SPF_AGREE_AGREEMENT = "tm_agree_agreement";

        public final static String SPF_FONT_SCALE = "tm_font_scale";

        /**
         * 状态栏APP title;
         */
        public final static String SPF_STATUS_APP_NAME = "tm_app_name";

        public final static String SPF_APP_LOGO = "tm_app_logo";

        //标题栏背景图
        public final static String SPF_TITLE_BAR_BITMAP_KEY = "tm_title_bar_bitmap";

        public final static String SPF_ONLY_WIFI_LOAD_KEY = "tm_only_wifi_load";

        //自动播放视频key
        public final static String SPF_LIST_VIDEO_AUTO_PLAY_KEY = "list_video_auto_play";

        /**
         * The value stored under this key is the share poster configuration serialized to JSON
         * with Gson, logo resource id included.
         */
        public final static String SPF_SHARE_CONFIG = "tm_share_config";//分享配置
        
        public final static String SPF_SHARE_REPORT_SWITCH = "tm_share_report_switch";//分享上报管理



    }

    /**
     * Prefix in the file URL form that WebView accepts for files under the app's assets/pages
     * directory; appending a page path gives a full URL.
     */
    public static final String TM_HTML_FOLDER = "file:///android_asset/pages/";

    public static final class Config {

        /**
         * 配置文件名
         */
        public static final String CONFIG_FILE_NAME = "config.json";

    }

    /**
     * Keys for values passed in Bundle arguments; the screen that sends a value and the one that
     * reads it must use the same constant.
     */
    public static final class BundleParams{
        /**
         * 配置xml
         */
        public static final String CONFIG_XML = "config_xml";

        /**
         * 加载链接
         */
        public static final String LOAD_URL = "load_url";

        /**
         * 多标签参数
         */
        public static final String MULTI_WINDOW_ARGUMENTS = "multi_window_arguments";
    }
}
