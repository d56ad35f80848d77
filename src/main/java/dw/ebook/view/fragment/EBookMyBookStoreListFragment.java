/*
 * Shows the user's downloaded books as a two-column grid whose first item spans the full row, and
 * switches between an empty layout and a filled layout. init finds the views, builds the grid,
 * attaches a presenter, creates the adapter, and finally calls refreshList. refreshList syncs the
 * stored download rows with the current book records before asking the presenter to reload. The
 * fragment receives book lists through setAdapter and passes title and right-text state up to a
 * parent EBookBookStoreListUI. Adapter clicks arrive through one callback keyed by a type
 * constant; it starts, pauses or deletes downloads and posts JSON-encoded DownFIleData strings on
 * the default EventBus. A static scroll offset decides whether the parent's store bar and the
 * shadow layout are visible.
 */
package dw.ebook.view.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dw.ebook.App;
import dw.ebook.R;
import dw.ebook.adapter.EBookMyBookStoreListAdapter2;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.DownFIleData;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.presenter.EBookMyBookStoreListPresenter;
import dw.ebook.tracking.MyLibraryDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.EbookDeleteFile;
import dw.ebook.util.EbookDownService;
import dw.ebook.util.download.EBookGiveDownloadMap;
import dw.ebook.util.download.EBookSplicingPath;
import dw.ebook.util.download.EbookDownloadClickSave;
import dw.ebook.util.inter.EBookMyBooksDownloadInter;
import dw.ebook.view.inter.EBookMyBookStoreListView;
import dw.ebook.view.view.EBookShadowLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the EBookMyBookStoreListView interface so that the presenter attached in init can
 * deliver book lists through setAdapter.
 */
public class EBookMyBookStoreListFragment extends EBookBaseFragment implements EBookMyBookStoreListView {

    private RecyclerView my_book_store_list_recycle;
    private RelativeLayout my_book_nodata;
    private RelativeLayout my_book_havedata;
    private EBookMyBookStoreListPresenter myBookStoreListPresenter;
    /**
     * Created only once, in newsetAdapter, and null before that, which is why most methods check
     * it first. Its delete flag is passed to the parent title together with the visibility state.
     */
    public EBookMyBookStoreListAdapter2 adapter;

    /**
     * This is the list handed to the adapter when the adapter is created; the click callback
     * indexes it by adapter position. Its emptiness decides the no-data text and whether the
     * parent's right text is clickable.
     */
    private List<EBookBooks> new_eBooks = new ArrayList<>();
    private LinearLayout my_book_nodata_click;
    private TextView retrun_ebook;
    private LinearLayout  ebook_mybook_nodata_text ;
    public static int scroll = 0;
    private EBookShadowLayout ebook_draw_nagv_yingxin;
    private GridLayoutManager gridLayoutManager;
    private ImageView test_image;

    /**
     * Gives the base fragment the layout resource for this screen.
     */
    public EBookMyBookStoreListFragment() {
        setrId(R.layout.ebook_fragment_my_book_store_list);
    }


    /**
     * Entry point from the base fragment; all view setup happens in init.
     */
    @Override
    public void initFragment() {
        init();
    }


    /**
     * Forwards the parent title state only when the parent is an EBookBookStoreListUI; under any
     * other parent the call does nothing.
     */
    public void setDataTitle(boolean isShow, boolean isDelete) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof EBookBookStoreListUI) {
            ((EBookBookStoreListUI) fragment).setDataTitle(isShow, isDelete);
        }
    }
  @SuppressLint("WrongConstant")
  private void init() {
    // A new list starts at the top, so the shared offset starts again from 0.
    scroll = 0;
    my_book_store_list_recycle = (RecyclerView) getRootView().findViewById(R.id.my_book_store_list_recycle);
        test_image = getRootView().findViewById(R.id.test_image);

        ebook_draw_nagv_yingxin = (EBookShadowLayout) getRootView().findViewById(R.id.ebook_draw_nagv_yingxin);
  //设置无数据和有数据视图
        ebook_mybook_nodata_text = (LinearLayout) getRootView().findViewById(R.id.ebook_mybook_nodata_text);
        my_book_nodata = (RelativeLayout) getRootView().findViewById(R.id.my_book_nodata);
        my_book_havedata = (RelativeLayout) getRootView().findViewById(R.id.my_book_havedata);
        RelativeLayout my_ebook_login_view = (RelativeLayout) getRootView().findViewById(R.id.my_ebook_login_view);
        my_book_nodata_click = (LinearLayout) getRootView().findViewById(R.id.my_book_nodata_click);
        retrun_ebook = (TextView) getRootView().findViewById(R.id.retrun_ebook);
        // The test image, the empty-layout button and the return text all lead to the same
        // jumpToEbooks action.
        test_image .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToEbooks();
            }
        });
        my_book_nodata_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToEbooks();
            }
        });
        retrun_ebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToEbooks();
            }
        });
        //数据展示
        my_book_store_list_recycle.setHasFixedSize(true);
        my_book_store_list_recycle.setItemAnimator(new DefaultItemAnimator());

        // Two spans per row in a vertical grid; the lookup below lets the first item take up a
        // whole row.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Position 0 returns the span count (2), so it fills its own row; every other position
        // takes one span. For example, positions 1 and 2 share the second row and positions 3 and
        // 4 share the third.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        my_book_store_list_recycle.setLayoutManager(gridLayoutManager);

        //创建P
        myBookStoreListPresenter = new EBookMyBookStoreListPresenter();
        // The presenter is attached to this fragment before the first setData call, which happens
        // in showMyBookData and again in refreshList.
        myBookStoreListPresenter.attachView(this);


        // This builds the adapter around new_eBooks. setAdapter ignores calls until that has
        // happened.
        showMyBookData();

        //标题是否可点击
        setClickRighText();

        // Every scroll event recomputes the store bar, the shadow and the title state, and then
        // re-derives the layouts through the interval subscription.
        my_book_store_list_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // scroll is static, so the accumulated scroll offset is shared by every instance of
                // this fragment; init sets it back to 0 for each new list, and dy is added on
                // every scroll event, so scroll tracks the list's total vertical offset. Below 70
                // the parent's store bar is always hidden; at 70 or more the parent's isMyBookStore decides.
                if ((scroll += dy) < 70) {
                    ((EBookBookStoreListUI) getParentFragment()).scrollMyStoreHide();
                } else {
                    EBookBookStoreListUI fragment = (EBookBookStoreListUI) getParentFragment();
                    if (fragment.isMyBookStore) {
                        fragment.scrollMyStoreShow();
                    }else{
                        fragment.scrollMyStoreHide();
                    }
                }

                // The shadow appears once the total offset passes 5 and hides again at 5 or below.
                // For example, dy values of 3 and then 4 give a scroll of 7, so the shadow is
                // visible.
                if (scroll > 5) {
                    ebook_draw_nagv_yingxin.setVisibility(View.VISIBLE);
                } else {
                    ebook_draw_nagv_yingxin.setVisibility(View.GONE);
                }


                //标题是否可点击
                setClickRighText();
                // Each scroll event subscribes once to EBookThreadsUtils.interval(0). The consumer
                // uses the presenter's getAllCount to choose between the empty and filled layouts,
                // and uses new_eBooks to decide the no-data text and the title.
                EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // When getAllCount returns true, the whole filled layout is swapped for
                        // the empty one, whatever new_eBooks holds.
                        if (myBookStoreListPresenter.getAllCount()) {
                            my_book_nodata.setVisibility(View.VISIBLE);
                            my_book_havedata.setVisibility(View.GONE);
                        } else {
                            my_book_nodata.setVisibility(View.GONE);
                            my_book_havedata.setVisibility(View.VISIBLE);
                        }

                        if (new_eBooks == null || new_eBooks.size() == 0) {
                            ebook_mybook_nodata_text.setVisibility(View.VISIBLE);
                        } else {
                            ebook_mybook_nodata_text.setVisibility(View.GONE);
                        }


                        if (myBookStoreListPresenter.getAllCount()) {
                            setDataTitle(false, false);
                        }

                        // This call runs after the one above, so it decides the final title. For
                        // example, if getAllCount is true and new_eBooks has 2 books, the title
                        // ends up shown with the adapter's delete flag.
                        if (new_eBooks != null && new_eBooks.size() != 0) {
                            setDataTitle(true, adapter.delete);
                        } else {
                            setDataTitle(false, adapter.delete);
                        }
                    }
                });
            }
        });

        refreshList();
    }

    /**
     * Switches the parent to the public store and records the click through MyLibraryDataHelper.
     * Unlike setDataTitle, this casts the parent without checking its type.
     */
    public void jumpToEbooks(){
        ((EBookBookStoreListUI) getParentFragment()).showPublicBookStore();
        MyLibraryDataHelper.getInstance().clickBackToBookRack();
    }

    /**
     * The parent's right text is clickable only while new_eBooks has at least one book; nothing
     * happens under another parent type.
     */
    private void setClickRighText() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof EBookBookStoreListUI) {
            if (new_eBooks != null && new_eBooks.size() != 0) {
                ((EBookBookStoreListUI) fragment).setClickRightText(true);
            } else {
                ((EBookBookStoreListUI) fragment).setClickRightText(false);
            }
        }
    }


    /**
     * setData runs before the adapter exists, and the adapter is then built around the shared
     * new_eBooks list.
     */
    private void showMyBookData() {
        myBookStoreListPresenter.setData();
        newsetAdapter(new_eBooks);
    }



    /****
     * Description: 算是处理个升级吧
     */
    public void getUpdate() {
        // Works through every stored download for EBookConstants.UID. It brings each row's URL and
        // publish time into line with the matching book record so that later downloads and sorting
        // use current values.
        List<EBookDownload> eBookDownloads = EBookDB.getDownloads(EBookConstants.UID);
        EBookBooks book = null;
        for (int i = 0; i < eBookDownloads.size(); i++) {
            book = EBookDB.getBook(eBookDownloads.get(i).source_id, eBookDownloads.get(i).book_id);
            // A download whose book record is no longer stored is left untouched.
            if (book == null) {
                continue;
            }
            //获取最新的下载地址 (a trial row, is_trial_reading "0", downloads the free URL)
            String url = "0".equals(eBookDownloads.get(i).is_trial_reading) ? book.free_download_url : book.auth_download_url;
            // The stored URL is rewritten only when it differs. For example, a trial row whose
            // saved URL is older than book.free_download_url gets the new free URL.
            if (!eBookDownloads.get(i).download_url.equals(url)) {
                EBookDB.updateDownloadsUrl(eBookDownloads.get(i), url);
            }

            // Only rows with no publish time (0) are filled in, and only when the book has a
            // timestamp; a non-numeric timestamp makes Long.valueOf throw NumberFormatException.
            if (eBookDownloads.get(i).publish_timestamp == 0){
                if (TextUtils.isEmpty(book.publish_timestamp)){
                    continue;
                }
                EBookDB.updateDownloadsTime(eBookDownloads.get(i).source_id,eBookDownloads.get(i).book_id,Long.valueOf(book.publish_timestamp),eBookDownloads.get(i).uid);
            }
        }

    }

    /**
     * The null checks on the two layouts make this a no-op until init has found the views. After
     * that it syncs the stored rows first, so the presenter reloads from updated data.
     */
    public void refreshList() {
        if (my_book_havedata != null && my_book_nodata != null) {
            getUpdate();
            myBookStoreListPresenter.setData();
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter and its click callback are created on the first call only. Later calls just swap
     * the data and redraw, and the callback keeps indexing the list that was passed in first.
     */
    public void newsetAdapter(final List<EBookBooks> new_eBooks) {

        if (adapter == null) {
            adapter = new EBookMyBookStoreListAdapter2(getContext(), new_eBooks, new EBookMyBooksDownloadInter() {
            @Override
            public void onDownloadClick(int position, String type) {
                // Both ids come from the captured list at the clicked position, so they are read
                // before any branch that removes that entry.
                String source_id = new_eBooks.get(position).source_id;
                String book_id = new_eBooks.get(position).book_id;
                // An authenticated download writes to the "1" path and a free one (below) to the
                // "0" path. The click is saved and the download map refreshed before the download
                // service starts on the same URL.
                if (EBookConstants.AUTH_ZIP.equals(type)) {
                    //download authentication resources
                    String output = EBookSplicingPath.getPath("1", source_id, book_id);
                    String download_url = new_eBooks.get(position).auth_download_url;
                    EbookDownloadClickSave.saveDownloadClick(download_url, source_id, book_id, "1");
                    EBookGiveDownloadMap.giveDownloadMap();
                    EbookDownService.getInstance().startDownload(download_url, output);
                } else if (EBookConstants.FREE_ZIP.equals(type)) {
                    //download free resourced
                    String output = EBookSplicingPath.getPath("0", source_id, book_id);
                    String download_url = new_eBooks.get(position).free_download_url;
                    EbookDownloadClickSave.saveDownloadClick(download_url, source_id, book_id, "0");
                    EBookGiveDownloadMap.giveDownloadMap();
                    EbookDownService.getInstance().startDownload(download_url, output);
                } else if (EBookConstants.ITEM_STOP_FREE.equals(type)) {
                    //stop download free resources
                    String download_url = new_eBooks.get(position).free_download_url;
                    EbookDownService.getInstance().pauseDownload(download_url);
                    Gson gson = new Gson();
                    // When no progress entry exists yet, a DownFIleData with just the URL is still
                    // posted so that listeners get the PAUSED message.
                    DownFIleData downFIleData = App.map.get(download_url);
                    if (downFIleData == null) {
                        downFIleData = new DownFIleData();
                        downFIleData.setUrl(download_url);
                    }
                    downFIleData.setMessage(EBookConstants.PAUSED);
                    String string = gson.toJson(downFIleData);
                    EventBus.getDefault().post(string);
                } else if (EBookConstants.ITEM_STOP_MONEY.equals(type)) {
                    //stop download authentication resources
                    String download_url = new_eBooks.get(position).auth_download_url;
                    // Same as the free pause, but keyed by the authenticated URL; a PAUSED event
                    // is posted even if there is no progress entry.
                    EbookDownService.getInstance().pauseDownload(download_url);
                    Gson gson = new Gson();
                    DownFIleData downFIleData = App.map.get(download_url);
                    if (downFIleData == null) {
                        downFIleData = new DownFIleData();
                        downFIleData.setUrl(download_url);
                    }
                    downFIleData.setMessage(EBookConstants.PAUSED);
                    String string = gson.toJson(downFIleData);
                    EventBus.getDefault().post(string);
                } else if (EBookConstants.ITEM_DELETE_FREE.equals(type)) {
                    //delete free
                    String download_url = new_eBooks.get(position).free_download_url;
                    // The progress entry is dropped and the transfer paused before the DELETE
                    // event is posted. The event therefore goes out even when no download row is
                    // found below.
                    App.map.remove(download_url);
                    EbookDownService.getInstance().pauseDownload(download_url);
                    Gson gson = new Gson();
                    DownFIleData downFIleData = new DownFIleData();
                    downFIleData.setMessage(EBookConstants.DELETE);
                    downFIleData.setUrl(download_url);

                    String string = gson.toJson(downFIleData);
                    EventBus.getDefault().post(string);
                    EBookDownload download = EBookDB.getDownload("", download_url);
                    // With no matching row, the method stops after the event, leaving the files,
                    // the database and the list unchanged.
                    if (download == null) return;
                    // The path comes from the row's own is_trial_reading rather than a fixed "0",
                    // so it matches wherever that row was saved.
                    String file = EBookSplicingPath.getPath(download.is_trial_reading, download.source_id, download.book_id);
                    // Both the finished file and the partly loaded zip for this URL and path are
                    // removed.
                    EbookDeleteFile.getInstance().deleteFile(download_url, file);
                    EbookDeleteFile.getInstance().deleteFileZiploading(download_url, file);
                    EBookDB.deleteDownload("", download_url);
                    // The entry leaves the list only after its files and row are gone, and the
                    // grid is redrawn so the positions shift.
                    new_eBooks.remove(position);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (EBookConstants.ITEM_DELETE_MONEY.equals(type)) {
                    //delete authentication
                    String download_url = new_eBooks.get(position).auth_download_url;
                    App.map.remove(download_url);
                    EbookDownService.getInstance().pauseDownload(download_url);
                    // Unlike the free delete, the DELETE event here is posted only after the row
                    // is found and removed; if there is no row, no event is sent.
                    EBookDownload download = EBookDB.getDownload(EBookConstants.UID, download_url);
                    if (download == null) return;
                    String file = EBookSplicingPath.getPath(download.is_trial_reading, download.source_id, download.book_id);
                    EbookDeleteFile.getInstance().deleteFile(download_url, file);
                    EbookDeleteFile.getInstance().deleteFileZiploading(download_url, file);
                    EBookDB.deleteDownload(EBookConstants.UID, download_url);
                    new_eBooks.remove(position);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    DownFIleData downFIleData = new DownFIleData();
                    downFIleData.setMessage(EBookConstants.DELETE);
                    downFIleData.setUrl(download_url);

                    String string = gson.toJson(downFIleData);
                    EventBus.getDefault().post(string);

                } else if (EBookConstants.ITEM_DELETE_MONEY_ALL.equals(type)) {
                    //delete all
                    List<EBookDownload> downloads = EBookDB.getDownloads(EBookConstants.UID);
                    // Each stored download for the current uid is paused before its files are
                    // removed and a DELETE event posted, as for a single delete. The database rows
                    // are then removed all at once after the loop.
                    for (EBookDownload download : downloads) {
                        App.map.remove(download.download_url);
                        EbookDownService.getInstance().pauseDownload(download.download_url);
                        String file = EBookSplicingPath.getPath(download.is_trial_reading, download.source_id, download.book_id);
                        EbookDeleteFile.getInstance().deleteFile(download.download_url, file);
                        EbookDeleteFile.getInstance().deleteFileZiploading(download.download_url, file);
                        Gson gson = new Gson();
                        DownFIleData downFIleData = new DownFIleData();
                        downFIleData.setMessage(EBookConstants.DELETE);
                        downFIleData.setUrl(download.download_url);

                        String string = gson.toJson(downFIleData);
                        EventBus.getDefault().post(string);

                    }
                    // All rows for the uid are removed in one call after every file has been
                    // deleted and its event posted.
                    EBookDownloadDBHelper.deleteAllDownload(EBookConstants.UID);
                    // Clears the captured list in place, so the adapter's list is emptied as well.
                    new_eBooks.removeAll(new_eBooks);
                    adapter.notifyDataSetChanged();
                    Fragment fragment = getParentFragment();
                    // If the parent is not an EBookBookStoreListUI, the method returns before the
                    // parent and layout updates below.
                    if (!(fragment instanceof EBookBookStoreListUI)) return;
                    ((EBookBookStoreListUI) fragment).deleteall();
                    ((EBookBookStoreListUI) fragment).setClickRightText(false);
                    if (myBookStoreListPresenter.getAllCount()) {
                        my_book_nodata.setVisibility(View.VISIBLE);
                        my_book_havedata.setVisibility(View.GONE);
                        setDataTitle(false, false);
                    } else {
                        my_book_nodata.setVisibility(View.GONE);
                        my_book_havedata.setVisibility(View.VISIBLE);
                    }
                    // The list was just cleared, so this reaches the else branch: the title is
                    // hidden and the no-data text shown.
                    if (new_eBooks != null && new_eBooks.size() != 0) {
                        setDataTitle(true, adapter.delete);
                        ebook_mybook_nodata_text.setVisibility(View.GONE);
                    } else {
                        setDataTitle(false, adapter.delete);
                        ebook_mybook_nodata_text.setVisibility(View.VISIBLE);
                    }

                }
            }
            });

            // The RecyclerView gets its adapter only here, once; later lists go through setData.
            my_book_store_list_recycle.setAdapter(adapter);
        } else {
            adapter.setData(new_eBooks);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Description  设置数据
     */
    @Override
    public void setAdapter(List<EBookBooks> newbooks, boolean allCount) {
        // Lists delivered before the adapter exists are dropped. Otherwise the stored rows are
        // synced first and delete mode is switched off before the redraw.
        if (adapter == null) return;
        getUpdate();
        adapter.setData(newbooks);
        adapter.delete = false;
        adapter.notifyDataSetChanged();
        setClickRighText();


        // A non-empty list shows the title and the filled layout. For example, 3 books give a
        // visible title with delete mode off.
        if (newbooks != null && newbooks.size() != 0) {
            setDataTitle(true, adapter.delete);
            my_book_nodata.setVisibility(View.GONE);
            ebook_mybook_nodata_text.setVisibility(View.GONE);
            my_book_havedata.setVisibility(View.VISIBLE);
        } else {
            setDataTitle(false, adapter.delete);
        }
        // allCount is applied last and overrides the branch above: with allCount true, even a
        // non-empty list ends with the empty layout and a hidden title.
        if (allCount) {//无书城数据
            setDataTitle(false, adapter.delete);
            my_book_nodata.setVisibility(View.VISIBLE);
            my_book_havedata.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards the switch into delete display to the adapter; this does nothing before init has
     * built it.
     */
    public void notifDelete() {
        if (adapter != null) {
            adapter.refresh_deleteshow();
        }
    }

    /**
     * Forwards the return from delete display to the adapter, with the same null guard.
     */
    public void notifDelete_over() {
        if (adapter != null) {
            adapter.refresh_deletehide();
        }
    }

    /**
     * Forwards to the adapter's deleteAll when the adapter exists; this does nothing before init.
     */
    public void deleteAll() {
        if (adapter != null) {
            adapter.deleteAll();
        }
    }
}
