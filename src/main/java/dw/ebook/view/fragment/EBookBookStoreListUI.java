/*
 * Runs a three-tab screen (public store, my books, account) that swaps child fragments in one
 * container and rewrites a shared title bar and bottom bar for each tab. initFragment wires the
 * views, builds the three child fragments in index order 0, 1, 2, and then shows the default tab.
 * Each show method resets the title bar, sets isMyBookStore and moreStatus, highlights the bottom
 * bar through setNavigationStatus, and swaps fragments through goNavigationStatus with the same
 * index. Public methods such as setDataTitle, setClickRightText and deleteall let other code
 * reshape the bar later. An EventBus subscription refreshes both lists after a subscribe succeeds.
 */
package dw.ebook.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dw.ebook.R;
import dw.ebook.adapter.EBookBookStoreListAdapterHorizontal;
import dw.ebook.adapter.EBookBookStoreListAdapterVertical;
import dw.ebook.constants.Constants;
import dw.ebook.model.UpdateEvent;
import dw.ebook.tracking.BookrackDataHelper;
import dw.ebook.tracking.MyLibraryDataHelper;
import dw.ebook.tracking.UserInfoDataHelper;
import dw.ebook.util.EBookCheckExitService;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.SendMessage;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one onClick can dispatch on view id for every bar
 * control registered with this.
 */
public class EBookBookStoreListUI extends EBookBaseFragment implements View.OnClickListener {

    private ImageView navigation_bookstore_image;
    private TextView navigation_bookstore_text;
    private ImageView navigation_mybook_image;
    private TextView navigation_mybook_text;
    private LinearLayout navigation_bookstore;
    private LinearLayout navigation_mybook;
    private LinearLayout navigation_account;
    private ImageView navigation_account_image;
    private TextView navigation_account_text;
    private ImageView tab_bar_left_back_image;
    private ImageView tab_bar_left_logo_image;
    private TextView tab_bar_center_title;
    private ImageView tab_bar_right_image;
    private TextView tab_bar_right_text;
    private TextView tab_bar_left_text;
    private RelativeLayout title_layout;
    private RelativeLayout rl_title;
    private LinearLayout ebook_tarbar;
    private View ebook_bar_shadow;
    /**
     * Filled in init in the order store, my books, account, so each position matches the tab index
     * used by setNavigationStatus.
     */
    private List<ImageView> tabImg = new ArrayList<>();
    private List<TextView> tabTv = new ArrayList<>();
    /**
     * The position in this list is the tab index that goNavigationStatus takes: 0 is the store, 1
     * is my books and 2 is the account. Any reordering has to change every caller's index too.
     */
    private List<EBookBaseFragment> fragments = new ArrayList<EBookBaseFragment>();
    private FragmentManager fragmentManager;
    public EBookBookStoreListFragment bookStoreListFragment;
    private EBookMyBookStoreListFragment eBookMyBookStoreListFragment;
    public EBookUserSetFragment userFragment;
    /**
     * Receives one tag each time a show method runs, so it grows with every tab switch.
     */
    private List<String> listTab = new ArrayList<>();
    /**
     * Chosen once in init from EBookConstants.TYPE and put back into the left logo whenever the
     * bar is reset to its normal state.
     */
    private Drawable app_icon;
    /**
     * Starts as true, but init ends in initDefaultFragment, which calls showPublicBookStore and
     * sets it to false before any tab is visible.
     */
    public boolean isMyBookStore = true;
    /**
     * Every show method resets it to false. When it is true, the non-my-books branch of
     * setDataTitle turns the logo into a back arrow that returns to the store tab.
     */
    private boolean moreStatus;

    public EBookBookStoreListUI() {
        // Hands the layout resource to the base class through setrId; the views looked up in init
        // come from this layout.
        setrId(R.layout.ebook_activity_book_store_list);
    }

    @Override
    public void initFragment() {
        FragmentStackManager.add(this);
        Intent startService = new Intent(getActivity(), EBookCheckExitService.class);
        // Starts EBookCheckExitService with an explicit intent against the hosting activity, so
        // getActivity() must already be attached here.
        getActivity().startService(startService);
        init();
        // Registration comes after init, so the child fragments that the Event handler refreshes
        // already exist. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up the views, registers this as the shared click handler, builds the child fragments,
     * and then shows the default tab. initDefaultFragment must stay last because it needs the
     * fragments list, the tab views and app_icon to be filled.
     */
    private void init() {
        navigation_bookstore_image = getRootView().findViewById(R.id.navigation_bookstore_image);
        navigation_bookstore_text = getRootView().findViewById(R.id.navigation_bookstore_text);
        navigation_mybook_image = getRootView().findViewById(R.id.navigation_mybook_image);
        navigation_mybook_text = getRootView().findViewById(R.id.navigation_mybook_text);
        navigation_bookstore = getRootView().findViewById(R.id.navigation_bookstore);
        navigation_mybook = getRootView().findViewById(R.id.navigation_mybook);
        navigation_account = getRootView().findViewById(R.id.navigation_account);
        navigation_account_image = getRootView().findViewById(R.id.navigation_account_image);
        navigation_account_text = getRootView().findViewById(R.id.navigation_account_text);
        tab_bar_left_back_image = getRootView().findViewById(R.id.tab_bar_left_back_image);
        tab_bar_left_logo_image = getRootView().findViewById(R.id.tab_bar_left_logo_image);
        tab_bar_center_title = getRootView().findViewById(R.id.tab_bar_center_title);
        tab_bar_right_image = getRootView().findViewById(R.id.tab_bar_right_image);
        tab_bar_right_text = getRootView().findViewById(R.id.tab_bar_right_text);
        tab_bar_left_text = getRootView().findViewById(R.id.tab_bar_left_text);
        tab_bar_left_logo_image.setOnClickListener(this);
        rl_title = getRootView().findViewById(R.id.rl_title);
        ebook_tarbar = getRootView().findViewById(R.id.ebook_tarbar);
        ebook_bar_shadow = getRootView().findViewById(R.id.ebook_bar_shadow);
        title_layout = getRootView().findViewById(R.id.ebook_nav);
        tab_bar_left_back_image.setOnClickListener(this);
        navigation_bookstore.setOnClickListener(this);
        navigation_mybook.setOnClickListener(this);
        tab_bar_right_text.setOnClickListener(this);
        tab_bar_left_text.setOnClickListener(this);

        navigation_bookstore.setOnClickListener(this);
        navigation_mybook.setOnClickListener(this);
        navigation_account.setOnClickListener(this);
        // Uses the child manager so the three tab fragments are nested inside this fragment rather
        // than in the activity's manager.
        fragmentManager = getChildFragmentManager();
        bookStoreListFragment = new EBookBookStoreListFragment();
        eBookMyBookStoreListFragment = new EBookMyBookStoreListFragment();
        userFragment = new EBookUserSetFragment();
        // Set on the store and my-books fragments only; the account fragment keeps its default.
        bookStoreListFragment.rootStatus = true;
        eBookMyBookStoreListFragment.rootStatus = true;
        tabImg.add(navigation_bookstore_image);
        tabImg.add(navigation_mybook_image);
        tabImg.add(navigation_account_image);
        tabTv.add(navigation_bookstore_text);
        tabTv.add(navigation_mybook_text);
        tabTv.add(navigation_account_text);
        // The resize runs in the consumer subscribed to EBookThreadsUtils.interval(0) rather than
        // inline in init.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                int height = EBookStatusBarUtil.getStatusBarHeight(getContext());
                // Measuring with 0, 0 means unspecified specs, so getMeasuredHeight is the natural
                // content height. The status bar height is then added, for example 56 px plus 24
                // px gives 80 px.
                title_layout.measure(0, 0);
                ViewGroup.LayoutParams params = title_layout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    // A new params object carries only width and height, so any rules or margins
                    // on the old params are not copied over. Params of any other type are set back
                    // unchanged.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (title_layout.getMeasuredHeight() + height));
                } else if (params instanceof LinearLayout.LayoutParams) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (title_layout.getMeasuredHeight() + height));
                }
                title_layout.setLayoutParams(params);
            }
        });
        fragments.add(bookStoreListFragment);
        fragments.add(eBookMyBookStoreListFragment);
        fragments.add(userFragment);
        // An empty or null TYPE picks the start logo; any other value picks the launcher icon.
        if (TextUtils.isEmpty(EBookConstants.TYPE)) {
            app_icon = getResources().getDrawable(R.mipmap.ebook_start_logo);
        } else {
            app_icon = getResources().getDrawable(R.mipmap.ebook_dw_launcher);
        }
        initDefaultFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab press is reported to UserInfoDataHelper under its own tag before the tab is
        // shown.
        if (id == R.id.navigation_bookstore) {
            UserInfoDataHelper.getInstance().clickTabBar("bookrack");
            showPublicBookStore();
        } else if (id == R.id.navigation_mybook) {
            UserInfoDataHelper.getInstance().clickTabBar("library");
            showMyBookStore();
        } else if (id == R.id.navigation_account) {
            UserInfoDataHelper.getInstance().clickTabBar("account");
            showUser();
        } else if (id == R.id.tab_bar_right_text) {
            // The right text's current label is the edit-mode state. Edit switches to Complete and
            // enters delete mode; Complete switches back and calls notifDelete_over. Any other
            // label does nothing.
            if (getResources().getText(R.string.tab_bar_edit).equals(tab_bar_right_text.getText().toString())) {
                tab_bar_left_logo_image.setVisibility(View.GONE);
                tab_bar_left_text.setVisibility(View.VISIBLE);
                tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_complete));
                tab_bar_center_title.setText(getResources().getText(R.string.tab_bar_edit));
                eBookMyBookStoreListFragment.notifDelete();
                MyLibraryDataHelper.getInstance().clickManager();
            } else if (getResources().getText(R.string.tab_bar_complete).equals(tab_bar_right_text.getText().toString())) {
                tab_bar_left_logo_image.setVisibility(View.VISIBLE);
                tab_bar_left_text.setVisibility(View.GONE);
                tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_edit));
                tab_bar_center_title.setText(getResources().getText(R.string.navigation_my_book));
                eBookMyBookStoreListFragment.notifDelete_over();
            }
        } else if (id == R.id.tab_bar_left_text) {

            // Acts only while the left text shows the all-delete string; in other states a click
            // here is ignored.
            if (getResources().getText(R.string.tab_bar_all_delete).equals(tab_bar_left_text.getText().toString())) {
                eBookMyBookStoreListFragment.deleteAll();
            }
        } else if (id == R.id.tab_bar_left_logo_image) {
            // The logo click leaves the screen. It clears the static horizontal list, calls
            // funFinish, and starts the OPEN action unless DEMO_DEBUG is set. It then finishes the
            // activity and clears FragmentStackManager.
            EBookBookStoreListAdapterHorizontal.list.clear();
            SendMessage.getInstance().funFinish();
            if (!Constants.DEMO_DEBUG) {
                Intent openIntent = new Intent("android.dw.ebook.action.OPEN");
                startActivity(openIntent);
            }
            getActivity().finish();
            FragmentStackManager.clear();
        }
    }

    /**
     * Puts the bar back to non-edit mode (label Edit, logo shown, left text hidden). Unlike the
     * Complete branch of onClick, it does not touch the centre title and does not call
     * notifDelete_over.
     */
    public void deleteall() {
        tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_edit));
        tab_bar_left_text.setVisibility(View.GONE);
        tab_bar_left_logo_image.setVisibility(View.VISIBLE);
    }

    /**
     * Always shows the store first, then may switch tabs. For example, TABBAR_PATH "tabbar" with
     * TABBAR_VALUE "account" shows the store and then the account tab, while any other path leaves
     * the store showing.
     */
    private void initDefaultFragment() {
        showPublicBookStore();
        String tabbar_path = getData(EBookConstants.TABBAR_PATH);
        String tabbar_value = getData(EBookConstants.TABBAR_VALUE);
        if ("tabbar".equals(tabbar_path)) {
            if ("mybookstand".equals(tabbar_value)) {
                showMyBookStore();
            }
            if ("account".equals(tabbar_value)) {
                showUser();
            }
        }
    }

    /**
     * Lets scroll-driven code show or hide only the centre title, leaving the rest of the bar as
     * it is.
     */
    public void scrollMyStoreShow() {
        tab_bar_center_title.setVisibility(View.VISIBLE);
    }

    public void scrollMyStoreHide() {
        tab_bar_center_title.setVisibility(View.GONE);
    }

    /**
     * Has no effect unless the my-books fragment is visible. When hidden, the click listener is
     * removed so the invisible button cannot toggle edit mode.
     */
    public void setClickRightText(boolean clickable) {
        if (!eBookMyBookStoreListFragment.isVisible()) {
            return;
        }
        if (clickable) {
            tab_bar_right_text.setVisibility(View.VISIBLE);
            // When clickable, the label turns the press colour and gets this as its listener
            // again, so onClick can toggle edit mode.
            tab_bar_right_text.setTextColor(getResources().getColor(R.color.press));
            tab_bar_right_text.setOnClickListener(this);
        } else {
            tab_bar_right_text.setVisibility(View.GONE);
            tab_bar_right_text.setOnClickListener(null);
        }
    }

    /**
     * isMyBookStore is true only on the my-books tab. The centre title appears there only after the list
     * has scrolled past 70.
     */
    public void setDataTitle(boolean show, boolean editor) {
        // There are three cases. With show and not editor the bar is normal; with show and editor
        // it is in edit mode; with show false every control except the logo is hidden, whatever
        // editor is.
        if (show && !editor) {
            tab_bar_left_logo_image.setOnClickListener(this);
            tab_bar_left_logo_image.setImageDrawable(app_icon);
            tab_bar_left_logo_image.setVisibility(View.VISIBLE);

            tab_bar_left_logo_image.setOnClickListener(this);
            tab_bar_left_text.setVisibility(View.GONE);
            tab_bar_left_back_image.setVisibility(View.GONE);
            tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_edit));
            tab_bar_right_text.setVisibility(View.VISIBLE);
            if (isMyBookStore) {
                // Reads the static scroll offset of the my-books fragment: 71 or more shows the
                // title, and exactly 70 hides it.
                if (EBookMyBookStoreListFragment.scroll > 70) {
                    tab_bar_center_title.setVisibility(View.VISIBLE);
                    tab_bar_center_title.setText(getResources().getText(R.string.navigation_my_book));
                } else {
                    tab_bar_center_title.setVisibility(View.GONE);
                }
            } else {
                tab_bar_right_text.setVisibility(View.GONE);
                // While moreStatus is true, the logo becomes a back arrow whose listener replaces
                // this, so a click shows the store tab instead of leaving the screen.
                if (moreStatus) {
                    tab_bar_left_logo_image.setImageDrawable(getResources().getDrawable(R.mipmap.ebook_tabbar_back_black));
                    tab_bar_left_logo_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPublicBookStore();
                        }
                    });
                }
                tab_bar_center_title.setVisibility(View.GONE);
            }
            tab_bar_right_image.setVisibility(View.GONE);
        } else if (show && editor) {
            tab_bar_left_logo_image.setVisibility(View.GONE);
            tab_bar_left_text.setVisibility(View.VISIBLE);
            tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_complete));
            if (isMyBookStore) {
                if (EBookMyBookStoreListFragment.scroll > 70) {
                    tab_bar_center_title.setVisibility(View.VISIBLE);
                    // In edit mode the scrolled-in centre title reads Edit instead of the my-books
                    // title.
                    tab_bar_center_title.setText(getResources().getText(R.string.tab_bar_edit));
                } else {
                    tab_bar_center_title.setVisibility(View.GONE);
                }
            }
            // Runs on every edit-mode call, so the my-books fragment is told to enter delete mode
            // even when isMyBookStore is false.
            eBookMyBookStoreListFragment.notifDelete();
        } else {
            tab_bar_left_logo_image.setOnClickListener(this);
            tab_bar_left_logo_image.setImageDrawable(app_icon);
            tab_bar_left_logo_image.setVisibility(View.VISIBLE);

            tab_bar_left_logo_image.setOnClickListener(this);
            tab_bar_left_text.setVisibility(View.GONE);
            tab_bar_left_back_image.setVisibility(View.GONE);
            tab_bar_center_title.setVisibility(View.GONE);
            tab_bar_right_image.setVisibility(View.GONE);
            tab_bar_right_text.setVisibility(View.GONE);
        }
    }

    /**
     * isMyBookStore is false here, so setDataTitle takes its non-my-books branch while this tab is active.
     */
    public void showPublicBookStore() {
        // The steps run in this order: bottom bar shown, flags set, title bar reset, tab
        // highlighted, fragment swapped, page view reported.
        showTabbar(View.VISIBLE);
        isMyBookStore = false;
        moreStatus = false;
        listTab.add("bookstand");
        // Both the nav container and the title row take the bar colour, unlike the account tab,
        // which uses white.
        title_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.tabbar_background));
        rl_title.setBackgroundColor(getActivity().getResources().getColor(R.color.tabbar_background));
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_logo_image.setImageDrawable(app_icon);
        tab_bar_left_logo_image.setVisibility(View.VISIBLE);
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_text.setVisibility(View.GONE);
        tab_bar_left_back_image.setVisibility(View.GONE);
        tab_bar_center_title.setVisibility(View.VISIBLE);
        tab_bar_center_title.setText(getResources().getText(R.string.ebook_app_subscribe));
        tab_bar_right_image.setVisibility(View.GONE);
        tab_bar_right_text.setVisibility(View.GONE);
        setNavigationStatus(0);
        goNavigationStatus(0, null);
        BookrackDataHelper.getInstance().view();
    }

    public void showMyBookStore() {
        // Sets isMyBookStore to true so that later calls to setDataTitle take the my-books branch.
        showTabbar(View.VISIBLE);
        isMyBookStore = true;
        moreStatus = false;
        listTab.add("my_issues");
        title_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.tabbar_background));
        rl_title.setBackgroundColor(getActivity().getResources().getColor(R.color.tabbar_background));
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_logo_image.setImageDrawable(app_icon);
        tab_bar_left_logo_image.setVisibility(View.VISIBLE);
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_text.setVisibility(View.GONE);
        tab_bar_left_back_image.setVisibility(View.GONE);
        tab_bar_center_title.setVisibility(View.VISIBLE);
        tab_bar_center_title.setText(getResources().getText(R.string.navigation_my_book));
        tab_bar_right_text.setText(getResources().getText(R.string.tab_bar_edit));
        tab_bar_center_title.setVisibility(View.GONE);
        tab_bar_right_image.setVisibility(View.GONE);
        tab_bar_right_text.setVisibility(View.GONE);
        setNavigationStatus(1);
        // The adapter stays null until the my-books fragment creates it, so the null check guards
        // calls made before its list exists.
        if (eBookMyBookStoreListFragment.adapter != null) {
            eBookMyBookStoreListFragment.adapter.refresh_deletehide();
        }
        eBookMyBookStoreListFragment.refreshList();
        goNavigationStatus(1, null);
        // The final centre title visibility follows the saved scroll offset: 100 shows it and 40
        // hides it, whatever the earlier lines set.
        if (EBookMyBookStoreListFragment.scroll > 70) {
            scrollMyStoreShow();
        } else {
            scrollMyStoreHide();
        }
        MyLibraryDataHelper.getInstance().pageView();
    }

    /**
     * isMyBookStore is left as it was, so setDataTitle keeps the mode of the previous tab.
     */
    public void showUser() {
        showTabbar(View.VISIBLE);
        listTab.add("account");
        moreStatus = false;
        // The account tab alone paints the nav container and title row white.
        title_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        rl_title.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_logo_image.setImageDrawable(app_icon);
        tab_bar_left_logo_image.setVisibility(View.VISIBLE);
        tab_bar_left_logo_image.setOnClickListener(this);
        tab_bar_left_text.setVisibility(View.GONE);
        tab_bar_left_back_image.setVisibility(View.GONE);
        tab_bar_center_title.setVisibility(View.VISIBLE);
        tab_bar_center_title.setText(getResources().getText(R.string.account));
        tab_bar_right_image.setVisibility(View.GONE);
        tab_bar_right_text.setVisibility(View.GONE);
        setNavigationStatus(2);
        goNavigationStatus(2, null);
        UserInfoDataHelper.getInstance().pageView();
    }


    /**
     * Builds one transaction that hides every other added fragment and then shows, attaches or
     * adds the target. index must be 0 to 2, since fragments.get throws outside that range. For
     * example, index 1 hides fragments 0 and 2 if they are added, then adds fragment 1 or shows it
     * again.
     */
    public void goNavigationStatus(int index, Map<String, String> map) {
        EBookBaseFragment fragment = null;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            fragment = fragments.get(i);
            if (index != i) {/* 隐藏其余的非当前Fragment*/
                if (fragment != null && fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        fragment = fragments.get(index);
        // If the returning path is taken, the transaction is never committed, so the hides queued
        // above are dropped.
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded()) {// add过该Fragment，从新打开时直接展现
            if (fragment.isHidden()) {
                ft.show(fragment);
            }
            if (fragment.isDetached()) {
                ft.attach(fragment);
            }
        } else {// 未add该Fragment，添加
            ft.add(R.id.book_store_frameLayout, fragment);
        }
        // setData runs on the fragment object right away, before commit, so the map is in place
        // whether the fragment is new or already added.
        if (map != null) {
            fragment.setData(map);
        }
        // commit only schedules the transaction; the manager runs it later on the main thread.
        // Committing after the host has saved its state throws an IllegalStateException.
        ft.commit();
    }

    /**
     * Each of the three tabs gets its press icon and colour only when its index matches, and its
     * normal ones otherwise. Index 1 highlights only my books; an index outside 0 to 2 leaves all
     * three normal.
     */
    public void setNavigationStatus(int index) {
        int image_id_0 = index == 0 ? R.mipmap.ebook_bookstore_image_press : R.mipmap.ebook_bookstore_image_normal;
        int text_id_0 = index == 0 ? R.color.press : R.color.normal;

        int image_id_1 = index == 1 ? R.mipmap.ebook_mybook_image_press : R.mipmap.ebook_mybook_image_normal;
        int text_id_1 = index == 1 ? R.color.press : R.color.normal;

        int image_id_2 = index == 2 ? R.mipmap.ebook_account_image_press : R.mipmap.ebook_account_image_normal;
        int text_id_2 = index == 2 ? R.color.press : R.color.normal;

        navigation_bookstore_image.setImageResource(image_id_0);
        navigation_bookstore_text.setTextColor(getResources().getColor(text_id_0));

        navigation_mybook_image.setImageResource(image_id_1);
        navigation_mybook_text.setTextColor(getResources().getColor(text_id_1));

        navigation_account_image.setImageResource(image_id_2);
        navigation_account_text.setTextColor(getResources().getColor(text_id_2));

    }

    /**
     * Reads "tabName" to switch tabs first, then refreshes and reports whichever child fragments
     * report isVisible. "booktrack" shows the store and may open a journal detail, "user" shows
     * the account tab, and null or any other value keeps the current tab.
     */
    public void freshUI() {
        String tabName = getData("tabName");
        if (tabName != null) {
            if (tabName.equals("booktrack")) {
                showPublicBookStore();
                getJournalDetailData();
            } else if ("user".equals(tabName)) {
                showUser();
            }
        }
        if (bookStoreListFragment != null && bookStoreListFragment.isVisible()) {
            BookrackDataHelper.getInstance().view();
            bookStoreListFragment.getData();
        }
        if (eBookMyBookStoreListFragment != null && eBookMyBookStoreListFragment.isVisible()) {
            MyLibraryDataHelper.getInstance().pageView();
            eBookMyBookStoreListFragment.refreshList();
        }
        if (userFragment != null && userFragment.isVisible()) {
            UserInfoDataHelper.getInstance().pageView();
            userFragment.refreshLogin();
        }
    }

    /**
     * Needs both "jumpto" and "id"; if either is null nothing happens. "toc" passes the id as the
     * first argument, "article" passes it as the second, and any other type is ignored.
     */
    private void getJournalDetailData() {
        String type = getData("jumpto");
        String id = getData("id");
        if (type == null || id == null) return;
        if ("toc".equals(type)) {
            bookStoreListFragment.getJournalDetail(id, "");
        } else if ("article".equals(type)) {
            bookStoreListFragment.getJournalDetail("", id);
        }
    }

    /**
     * Returns null until the store fragment has built its vertical adapter, or when that adapter
     * has no match for sourceId.
     */
    public EBookBookStoreListAdapterHorizontal getAdapterHorizontal(String sourceId) {
        // Reaches into the store fragment's vertical adapter, which owns the horizontal adapters
        // per source id.
        EBookBookStoreListAdapterVertical verticalAdapter = bookStoreListFragment.adapterVertical;
        EBookBookStoreListAdapterHorizontal horizontalAdapter = null;
        if (verticalAdapter != null) {
            horizontalAdapter = verticalAdapter.getAdapterHorizontal(sourceId);
        }
        return horizontalAdapter;
    }

    /**
     * Sets the bottom bar and its shadow to the same visibility, so status should be one of the
     * View visibility constants.
     */
    public void showTabbar(int status) {
        ebook_tarbar.setVisibility(status);
        ebook_bar_shadow.setVisibility(status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initFragment, so no events reach this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the list refreshes below can touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateEvent event) {
        // Only "subscribe_success" acts. It refreshes both the store data and the my-books list
        // whether or not they are visible, so both stay current after a subscription.
        if (event.eventName.equals("subscribe_success")) {
            if (bookStoreListFragment != null) {
                bookStoreListFragment.getData();
            }
            if (eBookMyBookStoreListFragment != null) {
                eBookMyBookStoreListFragment.refreshList();
            }
        }
    }
}
