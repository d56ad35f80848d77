/*
 * Shows a user's journal books in a RecyclerView with one header row at position 0, so the book
 * row at adapter position p reads new_eBooks index p-1. Each row binds a cover, source name,
 * number-and-date label, delete icon and an EbookProgressHk download control. The public delete
 * flag decides whether the icon shows, whether the control accepts taps and whether cover taps
 * act. Downloads, stops and deletions go to EBookMyBooksDownloadInter.onDownloadClick as a
 * position plus an EBookConstants action code, picked by whether the book's source is a trial in
 * EBookSourceDBHelper. Cover taps either open the reader through readEbook or show a subscribe
 * prompt.
 */
package dw.ebook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.db.EBookSourceDBHelper;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.tracking.MyLibraryDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDateUtils;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.inter.EBookMyBooksDownloadInter;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookDeleteDialog;
import dw.ebook.view.inter.EbookProgressInter;
import dw.ebook.view.view.EbookProgressHk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EBookMyBookStoreListAdapter2 extends RecyclerView.Adapter<EBookMyBookStoreListAdapter2.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; only position 0 is ever the header.
     */
    private int TYPE_HEADER =1001;
    private int TYPE_ITEM =1002;
    private EBookMyBooksDownloadInter downloadInter;
    /**
     * The constructor replaces this initial empty list with the caller's list reference, so the
     * adapter and its caller share one list object.
     */
    private List<EBookBooks> new_eBooks=new ArrayList<>();
    private Context mContext;

    /**
     * Edit mode: when true, rows show the delete icon, block progress-control taps and ignore
     * cover taps. It is set by refresh_deleteshow, refresh_deletehide or deleteAll, and each of
     * them rebinds every row.
     */
    public boolean delete = false;
    public EBookMyBookStoreListAdapter2(Context context,List<EBookBooks> new_eBooks, EBookMyBooksDownloadInter downloadInter) {
        this.mContext = context;
        this.new_eBooks = new_eBooks;
        this.downloadInter=downloadInter;
    }
    @Override
    public EBookMyBookStoreListAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header has its own layout but is still returned as this adapter's ViewHolder type,
        // because the adapter is typed on ViewHolder.
        if(viewType==TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ebook_mybook_recycler_head, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebook_my_book_store_list_item2, parent, false);
        return new EBookMyBookStoreListAdapter2.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EBookMyBookStoreListAdapter2.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The header row has nothing to bind.
        if(type == TYPE_HEADER){
            return;
        }else{
            // Shift by one for the header. With three books getItemCount is 4; adapter position 1
            // maps to new_eBooks index 0 and position 3 maps to index 2.
            final int pos=position-1;
            EBookDwGetImage.getImageCorner(holder.my_book_store_item_cover_image,mContext, new_eBooks.get(pos).cover_img);
            holder.my_book_store_item_cover_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trial sources open the free copy. Otherwise a subscription status of 2 or 4
                    // from EBookSourceDBHelper opens the paid copy, and any other status shows the
                    // subscribe prompt. Both values are read from the helper at tap time, not at
                    // bind time.
                    if(!delete){
                        //从书店来，免费是就读书免费的，有权限看权限看，没权限弹框
                        if(EBookSourceDBHelper.getIsTrial(new_eBooks.get(pos).source_id)){
                            readEbook(pos,true,new_eBooks.get(pos).source_name,new_eBooks.get(pos).book_number);
                        }else if (EBookSourceDBHelper.getIsSubscribe(new_eBooks.get(pos).source_id)==2
                                || EBookSourceDBHelper.getIsSubscribe(new_eBooks.get(pos).source_id)==4){
                            readEbook(pos,false,new_eBooks.get(pos).source_name,new_eBooks.get(pos).book_number);
                        }else{//显示弹框
                            showDialog(new_eBooks.get(pos).source_id,
                                    new_eBooks.get(pos).source_name,
                                    new_eBooks.get(pos).book_id);
                        }
                    }
                }
            });
            holder.my_book_store_item_time.setText(new_eBooks.get(pos).source_name);
            // The label is the book number, the fixed suffix, a space and the publish time
            // formatted by EBookDateUtils.getTimes4.
            holder.my_book_store_item_really_time.setText(new_eBooks.get(pos).book_number+"期 "+ EBookDateUtils.getTimes4(new_eBooks.get(pos).publish_timestamp));
            String auth_download_url=new_eBooks.get(pos).auth_download_url;
            // Visibility is set in both branches because holders are recycled; a row reused after
            // edit mode would otherwise keep a stale icon.
            if(delete){
                holder.my_book_store_item_delete_ima.setVisibility(View.VISIBLE);
            }else{
                holder.my_book_store_item_delete_ima.setVisibility(View.GONE);
            }
            //删除的弹框
            holder.my_book_store_item_delete_ima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, the free or paid delete code is chosen from the trial flag read
                    // at that moment; cancel sends nothing.
                    new EbookDeleteDialog(mContext, R.style.ebookdialog, mContext.getResources().getString(R.string.select_journal), new EbookDeleteDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if(confirm){
                                if(EBookSourceDBHelper.getIsTrial(new_eBooks.get(pos).source_id)){//如果是免费删除免费
                                    downloadInter.onDownloadClick(pos,EBookConstants.ITEM_DELETE_FREE);
                                }else{//删除付费
                                    downloadInter.onDownloadClick(pos,EBookConstants.ITEM_DELETE_MONEY);
                                }
                            }
                        }
                    }).show();
                }
            });
            // For the same recycling reason, the click flag is reset on every bind.
            if(delete){
                holder.my_book_store_item_hkProgress.setClickflagNo();//不可以点击
            }else{
                holder.my_book_store_item_hkProgress.setClickflag();//可以点击
            }
            // The progress view is keyed by the URL the book downloads: the free one for a trial.
            holder.my_book_store_item_hkProgress.setUrl(EBookSourceDBHelper.getIsTrial(new_eBooks.get(pos).source_id) ? new_eBooks.get(pos).free_download_url : auth_download_url);
            // The progress control reports actions as EBookConstants message strings. Start,
            // delete and stop are each turned into a free or paid action code for downloadInter,
            // and any other message is ignored.
            holder.my_book_store_item_hkProgress.setOnClick(new EbookProgressInter() {
                @Override
                public void send(String message) {
                    // This is read when the message arrives, so a trial-status change after
                    // binding is honoured.
                    boolean isFree=EBookSourceDBHelper.getIsTrial(new_eBooks.get(pos).source_id);//是免费
                    if(EBookConstants.ITEM_START_DOWN.equals(message)){//开始下载，要判断免费还是付费
                        if(isFree){//是免费
                            downloadInter.onDownloadClick(pos,EBookConstants.FREE_ZIP);
                        }else{ //是付费
                            downloadInter.onDownloadClick(pos,EBookConstants.AUTH_ZIP);
                        }
                    }else if(EBookConstants.ITEM_DELETE_HK.equals(message)){
                        // Deleting from the progress control asks for the same confirmation as the
                        // row's delete icon.
                        new EbookDeleteDialog(mContext, R.style.ebookdialog, mContext.getResources().getString(R.string.select_journal), new EbookDeleteDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if(confirm){
                                    if(isFree){//如果是免费
                                        downloadInter.onDownloadClick(pos,EBookConstants.ITEM_DELETE_FREE);
                                    }else{//删除付费
                                        downloadInter.onDownloadClick(pos,EBookConstants.ITEM_DELETE_MONEY);
                                    }
                                }
                            }
                        }).show();
                    }else if(EBookConstants.ITEM_STOP_DOWN.equals(message)){//停止下载,也要判断免费还是付费
                        if(isFree){//是免费
                            downloadInter.onDownloadClick(pos,EBookConstants.ITEM_STOP_FREE);
                        }else{ //是付费
                            downloadInter.onDownloadClick(pos,EBookConstants.ITEM_STOP_MONEY);
                        }
                    }
                }
                @Override
                public void sendRead(String message, String filepath) {
                }
            });
        }
    }
    /**
     * Only position 0 is the header, so an empty book list still shows the header row alone.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list gives 1.
        return new_eBooks.size()+1;
    }
    public void refresh_deleteshow(){
        delete=true;
        notifyDataSetChanged();
    }
    public void refresh_deletehide(){
        delete=false;
        notifyDataSetChanged();
    }
    public void deleteAll(){
        //弹框，是否确定删除所有数据
        new EbookDeleteDialog(mContext, R.style.ebookdialog, mContext.getString(R.string.delete_book_dialog_text_before), new EbookDeleteDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm){
                    // Edit mode is cleared and the rows are rebound before the delete-all request
                    // is sent.
                    delete=false;
                    notifyDataSetChanged();
                    //删除所有数据
                    deleteAllBook();
                }
            }
        }).show();
    }
    /**
     * Copies entries into the list already held instead of replacing it, so the list object passed
     * to the constructor changes in place. No notify is issued here, so the visible rows update
     * only on a later notify, such as refresh_deleteshow or refresh_deletehide.
     */
    public void setData(List<EBookBooks> new_eBooks) {
        this.new_eBooks.clear();
        this.new_eBooks.addAll(new_eBooks);
    }
    /**
     * Its inherited view fields are looked up in the header layout and may be null. That does no
     * harm, because onBindViewHolder returns for the header before touching them.
     */
    class HeaderViewHolder extends EBookMyBookStoreListAdapter2.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView my_book_store_item_cover_image;//封面
        public EbookProgressHk my_book_store_item_hkProgress;//下载进度条
        public TextView my_book_store_item_time;//描述--文件名字
        public TextView my_book_store_item_really_time;//真实时间
        public ImageView my_book_store_item_delete_ima;
        public ViewHolder(View view) {
            super(view);
            my_book_store_item_cover_image = view.findViewById(R.id.my_book_store_item_cover_image);
            my_book_store_item_time =view.findViewById(R.id.my_book_store_item_time) ;
            my_book_store_item_really_time =view.findViewById(R.id.my_book_store_item_really_time) ;
            my_book_store_item_hkProgress=view.findViewById(R.id.my_book_store_item_hkProgress);
            my_book_store_item_delete_ima=view.findViewById(R.id.my_book_store_item_delete_ima);
        }
    }
    //删除所有的数据
    public void deleteAllBook(){
        // Position 0 is sent together with the delete-all code. This adapter never removes entries
        // from new_eBooks itself; the list changes only through setData.
        downloadInter.onDownloadClick(0,EBookConstants.ITEM_DELETE_MONEY_ALL);
    }
    //弹框的内容
    private void showDialog(String sourceId,String seriesName,String seriesNumber) {
        // The prompt's display is recorded through MyLibraryDataHelper before the dialog opens,
        // and the confirm and cancel branches each record their own click.
        MyLibraryDataHelper.getInstance().showUnSubscribePopWindow(seriesName, seriesNumber, mContext.getResources().getString(R.string.no_subscribe_title));

        new EbookCommonDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.no_subscribe_title))
                .setIsCenterTip(true)
                .setCenterTip(mContext.getResources().getString(R.string.no_subscribe_center_tip))
                .setPositiveName(mContext.getResources().getString(R.string.no_subscribe_submit))
                .setNegativeName(mContext.getResources().getString(R.string.no_subscribe_cancel))
                .setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            //点击提交
                            MyLibraryDataHelper.getInstance().clickSubmit(mContext.getResources().getString(R.string.no_subscribe_title), seriesName, seriesNumber);
                            //跳转到订购
                            Map map = new HashMap();
                            // Opens the subscribe screen for this source, with the status entry
                            // explicitly set to null.
                            map.put("sourceId", sourceId);
                            map.put("status", null);
                            ToPageUtils.to(mContext, FrgConstant.SUBSCRIBE_FRG, map);
                        } else {
                            //取消的打点
                            MyLibraryDataHelper.getInstance().clickCancel(mContext.getResources().getString(R.string.no_subscribe_title), seriesName, seriesNumber);
                        }
                    }
                }).build()
                .show();
    }
    //已下载完成时打开阅读页并记录阅读时间
    private void readEbook(int pos, boolean isFree, String name,String periods) {
        // Paid downloads are looked up under EBookConstants.UID and free ones under an empty uid,
        // together with the matching download URL.
        String uid = "";
        if (!isFree) {
            uid = EBookConstants.UID;
        }
        EBookBooks eBooks = new_eBooks.get(pos);
        EBookDownload ebookDownload = EBookDB.getDownload(uid, isFree ? eBooks.free_download_url : eBooks.auth_download_url);
        // Nothing happens unless a download record exists, has a non-empty relative save path and
        // has status ZIP_FINISH. A missing or unfinished download makes the cover tap do nothing.
        if(ebookDownload!=null&&!TextUtils.isEmpty(ebookDownload.save_relative_path)){
            if(ebookDownload.status.equals(EBookConstants.ZIP_FINISH)){
                Map map = new HashMap();
                map.put("download_url", isFree ? new_eBooks.get(pos).free_download_url : new_eBooks.get(pos).auth_download_url);
                // The title is the name, a space, the book number and the period suffix. The time
                // comes from the record's publish_timestamp through getTimes3.
                map.put(Constants.CATALOG_TITLE,name+" "+periods+mContext.getResources().getString(R.string.period));
                map.put(Constants.CATALOG_TIME,EBookDateUtils.getTimes3(""+ebookDownload.publish_timestamp));
                ToPageUtils.to(mContext, FrgConstant.DETAILS_UI, map);
                // The read time is stamped and saved only after navigation starts, and only for
                // finished downloads.
                ebookDownload.read_timestamp = System.currentTimeMillis();
                EBookDownloadDBHelper.saveDownload(ebookDownload);
            }
        }
    }
}
