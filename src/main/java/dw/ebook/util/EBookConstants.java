/*
 * Holds shared, non-final static strings and flags: the app-source marker, channel names,
 * preference keys, token key names, user fields, reading and download log event names, download
 * state names and tab bar keys. Because none are final, other code reads whatever was last
 * assigned at runtime. For example, TYPE starts empty, so AppCommonUtils.goLogin's comparison with
 * APP_DW ("dw") fails until something sets TYPE to "dw".
 */
package dw.ebook.util;

public class EBookConstants {

    public static String TYPE = "";//识别APP来源用的 dw：代表种地那个app，其他的都当成别的app来
    public static String DOWNLOAD_CHANNEL = "other";//识别下载来源渠道用的，运营分析用
    public static String INSTALL_CHANNEL = "install_channel";
    public static String GOOGLE_PLAY = "GooglePlayStore";//代表google play 那里过来的
    public static String APP_DW = "dw";//代表种地那个app

    public static String PACKAGE_NAME = "packageName";//识别是哪个包名
    public static String USE_WIFI = "use_wifi";//wifi下是否自动下载
    public static String USE_DATA = "use_data";//使用数据下是否自动下载
    public static String WEB_TEXT_SIZE = "web_text_size";//获取字体大小

    public static boolean IS_BIND_PHONE = false;// 服务器返回是否绑定手机号，true：已绑定，false：未绑定

    /**
     * These two fields hold the literal strings "access_token" and "refresh_token". This follows
     * the same name-as-value pattern as the preference keys above.
     */
    public static String ACCESS_TOKEN = "access_token";
    public static String REFRESH_TOKEN = "refresh_token";
    public static String UID = "1544044";
    /**
     * USER_HEAD_IMG and USER_NAME start empty and are only filled if other code assigns them.
     */
    public static String USER_HEAD_IMG = "";
    public static String USER_NAME = "";

    public static String ITEM_READ_FREE = "item_read_free";//书籍免费阅读日志
    public static String ITEM_READ_MONEY = "item_read_money";//书籍付费阅读日志
    public static String ITEM_DOWNLOAD_FREE = "item_download_free";//书籍免费下载日志
    public static String ITEM_DOWNLOAD_AUTH = "item_download_auth";//书籍订阅下载日志
    public static String ITEM_START_DOWN = "item_start_down";//书籍本次下载日志
    public static String ITEM_STOP_DOWN = "item_stop_down";//书籍停止续传日志
    public static String ITEM_DELETE_FREE = "item_delete_free";//书籍删除日志
    public static String ITEM_STOP_FREE = "item_stop_free";//书籍免费阅读停留日志
    public static String ITEM_DELETE_MONEY = "item_delete_money";//书本付费阅读删除日志
    public static String ITEM_DELETE_MONEY_ALL = "item_delete_money_all";//书本付费阅读整个页面删除日志 整个页面
    public static String ITEM_STOP_MONEY = "item_stop_money";//书籍付费阅读停留日志
    public static String ITEM_DELETE_HK = "item_delete_hk";//历史记录删除日志
    public static String SOURCE_ID = "source_id";// 作者ID
    public static String SOURCE_TITLE = "source_title";
    public static String BOOK_STORE_SP = "book_store_sp";

    public static String ERROR = "error";//下载错误,只有下载状态发生变化才能操作数据库存进去
    public static String FREE_ZIP = "free_zip"; //免费书籍还没开始下载zip或者正在下载zip
    public static String AUTH_ZIP = "auth_zip"; //收费书籍还没开始下载zip或者正在下载zip
    public static String PAUSED = "paused"; //cache: 1 isPaused：false
    public static String PENDING = "pending"; //等待 cache 0 canDown false isPaused：false
    public static String PROGRESS = "progress"; //真正开始下载cache -1 canDown true isPaused：false
    public static String ZIP_FINISH = "zip_finish"; //下载完成zip包，准备解压
    public static String COMPLETED = "completed"; //解压完成，有：进度（不准解压出来），未读状态封面位置右上角的绿点
    public static String ZIP_ERROR = "zip_error"; //解压出错，显示重试
    public static String CONNECTED = "connected";//连接中
    public static String DELETE = "delete";//删除

    /**
     * APP_DOWN_PATH starts empty, and nothing in this class sets it.
     */
    public static String APP_DOWN_PATH = "";
    public static String SUBSCIRBE = "yes";

    public static String TABBAR_TYPE = "type";
    public static String TABBAR_VALUE = "params";
    public static String TABBAR_PATH = "tabbar";

}
