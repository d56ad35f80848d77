/*
 * A list row for one book with two parallel download tracks, a free one and a paid one, each with
 * a progress bar and download, stop, read and delete buttons. Download records reach it either as
 * JSON strings through EventBus on the main thread (Event) or as parsed DownFIleData objects
 * (setUpdate). Both match the record's URL against url_money and then url_free, and switch on its
 * message to show or hide buttons and set progress. Clicks in onClick change the same widgets and
 * forward a constant code to the callback stored by setOnClick. The url_freebool and url_moneybool
 * flags gate PROGRESS events in Event, and the shared App.map, keyed by URL, gets records on
 * PENDING and ZIP_FINISH and is read by getUrl to decide whether a delete is forwarded.
 */
package dw.ebook.view.view;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import dw.ebook.App;
import dw.ebook.R;
import dw.ebook.entity.DownFIleData;
import dw.ebook.util.EBookConstants;
import dw.ebook.view.inter.EbookProgressInter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EbookProgress extends LinearLayout implements View.OnClickListener {

    /**
     * A bar value of 100 acts as the finished mark: PROGRESS updates are skipped once a bar reads
     * 100. Only reViewFree and reViewMoney (setting 0), or PAUSED and PENDING in setUpdate, bring
     * it back down.
     */
    private ProgressBar item_progrssfree;
    private ProgressBar item_progrssmoney;

    private Button freeDown;//免费下载
    private Button authDown;//收费下载按钮
    private Button item_read_money;//需要验证的阅读按钮
    private Button item_read_free;//普通下载的阅读按钮
    private Button item_delete_free;//普通删除按钮
    private Button item_delete_money;//授权删除按钮

    private Button item_stop_free;//普通暂停按钮
    private Button item_stop_money;//需要验证暂停按钮


    /**
     * Must be set through setOnClick before any click is handled, because every branch of onClick
     * calls it without a null check.
     */
    private EbookProgressInter ebookProgressInter;

    /**
     * Compared with equals against each record's URL. When url_free and url_money are equal, one
     * record can update both tracks.
     */
    public String url_free;//免费下载地址
    private String url_money;//收费下载地址
    /**
     * Filled only from a ZIP_FINISH record's unpack path and handed to sendRead when the read
     * button is clicked.
     */
    public String unpath_free;//下载好解压的地址
    private String unpath_money;//下载好收费的地址

    /**
     * These flags are checked only by the PROGRESS branches of Event; setUpdate ignores them.
     */
    private boolean url_freebool;//免费书是否在下载
    private boolean url_moneybool;//收费书是否在下载

    /**
     * Being protected, this constructor is reachable only from subclasses and the same package; it
     * hands LinearLayout a null Context.
     */
    protected EbookProgress() {
        super(null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * EventBus事件处理
     */

    //获取进度条的progress数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String json) {
        Log.i("ebook",json+".............>>>>>>>"+url_moneybool+"..........."+url_freebool);
        // Records that arrive before both progress bars are assigned are dropped whole.
        if (item_progrssfree != null && item_progrssmoney != null) {
            // A string that is not valid JSON makes fromJson throw, and the exception leaves this
            // subscriber.
            DownFIleData downFIleData = new Gson().fromJson(json, DownFIleData.class);
            //没有地址的数据不处理
            if(downFIleData.getUrl()==null) return;
            // The paid block has no return except for PENDING. So a record whose URL equals both
            // url_money and url_free goes on to update the free block below as well.
            if (downFIleData.getUrl().equals(url_money)) {
                if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
                    // A status of "status" marks the book as unpacked and readable, so only then
                    // does the read button get a listener. Otherwise it shows the unpacking label
                    // and keeps whatever listener it already had.
                    if("status".equals(downFIleData.getStatus())){
                        item_read_money.setText("钱阅读");
                        item_read_money.setOnClickListener(this);
                    }else {
                        item_read_money.setText("解压中");
                    }
                    //下载好啦
                    authDown.setVisibility(GONE);
                    item_read_money.setVisibility(VISIBLE);
                    item_progrssmoney.setProgress(100);
                }else if(EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())){
                    // Recording the finished download in App.map lets getUrl find this URL later,
                    // so a delete click forwards ITEM_DELETE_MONEY.
                    App.map.put(url_money,downFIleData);
                    item_read_money.setVisibility(VISIBLE);
                    item_read_money.setText("阅读");
                    item_read_money.setOnClickListener(this);
                    authDown.setVisibility(GONE);
                    item_progrssmoney.setProgress(100);
                    item_stop_money.setVisibility(GONE);
                    unpath_money = downFIleData.getUnpath();
                }else if(EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())){
                    item_read_money.setVisibility(VISIBLE);
                    item_read_money.setText("解压失败");
                    authDown.setVisibility(VISIBLE);
                    item_progrssmoney.setProgress(100);
                    item_stop_money.setVisibility(GONE);
                }else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
                    //控制取消下载的时候还会在跑
                    if (!url_moneybool)
                        return;
                    // This keeps a finished bar at 100. For example, a late PROGRESS of 97 after
                    // the bar reached 100 leaves it at 100.
                    if (item_progrssmoney.getProgress() != 100) {
                        item_progrssmoney.setProgress(downFIleData.getProgress());
                    }

                    item_stop_money.setVisibility(VISIBLE);
                    authDown.setVisibility(GONE);
                } else if(EBookConstants.ERROR.equals(downFIleData.getMessage())){
                    //下载出错时不处理
                }else if(EBookConstants.PAUSED.equals(downFIleData.getMessage())){
                    authDown.setVisibility(VISIBLE);
                    item_stop_money.setVisibility(GONE);
                }else if(EBookConstants.PENDING.equals(downFIleData.getMessage())){
                    // PENDING stores the record and arms the gate for later PROGRESS events. The
                    // early return skips the free block, so with shared URLs url_freebool is not
                    // armed by this record.
                    App.map.put(url_money,downFIleData);
                    url_moneybool = true;
                    return;
                }else if(EBookConstants.DELETE.equals(downFIleData.getMessage())){
                    // Disarming the flag makes PROGRESS events still in flight for this URL get
                    // ignored, and the row is reset to the not-downloaded state.
                    url_moneybool = false;
                    reViewMoney();
                }
            }
            // The same state transitions for the free track. Here ZIP_FINISH fills unpath_free and
            // PENDING arms url_freebool.
            if (downFIleData.getUrl().equals(url_free)) {
                if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
                    if("status".equals(downFIleData.getStatus())){
                        item_read_free.setText("阅读");
                        item_read_free.setOnClickListener(this);
                    }else {
                        item_read_free.setText("解压中");
                    }
                    //下载好啦
                    item_read_free.setVisibility(VISIBLE);
                    item_progrssfree.setProgress(100);
                    freeDown.setVisibility(GONE);
                }else if(EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())){
                    App.map.put(url_free,downFIleData);
                    item_read_free.setVisibility(VISIBLE);
                    item_read_free.setText("阅读");
                    item_read_free.setOnClickListener(this);
                    freeDown.setVisibility(GONE);
                    item_progrssfree.setProgress(100);
                    item_stop_free.setVisibility(GONE);
                    unpath_free = downFIleData.getUnpath();
                }else if(EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())){
                    item_read_free.setVisibility(VISIBLE);
                    item_read_free.setText("解压失败");
                    freeDown.setVisibility(VISIBLE);
                    item_stop_free.setVisibility(GONE);
                    item_progrssfree.setProgress(100);
                } else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
                    //控制取消下载的时候还会在跑
                    if (!url_freebool)
                        return;
                    //进度没出100就执行这里
                    if (item_progrssfree.getProgress() != 100) {
                        item_progrssfree.setProgress(downFIleData.getProgress());
                    }
                    item_stop_free.setVisibility(VISIBLE);
                    freeDown.setVisibility(GONE);
                } else if(EBookConstants.ERROR.equals(downFIleData.getMessage())){
                    //下载出错时不处理
                }else if(EBookConstants.PAUSED.equals(downFIleData.getMessage())){
                    freeDown.setVisibility(VISIBLE);
                    item_stop_free.setVisibility(GONE);
                }else if(EBookConstants.PENDING.equals(downFIleData.getMessage())){
                    App.map.put(url_free,downFIleData);
                    url_freebool = true;
                    return;
                }else if(EBookConstants.DELETE.equals(downFIleData.getMessage())){
                    url_freebool = false;
                    reViewFree();
                }
            }
        }

    }
    /**
     * Applies one record directly with the same transitions as Event. It differs in that it
     * ignores the download flags, writes nothing to App.map and has no DELETE case. A null record
     * returns at once. The URL must be non-null, because equals is called on it directly.
     */
    public void setUpdate(DownFIleData downFIleData){
        Log.i("ebookssss",downFIleData+"........");
        if (downFIleData==null) {
            return;
        }
        if (item_progrssfree != null && item_progrssmoney != null){
            if (downFIleData.getUrl().equals(url_money)) {
                //判断当前书是否加载完毕
                if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
                   if("status".equals(downFIleData.getStatus())){
                       item_read_money.setText("钱阅读");
                       item_read_money.setOnClickListener(this);
                   }else {
                       item_read_money.setText("解压中");
                   }
                    //下载好啦
                    authDown.setVisibility(GONE);
                    item_read_money.setVisibility(VISIBLE);
                    item_progrssmoney.setProgress(100);
                }else if(EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())){
                    item_read_money.setVisibility(VISIBLE);
                    item_read_money.setText("阅读");
                    item_read_money.setOnClickListener(this);
                    authDown.setVisibility(GONE);
                    item_stop_money.setVisibility(GONE);
                    item_progrssmoney.setProgress(100);
                    unpath_money = downFIleData.getUnpath();
                }else if(EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())){
                    item_read_money.setVisibility(VISIBLE);
                    item_read_money.setText("解压失败");
                    authDown.setVisibility(VISIBLE);
                    item_progrssmoney.setProgress(100);
                }else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
                    // As in Event, a bar already at 100 is not moved by further progress.
                    if (item_progrssmoney.getProgress() != 100) {
                        item_progrssmoney.setProgress(downFIleData.getProgress());
                    }
                    authDown.setVisibility(GONE);
                    item_stop_money.setVisibility(VISIBLE);
                }else if(EBookConstants.ERROR.equals(downFIleData.getMessage())){
                    //下载出错时不处理
                }else if(EBookConstants.PAUSED.equals(downFIleData.getMessage())){
                    // Unlike Event's PAUSED branch, this one also copies the record's progress, so
                    // a download paused at 40 shows a bar at 40.
                    Log.i("oneebook",downFIleData.toString()+"......ssss");
                    authDown.setVisibility(VISIBLE);
                    item_stop_money.setVisibility(GONE);
                    item_progrssmoney.setProgress(downFIleData.getProgress());
                }else if(EBookConstants.PENDING.equals(downFIleData.getMessage())){
                    // A pending record sets the bar to its saved progress and returns before the
                    // free block is checked.
                    item_progrssmoney.setProgress(downFIleData.getProgress());
                    return;
                }
            }
            if(downFIleData.getUrl().equals(url_free)){
                if (EBookConstants.COMPLETED.equals(downFIleData.getMessage())) {
                    if("status".equals(downFIleData.getStatus())){
                        item_read_free.setText("阅读");
                        item_read_free.setOnClickListener(this);
                    }else {
                        item_read_free.setText("解压中");
                    }
                    //下载好啦
                    item_read_free.setVisibility(VISIBLE);
                    item_progrssfree.setProgress(100);
                    freeDown.setVisibility(GONE);
                }else if(EBookConstants.ZIP_FINISH.equals(downFIleData.getMessage())){
                    item_read_free.setVisibility(VISIBLE);
                    item_read_free.setText("阅读");
                    item_read_free.setOnClickListener(this);
                    freeDown.setVisibility(GONE);
                    item_stop_free.setVisibility(GONE);
                    item_progrssfree.setProgress(100);
                    unpath_free = downFIleData.getUnpath();
                }else if(EBookConstants.ZIP_ERROR.equals(downFIleData.getMessage())){
                    item_read_free.setVisibility(VISIBLE);
                    item_read_free.setText("解压失败");
                    freeDown.setVisibility(VISIBLE);
                    item_progrssfree.setProgress(100);
                } else if (EBookConstants.PROGRESS.equals(downFIleData.getMessage())) {
                    if (item_progrssfree.getProgress() != 100) {
                        item_progrssfree.setProgress(downFIleData.getProgress());
                    }
                    item_stop_free.setVisibility(VISIBLE);
                    freeDown.setVisibility(GONE);
                } else if(EBookConstants.ERROR.equals(downFIleData.getMessage())){
                    //下载出错时不处理
                } else if(EBookConstants.PAUSED.equals(downFIleData.getMessage())){
                    freeDown.setVisibility(VISIBLE);
                    item_stop_free.setVisibility(GONE);
                    item_progrssfree.setProgress(downFIleData.getProgress());
                } else if(EBookConstants.PENDING.equals(downFIleData.getMessage())){
                    // No return follows here, but this is the last statement anyway, so the effect
                    // matches the paid branch.
                    item_progrssfree.setProgress(downFIleData.getProgress());
                }
            }
        }

    }

    /**
     * Dispatches on the clicked view's id. Each branch first adjusts the local widgets and then
     * forwards an EBookConstants code through ebookProgressInter.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_delete_free) {//删除普通删的书
            // The row is reset before the check. So for a URL that App.map has never held (no
            // PENDING or ZIP_FINISH seen), the click only clears the row and sends nothing.
            reViewFree();
            if(!getUrl(url_free)){
                return;
            }
            ebookProgressInter.send(EBookConstants.ITEM_DELETE_FREE);

        } else if (view.getId() == R.id.item_delete_money) {//删除钱的书
            reViewMoney();
            if (!getUrl(url_money))
                return;
            ebookProgressInter.send(EBookConstants.ITEM_DELETE_MONEY);

        } else if (view.getId() == R.id.item_download_free) {//下载普通免费的书
            if (!TextUtils.isEmpty(url_money) && !TextUtils.isEmpty(url_free)) {
                if (url_money.equals(url_free)) {
                    url_freebool = true;
                    url_moneybool = true;
                }
            }
            url_freebool = true;
            // The stop button is shown at once, before any event arrives, so the user can halt the
            // request just sent.
            item_stop_free.setVisibility(VISIBLE);
            freeDown.setVisibility(GONE);
            ebookProgressInter.send(EBookConstants.ITEM_DOWNLOAD_FREE);
        } else if (view.getId() == R.id.item_download_auth) {//校验下载收费书
            if (!TextUtils.isEmpty(url_money) && !TextUtils.isEmpty(url_free)) {
                if (url_money.equals(url_free)) {
                    url_freebool = true;
                    url_moneybool = true;
                }
            }
            url_moneybool = true;
            item_stop_money.setVisibility(VISIBLE);
            authDown.setVisibility(GONE);
            ebookProgressInter.send(EBookConstants.ITEM_DOWNLOAD_AUTH);
        } else if (view.getId() == R.id.item_read_free) {
            // Sends the free-read code and then asks to open unpath_free. unpath_free is null
            // unless a ZIP_FINISH record, or outside code (the field is public), set it.
            ebookProgressInter.send(EBookConstants.ITEM_READ_FREE);
            ebookProgressInter.sendRead(EBookConstants.ITEM_READ_MONEY, unpath_free);
        } else if (view.getId() == R.id.item_read_money) {
            // Opens the unpack path from the last ZIP_FINISH record on the paid track.
            ebookProgressInter.sendRead(EBookConstants.ITEM_READ_MONEY, unpath_money);
        } else if (view.getId() == R.id.item_stop_money) {
            // The buttons swap right away without waiting for a PAUSED event. url_moneybool stays
            // true, so a PROGRESS event arriving afterwards shows the stop button again.
            ebookProgressInter.send(EBookConstants.ITEM_STOP_MONEY);
            authDown.setVisibility(VISIBLE);
            item_stop_money.setVisibility(GONE);
        } else if (view.getId() == R.id.item_stop_free) {
            // Same as the paid stop: url_freebool stays armed after the click.
            ebookProgressInter.send(EBookConstants.ITEM_STOP_FREE);
            freeDown.setVisibility(VISIBLE);
            item_stop_free.setVisibility(GONE);
        }
    }

    /**
     * 初始化点击事件
     */
    public void setOnClick(EbookProgressInter ebookProgressInter) {
        // Only stores the callback, which replaces any earlier one.
        this.ebookProgressInter = ebookProgressInter;
    }
    /**
     * 删除普通，清空里面的内容
     */
    public void reViewFree() {
        // Returns the free track to its not-downloaded look: bar at 0, download and delete shown,
        // read and stop hidden. It leaves url_freebool and App.map unchanged; the DELETE event
        // path clears the flag itself.
        item_progrssfree.setProgress(0);
        freeDown.setVisibility(VISIBLE);
        item_read_free.setVisibility(GONE);
        item_delete_free.setVisibility(VISIBLE);
        item_stop_free.setVisibility(GONE);
    }

    /**
     * 删除收费按钮里面的内容
     */
    public void reViewMoney() {
        // Paid-track counterpart of reViewFree, called from the paid delete click and from a
        // DELETE event for url_money.
        item_progrssmoney.setProgress(0);
        authDown.setVisibility(VISIBLE);
        item_read_money.setVisibility(GONE);
        item_delete_money.setVisibility(VISIBLE);
        item_stop_money.setVisibility(GONE);
    }

    /**
     * 判断本地记录里是否有当前的地址
     */
    public boolean getUrl(String url) {
        // Scans App.map keys with equals and returns true on the first match. A null url matches
        // no non-null key and yields false.
        for (String urlkey :
                App.map.keySet()) {
            if (urlkey.equals(url)) {
                return true;
            }
        }
        return false;
    }
}
