package dw.ebook.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dw.ebook.App;
import dw.ebook.R;
import dw.ebook.adapter.EBookAllBookDataAdapter;
import dw.ebook.adapter.FilterYearAdapter;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookSourceDBHelper;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.DownFIleData;
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.EBookBookDataEntity;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.model.UpdateEvent;
import dw.ebook.presenter.EBookAllBooksListPresenter;
import dw.ebook.tracking.BookSeriesDataHelper;
import dw.ebook.util.EBookChangeModel;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDateUtils;
import dw.ebook.util.EBookGetPermissionUtils;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.EbookDeleteFile;
import dw.ebook.util.EbookDownService;
import dw.ebook.util.EbookNetworkUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.download.EBookGiveDownloadMap;
import dw.ebook.util.download.EBookSplicingPath;
import dw.ebook.util.download.EbookDownloadClickSave;
import dw.ebook.util.inter.EBookAllBooksDownloadInter;
import dw.ebook.view.activity.EBookMainActivity;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookErrorBottomDialog;
import dw.ebook.view.inter.EBookAllBooksListView;
import dw.ebook.view.view.EBookShadowLayout;
import dw.ebook.view.view.EbookProgressHk;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EBookAllBooksListFragment2 extends EBookBaseFragment implements EBookAllBooksListView, View.OnClickListener {

    private LinearLayout ll_has_subscribe;
    private TextView book_store_login_subscirbe;
    public static String title;
    private EBookAllBooksListEntity data;
    private EBookAllBooksListPresenter eBookAllBooksListPresenter;
    private LinearLayout ebook_allbook_nodata_text;
    private EBookAllBookDataAdapter eBookAllBookListAdapter;
    private LinearLayout title_layout;
    private TextView first_nodata;
    private TextView all_book_book_name, all_book_book_type, all_book_book_desc;
    private RecyclerView year_tab_layout, list;
    private RadioGroup rg_month;
    private RadioButton rb_1, rb_2, rb_3, rb_4;
    private String indexYear="";
    private String indexMonth= "";
    private FilterYearAdapter filterYearAdapter;
    private NestedScrollView nestedView;
    private Disposable getBooksByFilterDisposable;
    private EbookErrorBottomDialog errorBottomDialog;
    private EBookShadowLayout ebook_all_draw_nagv_yingxin;
    private int scroll = 0;
    private ImageView ivBack;
    private TextView  tvTitle;
    private TextView txt_loading;
    private RelativeLayout all_book_list_first_nodata;
    private String source_id;

    private MyHandler myHandler = new MyHandler();
    private int nestedViewHeight;
    private int containerHeight;
    private int headerViewHeight;
    private int itemHeight;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled, and it triggers the jump to the book named by the
            // "bookId" argument.
            if (msg.what == 0) {
                scrollToBookPosition();
            }
        }
    }

    public EBookAllBooksListFragment2() {
        setrId(R.layout.ebook_fragment_all_books_list2);

    }

    @Override
    public void initFragment() {
        FragmentStackManager.add(this);
        initViews();
        init();
        EventBus.getDefault().register(this);
    }


    public void initViews() {
        all_book_list_first_nodata = getRootView().findViewById(R.id.all_book_list_first_nodata);
        ebook_all_draw_nagv_yingxin = getRootView().findViewById(R.id.ebook_all_draw_nagv_yingxin);
        title_layout = getRootView().findViewById(R.id.ebook_nav);
        first_nodata = getRootView().findViewById(R.id.first_nodata);
        ebook_allbook_nodata_text = getRootView().findViewById(R.id.ebook_allbook_nodata_text);
        all_book_book_name = getRootView().findViewById(R.id.all_book_book_name);
        all_book_book_type = getRootView().findViewById(R.id.all_book_book_type);
        all_book_book_desc = getRootView().findViewById(R.id.all_book_book_desc);
        book_store_login_subscirbe = getRootView().findViewById(R.id.book_store_login_subscirbe);
        ll_has_subscribe = getRootView().findViewById(R.id.ll_has_subscribe);
        year_tab_layout = getRootView().findViewById(R.id.year_tab_layout);
        rg_month = getRootView().findViewById(R.id.rg_month);
        rb_1 = getRootView().findViewById(R.id.rb_1);
        rb_2 = getRootView().findViewById(R.id.rb_2);
        rb_3 = getRootView().findViewById(R.id.rb_3);
        rb_4 = getRootView().findViewById(R.id.rb_4);
        list = getRootView().findViewById(R.id.list);
        txt_loading = getRootView().findViewById(R.id.txt_loading);
        nestedView = getRootView().findViewById(R.id.nestedView);
        ivBack = getRootView().findViewById(R.id.back);
        tvTitle = getRootView().findViewById(R.id.title);
        EBookShadowLayout ebook_bar_shadow = getRootView().findViewById(R.id.ebook_bar_shadow);

    }

    private void init() {
        indexYear = "";
        indexMonth = "";
        source_id=getData(EBookConstants.SOURCE_ID);
        all_book_list_first_nodata.setOnClickListener(this);
        first_nodata.setOnClickListener(this);
        tvTitle.setText(getResources().getText(R.string.ebook_overview));
        nestedView.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager mLayout = new GridLayoutManager(getContext(), 2);
        mLayout.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayout);
        if (eBookAllBooksListPresenter == null) {
            eBookAllBooksListPresenter = new EBookAllBooksListPresenter();
        }

        eBookAllBooksListPresenter.attachView(this);
        configGetDatas();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The shadow under the nav bar appears once the page has scrolled more than 5
                    // px.
                    if (scrollY > 5) {
                        ebook_all_draw_nagv_yingxin.setVisibility(View.VISIBLE);
                    } else {
                        ebook_all_draw_nagv_yingxin.setVisibility(View.GONE);
                    }
                    String title = data.getTitle();
                    // The title switch below is based on the page's scroll offset.
                    EBookAllBooksListFragment2.this.scroll = scrollY;
                    moreFragmentTitle(title);
                    if (onScrolled != null) {
                        onScrolled.onScrolled(scrollY);
                    }
                    int childCount = nestedView.getChildCount();
                    // This reads data, so it relies on a list having loaded before the first
                    // scroll; the size is checked before the null test.
                    if (data.getData().size() == 0 || data.getData() == null) {
                        ebook_allbook_nodata_text.setVisibility(View.VISIBLE);
                    } else {
                        ebook_allbook_nodata_text.setVisibility(View.GONE);

                    }
                    View child = nestedView.getChildAt(childCount - 1);
                    if (child != null) {
                        int childs = child.getBottom();

                        int height = nestedView.getHeight();

                    }
                }
            });
        }

        // The nav bar height is grown by the status bar height so its content sits below the
        // status bar; only RelativeLayout and LinearLayout parents are handled, other params are
        // set back unchanged.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                title_layout.measure(0, 0);
                ViewGroup.LayoutParams layoutParams = title_layout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = new RelativeLayout.LayoutParams(-1, title_layout.getMeasuredHeight() + statusBarHeight);
                } else if (layoutParams instanceof LinearLayout.LayoutParams)
                    layoutParams = new LinearLayout.LayoutParams(-1, title_layout.getMeasuredHeight() + statusBarHeight);
                title_layout.setLayoutParams(layoutParams);
            }
        });
    }

    private void configGetDatas() {
        // Without a "downloadUrl" argument the list is loaded with no year or month filter; with
        // one, the year and month passed in are used.
        if (TextUtils.isEmpty(getData("downloadUrl"))) {
            getData();
            return;
        }
        indexYear = getData("year");
        indexMonth = getData("month");
        eBookAllBooksListPresenter.getAllBooksList(source_id, indexYear, indexMonth);
    }

    private void moreFragmentTitle(String title) {
        // Under 140 the fixed overview title is shown and above 140 the list title; at exactly 140
        // the title is left as it was.
        if (scroll < 140) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getText(R.string.ebook_overview));
        } else if (scroll > 140) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    private void getData() {
        eBookAllBooksListPresenter.getAllBooksList(source_id, "", "");
    }

    @Override
    public void onSuccessGetAllBooksList(EBookAllBooksListEntity result) {
        // initData runs before data is assigned, so nothing in initData can read the data field.
        initData(result);
        this.data = result;
        String web_url = result.getWeb_url();
        title = result.getTitle();
        BookSeriesDataHelper.getInstance().pageView(title);
        saveEBooks(result.isIs_trial(), result.getData());
        EBookSourceDBHelper.saveSource(source_id, result.isIs_trial(), result.getIs_subscribe());
        eBookAllBookListAdapter = new EBookAllBookDataAdapter(getContext(), result, eBookAllBooksDownloadInter);
        list.setAdapter(eBookAllBookListAdapter);

        // The heights used by scrollToBookPosition are only known after layout, so they are read
        // once in the first global layout pass after the adapter is set, and the listener removes
        // itself at once to avoid rerunning on every relayout.
        nestedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //        判断是否忽略的SDK版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nestedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    nestedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
//        滚动view的高度
                nestedViewHeight = nestedView.getHeight();


//        获取scrollView中子容器的高度，也就是页面数据视图的高度
                LinearLayout subsiteLayout = (LinearLayout) nestedView.getChildAt(0);
                containerHeight = subsiteLayout.getMeasuredHeight();

//        列表标题视图的高度
                View headerView = subsiteLayout.getChildAt(0);
                headerViewHeight = headerView.getHeight();

//        列表条目的高度
                if (list.getChildAt(0) != null) {
                    View listItemHeightLayout = list.getChildAt(0);
                    itemHeight = listItemHeightLayout.getMeasuredHeight();
                // The scroll is posted to the handler instead of being run here, so it happens
                // after the current layout pass finishes.
                myHandler.sendEmptyMessage(0);}
            }
        });

    }

    /**
     * Without a "bookId" argument the view is reset to the top; with one, only the first matching
     * book is scrolled to and then either opened or offered for download.
     */
    private void scrollToBookPosition() {

        String bookId = getData("bookId");
        if (!TextUtils.isEmpty(bookId)) {
            List<EBookBookDataEntity> bookDataEntityList = data.getData();
            for (int i = 0; i < bookDataEntityList.size(); i++) {
                if (bookId.equals(bookDataEntityList.get(i).getBook_id())) {
//                只能移动到滚动视图中可见内容部分的高度
//                第一部分移动高度为列表上方图片介绍标题的高度；
//                第二部分为列表当前条目经过的高度；
//                     (i / 2 * itemHeight) 每行左右两个条目，所以行数为 i / 2，再乘以条目的高度
                    int targetY = headerViewHeight + (i / 2 * itemHeight);
                    // A scroll view cannot move past its last page, so when the target plus the
                    // viewport height would pass the content height, the scroll stops at the
                    // bottom instead: with a 1000 px viewport and 1800 px of content, a 1100 px
                    // target becomes 800 px.
                    if ((nestedViewHeight + targetY) > containerHeight) {
                        nestedView.smoothScrollTo(0, containerHeight - nestedViewHeight);
                    } else {
                        nestedView.smoothScrollTo(0, targetY);
                    }

//                检测是否游客并已下载跳转详情
                    checkDownloadStatus(bookDataEntityList.get(i),  i);

                    break;
                }
            }
        } else {
            nestedView.scrollTo(0, 0);
        }

    }

    /**
     * Trial lists look up downloads under an empty user id and subscribed lists under
     * EBookConstants.UID; the same split is used in openEbook and saveEBooks, so the keys must
     * stay in step or records will not be found.
     */
    private void checkDownloadStatus( EBookBookDataEntity dataEntity,  int position) {
        EBookDownload ebookDownload = EBookDB.getDownload(data.isIs_trial() ? "" : EBookConstants.UID, downloadUrl(dataEntity));
        // A record with a saved relative path counts as downloaded; a missing record or an empty
        // path leads to the download prompt.
        if (ebookDownload != null && !TextUtils.isEmpty(ebookDownload.save_relative_path)) {
//            已下载则进入详情页面
            openEbook(dataEntity, position);
        } else {
//            未下载则弹出下载提示对话框
            showDownloadTipDialog(list, dataEntity, position, ebookDownload);
        }
    }


    private void showDownloadTipDialog(RecyclerView list, EBookBookDataEntity dataEntity, int position, EBookDownload ebookDownload) {
        EbookCommonDialog.Builder builder = new EbookCommonDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.dialog_download_tip_title));
        builder.setIsCenterTip(true);
        builder.setCenterTip(String.format(getActivity().getResources().getString(R.string.dialog_download_tip_content), dataEntity.getBook_name()));
        builder.setNegativeName(getActivity().getResources().getString(R.string.dialog_download_tip_cancel));
        builder.setPositiveName(getActivity().getResources().getString(R.string.dialog_download_tip_submit));
        builder.setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    startDownload(list, dataEntity, position);
                }
            }
        });
        builder.build().show();
    }

    private void startDownload(RecyclerView list, EBookBookDataEntity dataEntity, int position) {
        BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), false, false);

        // The adapter position is used as a child index of the RecyclerView, which holds only
        // attached views, so it matches the book only while that row is on screen and the list
        // starts at its first item.
        View view = list.getChildAt(position);
        EBookAllBookDataAdapter.ViewHolder viewHolder = new EBookAllBookDataAdapter.ViewHolder(view);
        // The progress view is only told to download when it reports it can start; otherwise
        // nothing happens and no listener is set.
        if (viewHolder.all_book_item_hkprogrss.isStartDown()) {
            viewHolder.all_book_item_hkprogrss.download(false);

            viewHolder.all_book_item_hkprogrss.setDeepLinkDownloadListener(new EbookProgressHk.DeepLinkDownloadListener() {
                @Override
                public void successCanOpen(String trasnportId) {
                    // The listener can fire for any finished download, so the book is opened only
                    // when the reported id equals this book's download url (free for a trial series).
                    if (trasnportId.equals(downloadUrl(dataEntity))) {  //检测下载地址跟传入进度条的地址是否是一个。
                    openEbook(dataEntity, position);
                    }
                }
            });
        }
    }

    /** The URL the row downloads: the free one in a trial series, the auth one otherwise. */
    private String downloadUrl(EBookBookDataEntity dataEntity) {
        return data.isIs_trial() ? dataEntity.getFree_download_url() : dataEntity.getAuth_download_url();
    }

    private void openEbook(EBookBookDataEntity dataEntity, int position) {
        EBookDownload ebookDownload = EBookDB.getDownload(data.isIs_trial() ? "" : EBookConstants.UID, downloadUrl(dataEntity));
        // The book is opened only once its record has reached ZIP_FINISH; the read time is then
        // stored, after the page switch has been requested.
        if (ebookDownload.status.equals(EBookConstants.ZIP_FINISH)) {
            BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), false, true);
            Map data = new HashMap();
            data.put("download_url", downloadUrl(dataEntity));
            data.put(Constants.CATALOG_TITLE, dataEntity.getSource_name() + " " + dataEntity.getBook_number() + getActivity().getResources().getString(R.string.period));
            data.put(Constants.CATALOG_TIME, EBookDateUtils.getTimes3(dataEntity.getPublish_timestamp()));
            data.put("tocId", getData("tocId"));
            data.put("articleId", getData("articleId"));
            ToPageUtils.to(getActivity(), FrgConstant.DETAILS_UI, data);
            ebookDownload.read_timestamp = System.currentTimeMillis();
            EBookDownloadDBHelper.saveDownload(ebookDownload);
        }
    }

    public void initData(EBookAllBooksListEntity mDatas) {
        all_book_list_first_nodata.setVisibility(View.GONE);
        nestedView.setVisibility(View.VISIBLE);
        all_book_book_name.setText(mDatas.getTitle());
        all_book_book_type.setText(mDatas.getTag());
        all_book_book_desc.setText(mDatas.getDesc());
        if (mDatas.isIs_trial()) {
            ll_has_subscribe.setVisibility(View.GONE);
            book_store_login_subscirbe.setVisibility(View.VISIBLE);
            book_store_login_subscirbe.setText(getActivity().getResources().getText(R.string.read_free));
            book_store_login_subscirbe.setGravity(Gravity.RIGHT);
            book_store_login_subscirbe.setTextColor(getActivity().getResources().getColor(R.color.free_read_color));
            book_store_login_subscirbe.setBackground(null);
        } else if (mDatas.getIs_subscribe() == 2) {
            book_store_login_subscirbe.setVisibility(View.GONE);
            ll_has_subscribe.setVisibility(View.VISIBLE);
        } else if (mDatas.getIs_subscribe() == 4) {
            ll_has_subscribe.setVisibility(View.GONE);
            book_store_login_subscirbe.setVisibility(View.VISIBLE);
            book_store_login_subscirbe.setText(getActivity().getResources().getText(R.string.ebook_has_exchanged));
            book_store_login_subscirbe.setGravity(Gravity.RIGHT);
            book_store_login_subscirbe.setTextColor(getActivity().getResources().getColor(R.color.free_read_color));
            book_store_login_subscirbe.setBackground(null);
        } else {
            ll_has_subscribe.setVisibility(View.GONE);
            book_store_login_subscirbe.setVisibility(View.VISIBLE);
            book_store_login_subscirbe.setText(getActivity().getResources().getText(R.string.ebook_subscribe));
            book_store_login_subscirbe.setGravity(Gravity.CENTER);
            book_store_login_subscirbe.setBackground(getActivity().getDrawable(R.drawable.draw_corners_shape));
            book_store_login_subscirbe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookSeriesDataHelper.getInstance().clickSubscribeButton(mDatas.getTitle());
                    Map<String, String> data = new HashMap<>();
                    data.put("sourceId", mDatas.getSource_id());
                    data.put("status", null);
                    ToPageUtils.to(getContext(), FrgConstant.SUBSCRIBE_FRG, data);

                }
            });
        }
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(getActivity());
        mLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        year_tab_layout.setLayoutManager(mLinearLayout);
        filterYearAdapter = new FilterYearAdapter(getActivity(), mDatas.getYear(), mDatas.getYear_data());
        year_tab_layout.setAdapter(filterYearAdapter);
        // The year filter starts at the year the server reports as current, and tapping a year
        // reloads the books for that year.
        indexYear = mDatas.getYear();
        filterYearAdapter.setOnClick(new FilterYearAdapter.OnClick() {
            @Override
            public void onYearClick(String year) {
                indexYear = year;
                filterYearAdapter.setIndex(mDatas.getYear_data(), indexYear);
                getFilterClick();
            }
        });

        // The month selector is shown only for source types 1 and 3; an empty month defaults to
        // "1", and a value outside 1 to 4 leaves every button unchecked while still becoming the
        // filter month.
        if (1 == mDatas.getSource_type() || 3 == mDatas.getSource_type()) {
            rg_month.setVisibility(View.VISIBLE);
            String month = "1";
            if (!TextUtils.isEmpty(mDatas.getMonth())) {
                month = mDatas.getMonth();
            }
            switch (month) {
                case "1":
                    rb_1.setChecked(true);
                    break;
                case "2":
                    rb_2.setChecked(true);
                    break;
                case "3":
                    rb_3.setChecked(true);
                    break;
                case "4":
                    rb_4.setChecked(true);
                    break;
                default:
                    break;
            }
            indexMonth = month;
            rg_month.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rb_1) {
                        indexMonth = "1";
                        getFilterClick();
                    } else if (i == R.id.rb_2) {
                        indexMonth = "2";
                        getFilterClick();
                    } else if (i == R.id.rb_3) {
                        indexMonth = "3";
                        getFilterClick();
                    } else if (i == R.id.rb_4) {
                        indexMonth = "4";
                        getFilterClick();
                    }
                }
            });
        } else
            rg_month.setVisibility(View.GONE);
    }


    /**
     * Books not stored yet are saved; a stored book whose auth download url has changed is
     * overwritten and its old download and reading records are dropped, so stale files are not
     * shown as the new issue.
     */
    private void saveEBooks(boolean is_trial, List<EBookBookDataEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            EBookBooks localEBook = EBookDB.getBook(data.get(i).getSource_id(), data.get(i).getBook_id());
            if (localEBook == null) {
                EBookDB.saveBook((EBookBooks) EBookChangeModel.modelA2B(data.get(i), EBookBooks.class));
            } else if (!data.get(i).getAuth_download_url().equals(localEBook.auth_download_url)) {//判断下载地址是否发生变化
                //这里说明该本书是新一期，则保存新书籍。并清除老书籍的下载和阅读进度记录
                EBookDB.saveBook((EBookBooks) EBookChangeModel.modelA2B(data.get(i), EBookBooks.class));
                if (is_trial) {
                    EBookDB.deleteDownloads("", data.get(i).getSource_id(), data.get(i).getBook_id());
                } else {
                    EBookDB.deleteDownloads(EBookConstants.UID, data.get(i).getSource_id(), data.get(i).getBook_id());
                }
                // The bookstore list, if it is still open, is told about the new url so its row
                // matches the reset download state.
                EBookBookStoreListUI booke_list_fragment = (EBookBookStoreListUI) ((EBookMainActivity) getActivity()).getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);
                if (booke_list_fragment != null && booke_list_fragment.getAdapterHorizontal(source_id) != null) {
                    booke_list_fragment.getAdapterHorizontal(source_id).updateitem(data.get(i), localEBook.auth_download_url);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled, so nothing is done.
        if (grantResults.length == 0)
            return;
        // When request 0 is denied and the system will not show a rationale for storage any more,
        // the permission is asked for again through the helper.
        if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            //被拒绝且不再提示时，重新申请权限
            boolean isReadPhonePermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!isReadPhonePermission) {
                EBookGetPermissionUtils.askForPermission(getActivity());
            }
        }
    }

    @Override
    public void onErrorGetAllBooksList() {
        // The full page error view is shown only when no list has loaded yet; a failed reload
        // keeps the current content.
        if (data == null) {
            all_book_list_first_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        txt_loading.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        ebook_allbook_nodata_text.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessFilterData(EBookAllBooksListEntity result) {
        data = result;
        saveEBooks(result.isIs_trial(), result.getData());
        eBookAllBookListAdapter.setEBookBookDataEntityList(result.getData());
    }

    @Override
    public void onErrorFilterData() {
        showBottomError(getResources().getString(R.string.down_service_error_bottom));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            getActivity().getSupportFragmentManager().popBackStack();
            FragmentStackManager.pop();
        } else if (view == first_nodata) {
            getData();
        }
    }

    @Override
    public void showLoading() {
        txt_loading.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        ebook_allbook_nodata_text.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        txt_loading.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        ebook_allbook_nodata_text.setVisibility(View.GONE);
    }

    private EBookAllBooksDownloadInter eBookAllBooksDownloadInter = new EBookAllBooksDownloadInter() {
        @Override
        public void onDownloadClick(int position, String status) {
            // All branches index data.getData() by adapter position, so the adapter must show the
            // same list held in data; onSuccessFilterData updates both together.
            String bag_id = data.getData().get(position).getSource_id();
            String path = "";
            String book_id = data.getData().get(position).getBook_id();
            // AUTH_ZIP and FREE_ZIP differ only in the url and the path flag, "1" for the auth
            // download and "0" for the free one.
            if (EBookConstants.AUTH_ZIP.equals(status)) {
                path = EBookSplicingPath.getPath("1", bag_id, book_id);
                String auth_download_url = data.getData().get(position).getAuth_download_url();
                EbookDownloadClickSave.saveDownloadClick(auth_download_url, bag_id, book_id, "1");
                EBookGiveDownloadMap.giveDownloadMap();
                EbookDownService.getInstance().startDownload(auth_download_url, path);
            } else if (EBookConstants.FREE_ZIP.equals(status)) {
                path = EBookSplicingPath.getPath("0", bag_id, book_id);
                String free_download_url = data.getData().get(position).getFree_download_url();
                EbookDownloadClickSave.saveDownloadClick(free_download_url, bag_id, book_id, "0");
                EBookGiveDownloadMap.giveDownloadMap();
                EbookDownService.getInstance().startDownload(free_download_url, path);
            } else if (EBookConstants.ITEM_STOP_FREE.equals(status)) {
                String free_download_url = data.getData().get(position).getFree_download_url();
                EbookDownService.getInstance().pauseDownload(free_download_url);
                Gson gson = new Gson();
                // A pause is announced through EventBus as JSON; when no progress entry exists for
                // the url, an empty one is sent with only the paused message.
                DownFIleData downFIleData = App.map.get(free_download_url);
                if (downFIleData == null) {
                    downFIleData = new DownFIleData();
                }
                downFIleData.setMessage(EBookConstants.PAUSED);
                String json = gson.toJson(downFIleData);
                EventBus.getDefault().post(json);
            } else if (EBookConstants.ITEM_STOP_MONEY.equals(status)) {
                String auth_download_url = data.getData().get(position).getAuth_download_url();
                EbookDownService.getInstance().pauseDownload(auth_download_url);
                Gson gson = new Gson();
                DownFIleData downFIleData = App.map.get(auth_download_url);
                if (downFIleData == null) {
                    downFIleData = new DownFIleData();
                }
                downFIleData.setMessage(EBookConstants.PAUSED);
                String json = gson.toJson(downFIleData);
                EventBus.getDefault().post(json);
            } else if (EBookConstants.ITEM_DELETE_FREE.equals(status)) {
                String free_download_url = data.getData().get(position).getFree_download_url();
                // Deletion drops the progress entry, pauses the transfer and announces the
                // deletion before removing files; if no download record exists, the files and
                // record are left alone.
                App.map.remove(free_download_url);
                EbookDownService.getInstance().pauseDownload(free_download_url);
                Gson gson = new Gson();
                DownFIleData downFIleData = new DownFIleData();
                downFIleData.setMessage(EBookConstants.DELETE);
                downFIleData.setUrl(free_download_url);
                String json = gson.toJson(downFIleData);
                EventBus.getDefault().post(json);
                EBookDownload ebookDownload = EBookDB.getDownload("", free_download_url);
                if (ebookDownload == null) return;
                // The file path is rebuilt from the stored record, not from the current list
                // entry, so the files removed are the ones written for that download.
                path = EBookSplicingPath.getPath(ebookDownload.is_trial_reading, ebookDownload.source_id, ebookDownload.book_id);
                EbookDeleteFile.getInstance().deleteFile(free_download_url, path);
                EbookDeleteFile.getInstance().deleteFileZiploading(free_download_url, path);
                EBookDB.deleteDownload("", free_download_url);
            } else if (EBookConstants.ITEM_DELETE_MONEY.equals(status)) {
                String auth_download_url = data.getData().get(position).getAuth_download_url();
                App.map.remove(auth_download_url);
                EbookDownService.getInstance().pauseDownload(auth_download_url);
                Gson gson = new Gson();
                DownFIleData downFIleData = new DownFIleData();
                downFIleData.setMessage(EBookConstants.DELETE);
                downFIleData.setUrl(auth_download_url);
                String json = gson.toJson(downFIleData);
                EventBus.getDefault().post(json);
                EBookDownload ebookDownload = EBookDB.getDownload(EBookConstants.UID, auth_download_url);
                if (ebookDownload == null) return;
                path = EBookSplicingPath.getPath(ebookDownload.is_trial_reading, ebookDownload.source_id, ebookDownload.book_id);
                EbookDeleteFile.getInstance().deleteFile(auth_download_url, path);
                EbookDeleteFile.getInstance().deleteFileZiploading(auth_download_url, path);
                EBookDB.deleteDownload(EBookConstants.UID, auth_download_url);
            }
        }
    };

    public boolean isNetWork() {
        if (EbookNetworkUtils.isWifi(getContext())) {
            return true;
        } else if (EbookNetworkUtils.is3rd(getContext())) {
            return true;
        }
        return false;
    }

    /**
     * Any filter request still running is disposed first, so a late answer for an older year or
     * month cannot overwrite the newer result.
     */
    private void getFilterClick() {
        if (isNetWork()) {
            if (getBooksByFilterDisposable != null && !getBooksByFilterDisposable.isDisposed())
                getBooksByFilterDisposable.dispose();
            getBooksByFilterDisposable = eBookAllBooksListPresenter.getAllBooksListByFilter(source_id, indexYear, indexMonth);
        } else showBottomError(getResources().getString(R.string.down_net_error_bottom));
    }

    /**
     * Any error dialog already on screen is closed and replaced, so only one is shown; the new one
     * closes itself after about three seconds.
     */
    public void showBottomError(String error) {
        if (errorBottomDialog != null) {
            if (errorBottomDialog.isShowing()) {
                errorBottomDialog.dismiss();
            }
            errorBottomDialog = null;
        }
        errorBottomDialog = new EbookErrorBottomDialog(getContext(), R.style.dialog_all_down, error);
        errorBottomDialog.show();
        final EbookErrorBottomDialog shownDialog = errorBottomDialog;
        EBookThreadsUtils.interval(3).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (shownDialog.isShowing()) {
                    shownDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A successful subscription reloads the list without filters, so the subscribe state and
     * locked books are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateEvent event) {
        String eventName = event.eventName;
        if (eventName.equals("subscribe_success")){
            getData();
        }
    }

    public String getSource_id() {
        return source_id;
    }

    /** Told the page's scroll offset as it scrolls (used by a host such as EBookMoreBooksListUI). */
    public interface onScrolled {
        void onScrolled(int scrollY);
    }

    private onScrolled onScrolled;

    public void setOnScrolled(onScrolled onScrolled) {
        this.onScrolled = onScrolled;
    }

    /**
     * Changing the source also reloads the list at once with no year or month filter.
     */
    public void setSource_id(String source_id) {
        this.source_id = source_id;
        getData();
    }
}
