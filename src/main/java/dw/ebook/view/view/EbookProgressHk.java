/*
 * Shows and drives the download state of one book, keyed by the URL set through setUrl. State
 * arrives two ways: setUrl reads the stored download row and applies it through setUpdate, and
 * Event receives JSON messages from EventBus and applies only those for the same URL. The label
 * text of the ebook_downing panel also serves as state, because onClick compares it to choose
 * between retry, pause and resume. User actions go out as commands through the EbookProgressInter
 * set with setOnClick, after download checks the network and saved data-use preferences, sometimes
 * through a confirm dialog that DownStatusListener hears about.
 */
package dw.ebook.view.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import dw.ebook.App;
import dw.ebook.R;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.DownFIleData;
import dw.ebook.entity.EBookDownload;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSPUtil;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.EbookNetworkUtils;
import dw.ebook.util.download.EBookSplicingPath;
import dw.ebook.view.dialog.EbookAgreeDataDownDialog;
import dw.ebook.view.dialog.EbookAllDataDownloadDialog;
import dw.ebook.view.dialog.EbookDialog;
import dw.ebook.view.dialog.EbookDialogNetErr;
import dw.ebook.view.dialog.EbookErrorBottomDialog;
import dw.ebook.view.inter.EbookProgressInter;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Download button for one book, identified by url_money. It shows one of three panels: ebook_down
 * to start, ebook_downing for progress, pause or error, and ebook_down_over when done. It
 * registers with EventBus when built and while attached, and unregisters when detached.
 */
public class EbookProgressHk extends LinearLayout implements View.OnClickListener {
    private EbookSectorView ebook_sector;
    private LinearLayout ebook_down;
    private RelativeLayout ebook_downing;
    private LinearLayout ebook_down_over;
    private LinearLayout ebook_download_close;
    private ImageView ebook_download_restart;
    private TextView ebook_down_error;

    /**
     * Gate for every click branch in onClick; setClickflagNo turns it off and setClickflag turns
     * it back on. It starts true, so clicks work until they are disabled.
     */
    private boolean clickflag = true;

    private Context mContext;

    public EbookProgressHk(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDownStatusListener(DownStatusListener downStatusListener) {
        this.downStatusListener = downStatusListener;
    }

    /**
     * Callbacks for the host. popUp and popClick receive the same string resource text for a
     * dialog, so the host can pair a dialog's appearance with its answer. startDown follows a tap
     * on the start panel, and downSuccess follows the first of each distinct finished message.
     */
    public interface DownStatusListener {
        void popUp(String content);

        void popClick(String content, boolean click);

        void startDown();

        void downSuccess();
    }

    private DownStatusListener downStatusListener;

    private DeepLinkDownloadListener deepLinkDownloadListener;

    public void setDeepLinkDownloadListener(DeepLinkDownloadListener deepLinkDownloadListener) {
        this.deepLinkDownloadListener = deepLinkDownloadListener;
    }


    /**
     * EventBus registration happens here, before the layout is inflated. mContext is set last, and
     * neither initEvent nor initView reads it.
     */
    public EbookProgressHk(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        initEvent();
        initView();
        mContext = context;
    }

    public void initEvent() {

        EventBus.getDefault().register(this);
    }

    /**
     * The view listens to the bus only while it is attached, so a view that is gone is not kept.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard is needed because the constructor has already registered, and EventBus refuses
        // a second registration of the same subscriber. After a detach, reattaching registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) initEvent();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Holds the last ZIP_FINISH JSON that notified the listeners. A repeat of exactly the same
     * string still redraws the finished panel, but it does not call downSuccess or successCanOpen
     * again.
     */
    private String oldJson = "";

    /**
     * Receives every String posted to the default EventBus, on the main thread, so messages for
     * other books arrive too and are dropped by the URL check. Unlike setUpdate, this path also
     * records ZIP_FINISH and ZIP_ERROR data in App.map and notifies the listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String json) {

        // Skips events that arrive before initView has bound the sector view.
        if (ebook_sector == null) {
            return;
        }
        Gson gson = new Gson();
        DownFIleData downFIleData = null;
        // Strings that are not valid JSON for DownFIleData throw here; the exception is printed
        // and the event is dropped, and so is JSON that parses to null.
        try {
            downFIleData = gson.fromJson(json, DownFIleData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downFIleData == null) {
            return;
        }

        if (downFIleData.getUrl() == null) {

            return;
        }

        // url_money is null until setUrl is called, so no message matches before then.
        if (downFIleData.getUrl().equals(url_money)) {
            // COMPLETED only moves the sector and keeps whichever panel is showing; the finished
            // panel waits for ZIP_FINISH.
            if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {

                if (ebook_sector != null) {
                    ebook_sector.setAngle(downFIleData.getProgress());
                }
            } else if (EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())) {

                // The data is stored and the panel switched before the duplicate check, so both
                // happen for every ZIP_FINISH message.
                App.map.put(url_money, downFIleData);
                showComplete();
                if (oldJson.equals(json)) {//同一消息只通知一次

                    return;
                }
                oldJson = json;

                if (downStatusListener != null) {
                    downStatusListener.downSuccess();
                }
                if (deepLinkDownloadListener != null) {
                    deepLinkDownloadListener.successCanOpen(url_money);
                }
            } else if (EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())) {

                App.map.put(url_money, downFIleData);
                showError();


            } else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {

                // PROGRESS and PENDING are handled alike here: the progress panel, then the angle
                // from the message's percent.
                showProgress();
                ebook_sector.setAngle(downFIleData.getProgress());

            } else if (EBookConstants.ERROR.equals(downFIleData.getMessage())) {

                // A service ERROR both switches to the error panel and shows a bottom error
                // dialog, while ZIP_ERROR above only switches the panel.
                showError();
                showBottomError(getResources().getString(R.string.down_service_error_bottom));

            } else if (EBookConstants.PAUSED.equals(downFIleData.getMessage())) {

                showPause();
                ebook_sector.setAngle(downFIleData.getProgress());

            } else if (EBookConstants.PENDING.equals(downFIleData.getMessage())) {

                showProgress();
                ebook_sector.setAngle(downFIleData.getProgress());

            } else if (EBookConstants.DELETE.equals(downFIleData.getMessage())) {

                // DELETE returns to the start panel without resetting the sector angle.
                showNormal();
            }

        }
    }

    /**
     * Inflates with no parent, so the layout root's own layout params are dropped and addView
     * gives it this LinearLayout's defaults. setUrl calls it again after removeAllViews, so every
     * field is rebound to fresh views and the panels start from the layout's own visibility.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ebook_status_hk, null);
        ebook_sector = view.findViewById(R.id.ebook_sector);
        ebook_down = view.findViewById(R.id.ebook_down);
        // Only the start panel, the whole progress panel and the close button get click listeners
        // here; the restart icon gets one in showError.
        ebook_down.setOnClickListener(this);
        ebook_downing = view.findViewById(R.id.ebook_downing);
        ebook_downing.setOnClickListener(this);
        ebook_down_over = view.findViewById(R.id.ebook_down_over);
        ebook_download_close = view.findViewById(R.id.ebook_download_close);
        ebook_download_close.setOnClickListener(this);
        ebook_download_restart = view.findViewById(R.id.ebook_download_restart);
        ebook_down_error = view.findViewById(R.id.ebook_down_error);
        ebook_sector = view.findViewById(R.id.ebook_sector);
        addView(view);

    }


    /**
     * Applies a stored state, as setUrl does. It differs from Event: COMPLETED shows the progress
     * panel at full, PENDING shows the start panel, and nothing is written to App.map or sent to
     * the listeners.
     */
    public void setUpdate(DownFIleData downFIleData) {
        if (downFIleData == null) {
            return;
        }
        if (ebook_sector != null) {
            if (downFIleData.getUrl().equals(this.url_money)) {
                if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
                    showProgress();
                    // setAngle takes a percent, so 100f fills the whole circle.
                    ebook_sector.setAngle(100f);
                } else if (EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())) {
                    showComplete();
                } else if (EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())) {
                    showError();

                } else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
                    showProgress();
                    ebook_sector.setAngle(downFIleData.getProgress());
                } else if (EBookConstants.ERROR.equals(downFIleData.getMessage())) {
                    showError();

                } else if (EBookConstants.PAUSED.equals(downFIleData.getMessage())) {
                    ebook_sector.setAngle(downFIleData.getProgress());//要把进度显示出来
                    showPause();
                } else if (EBookConstants.PENDING.equals(downFIleData.getMessage())) {
                    showNormal();
                }
            }
        }
    }

    /**
     * Apart from the layout defaults after initView, only the show methods change panel
     * visibility. showProgress, showError and showPause also set the label text that onClick reads
     * as state.
     */
    public void showNormal() {
        ebook_down.setVisibility(VISIBLE);
        ebook_downing.setVisibility(GONE);
        ebook_down_over.setVisibility(GONE);
    }

    public void showProgress() {
        ebook_down_over.setVisibility(GONE);
        ebook_down.setVisibility(GONE);
        ebook_downing.setVisibility(VISIBLE);
        ebook_download_close.setVisibility(VISIBLE);
        ebook_download_restart.setVisibility(GONE);
        // With this label, onClick treats a tap on the panel as pause.
        ebook_down_error.setText(mContext.getResources().getText(R.string.ebook_downing));
        ebook_downing.setBackgroundResource(R.drawable.draw_corners_shape);
    }

    public void showError() {
        ebook_down_over.setVisibility(GONE);
        ebook_down.setVisibility(GONE);
        ebook_downing.setVisibility(VISIBLE);
        // This label marks the error state, so a tap on the panel then retries.
        ebook_down_error.setText(mContext.getResources().getText(R.string.ebook_down_error));
        ebook_download_close.setVisibility(GONE);
        ebook_download_restart.setVisibility(VISIBLE);
        // The restart icon gets its click listener only here, so after initView it does nothing
        // until an error has been shown.
        ebook_download_restart.setOnClickListener(this);
        ebook_downing.setBackgroundResource(R.drawable.draw_corners_shape_error);

    }

    public void showPause() {
        ebook_down_over.setVisibility(GONE);
        ebook_down.setVisibility(GONE);
        ebook_downing.setVisibility(VISIBLE);
        ebook_download_close.setVisibility(VISIBLE);
        ebook_download_restart.setVisibility(GONE);
        // With this label, a tap on the panel resumes through download(true).
        ebook_down_error.setText(mContext.getResources().getText(R.string.ebook_down_pause));
        ebook_downing.setBackgroundResource(R.drawable.draw_corners_shape);
    }

    /**
     * Leaves the inner controls of ebook_downing as they were, since the whole panel is hidden.
     */
    public void showComplete() {
        ebook_down.setVisibility(GONE);
        ebook_downing.setVisibility(GONE);
        ebook_down_over.setVisibility(VISIBLE);

    }

    /**
     * URL key for this view. Events and stored rows are matched against it, and an empty value
     * makes the start and retry clicks show the error panel instead.
     */
    private String url_money;

    /**
     * Rebuilds the inner layout before applying stored state, so state and listeners from a
     * previous URL are dropped. When no row exists, checkEbookInfo returns null and the view keeps
     * the layout's default panels.
     */
    public void setUrl(String url) {

        url_money = url;
        this.removeAllViews();
        initView();
        DownFIleData downFIleData = checkEbookInfo(url);
        setUpdate(downFIleData);
    }

    /**
     * Builds a DownFIleData from the stored download row for the URL. It looks in the free
     * downloads first and, if there are none, in the user's downloads under EBookConstants.UID. It
     * returns null only when neither source holds a row, and progress stays unset when either size
     * string is empty.
     */
    public DownFIleData checkEbookInfo(String url) {
        DownFIleData downFIleData;
        if (EBookDownloadDBHelper.isFreeHasDown(url)) {

            // isFreeHasDown being true is taken to mean this list has at least one row, since
            // get(0) throws on an empty list.
            List<EBookDownload> ebookDownloadByFree = EBookDownloadDBHelper.getFreeDownloadsFindURL(url);
            EBookDownload ebookDownload = ebookDownloadByFree.get(0);
            downFIleData = new DownFIleData();
            downFIleData.setMessage(ebookDownload.status);
            downFIleData.setUrl(ebookDownload.download_url);
            downFIleData.setTotal(ebookDownload.file_size);
            downFIleData.setDownpath(EBookSplicingPath.getPath(ebookDownload.is_trial_reading, ebookDownload.source_id, ebookDownload.book_id));
            if (!TextUtils.isEmpty(ebookDownload.finish_size) && !TextUtils.isEmpty(ebookDownload.file_size)) {
                // A zero file size maps to 0 percent, which avoids a division by zero.
                if (Long.valueOf(ebookDownload.file_size) == 0) {
                    downFIleData.setProgress(0);
                } else {
                    // Integer percent, truncated. For example, finish 512 of 2048 gives 51200 /
                    // 2048 = 25. Non-numeric sizes throw NumberFormatException.
                    int percent = (int) (Long.valueOf(ebookDownload.finish_size) * 100 / Long.valueOf(ebookDownload.file_size));
                    downFIleData.setProgress(percent);
                }
            }

        } else {
            List<EBookDownload> userDownloads = EBookDB.getDownloadsFindURL(EBookConstants.UID, url);

            if (userDownloads.size() == 0) {

                return null;
            }
            // Only the first matching row is used when several share the URL.
            EBookDownload ebookDownload = userDownloads.get(0);
            downFIleData = new DownFIleData();
            downFIleData.setMessage(ebookDownload.status);
            downFIleData.setUrl(ebookDownload.download_url);
            downFIleData.setTotal(ebookDownload.file_size);
            downFIleData.setDownpath(EBookSplicingPath.getPath(ebookDownload.is_trial_reading, ebookDownload.source_id, ebookDownload.book_id));
            if (!TextUtils.isEmpty(ebookDownload.finish_size) && !TextUtils.isEmpty(ebookDownload.file_size)) {
                if (Long.valueOf(ebookDownload.file_size) == 0) {
                    downFIleData.setProgress(0);
                } else {
                    int percent = (int) (Long.valueOf(ebookDownload.finish_size) * 100 / Long.valueOf(ebookDownload.file_size));
                    downFIleData.setProgress(percent);
                }
            }

        }

        return downFIleData;
    }

    private EbookProgressInter inter;

    /**
     * Every action is ignored while clickflag is false (see setClickflagNo). Clicks that reach
     * inter need it set first, otherwise they throw NullPointerException.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ebook_down) {

            if (!clickflag) {
                return;
            }
            if (TextUtils.isEmpty(url_money)) {

                showError();

                return;
            }

            // startDown is called right after download, even when download has only opened a
            // confirm dialog or the network error dialog.
            download(false);
            if (downStatusListener != null) downStatusListener.startDown();

        } else if (v.getId() == R.id.ebook_download_close) {//取消
            if (!clickflag) {

                return;
            }
            // No panel changes here; Event switches to the start panel when a DELETE message for
            // this URL arrives.
            inter.send(EBookConstants.ITEM_DELETE_HK);
        } else if (v.getId() == R.id.ebook_download_restart) {
            if (!clickflag) {
                return;
            }

            if (TextUtils.isEmpty(url_money)) {

                showError();

                return;
            }
            // Retry needs Wi-Fi or is3rd, then sends ITEM_START_DOWN directly and skips the
            // data-use dialogs in download. The error panel stays until an event changes it.
            if (EbookNetworkUtils.isWifi(getContext()) || EbookNetworkUtils.is3rd(getContext())) {

                inter.send(EBookConstants.ITEM_START_DOWN);

            } else {
                showBottomError(getResources().getString(R.string.down_net_error_bottom));
            }

        } else if (v.getId() == R.id.ebook_downing) {

            // Which branch runs depends on the label text last set by showError, showProgress or
            // showPause.
            if (ebook_down_error.getText().equals(mContext.getResources().getText(R.string.ebook_down_error))) {

                if (!clickflag) {
                    return;
                }

                if (TextUtils.isEmpty(url_money)) {

                    showError();
                    return;
                }

                if (EbookNetworkUtils.isWifi(getContext()) || EbookNetworkUtils.is3rd(getContext())) {//网络

                    inter.send(EBookConstants.ITEM_START_DOWN);

                } else {
                    showBottomError(getResources().getString(R.string.down_net_error_bottom));
                }


            } else if (ebook_down_error.getText().equals(mContext.getResources().getText(R.string.ebook_downing))) {//正在下载 要暂停
                //暂停
                if (!clickflag) {
                    return;
                }

                // The pause panel is shown before the stop command is sent, so the label switches
                // to the resume state at once.
                showPause();
                inter.send(EBookConstants.ITEM_STOP_DOWN);


            } else if (ebook_down_error.getText().equals(mContext.getResources().getText(R.string.ebook_down_pause))) {//暂停要加载进去

                if (!clickflag) {
                    return;
                }
                // Resuming goes through the same network and data checks as a fresh start. ispause
                // is true, so a declined dialog returns to the paused state.
                download(true);


            }


        }
    }


    /**
     * Chooses how to start from two saved preferences and the network. With USE_WIFI set to "1",
     * Wi-Fi starts at once, is3rd asks through showUseThis, and anything else shows the network
     * error. Otherwise Wi-Fi still starts at once, and on is3rd the USE_DATA value decides: empty
     * or "0" shows showFirst, "1" starts without asking, and any other value shows showUseThis.
     * For example, USE_WIFI "0", is3rd true and USE_DATA "1" shows progress and sends
     * ITEM_START_DOWN with no dialog.
     */
    public void download(boolean ispause) {

        if ("1".equals(EBookSharedPreferenceUtil.getString(getContext(), EBookConstants.USE_WIFI))) {//打开

            if (EbookNetworkUtils.isWifi(getContext())) {

                showProgress();
                inter.send(EBookConstants.ITEM_START_DOWN);

            } else if (EbookNetworkUtils.is3rd(getContext())) {

                // The progress panel appears before the dialog; declining in showUseThis or
                // showFirst puts back the pause or start panel according to ispause.
                showProgress();
                showUseThis(ispause);

            } else {
                // With no usable network, the panels are left as they were.
                showNetError();
            }
        } else {

            //关闭只判断网络
            if (EbookNetworkUtils.isWifi(getContext())) {


                showProgress();
                inter.send(EBookConstants.ITEM_START_DOWN);

            } else if (EbookNetworkUtils.is3rd(getContext())) {

                // USE_DATA is read through EBookSPUtil, a different helper from the one that holds
                // USE_WIFI.
                String useData = EBookSPUtil.getString(mContext, EBookConstants.USE_DATA);

                showProgress();

                if (TextUtils.isEmpty(useData)) {

                    showFirst(ispause);

                } else {

                    if ("1".equals(useData)) {

                        inter.send(EBookConstants.ITEM_START_DOWN);

                    } else if ("0".equals(useData)) {

                        showFirst(ispause);

                    } else {

                        showUseThis(ispause);

                    }

                }

            } else {

                showNetError();
            }


        }

    }


    /**
     * Reports the dialog to the host through popUp and, on any close, through popClick with true,
     * whatever the confirm argument is.
     */
    public void showNetError() {
        if (downStatusListener != null) downStatusListener.popUp(getResources().getString(R.string.down_dialog_error));
        EbookDialogNetErr ebookDialog = new EbookDialogNetErr(mContext, R.style.ebookdialog, new EbookDialogNetErr.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (downStatusListener != null) downStatusListener.popClick(getResources().getString(R.string.down_dialog_error), true);
            }
        });
        ebookDialog.show();

    }


    /**
     * Asks whether to go on over the is3rd network. Confirm sends ITEM_START_DOWN and shows the
     * agree dialog, which the interval(3) timer closes if it is still showing. Decline with
     * ispause sends ITEM_STOP_DOWN and shows the pause panel; otherwise it shows the start panel.
     */
    public void showUseThis(boolean ispause) {
        if (downStatusListener != null) downStatusListener.popUp(getResources().getString(R.string.down_dialog_is_go_on));
        EbookDialog ebookDialog = new EbookDialog(mContext, R.style.ebookdialog, new EbookDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (downStatusListener != null) downStatusListener.popClick(getResources().getString(R.string.down_dialog_is_go_on), confirm);
                if (confirm) {
                    //继续

                    inter.send(EBookConstants.ITEM_START_DOWN);
                    // The agree dialog is created once per view and reused by showFirst.
                    if (agreeDataDownDialog == null) {
                        agreeDataDownDialog = new EbookAgreeDataDownDialog(mContext, R.style.dialog_all_down);
                    }
                    agreeDataDownDialog.show();

                    EBookThreadsUtils.interval(3).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (agreeDataDownDialog.isShowing()) {
                                agreeDataDownDialog.dismiss();
                            }
                        }
                    });

                } else {//回到以前的就行

                    if (ispause) {
                        inter.send(EBookConstants.ITEM_STOP_DOWN);
                        showPause();
                    } else {
                        showNormal();
                    }


                }
            }
        });
        ebookDialog.show();
    }

    /**
     * Created lazily by showUseThis or showFirst and shared between them.
     */
    private EbookAgreeDataDownDialog agreeDataDownDialog;

    /**
     * The bottom error currently tracked; showBottomError replaces it.
     */
    private EbookErrorBottomDialog errorBottomDialog;

    /**
     * First-time data-use prompt. The agree dialog is created before the prompt so the confirm
     * branch can show it; unlike showUseThis, that branch shows it before sending ITEM_START_DOWN.
     */
    public void showFirst(boolean ispause) {
        if (downStatusListener != null) downStatusListener.popUp(getResources().getString(R.string.down_dialog_content));
        if (agreeDataDownDialog == null) {
            agreeDataDownDialog = new EbookAgreeDataDownDialog(mContext, R.style.dialog_all_down);
        }

        EbookAllDataDownloadDialog ebookDialog = new EbookAllDataDownloadDialog(mContext, R.style.ebookdialog, new EbookAllDataDownloadDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (downStatusListener != null) downStatusListener.popClick(getResources().getString(R.string.down_dialog_content), confirm);
                if (confirm) {
                    //继续

                    agreeDataDownDialog.show();

                    EBookThreadsUtils.interval(3).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (agreeDataDownDialog.isShowing()) {
                                agreeDataDownDialog.dismiss();
                            }
                        }
                    });

                    inter.send(EBookConstants.ITEM_START_DOWN);


                } else {//回到以前的就行

                    if (ispause) {
                        inter.send(EBookConstants.ITEM_STOP_DOWN);
                        showPause();
                    } else {
                        showNormal();
                    }

                }
            }
        });
        ebookDialog.show();
    }


    /**
     * Must be set before any click that sends a command, and before the data-use dialogs are
     * answered.
     */
    public void setOnClick(EbookProgressInter inter) {
        this.inter = inter;
    }

    public void setClickflag() {
        clickflag = true;
    }

    /**
     * While this is off, onClick ignores every tap, but Event and setUpdate still update the
     * panels.
     */
    public void setClickflagNo() {
        clickflag = false;
    }

    /**
     * Event calls successCanOpen with url_money on each distinct ZIP_FINISH message.
     */
    public interface DeepLinkDownloadListener {
        void successCanOpen(String url);
    }


    /**
     * Only one bottom error is shown at a time; the previous one is closed first. The 3-unit timer
     * closes the dialog it was started for, not a newer one.
     */
    public void showBottomError(String error) {
        if (errorBottomDialog != null) {//之前的弹窗要销毁
            if (errorBottomDialog.isShowing()) {
                errorBottomDialog.dismiss();
            }
            errorBottomDialog = null;
        }
        errorBottomDialog = new EbookErrorBottomDialog(mContext, R.style.dialog_all_down, error);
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

    /**
     * True only while the start panel is visible, so no progress, pause, error or finished panel
     * is showing.
     */
    public boolean isStartDown() {
        if (ebook_down.getVisibility() == VISIBLE) {

            return true;

        } else {

            return false;
        }

    }

}
