/*
 * Runs the e-book screen: it sets up downloads and the database, reads the user and tab-bar data
 * passed in the launching intent, and hosts every e-book page as a fragment kept in one keyed map.
 * onCreate parses the intent, resumes unfinished downloads (asking first when needed), and shows
 * the book-store root fragment. The first onStart and each onNewIntent route to the page named by
 * the tab-bar bundle's pathValue. Download events arrive as JSON strings on EventBus, and Event
 * copies their status and byte counts into the stored EBookDownload rows. Back presses unwind
 * FragmentStackManager, and leaving the root opens the calling app.
 */
package dw.ebook.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import dw.ebook.App;
import dw.ebook.R;
import dw.ebook.billing.BillingClientLifecycle;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.db.EBookSourceDBHelper;
import dw.ebook.entity.DownFIleData;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.model.EbookEnvironment;
import dw.ebook.tracking.DialogDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.util.EbookDownService;
import dw.ebook.util.EbookNetworkUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.SendMessage;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.UrlCode;
import dw.ebook.util.download.EBookGiveDownloadMap;
import dw.ebook.util.download.EBookSplicingPath;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookRestartDownloadDialog;
import dw.ebook.view.fragment.EBookAllBooksListFragment2;
import dw.ebook.view.fragment.EBookBaseFragment;
import dw.ebook.view.fragment.EBookBookStoreListFragment;
import dw.ebook.view.fragment.EBookBookStoreListUI;
import dw.ebook.view.fragment.EBookDirectoryDetailsUI;
import dw.ebook.view.fragment.EBookExchangeEquityFragment;
import dw.ebook.view.fragment.EBookMySubscriptionFragment;
import dw.ebook.view.fragment.EBookSubscribeFragment;
import dw.ebook.view.fragment.EBookSubscriptionDetailFragment;
import dw.ebook.view.fragment.EBookUserSetFragment;
import dw.ebook.view.fragment.EBookWebViewFragment;
import dw.ebook.view.fragment.HK01PayFragment;
import dw.ebook.view.view.LoadingView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子书主界面
 */
public class EBookMainActivity extends BaseFragmentActivity {

    /**
     * Taken from getSupportFragmentManager in initConfig, so it is null until initConfig has run.
     */
    private FragmentManager fragmentManager;
    /**
     * Last key accepted by toFragment; onback compares it with DETAILS_UI.
     */
    private String key;
    /**
     * Holds only the most recent transaction; toFragment begins a new one on every call.
     */
    private FragmentTransaction fts;
    /**
     * One fragment per FrgConstant key, filled once by init; toFragment reuses these objects
     * instead of creating new ones.
     */
    private Map<String, EBookBaseFragment> fragments = new HashMap<String, EBookBaseFragment>();

    /**
     * Set from the intent in initConfig and onNewIntent; init hands it to the book-store fragment
     * when pathValue is "account".
     */
    private String tabbarPath;
    /**
     * Bundle whose "pathValue" and "id" entries configTabbarValue turns into a page jump.
     */
    private Bundle tabbarValue;
    /**
     * "success" or "fail" as returned by UrlCode.getPayStatus for a callBackUrl, or empty;
     * updateCurrentPage picks how to refresh the subscribe page from it.
     */
    private String payStatus = "";

    /**
     * 获取添加的所有fragment
     *
     * @return
     */
    public Map<String, EBookBaseFragment> getFragments() {
        // Returns the live map itself, so callers see and change the same fragments toFragment
        // uses.
        return fragments;
    }

    /**
     * Set to true after the first onStart has routed the tab-bar bundle, so later onStart calls
     * skip routing.
     */
    private boolean initBookStoreFragment = false;

    /**
     * Shared billing helper; it is added as a lifecycle observer so it follows this activity's
     * lifecycle.
     */
    public BillingClientLifecycle billingClientLifecycle;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_main_activity);
        // Download root is the app-private files directory, stored as a global before any download
        // is resumed.
        EBookConstants.APP_DOWN_PATH = getApplication().getFilesDir() + "";
        // Registration has to come before restartConnect, because the PAUSED messages it posts
        // must reach Event here to be saved.
        EventBus.getDefault().register(this);
        // initConfig fills EBookConstants.UID from the intent, and restartConnect reads it on the
        // next line.
        initConfig();
        restartConnect();
        init();

        // Portrait is forced on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        billingClientLifecycle = BillingClientLifecycle.getInstance(getApplication());
        getLifecycle().addObserver(billingClientLifecycle);
    }

    /**
     * Collects downloads still in PROGRESS state for the empty user id and, if one is set, for the
     * current UID. With none it returns at once. If no download has is_trial_reading "1", nothing
     * is resumed and only giveDownloadMap runs. Example: two downloads, one with is_trial_reading
     * "1", whose source has subscribe status 3, while SUBSCIRBE is empty: both are paused, the
     * no-subscribe dialog shows, and the method returns before giveDownloadMap. If SUBSCIRBE is
     * set, or no source has status 3, both go to downContine.
     */
    public void restartConnect() {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        final List<EBookDownload> downloads = new ArrayList<>();
        String progress = EBookConstants.PROGRESS;
        downloads.addAll(EBookDB.getDownloads("", progress));
        if (!TextUtils.isEmpty(EBookConstants.UID)) {
            downloads.addAll(EBookDB.getDownloads(EBookConstants.UID, progress));
        }
        if (downloads.size() < 1) {
            return;
        }
        if (hasMoneyReadBook(downloads)) {
            if (hasSubscribeDeadline(downloads)) {
                for (int i = 0; i < downloads.size(); i++) {
                    String url = downloads.get(i).download_url;
                    EbookDownService.getInstance().pauseDownload(url);

                    // Reusing the App.map entry for this url keeps its byte counts, which Event
                    // copies into finish_size when it saves the paused state.
                    Gson gson = new Gson();
                    DownFIleData downFIleData = App.map.get(downloads.get(i).download_url);
                    if (null == downFIleData) {
                        downFIleData = new DownFIleData();
                        downFIleData.setUrl(url);
                    }
                    downFIleData.setMessage(EBookConstants.PAUSED);
                    String json = gson.toJson(downFIleData);
                    EventBus.getDefault().post(json);
                }

                // hasMoneyReadBook was true, so this index is never -1; the dialog names the
                // source of the first download with is_trial_reading "1".
                final String sourceName = getSourceName(downloads.get(getMoneyReadBookPosition(downloads)));
                if(TextUtils.isEmpty(EBookConstants.SUBSCIRBE)){
                    // Records that the dialog was shown; the listener below records confirm or
                    // cancel with the same title and source name.
                    DialogDataHelper.getInstance().showDialog("bookrack", sourceName, "", getResources().getString(R.string.no_subscribe_title));
                    new EbookCommonDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.no_subscribe_title))
                            .setIsCenterTip(true)
                            .setCenterTip(getResources().getString(R.string.no_subscribe_center_tip))
                            .setPositiveName(getResources().getString(R.string.no_subscribe_submit))
                            .setNegativeName(getResources().getString(R.string.no_subscribe_cancel))
                            .setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        DialogDataHelper.getInstance().clickSubmit("bookrack", getResources().getString(R.string.no_subscribe_title), sourceName, "");
                                    } else {
                                        DialogDataHelper.getInstance().clickCancel("bookrack", getResources().getString(R.string.no_subscribe_title), sourceName, "");
                                    }
                                }
                            }).build().show();
                    return;
                }else{
                    downContine(urls, paths, downloads);
                }
            } else {
                downContine(urls, paths, downloads);
            }
        }
        EBookGiveDownloadMap.giveDownloadMap();
    }

    /**
     * True when at least one download has is_trial_reading equal to "1"; an empty list gives
     * false.
     */
    private boolean hasMoneyReadBook(List<EBookDownload> downloads) {
        for (EBookDownload eBookDownload : downloads) {
            if ("1".equals(eBookDownload.is_trial_reading)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any download's source reports status 3 from EBookSourceDBHelper.getIsSubscribe;
     * this makes one database call per download until the first match.
     */
    private boolean hasSubscribeDeadline(List<EBookDownload> downloads) {
        for (EBookDownload ebookDownload : downloads) {
            int subscribeStatus = EBookSourceDBHelper.getIsSubscribe(ebookDownload.source_id);
            if(subscribeStatus == 3){
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the first download with is_trial_reading "1", or -1 when there is none.
     */
    private int getMoneyReadBookPosition(List<EBookDownload> downloads) {
        for (int i = 0; i < downloads.size(); i++) {
            if ("1".equals(downloads.get(i).is_trial_reading)) {
                return i;
            }
        }
        return -1;
    }

    private String getSourceName(EBookDownload download) {
        // An empty name is used when the book row for the download's source_id and book_id is not
        // found.
        EBookBooks books = EBookDB.getBook(download.source_id, download.book_id);
        if (null == books) {
            return "";
        }
        return books.source_name;
    }

    /**
     * On Wi-Fi every download is resumed without asking. When is3rd is true, a dialog asks first,
     * and its title joins restart_title_1, the count and restart_title_2 (three downloads put "3"
     * between them). With neither network check true, nothing happens. The urls and paths lists
     * are filled here or in the callback and passed as two parallel lists, the same index meaning
     * the same download.
     */
    private void downContine(List<String> urls, List<String> paths, List<EBookDownload> downloads) {
        if (EbookNetworkUtils.isWifi(getApplicationContext())) {
            for (int i = 0; i < downloads.size(); i++) {
                urls.add(downloads.get(i).download_url);
                paths.add(EBookSplicingPath.getPath(downloads.get(i).is_trial_reading, downloads.get(i).source_id, downloads.get(i).book_id));
                // The target file or folder is created before restartDownload is told to write
                // into it.
                createFile(EBookSplicingPath.getPath(downloads.get(i).is_trial_reading, downloads.get(i).source_id, downloads.get(i).book_id));
            }
            EbookDownService.getInstance().restartDownload(urls, paths);
        } else if (EbookNetworkUtils.is3rd(getApplicationContext())) {
            // The dialog and its tracking use the first download's source name, even when several
            // sources are waiting.
            final String sourceName = getSourceName(downloads.get(0));
            DialogDataHelper.getInstance().showDialog("bookrack", sourceName, "", getResources().getString(R.string.restart_title_1) + downloads.size() + getResources().getString(R.string.restart_title_2));
            new EbookRestartDownloadDialog(this, R.style.ebookdialog, getResources().getString(R.string.restart_title_1) + downloads.size() + getResources().getString(R.string.restart_title_2), new EbookRestartDownloadDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        for (int i = 0; i < downloads.size(); i++) {
                            urls.add(downloads.get(i).download_url);
                            paths.add(EBookSplicingPath.getPath(downloads.get(i).is_trial_reading, downloads.get(i).source_id, downloads.get(i).book_id));
                            createFile(EBookSplicingPath.getPath(downloads.get(i).is_trial_reading, downloads.get(i).source_id, downloads.get(i).book_id));
                        }
                        EbookDownService.getInstance().restartDownload(urls, paths);
                        DialogDataHelper.getInstance().clickSubmit("bookrack",
                                getResources().getString(R.string.restart_title_1) + downloads.size() + getResources().getString(R.string.restart_title_2),
                                sourceName, "");
                    } else {
                        // Declining pauses every download and posts PAUSED for each, so Event
                        // stores the paused state and byte counts.
                        for (int i = 0; i < downloads.size(); i++) {
                            EbookDownService.getInstance().pauseDownload(downloads.get(i).download_url);
                            Gson gson = new Gson();
                            DownFIleData downFIleData = App.map.get(downloads.get(i).download_url);
                            if (null == downFIleData) {
                                downFIleData = new DownFIleData();
                                downFIleData.setUrl(downloads.get(i).download_url);
                            }
                            downFIleData.setMessage(EBookConstants.PAUSED);
                            String json = gson.toJson(downFIleData);
                            EventBus.getDefault().post(json);
                        }
                        DialogDataHelper.getInstance().clickCancel("bookrack",
                                getResources().getString(R.string.restart_title_1) + downloads.size() + getResources().getString(R.string.restart_title_2),
                                sourceName, "");
                    }
                }
            }).show();
        }
    }

    /**
     * 初始化
     */
    private void initConfig() {
        // Downloader and FlowManager are initialised here, before restartConnect queries the
        // download records.
        FileDownloader.setupOnApplicationOnCreate(getApplication());
        FlowManager.init(new FlowConfig.Builder(this).build());
        EBookUrlConfig.setEnvironment(EbookEnvironment.Prod());
        Intent intent = getIntent();
        // The shared-preference helper keeps this activity as its context.
        EBookSharedPreferenceUtil.setContext(this);

        tabbarPath = intent.getStringExtra(EBookConstants.TABBAR_PATH);
        tabbarValue = intent.getBundleExtra(EBookConstants.TABBAR_VALUE);
        EBookConstants.TYPE = intent.getStringExtra(EBookConstants.TABBAR_TYPE);
        EBookConstants.DOWNLOAD_CHANNEL = intent.getStringExtra(EBookConstants.INSTALL_CHANNEL);
        // The user fields fall back to an empty string and the phone flag to false; with no
        // userInfo bundle the earlier global values stay.
        Bundle bundle = intent.getBundleExtra("userInfo");
        if (null != bundle) {
            EBookConstants.UID = bundle.getString("uid") == null ? "" : bundle.getString("uid");
            EBookConstants.USER_NAME = bundle.getString("username") == null ? "" : bundle.getString("username");
            EBookConstants.USER_HEAD_IMG = bundle.getString("headimg") == null ? "" : bundle.getString("headimg");
            EBookConstants.IS_BIND_PHONE = bundle.getBoolean("isBindPhone", false);
        }
        // Must be set before init, since toFragment starts its transactions from it.
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 配置tabbar传过来的数据
     *
     * @param bundle
     */
    private void configTabbarValue(Bundle bundle) {
        // A null bundle or an empty pathValue does nothing; an unknown non-empty pathValue goes to
        // the book-store tab.
        if (null == bundle) return;
        // 获取pathValue
        String pathValue = bundle.getString("pathValue", "");
        if (!TextUtils.isEmpty(pathValue)) {
            // 获取pathValue的id
            String id = bundle.getString("id", "");
            // Top of FragmentStackManager, which the jump methods use to reuse a matching page
            // instead of pushing another.
            EBookBaseFragment currentFragment = FragmentStackManager.peek();
            switch (pathValue) {
                case "main":
                    // 首页
                    jumpTabPage(currentFragment, "booktrack", null, null);
                    break;
                case "bookstand":
                    //书库
                    jumpAllBooksListPage(currentFragment, id);
                    break;
                case "toc":// 目录
                    jumpTabPage(currentFragment, "booktrack", "toc", id);
                    break;
                case "article":// 文章
                    jumpTabPage(currentFragment, "booktrack", "article", id);
                    break;
                case "payment":
                    jumpSubscribePage(currentFragment, id);
                    break;
                case "account":
                    jumpTabPage(currentFragment, "user", null, null);
                    break;
                default:
                    jumpTabPage(currentFragment, "booktrack", null, null);
                    break;
            }
        }
    }

    /**
     * 跳转到书城主界面
     *
     * @param currentFragment
     * @param tabName
     * @param jumpto
     * @param id
     */
    public void jumpTabPage(EBookBaseFragment currentFragment, String tabName, String jumpto, String id) {
        // Pops both the fragment back stack and FragmentStackManager until the top is the
        // book-store UI; this needs an EBookBookStoreListUI somewhere in the stack, since the loop
        // only stops on one.
        while (!(currentFragment instanceof EBookBookStoreListUI)) {
            getSupportFragmentManager().popBackStack();
            FragmentStackManager.pop();
            currentFragment = FragmentStackManager.peek();
        }
        // jumpto and id may be null, as for the "main" and "account" jumps, and are put into the
        // map as nulls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tabName", tabName);
        map.put("jumpto", jumpto);
        map.put("id", id);
        ToPageUtils.to(this, FrgConstant.BOOKSTORE_LIST_UI, map);
    }

    /**
     * 跳转到所有书
     *
     * @param sourceId
     */
    public void jumpAllBooksListPage(EBookBaseFragment currentFragment, String sourceId) {
        // An empty sourceId does nothing. If the all-books page is already on top, only its source
        // id is changed, so no second copy is pushed.
        if (!TextUtils.isEmpty(sourceId)) {
            if (currentFragment == null || !(currentFragment instanceof EBookAllBooksListFragment2)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(EBookConstants.SOURCE_ID, sourceId);
                ToPageUtils.to(this, FrgConstant.MORE_BOOKS_FRG, map);
            } else {
                EBookAllBooksListFragment2 frag = (EBookAllBooksListFragment2) currentFragment;
                if (!sourceId.equals(frag.getSource_id())) {
                    frag.setSource_id(sourceId);
                }
            }
        }
    }


    /**
     * 跳转到订阅
     *
     * @param sourceId
     */
    public void jumpSubscribePage(EBookBaseFragment currentFragment, String sourceId) {
        // Same reuse rule as jumpAllBooksListPage: an empty sourceId does nothing, and a subscribe
        // page already on top only gets the new id.
        if (!TextUtils.isEmpty(sourceId)) {
            if (currentFragment == null || !(currentFragment instanceof EBookSubscribeFragment)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sourceId", sourceId);
                ToPageUtils.to(this, FrgConstant.SUBSCRIBE_FRG, map);
            } else {
                EBookSubscribeFragment frag = (EBookSubscribeFragment) currentFragment;
                if (!sourceId.equals(frag.getSourceId())) {
                    frag.setSourceId(sourceId);
                }
            }
        }
    }

    /***
     * 根据路径创建所需的文件目录
     *
     * @param path
     */
    public void createFile(String path) {
        File dest = new File(path);
        // A path whose last name contains a dot is treated as a file and any other path as a
        // directory, which is made with any missing parents.
        if (dest.getName().indexOf(".") != -1) {
            try {
                // createNewFile does not create parent folders, and an IOException is printed and
                // passed over.
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The log line prints even when creating the file failed.
            System.out.println(getString(R.string.create_file));
        } else {
            dest.mkdirs();
            System.out.println(getString(R.string.create_folder));
        }
    }

    /**
     * 初始化fragment
     */
    public void init() {

        // Each fragment is made once here and reused for the activity's lifetime; toFragment finds
        // them by these FrgConstant keys.
        EBookBaseFragment bookStoreListUI = new EBookBookStoreListUI();
        EBookDirectoryDetailsUI directoryDetailsUI = new EBookDirectoryDetailsUI();
        EBookSubscribeFragment subscribeFragment = new EBookSubscribeFragment();
        EBookAllBooksListFragment2 booksListFragment = new EBookAllBooksListFragment2();
        EBookWebViewFragment webViewFragment = new EBookWebViewFragment();
        EBookMySubscriptionFragment ebookMySubscriptionFragment = new EBookMySubscriptionFragment();
        EBookSubscriptionDetailFragment ebookSubscriptionDetailFragment = new EBookSubscriptionDetailFragment();
        EBookExchangeEquityFragment exchangeEquityFragment = new EBookExchangeEquityFragment();
        fragments.put(FrgConstant.BOOKSTORE_LIST_UI, bookStoreListUI);
        fragments.put(FrgConstant.DETAILS_UI, directoryDetailsUI);
        fragments.put(FrgConstant.SUBSCRIBE_FRG, subscribeFragment);
        fragments.put(FrgConstant.MORE_BOOKS_FRG, booksListFragment);
        fragments.put(FrgConstant.WEBVIEW_FRG, webViewFragment);
        fragments.put(FrgConstant.MY_SUBSCRIPTION_FRG, ebookMySubscriptionFragment);
        fragments.put(FrgConstant.SUBSCRIPTION_DETAIL, ebookSubscriptionDetailFragment);
        fragments.put(FrgConstant.MY_EXCHANGE_EQUITY_FRG, exchangeEquityFragment);

        // 如果点击的是"用户中心", 传递数据到书城列表UI
        if (null != tabbarValue
                && null != tabbarValue.getString("pathValue")
                && "account".equals(tabbarValue.getString("pathValue"))) {
            bookStoreListUI.setData(EBookConstants.TABBAR_PATH, tabbarPath);
            bookStoreListUI.setData(EBookConstants.TABBAR_VALUE, "account");
        }

        // 启动
        toFragment(FrgConstant.BOOKSTORE_LIST_UI);
    }

    /**
     * 将要跳转的fragment添加到上下文环境中
     *
     * @param fragment
     * @param map
     */
    public void toFragment(String fragmentKey, Map<String, String> map) {
        // An unknown key returns without changing key or starting a transaction.
        EBookBaseFragment newFragment = fragments.get(fragmentKey);
        if (newFragment == null) {
            return;
        }
        key = fragmentKey;

        // Data is set before the transaction, so the fragment has its map when it is added or
        // shown.
        newFragment.setData(map);
        fts = fragmentManager.beginTransaction();

        if (newFragment instanceof EBookBookStoreListUI) {
            if (!newFragment.isAdded()) {// 添加到fragment
                fts.add(R.id.ebook_mian_frameLayout, newFragment);
                // commitAllowingStateLoss lets this commit go through even after the activity
                // state was saved.
                fts.commitAllowingStateLoss();
            } else {
                // 移除书城列表UI以外的所有fragment
                for (String k : fragments.keySet()) {
                    EBookBaseFragment frg = fragments.get(k);
                    if (frg instanceof EBookBookStoreListUI) {
                    } else {
                        fts.remove(fragments.get(k));
                    }
                }
                ((EBookBookStoreListUI) newFragment).freshUI();
                fts.show(newFragment);
                fts.commitAllowingStateLoss();
            }
        } else {// 否则就是其他的fragment,当添加其他的fragment时,当前fragment被挂起，点击回退键时，可以返回
            // A page that is already added is removed and added again in one transaction, which
            // puts it on top; addToBackStack lets Back undo the add.
            if (newFragment.isAdded()) {
                fts.remove(newFragment);
            }
            fts.add(R.id.ebook_mian_frameLayout, newFragment);
            fts.addToBackStack(null);
            fts.commitAllowingStateLoss();
        }
    }

    /**
     * 将要跳转的fragment添加到上下文环境中
     *
     * @param fragment
     */
    public void toFragment(String fragmentKey) {
        // Same as the two-argument form, with an empty data map.
        toFragment(fragmentKey, new HashMap<String, String>());
    }

    // 点击了回退键,让最后一个UI无法finsh
    public void onback() {
        // The first back press goes to DETAILS_UI; a back press while DETAILS_UI is the current key
        // closes the reader, which lies on the back stack over the screen it was opened from.
        if (!FrgConstant.DETAILS_UI.equals(key)) {
            // Routing goes through toFragment, which also sets key to DETAILS_UI.
            toFragment(FrgConstant.DETAILS_UI);
        } else {
            fragmentManager.popBackStack();
        }
    }

    // 接收下载通知,在主线程运行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final String data) {
        // Strings that are not valid DownFIleData JSON are ignored. The row is looked up under the
        // empty user id when EBookDownloadDBHelper.isFreeHasDown finds the url there, otherwise
        // under the current UID. Each message then updates and saves that row. Example: PROGRESS
        // with total 1000 and 400 bytes done stores file_size 1000 and finish_size 400.
        Gson gson = new Gson();
        DownFIleData downFIleData = null;
        try {
            downFIleData = gson.fromJson(data, DownFIleData.class);
        } catch (Exception e) {
        }
        if (null == downFIleData) return;

        EBookDownload download;
        if (EBookDownloadDBHelper.isFreeHasDown(downFIleData.getUrl())) {
            download = EBookDB.getDownload("", downFIleData.getUrl());
        } else {
            download = EBookDB.getDownload(EBookConstants.UID, downFIleData.getUrl());
        }

        // 开始下载
        if (EBookConstants.CONNECTED.equals(downFIleData.getMessage())) {
            if (null == download) return;
            EBookDownloadDBHelper.saveDownload(download);
        }
        // 暂停下载
        if (EBookConstants.PAUSED.equals(downFIleData.getMessage())) {
            // With no stored row, the message is posted again as DELETE; this method receives that
            // string too, but DELETE matches no branch here.
            if (null == download) {
                downFIleData.setMessage(EBookConstants.DELETE);
                String json = gson.toJson(downFIleData);
                EventBus.getDefault().post(json);
                return;
            }
            // A row in PENDING state keeps that status, and its byte count is not overwritten by
            // the pause.
            if (!download.status.equals(EBookConstants.PENDING)) {
                download.status = downFIleData.getMessage();
                download.finish_size = downFIleData.getSoFarBytes();
                EBookDownloadDBHelper.saveDownload(download);
            }
        }
        // 下载完毕
        if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
            if (null == download) return;
            download.status = downFIleData.getMessage();
            EBookDownloadDBHelper.saveDownload(download);
        }
        // 下载出错
        if (EBookConstants.ERROR.equals(downFIleData.getMessage())) {
            if (null == download) return;
            download.status = downFIleData.getMessage();
            EBookDownloadDBHelper.saveDownload(download);
        }
        // 解压完成
        if (EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())) {
            if (null == download) return;
            download.status = downFIleData.getMessage();
            // The unzip path is saved together with the ZIP_FINISH status.
            download.save_relative_path = downFIleData.getUnpath();
            EBookDownloadDBHelper.saveDownload(download);
        }
        // 解压出错
        if (EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())) {
            if (null == download) return;
            download.status = downFIleData.getMessage();
            EBookDownloadDBHelper.saveDownload(download);
        }
        // 下载进度
        if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
            if (null == download) return;
            download.file_size = downFIleData.getTotal();
            download.finish_size = downFIleData.getSoFarBytes();
            EBookDownloadDBHelper.saveDownload(download);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops download events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        FragmentStackManager.clear();
        // The book-store fragment from init is always in the map, so this cast finds it; its inner
        // list fragment is reset if it was created.
        EBookBookStoreListUI bookStoreListUI = (EBookBookStoreListUI) fragments.get(FrgConstant.BOOKSTORE_LIST_UI);
        EBookBookStoreListFragment bookStoreListFragment = bookStoreListUI.bookStoreListFragment;
        if (null != bookStoreListFragment) {
            bookStoreListFragment.reset();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // New intents are parsed the same way initConfig parses the first one, and then replace
        // the globals.
        tabbarPath = intent.getStringExtra(EBookConstants.TABBAR_PATH);
        tabbarValue = intent.getBundleExtra(EBookConstants.TABBAR_VALUE);
        EBookConstants.TYPE = intent.getStringExtra(EBookConstants.TABBAR_TYPE);
        EBookConstants.DOWNLOAD_CHANNEL = intent.getStringExtra(EBookConstants.INSTALL_CHANNEL);
        Bundle bundle = intent.getBundleExtra("userInfo");
        if (null != bundle) {
            EBookConstants.UID = bundle.getString("uid") == null ? "" : bundle.getString("uid");
            EBookConstants.USER_NAME = bundle.getString("username") == null ? "" : bundle.getString("username");
            EBookConstants.USER_HEAD_IMG = bundle.getString("headimg") == null ? "" : bundle.getString("headimg");
            EBookConstants.IS_BIND_PHONE = bundle.getBoolean("isBindPhone", false);
        }

        // A callBackUrl gives the payment result; without one, payStatus is cleared so an old
        // result is not used again.
        String url = intent.getStringExtra("callBackUrl");
        if (!TextUtils.isEmpty(url)) {
            payStatus = UrlCode.getPayStatus(url);
        } else {
            payStatus = "";
        }
        // Routing runs first, so updateCurrentPage sees the page that the jump left on top.
        configTabbarValue(tabbarValue);
        updateCurrentPage();
    }

    /**
     * Reloads the book-store list, refreshes the user page only once it is initialised, and
     * updates the top page. A subscribe page on top gets refreshUi(true) for "success",
     * refreshUi(false) for "fail" and refresh otherwise; a directory page on top gets notSetItem0.
     */
    private void updateCurrentPage() {
        EBookSubscribeFragment subscribeFragment;
        EBookBookStoreListUI bookStoreListUI = (EBookBookStoreListUI) fragments.get(FrgConstant.BOOKSTORE_LIST_UI);
        EBookBookStoreListFragment bookStoreListFragment = bookStoreListUI.bookStoreListFragment;
        if (null != bookStoreListFragment) {
            bookStoreListFragment.getData();
        }
        EBookUserSetFragment userSetFragment = bookStoreListUI.userFragment;
        if (null != userSetFragment && userSetFragment.isInit()) {
            bookStoreListUI.userFragment.refreshLogin();
        }
        EBookBaseFragment currentFragment = FragmentStackManager.peek();
        if (currentFragment != null) {
            if (currentFragment instanceof EBookSubscribeFragment) {
                subscribeFragment = (EBookSubscribeFragment) currentFragment;
                if ("success".equals(payStatus)) {
                    subscribeFragment.refreshUi(true);
                } else if ("fail".equals(payStatus)) {
                    subscribeFragment.refreshUi(false);
                } else {
                    subscribeFragment.refresh();
                }

            }
            if (currentFragment instanceof EBookDirectoryDetailsUI) {
                ((EBookDirectoryDetailsUI) currentFragment).notSetItem0();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a loading view is showing, Back only hides it and cancels the payment in progress;
        // the page stays where it is.
        if (!LoadingView.isNull()) {
            LoadingView.hideLoading();
            EBookSubscribeFragment subscribeFragment = (EBookSubscribeFragment) fragments.get(FrgConstant.SUBSCRIBE_FRG);
            if (null != subscribeFragment) {
                subscribeFragment.cancelToPay();
            }
            return;
        }
        // Pops FragmentStackManager's own stack; the fragment back stack is popped by
        // super.onBackPressed at the end.
        EBookBaseFragment currentFragment = FragmentStackManager.pop();
        if (currentFragment instanceof HK01PayFragment) {
            // Leaving the pay page refreshes the page beneath it, using the current payStatus.
            updateCurrentPage();
        }
        if (currentFragment instanceof EBookSubscribeFragment) {
            EBookSubscribeFragment subscribeFragment = (EBookSubscribeFragment) currentFragment;
            subscribeFragment.reset();
        }
        if (currentFragment instanceof EBookBookStoreListUI) {
            // Leaving the root page tells the caller it finished and, unless DEMO_DEBUG is set,
            // sends the open action to the package named in the launching intent.
            SendMessage.getInstance().funFinish();
            // 点击了回退键时，打开调用方应用
            if (!Constants.DEMO_DEBUG) {
                String packageName = getIntent().getStringExtra(EBookConstants.PACKAGE_NAME);
                Intent intent = new Intent("android.dw.ebook.action.OPEN");
                intent.setPackage(packageName);
                startActivity(intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routing waits until the first onStart, after init has committed the book-store fragment;
        // onNewIntent handles later bundles.
        if (!initBookStoreFragment) {
            configTabbarValue(tabbarValue);
            initBookStoreFragment = true;
        }
    }
}
