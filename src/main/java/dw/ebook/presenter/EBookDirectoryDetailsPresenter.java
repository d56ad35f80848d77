/*
 * Opens a downloaded e-book and drives its reading screen. load finds the download record for a
 * save path, parses dist/data/toc.json and flattens its sections into one article list, then hands
 * that list to the view's web reader. A background check then closes the screen with a "書文件不完整"
 * toast if any article file is missing. Bookmarks are checked against the local table and changed
 * by posting to the server, which is mirrored locally only on code E0000. The bookmark and
 * tracking methods all read the download record's ids, so they depend on load having found it.
 */
package dw.ebook.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.Select;

import dw.ebook.R;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.CatalogInfo;
import dw.ebook.entity.EBookArticleEntity;
import dw.ebook.entity.EBookArticleIntoEntity;
import dw.ebook.entity.EBookBookMark;
import dw.ebook.entity.EBookBookMark_Table;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.entity.EBookMarkEntity;
import dw.ebook.model.EBookValue;
import dw.ebook.tracking.ReaderDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookFileUtils;
import dw.ebook.util.EBookMap;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookDirectoryDetailsView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:详情绑定
 */
public class EBookDirectoryDetailsPresenter extends DwBasePresenter<EBookDirectoryDetailsView> {
    /**
     * Book metadata found from the download's source_id and book_id; it supplies the share name
     * and the root URL, and while it is null both come out as empty strings.
     */
    private EBookBooks bookBooks;
    /**
     * Set by load and read by savePath, the bookmark calls and every tracking method; isMark,
     * addMark and deleteMark return early while it is null.
     */
    private EBookDownload download;
    private List<String> bookRoutes = new ArrayList<>();//用来记录目录路径
    /**
     * The book's save_relative_path with a separator appended; the web base URL and every article
     * file check are built under its "/dist/" folder.
     */
    private String path;
    /**
     * When set before load, the reader opens the article with this id instead of the saved read
     * position.
     */
    private String articleId;
    /**
     * Every article of every section in catalog order; toShare indexes into it by position.
     */
    private List<EBookArticleIntoEntity> intoEntities;

    /**
     * 初始化电子书解析书籍
     * @param save_path 书籍目录
     */
    public void load(String save_path) {
        // An empty path returns before anything is shown, without closing the screen.
        if (TextUtils.isEmpty(save_path)){
            return;
        }
        // A path that isFreeHasDown reports as a free download is looked up with an empty uid, any
        // other with the current user's UID.
        download = EBookDB.getDownload(EBookDownloadDBHelper.isFreeHasDown(save_path) ? "":EBookConstants.UID, save_path);
        // A missing record, or one without a path or ids, returns without closing the screen and
        // leaves download as found.
        if (download == null || TextUtils.isEmpty(download.save_relative_path) || TextUtils.isEmpty(download.source_id) || TextUtils.isEmpty(download.book_id)){
            return;
        }
        bookBooks = EBookDB.getBook(download.source_id,download.book_id);
        path = download.save_relative_path+ File.separator;
        File file = new File(path+"/dist/data/toc.json");
        if (!file.exists()){
            close();
            return;
        }
        List<EBookArticleEntity> dataList = null;
        CatalogInfo catalogInfo = null;
        JsonObject jsonObject = null;
        // A toc.json that fails to parse, or lacks its data field, leaves no catalog, so like a
        // missing one it closes the screen as incomplete.
        try {
            InputStream inputStream = new FileInputStream(file);
            String string = EBookFileUtils.getString(inputStream);
            jsonObject = (new Gson()).fromJson(string, JsonObject.class);
            dataList = new Gson().fromJson(jsonObject.get("data").toString(),new TypeToken<List<EBookArticleEntity>>() {}.getType());
            catalogInfo = new Gson().fromJson(string, CatalogInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return;
        }
        // Each article copies its section's nav_title so addMark can store it with the bookmark;
        // sections of 3 and 2 articles give 5 entries in that order.
        if (dataList != null && dataList.size() != 0){
            intoEntities = new ArrayList<EBookArticleIntoEntity>();
            for (EBookArticleEntity entity : dataList){
                for (EBookArticleIntoEntity into : entity.list){
                    into.nav_title = entity.nav_title;
                    intoEntities.add(into);
                }
            }
            // Sections whose lists are all empty leave nothing to read, which closes the screen
            // the same way as a missing toc.json.
            if (intoEntities == null || intoEntities.size() == 0){
                close();
            }else{
                // An empty read_path means no position has been saved by savePath, so this is
                // tracked as a first open: page "1" on the first article plus a table-of-contents
                // view.
                if (TextUtils.isEmpty(download.read_path)){
                    digitalMagazineReadingShow("1",intoEntities.get(0).article_id);
                    digitalMagazineReadingViewToc();
                }
                getView().initCatalogInfo(catalogInfo);

                // A matching articleId opens that article and returns at once, skipping setXMLJson
                // and judgeFile; with no match no page is opened and the method goes on to the
                // steps below.
                if (!TextUtils.isEmpty(articleId)){
                    for (EBookArticleIntoEntity into : intoEntities){
                        if (articleId.equals(into.article_id)){
                            getView().initWEB("file:///" + path + "/dist/",intoEntities,into.relative_path);
                            return;
                        }
                    }
                }else{
                    // Opens the saved read_path, which is empty when savePath has never stored
                    // one.
                    getView().initWEB("file:///" + path + "/dist/",intoEntities,download.read_path);
                }
            }
        }

        // The raw catalog JSON goes to the view after the page is opened; it is reached on the
        // saved-position path, or when articleId matched nothing.
        if (jsonObject != null){
            String string = jsonObject.toString();
            if (!TextUtils.isEmpty(string)){
                getView().setXMLJson(string);
            }
        }

        // Checks each article's file on disk after the view is set up; a missing one closes the
        // screen.
        judgeFile();
    }

    public void setArticleId(String article_id){
        articleId = article_id;
    }
    /**
     * 分享
     * @param index 内容角标，0为整本图书
     */
    public void toShare(int index,Activity activity) {
        StringBuffer buffer = new StringBuffer();
        if (index == 0){//根目录
            buffer.append(getView().getContext().getResources().getText(R.string.share_1));
            buffer.append(getBookName());
            buffer.append(getView().getContext().getResources().getText(R.string.share_2));
            buffer.append(getBookRootUrl());
        }else if(index != -1){
            String url = "";
            String title = "";
            if (intoEntities != null && intoEntities.size() > index) {
                if (index != -1) {
                    url = intoEntities.get(index).article_url;
                    title = intoEntities.get(index).article_title;
                }
            }
            buffer.append(title).append("\n").append(url);
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "電子刊分享");
        activity.startActivity(share_intent);
        if (intoEntities != null && index >= 0 && intoEntities.size() > index){
            digitalMagazineReadingClickShare(index+1+"",intoEntities.get(index).article_id);
        }
    }
    /**
     * 截取App（书）名称
     * @return
     */
    private String getBookName(){
        if (bookBooks != null){
            // Gives, for example, source "Daily" and number "12" as "Daily 12电子刊"; a null
            // source_name gives an empty name.
            return (new StringBuffer(getSourceName())).append(" ").append(bookBooks.book_number).append("电子刊").toString();
        }
        return "";
    }

    /**
     * 获取书根目录链接
     * @return
     */
    private String getBookRootUrl(){
        if (bookBooks != null && !TextUtils.isEmpty(bookBooks.web_url)){
            return bookBooks.web_url;
        }
        return "";
    }

    /**
     * 获取上传收藏书签来源名称（报社名称）
     * @return
     */
    private String getSourceName(){
        if (bookBooks != null && !TextUtils.isEmpty(bookBooks.source_name)){
            return bookBooks.source_name;
        }
        return "";
    }

    public void returnBookRouteUI(){
    }

    /**
     * Creates the list if needed, appends the route and calls returnBookRouteUI, whose body is
     * empty.
     */
    public void addBookRoute(String route){
        if (bookRoutes == null){
            bookRoutes = new ArrayList<>();
        }
        bookRoutes.add(route);
        returnBookRouteUI();
    }



    /**
     * Stores the reading position in the download record and saves it, so the next load with no
     * articleId opens it through initWEB; an empty path keeps the old one.
     */
    public void savePath(String path){
        if (TextUtils.isEmpty(path)){
            return;
        }
        download.read_path = path;
        download.save();
    }

    /**
     * 是否收藏
     */
    public void isMark(String relative_path) {
        if (download == null){
            return;
        }
        int count = getMarkCount(relative_path);
        getView().isMark(count > 0);
    }

    /**
     * Counts local bookmark rows matching this article's relative_path together with the book's
     * source_id, book_id, download_url and the current UID; isMark and clickMark treat any count
     * above zero as marked.
     */
    private int getMarkCount(String relative_path){
        return (new Select()).from(EBookBookMark.class)
                .where(EBookBookMark_Table.relative_path.eq(relative_path))
                .and(EBookBookMark_Table.source_id.eq(download.source_id))
                .and(EBookBookMark_Table.book_id.eq(download.book_id))
                .and(EBookBookMark_Table.download_url.eq(download.download_url))
                .and(EBookBookMark_Table.uid.eq(EBookConstants.UID)).queryList().size();
    }

    /**
     * 点击收藏
     * @param relative_path
     */
    public void clickMark(String relative_path){
        int count = getMarkCount(relative_path);
        // Only reports the current state, so the view can choose between addMark and deleteMark.
        getView().clickMark(count > 0);
    }

    /**
     * 收藏
     * @param into
     */
    public void addMark(EBookArticleIntoEntity into) {
        if (download == null){
            return;
        }
        postAddMark(download, into);
    }

    /**
     * The server is asked first; only on code E0000 is the local bookmark row written, so local
     * state follows the server. A reply arriving after the view has detached is dropped and no
     * local row is written.
     */
    private void postAddMark(EBookDownload download,EBookArticleIntoEntity into){
        networkDP.post(EBookUrlConfig.getBaseUrl(), "add_book_marks", EBookValue.getAddMarkParams(download.book_id,into.article_id))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) {
                        EBookMarkEntity entity = new Gson().fromJson(response.toString(),EBookMarkEntity.class);
                        if (isViewAttached()) {
                            if ("E0000".equals(entity.getCode())) {
                                // Stores the article's section title and the book's download_url
                                // so getMarkCount can match this row later.
                                EBookDB.addMark(into.relative_path,into.article_title,into.nav_title,download.source_id,download.book_id,into.article_id,download.download_url,EBookConstants.UID);
                                getView().addMarkMessage(true);
                            }else{
                                getView().showErrorMsg(entity.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached()) {
                            getView().showErrorMsg(getView().getContext().getResources().getString(R.string.error_msg));
                        }
                    }
                });
    }

    /**
     * 取消收藏
     * @param into
     */
    public void deleteMark(EBookArticleIntoEntity into) {
        if (download == null){
            return;
        }
        postDeleteMark(download, into);
    }

    /**
     * Sends only the article id; on E0000 the matching local row is removed and
     * addMarkMessage(false) reports the removal. As with adding, a reply after detach changes
     * nothing locally.
     */
    private void postDeleteMark(EBookDownload download,EBookArticleIntoEntity into){
        networkDP.post(EBookUrlConfig.getBaseUrl(), "del_book_marks", EBookValue.getDeleteMarkParams(into.article_id))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) {
                        EBookMarkEntity entity = new Gson().fromJson(response.toString(),EBookMarkEntity.class);
                        if (isViewAttached()) {
                            if ("E0000".equals(entity.getCode())) {
                                EBookDB.deleteMark(into.relative_path,download.source_id, download.book_id, into.article_id,download.download_url, EBookConstants.UID);
                                getView().addMarkMessage(false);
                            }else{
                                getView().showErrorMsg(entity.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached()) {
                            getView().showErrorMsg(getView().getContext().getResources().getString(R.string.error_msg));
                        }
                    }
                });
    }


    /**
     * The check runs inside the callback of EBookThreadsUtils.intervalT(0); the first article
     * whose file is missing under dist stops the loop and hands the close to mainThreadClose, and
     * errors from the timer are ignored.
     */
    private void judgeFile() {
        if (intoEntities == null || TextUtils.isEmpty(path)) {
            return;
        }

        EBookThreadsUtils.intervalT(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                for (EBookArticleIntoEntity entity : intoEntities) {
                    File file = new File(path + "/dist/" + entity.relative_path);
                    if (!file.exists()) {
                        mainThreadClose();
                        return;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    /**
     * Sends the toast and close through EBookThreadsUtils.interval(0) instead of calling the view
     * from the file-check callback.
     */
    private void mainThreadClose(){
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                getView().showToast("书文件不完整");
                getView().close();
            }
        });
    }

    /**
     * Calls the view directly; load uses it on the thread it was called on.
     */
    private void close() {
        getView().showToast("书文件不完整");
        getView().close();
    }

    /**
     * 进入阅读埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingShow(String index,String article_id) {
        // Like every tracking method, it reads download.book_id, so it relies on load having found
        // the download record.
        ReaderDataHelper.getInstance().pageView(getSourceName(),download.book_id,article_id,index);
    }

    /**
     * 阅读至最底部埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingBottom(String index,String article_id){
        ReaderDataHelper.getInstance().viewBottom(getSourceName(),download.book_id,article_id,index);
    }

    /**
     * 拖动滚动条埋点
     * @param index 页码
     * @param article_id 文章id
     * @param to_index 要移动至的页码
     */
    public void digitalMagazineReadingSliderBar(String index,String article_id,String to_index){
        // Built as category "digital_magazine_reading", action "drag_slider_bar" and a nested map
        // of issue id, current page, article id and target page.
        EBookMap.map().add("e_c","digital_magazine_reading").add("e_a","drag_slider_bar")
                .add("e_n",EBookMap.map().add("issue_id",download.book_id).add("issue_page",index)
                        .add("issue_article_id",article_id).add("next_issue_page",to_index).getData());
    }

    /**
     * 点击后退按钮页面埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingBack(String index,String article_id){
        digitalMagazineReading("click_back_reading",index,article_id);
    }

    /**
     * 修改字大小
     * @param index 页码
     * @param article_id 文章id
     * @param size 字体大小
     */
    public void digitalMagazineReadingChangeFont(String index,String article_id,String size){
        // Same layout as the slider event, with font_size in place of the target page.
        EBookMap.map().add("e_c","digital_magazine_reading").add("e_a","change_font")
                .add("e_n",EBookMap.map().add("issue_id",download.book_id).add("issue_page",index)
                        .add("issue_article_id",article_id).add("font_size",size).getData());
    }

    /**
     * 滑动页面埋点 暂时不用
     * @param swipeDirection
     * @param road
     * @param index
     * @param article_id
     * @param to_index
     */
    public void digitalMagazineReadingSwipePage(int swipeDirection,int road,String index ,String article_id,String to_index){
    }

    /**
     * 点击分页按钮的埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingClickPager(String index,String article_id){
        digitalMagazineReading("click_back",index,article_id);
    }

    /**
     * 点击分享的埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingClickShare(String index, String article_id) {
        digitalMagazineReading("click_share",index,article_id);
    }

    /**
     * 点击收藏按钮的埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingAddMark(String index,String article_id){
        ReaderDataHelper.getInstance().clickBookmark("bookmark",getSourceName(),download.book_id,article_id,index);
    }

    /**
     * 点击取消收藏按钮的埋点
     * @param index 页码
     * @param article_id 文章id
     */
    public void digitalMagazineReadingCancelBookmark(String index,String article_id){
        ReaderDataHelper.getInstance().clickBookmark("unbookmark",getSourceName(),download.book_id,article_id,index);
    }

    /**
     * 上面的埋点开展出来的埋点
     * @param action 行为
     * @param index 页码
     * @param article_id 文章id
     */
    private void digitalMagazineReading(String action,String index,String article_id){
        // Shared builder for the back, pager and share events: the action goes in e_a, and e_n
        // holds the book id, page and article id.
        EBookMap.map().add("e_c","digital_magazine_reading").add("e_a",action)
                .add("e_n",EBookMap.map().add("issue_id",download.book_id).add("issue_page",index)
                        .add("issue_article_id",article_id).getData());
    }

    /**
     * 点击目录进入阅读埋点
     */
    public void digitalMagazineReadingViewToc() {
        // Sends the table-of-contents view event with the source name and book id only.
        ReaderDataHelper.getInstance().viewTable(getSourceName(),download.book_id);
    }

}
