/*
 * Shows a downloaded book as a horizontal pager of web pages, one EBookDirectoryDetailsFragment
 * per entry that the presenter passes to initWEB. Page 0 works as a contents page: the bottom
 * menu, bookmarking and the history tip all skip it. The presenter is created in init and loads
 * the download, then calls back through the view methods to build the pages, fill the drawer
 * catalog, set the bookmark icon and report mark changes. Pager swipes, the chapter seek bar, the
 * menu buttons, the drawer catalog and each page's Action all lead to vp.setCurrentItem, and
 * onPageSelected then updates the shared stage, pageIndex, seek bar, counter and route. While the
 * user handles a control or dialog, the current page's still timer is stopped, and it is restarted
 * afterwards.
 */
package dw.ebook.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;
import dw.ebook.adapter.ArticleTitleAdapter;
import dw.ebook.adapter.CatalogAdapter;
import dw.ebook.adapter.FragmentAdapter;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.CatalogInfo;
import dw.ebook.entity.EBookArticleEntity;
import dw.ebook.entity.EBookArticleIntoEntity;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.presenter.EBookDirectoryDetailsPresenter;
import dw.ebook.tracking.ReaderDataHelper;
import dw.ebook.util.DensityUtil;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookNavigationBarUtils;
import dw.ebook.util.EBookSamsungUtils;
import dw.ebook.util.EBookScreenUtils;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.RomUtil;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.popupwindow.ReadHistoryPopWindow;
import dw.ebook.util.toast.ToastUtil;
import dw.ebook.view.dialog.EbookTextSizePopDialog;
import dw.ebook.view.inter.EBookDirectoryDetailsView;
import dw.ebook.view.view.EBookTitleView;
import dw.ebook.view.view.EBookWebView;
import dw.ebook.view.view.pop.HistoryTipView;
import dw.ebook.view.view.widget.NoClickSeekBar;
import dw.ebook.view.view.widget.NoStateViewPager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages are kept index for index with intoEntities, so one position serves the pager, the seek bar
 * (shifted by one) and the entry list.
 */
public class EBookDirectoryDetailsUI extends EBookBaseFragment implements EBookDirectoryDetailsView, EBookWebView.OnScroll{

    EBookTitleView title;
    RelativeLayout detailsTitleRll;

    NoStateViewPager vp;
    /**
     * Rebuilt on every initWEB call: entry i of intoEntities becomes page i.
     */
    List<EBookDirectoryDetailsFragment> stages = new ArrayList<>();
    /**
     * The selected page. refreshStage moves the still timer and the Action callback onto it, so
     * only one page holds them at a time.
     */
    EBookDirectoryDetailsFragment stage;

    EBookDirectoryDetailsPresenter presenter;
    String download_url;
    /**
     * Supplied by initWEB and compared by relative_path in toPage and toMemoryPage; null until the
     * presenter has loaded.
     */
    List<EBookArticleIntoEntity> intoEntities;

    Button topBtn;

    RelativeLayout menu;
    NoClickSeekBar seekbar;
    TextView durectoryNum;
    RelativeLayout detailsReturn;
    RelativeLayout detailsCatalog;
    RelativeLayout detailsNext;
    RelativeLayout detailsCollection;
    ImageView detailsReturnImg;
    ImageView detailsCollectionImg;

    RelativeLayout seekbarHintRll;
    TextView seekbarHintTag;
    TextView seekbarHintTitle;
    TextView seekbarHintNum;
    ImageView catalogImg;
    TextView detailsCatalogTv;

    ImageView markToastImg;
    RelativeLayout markToastRll;
    TextView markToastTv;
    /**
     * Resting translationY of the mark toast, 9dp above the bottom of the screen; the toast rises
     * 200px from here while it is shown.
     */
    private float mToastMoveY;

    /**
     * Base for the menu's translationY in the bar animations, refreshed by refreshWH before each
     * animation.
     */
    private float screenHeight;
    /**
     * Last position delivered by onPageSelected. Tracking calls in onPageSelected read it before
     * it is overwritten, so they report the page being left.
     */
    private int pageIndex;
    /**
     * Lets menuUI replace the menu's layout params only once for each initWEB call.
     */
    private boolean isRefreshMenu;
    private RelativeLayout container;
    private DrawerLayout drawerLayout;
    private RecyclerView recycle_catalog;
    private CatalogAdapter catalogAdapter;
    private TextView catalog_title;
    private TextView catalog_time;
    private ImageView catalog_close;
    EbookTextSizePopDialog textSizePopupWindow;

    /**
     * Seek bar progress p stands for page p + 1, so page 0 has no slot. For example, progress 2
     * previews entry 3 and shows "3" plus the piece label.
     */
    SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            int p = progress + 1;
            if (intoEntities != null && intoEntities.size() >= p) {
                EBookArticleIntoEntity username = intoEntities.get(p);
                seekbarHintTag.setText(username.nav_title);
                seekbarHintTitle.setText(username.article_title);
                seekbarHintNum.setText(p + getString(R.string.durectory_piece));
                // Sets the progress already being reported. This re-enters onProgressChanged only
                // if the value differs.
                seekBar.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging counts as activity, so the page's still timer stops until the finger lifts.
            if (null != stage) {
                stage.endStill();
            }
            seekbarHintRll.setVisibility(View.VISIBLE);
            // The hint first shows the page being read, then follows the thumb through
            // onProgressChanged.
            if (intoEntities != null && intoEntities.size() >= pageIndex) {
                EBookArticleIntoEntity username = intoEntities.get(pageIndex);
                seekbarHintTag.setText(username.nav_title);
                seekbarHintTitle.setText(username.article_title);
                seekbarHintNum.setText(pageIndex + getString(R.string.durectory_piece));
                ObjectAnimator.ofFloat(seekbarHintRll, "alpha", 0, 1).setDuration(200).start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != stage) {
                stage.startStill();
            }

            // The hint fades out over 200ms and only becomes GONE once the fade ends, so it does
            // not vanish mid-animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(seekbarHintRll, "alpha", 1, 0).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    seekbarHintRll.setVisibility(View.GONE);
                }
            });
            animator.start();
            // Maps the progress back to a page. With 10 entries and progress 2 the counter reads
            // "3/9", the reported target is "4" in 1-based counting, and the pager jumps to item
            // 3.
            int currentPage = seekBar.getProgress() + 1;
            int totalNum = stages.size() - 1;
            durectoryNum.setText(currentPage + "/" + totalNum);
            presenter.digitalMagazineReadingSliderBar(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id, String.valueOf(seekBar.getProgress()  + 1 + 1));
            // The jump is not animated, so a long drag does not scroll through every page in
            // between.
            vp.setCurrentItem(seekBar.getProgress() + 1, false);
        }
    };

    SeekBar.OnSeekBarChangeListener textSizeSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (null != stage) {
                int currentItem = vp.getCurrentItem();
                stage.modifyFontSize(i + 1);
                if (currentItem - 1 >= 0) {
                    stages.get(currentItem - 1).modifyFontSize(i + 1);
                }
                if (currentItem + 1 < stages.size()) {
                    stages.get(currentItem + 1).modifyFontSize(i + 1);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (null != stage) {
                stage.endStill();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != stage) {
                stage.startStill();
            }
            // Tracking records the pager's current item together with the 1-based number of the
            // page being read.
            int currentItem = vp.getCurrentItem();
            if (intoEntities != null && intoEntities.size() > pageIndex) {
                presenter.digitalMagazineReadingChangeFont(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id, String.valueOf(currentItem));
            }
        }
    };

    EBookTitleView.OnTitleClickListener titleClick = new EBookTitleView.OnTitleClickListener() {
        @Override
        public void onBackClick() {
            // Leaves this screen by popping the activity back stack and the app's own fragment
            // stack together, so both stay in step.
            getActivity().getSupportFragmentManager().popBackStack();
            FragmentStackManager.pop();
            if (intoEntities != null && intoEntities.size() > pageIndex) {
                presenter.digitalMagazineReadingBack(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id);
            }
        }

        @Override
        public void onRightClick() {
            // The dialog covers the page, so the still timer is stopped. The dismiss listener set
            // in initView restarts it.
            textSizePopupWindow.show();
            if (null != stage) {
                stage.endStill();
            }
        }
    };

    ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The new page takes over the still timer and Action before anything else reads stage.
            refreshStage(stages.get(position));
            // Position 0, the contents page, gives progress -1, which SeekBar clamps to its
            // minimum.
            seekbar.setProgress(position - 1);
            int totalNum = stages.size() - 1;
            durectoryNum.setText(position + "/" + totalNum);

            // Indexed by pager position, so this relies on intoEntities and stages having the same
            // length, as initWEB builds them.
            EBookArticleIntoEntity intoEntity = intoEntities == null ? null : intoEntities.get(position);
            // An entry with no page path gets no route, mark or tracking, but pageIndex and the
            // menu below still follow the pager.
            if (intoEntity != null && !TextUtils.isEmpty(intoEntity.relative_path)) {
                String relative_path = intoEntity.relative_path;
                presenter.addBookRoute(relative_path);
                presenter.isMark(relative_path);
                presenter.savePath(relative_path);

                //阅读滑动翻页埋点
                presenter.digitalMagazineReadingSwipePage(pageIndex, position, String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id, String.valueOf(position + 1));
                //阅读切换章节埋点
                if (position == 0) {
                    if (intoEntities != null && intoEntities.size() > pageIndex) {
                        presenter.digitalMagazineReadingViewToc();
                    }
                } else {
                    presenter.digitalMagazineReadingShow(String.valueOf(position + 1), intoEntities.get(position).article_id);
                }
            }
            // Runs for every page change, whether or not the entry has a path.
            presenter.returnBookRouteUI();
            // Updated only after the tracking above, which needs the previous page in pageIndex.
            pageIndex = position;
            // INVISIBLE rather than GONE keeps the menu's space in the layout while it is hidden
            // on the contents page.
            if (pageIndex == 0) {
                menu.setVisibility(View.INVISIBLE);
            } else {
                menu.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Shared by the title and the menu. Pressing stops the page's still timer and lifting restarts
     * it; returning false lets the views still handle the touch.
     */
    View.OnTouchListener sillTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null != stage) {
                        stage.endStill();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != stage) {
                        stage.startStill();
                    }
                    break;
            }
            return false;
        }
    };

    public EBookDirectoryDetailsUI() {
        setrId(R.layout.ebook_activity_directory_details);
    }

    @Override
    public void initFragment() {
        // Registers with FragmentStackManager; every way out of the screen (back click, close)
        // pops it again.
        FragmentStackManager.add(this);
        initView();
        init();
        // Gives the title bar and the menu rectangular outlines the size of the view when the
        // outline is asked for.
        detailsTitleRll.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, detailsTitleRll.getWidth(), detailsTitleRll.getHeight());
            }
        });
        menu.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, menu.getWidth(), menu.getHeight());
            }
        });
    }


    private void initView() {
        vp = getRootView().findViewById(R.id.directory_details_vp);
        title = getRootView().findViewById(R.id.directory_details_title);
        topBtn = getRootView().findViewById(R.id.directory_details_top_btn);
        menu = getRootView().findViewById(R.id.directory_details_menu);
        seekbar = getRootView().findViewById(R.id.durectory_seekbar);
        durectoryNum = getRootView().findViewById(R.id.durectory_num);

        catalogImg = getRootView().findViewById(R.id.ebook_details_catalog_img);
        detailsReturn = getRootView().findViewById(R.id.ebook_details_return);
        detailsCatalog = getRootView().findViewById(R.id.ebook_details_catalog);
        detailsNext = getRootView().findViewById(R.id.ebook_details_next);
        detailsCollection = getRootView().findViewById(R.id.ebook_details_collection);
        seekbarHintRll = getRootView().findViewById(R.id.ebook_directory_seekbar_hint_rll);
        seekbarHintTag = getRootView().findViewById(R.id.ebook_directory_seekbar_hint_tag);
        seekbarHintTitle = getRootView().findViewById(R.id.ebook_directory_seekbar_hint_title);
        seekbarHintNum = getRootView().findViewById(R.id.ebook_directory_seekbar_hint_num);
        detailsCatalogTv = getRootView().findViewById(R.id.ebook_details_catalog_tv);
        detailsTitleRll = getRootView().findViewById(R.id.directory_details_title_rll);
        detailsCollectionImg = getRootView().findViewById(R.id.ebook_details_collection_img);
        markToastImg = getRootView().findViewById(R.id.ebook_mark_toast_img);
        markToastRll = getRootView().findViewById(R.id.ebook_mark_toast_rll);
        markToastTv = getRootView().findViewById(R.id.ebook_mark_toast_tv);
        detailsReturnImg = getRootView().findViewById(R.id.ebook_details_return_img);
        container = getRootView().findViewById(R.id.container);
        drawerLayout = getRootView().findViewById(R.id.drawerLayout);
        recycle_catalog = getRootView().findViewById(R.id.recycle_catalog);

        catalog_title = getRootView().findViewById(R.id.catalog_title);
        catalog_time = getRootView().findViewById(R.id.catalog_time);
        catalog_close = getRootView().findViewById(R.id.catalog_close);
        // screenHeight must be set before any bar animation uses it as a base.
        refreshWH();
        // The stored text size is one more than the dialog's progress; a stored size below 1 gives
        // progress 1.
        int textSize = EBookSharedPreferenceUtil.getInt(getContext(), EBookConstants.WEB_TEXT_SIZE) - 1;
        int currentProgress = textSize < 0 ? 1 : textSize;
        textSizePopupWindow = new EbookTextSizePopDialog(getActivity(), currentProgress, 2);
        textSizePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != stage) {
                    stage.startStill();
                }
            }
        });
        textSizePopupWindow.setSeekBarChange(textSizeSeekBarChange);

        title.setOnTitleClickListener(titleClick);

        topBtn.setOnClickListener(topBtnClick);
        detailsReturn.setOnClickListener(detailsReturnClick);
        detailsCatalog.setOnClickListener(detailsCatalogClick);
        detailsNext.setOnClickListener(detailsNextClick);
        detailsCollection.setOnClickListener(detailsCollectionClick);

        // Taken from the activity height rather than screenHeight, so the toast position does not
        // change with refreshWH.
        mToastMoveY = DensityUtil.getHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 9);
        // An empty click listener makes the toast clickable, so taps on it do not reach the page
        // underneath.
        markToastRll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The root height and the title's measured height are read in a callback rather than here,
        // because both are zero until layout has run. The title height places the text size dialog
        // just below the title.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                View root = getRootView();
                screenHeight = root.getHeight();
                int titleH = title.getMeasuredHeight();
                textSizePopupWindow.setmTop(titleH);
            }
        });

        // The chapter seek bar is a NoClickSeekBar and is switched to its intercept mode here.
        seekbar.interceptAction(true);
        // The drawer stays locked closed so edge swipes cannot open it. Only the catalog button
        // opens it, and while it is open it is unlocked so it can be swiped shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        recycle_catalog.setLayoutManager(new LinearLayoutManager(getActivity()));
        catalogAdapter = new CatalogAdapter(getActivity(), new ArrayList<>());
        // A tapped catalog entry goes through toPage, which matches the url against relative_path,
        // and the drawer closes right away while the jump is still pending.
        catalogAdapter.setOnArticleClick(new ArticleTitleAdapter.OnArticleClick() {
            @Override
            public void jumpToPage(String url) {
                toPage(url);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        recycle_catalog.setAdapter(catalogAdapter);
    }

    private void refreshWH() {
        View root = getRootView();
        // Stops when the fragment has no live activity, because the helpers below need one.
        if (null == this.getActivity() || this.getActivity().isFinishing()) {
            return;
        }
        if(null!=root){
            // Once the root view exists its height is used, which excludes areas outside the
            // fragment.
            screenHeight = root.getHeight();
            EBookScreenUtils.getScreenWidth(getActivity());
        }else{
            // Without a root view the full screen height is used. On Samsung devices not in
            // full-screen mode the navigation bar height is added.
            screenHeight = EBookScreenUtils.getScreenHeight(getActivity());
            if(RomUtil.isSamsung()){
                if(!EBookSamsungUtils.isFullScreen(screenHeight)){
                    screenHeight = screenHeight + EBookNavigationBarUtils.getNavigationBarHeight(getActivity());
                }
            }
        }
    }

    private void init() {
        // download_url and articleId come from the fragment's arguments. load starts the presenter
        // work that later calls initWEB and initCatalogInfo.
        download_url = getData("download_url");
        presenter = new EBookDirectoryDetailsPresenter();
        presenter.attachView(this);
        presenter.setArticleId(getData("articleId"));
        presenter.load(download_url);
        title.setOnTouchListener(sillTouch);
        menu.setOnTouchListener(sillTouch);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void initCatalogInfo(CatalogInfo catalogInfo) {
        if (null == catalogInfo) {
            return;
        }
        // Title and time come from the fragment's arguments, not from catalogInfo.
        catalog_title.setText(getData(Constants.CATALOG_TITLE));
        catalog_time.setText(getData(Constants.CATALOG_TIME));
        List<EBookArticleEntity> data = catalogInfo.getData();
        // Drops the first article from the list the presenter passed in, so the drawer starts at
        // the second entry. The list is changed in place.
        data.remove(0);
        catalogAdapter.setData(data);
        catalog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public void initWEB(String baseUrl, List<EBookArticleIntoEntity> intoEntities, String articleId ) {
        this.intoEntities = intoEntities;
        // Lets the next bar animation apply the menu layout again.
        isRefreshMenu = false;
        stages.clear();
        int loop = intoEntities.size();
        for (int i = 0; i < loop; i++) {
            EBookDirectoryDetailsFragment fragment = new EBookDirectoryDetailsFragment(baseUrl + intoEntities.get(i).relative_path);
            fragment.setOnScroll(this);
            stages.add(fragment);
        }
        // The adapter gets the same list object as stages.
        vp.setAdapter(new FragmentAdapter(getChildFragmentManager(), this.stages));
        // Page 0 has no seek bar slot, so progress runs from 0 to size - 2. With 10 entries that
        // is 0..8, for pages 1..9.
        seekbar.setMax(stages.size() - 2);
        seekbar.setProgress(0);

        int totalNum = stages.size() - 1;
        // The counter starts at "1" over size - 1 pages, even though page 0 is shown.
        durectoryNum.setText("1" + "/" + totalNum);
        seekbar.setOnSeekBarChangeListener(seekBarChange);
        vp.addOnPageChangeListener(pageChange);
        // Page 0 becomes the stage directly, because setting the adapter does not report a page
        // change to the listener added just before.
        refreshStage(stages.get(0));
        pageIndex = 0;

        if (intoEntities.size() > 0) {
            EBookArticleIntoEntity intoEntity = intoEntities.get(0);
            // A null or pathless first entry ends initWEB here, so the jump to the requested
            // article, the deferred still start and the menu setup below do not run.
            if(intoEntity==null){
                return;
            }
            String relative_path = intoEntity.relative_path;
            if(TextUtils.isEmpty(relative_path)){
                return;
            }
            presenter.addBookRoute(relative_path);
            presenter.isMark(relative_path);

        }

        //跳转指定文章
        if (TextUtils.isEmpty(getData("articleId"))) {
            toMemoryPage(articleId);
        } else {
            toPage(articleId);
        }
        // Deferred so that it runs after the pages are attached; it starts the stage's still timer
        // and shows the route.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (null != stage) {
                    stage.startStill();
                }
                presenter.returnBookRouteUI();
            }
        });

        // GONE here, while page changes and bar animations switch between INVISIBLE and VISIBLE.
        if (pageIndex == 0) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isMark(boolean flag) {
        int drawable = flag ? R.mipmap.ebook_details_collection_select : R.mipmap.ebook_details_collection;
        detailsCollectionImg.setImageDrawable(getContext().getDrawable(drawable));
    }

    public void toMemoryPage(String articleId) {
        // The id is matched against relative_path. Only the first matching entry is used, and with
        // no match nothing is shown.
        if(TextUtils.isEmpty(articleId)){
            return;
        }
        int size = intoEntities.size();
        for (int i=0; i<size; i++) {
            if (articleId.equals(intoEntities.get(i).relative_path)) {
                showHistoryTip(intoEntities.get(i), i);
                break;
            }
        }
    }

    public void toPage(String articleId) {
        if(TextUtils.isEmpty(articleId)){
            return;
        }
        // The first entry whose relative_path equals the id wins. The pager move is deferred and
        // animated, so pageIndex changes only when onPageSelected fires.
        int size = intoEntities.size();
        for (int i=0; i<size; i++) {
            if (articleId.equals(intoEntities.get(i).relative_path)) {
                final int finalI = i;
                EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        vp.setCurrentItem(finalI, true);
                    }
                });

                break;
            }
        }
    }

    @Override
    public void addMarkMessage(boolean isAdd) {
        // the server and the database now agree: the icon shows the new state
        isMark(isAdd);
        // The toast text and icon follow the new state.
        if (isAdd) {//收藏
            markToastRll.setVisibility(View.VISIBLE);
            markToastImg.setImageDrawable(getContext().getDrawable(R.mipmap.ebook_details_collection_select));
            markToastTv.setText(getString(R.string.already_add_mark));
        } else {//取消收藏
            markToastRll.setVisibility(View.VISIBLE);
            markToastImg.setImageDrawable(getContext().getDrawable(R.mipmap.ebook_details_collection_small));
            markToastTv.setText(getString(R.string.already_cancle_mark));
        }
        // The toast fades in while rising 200px over 200ms. Once EBookThreadsUtils.interval(2)
        // fires it plays the same motion backwards and becomes GONE when the fade ends.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(markToastRll, "alpha", 0, 1);
        ObjectAnimator transLationAnimator = ObjectAnimator.ofFloat(markToastRll, "translationY", mToastMoveY, mToastMoveY - 200);
        alphaAnimator.setDuration(200);
        transLationAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, transLationAnimator);
        animatorSet.start();

        EBookThreadsUtils.interval(2).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(markToastRll, "alpha", 1, 0);
                ObjectAnimator transLationAnimator = ObjectAnimator.ofFloat(markToastRll, "translationY", mToastMoveY - 200, mToastMoveY);
                alphaAnimator.setDuration(200);
                transLationAnimator.setDuration(200);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        markToastRll.setVisibility(View.GONE);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnimator, transLationAnimator);
                animatorSet.start();
            }
        });
    }

    @Override
    public void clickMark(boolean isMark) {
        // The contents page cannot be bookmarked.
        if(pageIndex==0){
            return;
        }
        // isMark is the current state: a marked page is unmarked and an unmarked page is marked,
        // and tracking reports the matching action.
        if (isMark) {
            deleteMarkList();
            if (intoEntities != null && intoEntities.size() > pageIndex) {//阅读收藏埋点
                presenter.digitalMagazineReadingCancelBookmark(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id);
            }
        } else {
            addMarkList();
            if (intoEntities != null && intoEntities.size() > pageIndex) {//阅读收藏埋点
                presenter.digitalMagazineReadingAddMark(String.valueOf(pageIndex+1), intoEntities.get(pageIndex).article_id);
            }
        }
    }

    private void addMarkList() {
        EBookArticleIntoEntity intoEntity = markablePage();
        if (intoEntity != null) {
            // The mark query runs again after the change, so the icon follows what the presenter
            // stores.
            presenter.addMark(intoEntity);
            presenter.isMark(intoEntity.relative_path);
        }
    }

    private void deleteMarkList() {
        EBookArticleIntoEntity intoEntity = markablePage();
        if (intoEntity != null) {
            presenter.deleteMark(intoEntity);
            presenter.isMark(intoEntity.relative_path);
        }
    }

    /** The shown page's entry when it has a path to mark, else null. */
    private EBookArticleIntoEntity markablePage() {
        // Uses the pager's current item rather than pageIndex, so it points at the page on screen
        // even before onPageSelected has updated pageIndex.
        if (intoEntities == null) {
            return null;
        }
        EBookArticleIntoEntity intoEntity = intoEntities.get(vp.getCurrentItem());
        return intoEntity == null || TextUtils.isEmpty(intoEntity.relative_path) ? null : intoEntity;
    }

    @Override
    public void close() {
        // Leaves through ToPageUtils, unlike the title's back button, and pops the fragment stack
        // in the same way.
        ToPageUtils.onBack(getActivity());
        FragmentStackManager.pop();
    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setXMLJson(String articleId) {

    }

    @Override
    public void onShowTopBtn() {

    }

    @Override
    public void onHideTopBtn() {

    }

    @Override
    public void onShowBar() {
        // Refreshes screenHeight first, because the menu's translationY is measured from the top
        // of the screen.
        refreshWH();
        menuUI();
        // Removing ALIGN_PARENT_BOTTOM lets translationY alone place the menu. With screenHeight
        // 2000 and a 252px menu, it slides from 2000 to 1748.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.menu.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        // The title drops in from one title height above its place, at the same time as the menu
        // rises, over 300ms.
        ObjectAnimator OAT = ObjectAnimator.ofFloat(detailsTitleRll, "translationY", -detailsTitleRll.getMeasuredHeight(), 0).setDuration(300);
        ObjectAnimator OAM = ObjectAnimator.ofFloat(menu, "translationY", screenHeight, screenHeight - menu.getMeasuredHeight()).setDuration(300);
        OAM.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(OAT, OAM);
        set.start();
        // On the contents page the menu stays invisible even though it was animated.
        if (pageIndex == 0) {
            menu.setVisibility(View.INVISIBLE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideBar() {
        // The same layout preparation as onShowBar, so that showing and hiding use the same base.
        refreshWH();
        menuUI();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.menu.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        // The reverse of onShowBar: the title moves up by its own height and the menu moves from
        // screenHeight minus its height down to screenHeight.
        ObjectAnimator OAT = ObjectAnimator.ofFloat(detailsTitleRll, "translationY", 0, -detailsTitleRll.getMeasuredHeight()).setDuration(300);
        OAT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        ObjectAnimator OAM = ObjectAnimator.ofFloat(menu, "translationY", screenHeight - menu.getMeasuredHeight(), screenHeight).setDuration(300);
        OAM.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        OAM.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(OAT, OAM);
        set.start();
        if (pageIndex == 0) {
            menu.setVisibility(View.INVISIBLE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReachIssueBottom() {
        // Reports reaching the bottom of the page being read.
        if (intoEntities != null && intoEntities.size() > pageIndex) {//阅读到底部埋点
            presenter.digitalMagazineReadingBottom(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id);
        }
    }

    public void notSetItem0() {

    }

    View.OnClickListener topBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Scrolls the current page's web view back to the top.
            if (null != stage) {
                stage.getWebView().setScrollY(0);
            }
            onHideTopBtn();
        }
    };

    View.OnClickListener shareBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When there is no pager, -1 is passed as the page to share.
            int currentPage = -1;
            if (null != vp) {
                currentPage = vp.getCurrentItem();
            }
            presenter.toShare(currentPage, getActivity());
        }
    };

    View.OnClickListener detailsReturnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Page 1 is the first article page; going back to the contents page is refused with a
            // toast.
            if (pageIndex == 1) {
                ToastUtil.show(getActivity(), R.string.page_first);
            } else {
                vp.setCurrentItem(pageIndex - 1, true);
            }
            // pageIndex here can still hold the page before the move, depending on when the pager
            // delivers onPageSelected.
            if (intoEntities != null && intoEntities.size() > pageIndex) {
                presenter.digitalMagazineReadingClickPager(String.valueOf(pageIndex + 1), intoEntities.get(pageIndex).article_id);
            }
        }
    };

    View.OnClickListener detailsCatalogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    };

    View.OnClickListener detailsNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last index of intoEntities is the last page, since stages mirrors it.
            if (pageIndex == intoEntities.size() - 1) {
                ToastUtil.show(getActivity(), R.string.page_last);
            } else {
                vp.setCurrentItem(pageIndex + 1, true);
            }
        }
    };

    View.OnClickListener detailsCollectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The still timer is stopped here; the page's next touch or page change restarts it.
            if (null != stage) {
                stage.endStill();
            }
            // The pager's current item is used, and a null or pathless entry does nothing.
            EBookArticleIntoEntity intoEntity = intoEntities.get(vp.getCurrentItem());
            if(intoEntity==null){
                return;
            }
            String relative_path = intoEntity.relative_path;
            if(TextUtils.isEmpty(relative_path)){
                return;
            }
            presenter.clickMark(relative_path);

        }
    };

    public void showHistoryTip(EBookArticleIntoEntity article, final int position) {
        // Position 0 is the contents page, so no tip is offered for it.
        if(position==0){
            return;
        }
        HistoryTipView historyTipView = new HistoryTipView(getActivity());
        View view = historyTipView.getView(article, position, new HistoryTipView.OnClick() {
            @Override
            public void jumpToHistoryPage() {
                // The jump and the dismissal of the shared popup are deferred together, so the
                // popup closes as the pager starts to move.
                EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        vp.setCurrentItem(position, true);
                        ReadHistoryPopWindow.getInstance().dismiss();
                    }
                });
            }
        });
        // The popup is a singleton, and onDestroy dismisses it.
        ReadHistoryPopWindow.getInstance().show(getActivity(), container, view);
    }


    public void menuUI() {
        // Runs once for each initWEB. It sets the menu to full width and 84dp high with no
        // alignment rules, which the bar animations then place with translationY.
        if (isRefreshMenu) {
            return;
        }
        isRefreshMenu = true;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),84));
        menu.setLayoutParams(layoutParams);
    }

    private void refreshStage(EBookDirectoryDetailsFragment fragment) {
        // The old page loses its still timer and Action first, so only the new stage can move the
        // pager or hide the bar.
        if (null != this.stage) {
            this.stage.endStill();
            this.stage.setAction(null);
        }
        stage = fragment;
        stage.startStill();
        stage.setAction(new EBookDirectoryDetailsFragment.Action() {
            @Override
            public void jump_local_url(String articleId) {
                // Links inside a page carry a relative path. It is added to the route before the
                // jump.
                presenter.addBookRoute(articleId);
                if (intoEntities != null && intoEntities.size() > 0) {
                    // The download record is looked up under an empty user id when a free copy
                    // exists, else under EBookConstants.UID. A missing record or missing path,
                    // source or book id returns before toPage, so the link does not navigate.
                    boolean free_has_down = EBookDownloadDBHelper.isFreeHasDown(download_url);
                    EBookDownload ebookDownload = EBookDB.getDownload(free_has_down ? "" : EBookConstants.UID, download_url);
                    if (ebookDownload == null) {
                        return;
                    }
                    if(TextUtils.isEmpty(ebookDownload.save_relative_path)){
                        return;
                    }
                    if(TextUtils.isEmpty(ebookDownload.source_id)||TextUtils.isEmpty(ebookDownload.book_id)){
                        return;
                    }
                    EBookBooks book = EBookDB.getBook(ebookDownload.source_id, ebookDownload.book_id);
                    int loop = intoEntities.size();
                    String articleId1 = "";
                    // Without a break, the last entry with a matching path supplies article_id;
                    // with no match the id stays empty.
                    for (int i=0;i<loop;i++){
                        if (articleId.equals(intoEntities.get(i).relative_path)) {
                            articleId1 = intoEntities.get(i).article_id;
                        }
                    }
                    // The book's source name is reported only if the book record exists, else an
                    // empty string.
                    ReaderDataHelper.getInstance().clickTableNode(book == null ? "" : book.source_name, ebookDownload.book_id, articleId1, String.valueOf(pageIndex + 1));
                }
                toPage(articleId);
            }

            @Override
            public void jumpOutUrl(String URL) {
                // External links open in the app's web view fragment, with the url passed as the
                // "url" parameter.
                Map<String, String> params = new HashMap<>();
                params.put("url", URL);
                ToPageUtils.to(getActivity(), FrgConstant.WEBVIEW_FRG, params);
            }

            @Override
            public void goNextPage() {
                // Ignored on the contents page. pageIndex is read again when the deferred callback
                // runs, so a page change in between shifts the target.
                if (pageIndex != 0 && pageIndex < stages.size()) {
                    EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            vp.setCurrentItem(pageIndex+1,true);
                        }
                    });
                }
            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // A drawer left open when the screen stops is closed and locked again, so it does not
        // reopen with an edge swipe when the user returns.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReadHistoryPopWindow.getInstance().dismiss();
        // The page's still timer would otherwise go on hiding the bar of a screen that is gone.
        if (null != stage) {
            stage.endStill();
        }
    }
}
