/*
 * Shows the issues of one book series as rows with a cover, an issue-and-date label and a download
 * progress control. The constructor reads the series' trial flag once, and each bind then takes
 * either the free path or the paid path. On both paths a cover tap opens an issue that has
 * finished downloading on the details page and records when it was read; if the issue has no saved
 * download, the tap starts one through the progress control. Actions from the progress control go
 * to the EBookAllBooksDownloadInter callback as a row position plus an action constant. Taps,
 * downloads and dialogs are also reported to the tracking helpers.
 */
package dw.ebook.adapter;

import android.app.Dialog;
import android.content.Context;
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
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.EBookBookDataEntity;
import dw.ebook.entity.EBookDownload;
import dw.ebook.tracking.BookSeriesDataHelper;
import dw.ebook.tracking.DialogDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDateUtils;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.inter.EBookAllBooksDownloadInter;
import dw.ebook.view.dialog.EbookDeleteDialog;
import dw.ebook.view.inter.EbookProgressInter;
import dw.ebook.view.view.EbookProgressHk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EBookAllBookDataAdapter extends RecyclerView.Adapter<EBookAllBookDataAdapter.ViewHolder> {

    private List<EBookBookDataEntity> eBookBookDataEntityList;
    private Context mContext;
    private EBookAllBooksDownloadInter downloadInter;
    /**
     * Kept for its subscription state, which is read again on every paid bind and every paid cover
     * tap.
     */
    private EBookAllBooksListEntity data;
    /**
     * Set only in the constructor. Replacing the list later keeps the same free or paid mode.
     */
    private boolean isFree = false;

    public EBookAllBookDataAdapter(Context mContext, EBookAllBooksListEntity allBooksListEntity, EBookAllBooksDownloadInter downloadInter) {
        this.mContext = mContext;
        isFree = allBooksListEntity.isIs_trial();
        this.eBookBookDataEntityList = allBooksListEntity.getData();
        this.data = allBooksListEntity;
        this.downloadInter = downloadInter;
    }

    /**
     * Replaces the issue list by reference and redraws all rows. Neither isFree nor data changes
     * here.
     */
    public void setEBookBookDataEntityList(List<EBookBookDataEntity> list) {
        this.eBookBookDataEntityList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebook_all_book_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The label is the book number, then "期", a space and the publish time from getTimes4.
        // Book number 12, for example, gives "12期 " followed by the formatted date.
        holder.all_book_item_time.
                setText(eBookBookDataEntityList.get(position).getBook_number() + "期" +
                        " " + EBookDateUtils.getTimes4(eBookBookDataEntityList.get(position).getPublish_timestamp()));
        EBookDwGetImage.getImageCorner(holder.all_book_item_cover_image, mContext,
                eBookBookDataEntityList.get(position).getCover_img());

        // The mode comes from the series as a whole, so every row in one adapter takes the same
        // branch.
        if (isFree) {
            setFreeData(holder, position);
        } else {
            setMoneyData(holder, position);
        }
    }

    private void setFreeData(final ViewHolder holder, final int position) {
        final EBookBookDataEntity dataEntity = eBookBookDataEntityList.get(position);
        // Free issues always show the progress control, whatever the subscription state.
        holder.all_book_item_hkprogrss.setVisibility(View.VISIBLE);
        holder.all_book_item_cover_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download record is looked up with an empty uid and the free URL, as the
                // progress view below downloads it.
                EBookDownload download = EBookDB.getDownload("", dataEntity.getFree_download_url());
                // A missing record or an empty save path counts as not downloaded, so the tap
                // starts a download. A record that has a path but whose status is not ZIP_FINISH
                // makes the tap do nothing.
                if(download != null && !TextUtils.isEmpty(download.save_relative_path)) {
                    if (download.status.equals(EBookConstants.ZIP_FINISH)) {
                        BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), true, true);
                        Map<String, String> params = new HashMap<>();
                        // The details page gets the download URL of the issue to read, a title
                        // made of source name, book number and the period string, and a publish
                        // time formatted by getTimes3.
                        params.put("download_url", dataEntity.getFree_download_url());
                        params.put(Constants.CATALOG_TITLE, dataEntity.getSource_name() + " " + dataEntity.getBook_number() + mContext.getResources().getString(R.string.period));
                        params.put(Constants.CATALOG_TIME, EBookDateUtils.getTimes3(dataEntity.getPublish_timestamp()));
                        ToPageUtils.to(mContext, FrgConstant.DETAILS_UI, params);
                        // The read time is stamped only after navigation and then saved back, so
                        // the stored record holds the last time this issue was opened.
                        download.read_timestamp = System.currentTimeMillis();
                        EBookDownloadDBHelper.saveDownload(download);
                    }
                } else {
                    BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), true, false);
                    startDownload(true, holder, position);
                }
            }
        });

        // Progress events are reported to tracking under the page label "book_series", with the
        // row position as a string.
        holder.all_book_item_hkprogrss.setDownStatusListener(new EbookProgressHk.DownStatusListener() {
            @Override
            public void downSuccess() {
                BookSeriesDataHelper.getInstance().downloadSuccess(dataEntity.getSource_name(), dataEntity.getBook_id(), true);
            }

            @Override
            public void startDown() {
                BookSeriesDataHelper.getInstance().clickDownloadButton(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), true);
            }

            @Override
            public void popUp(String toastType) {
                DialogDataHelper.getInstance().showDialog("book_series", dataEntity.getSource_name(), position + "", toastType);
            }

            @Override
            public void popClick(String toastType, boolean submit) {
                if (submit) {
                    DialogDataHelper.getInstance().clickSubmit("book_series", toastType, dataEntity.getSource_name(), position + "");
                } else {
                    DialogDataHelper.getInstance().clickCancel("book_series", toastType, dataEntity.getSource_name(), position + "");
                }
            }
        });

        // Gives the progress control the same free URL that the cover tap looks up, so both work
        // on one download record.
        holder.all_book_item_hkprogrss.setUrl(dataEntity.getFree_download_url());
        holder.all_book_item_hkprogrss.setOnClick(new EbookProgressInter() {
            @Override
            public void send(String action) {
                // Start maps to FREE_ZIP, stop maps to ITEM_STOP_FREE, and delete maps to
                // ITEM_DELETE_FREE only once the dialog is confirmed. Any other action is ignored.
                if (EBookConstants.ITEM_START_DOWN.equals(action)) {
                    downloadInter.onDownloadClick(position, EBookConstants.FREE_ZIP);
                } else if (EBookConstants.ITEM_DELETE_HK.equals(action)) {
                    // The confirmation dialog shows the book name. Cancelling it sends nothing.
                    new EbookDeleteDialog(mContext, R.style.ebookdialog, dataEntity.getBook_name(), new EbookDeleteDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                downloadInter.onDownloadClick(position, EBookConstants.ITEM_DELETE_FREE);
                            }
                        }

                    }).show();

                } else if (EBookConstants.ITEM_STOP_DOWN.equals(action)) {
                    downloadInter.onDownloadClick(position, EBookConstants.ITEM_STOP_FREE);
                }
            }

            @Override
            public void sendRead(String localPath, String extension) {
            }
        });
    }

    private void setMoneyData(final ViewHolder holder, final int position) {

        final EBookBookDataEntity dataEntity = eBookBookDataEntityList.get(position);
        // Only subscription states 2 and 4 show the progress control; every other value hides it.
        if (data.getIs_subscribe() != 2 && data.getIs_subscribe() != 4) {
            holder.all_book_item_hkprogrss.setVisibility(View.GONE);
        } else {
            holder.all_book_item_hkprogrss.setVisibility(View.VISIBLE);
        }

        holder.all_book_item_cover_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside states 2 and 4 a tap opens the subscribe page for this source, with a
                // null status, and nothing is downloaded.
                if (data.getIs_subscribe() != 2 && data.getIs_subscribe() != 4) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sourceId", dataEntity.getSource_id());
                    params.put("status", null);
                    ToPageUtils.to(mContext, FrgConstant.SUBSCRIBE_FRG, params);
                } else {
                    // Paid downloads are looked up by EBookConstants.UID and the authorised URL,
                    // unlike the free lookup, which uses an empty uid.
                    EBookDownload eBookDownload = EBookDB.getDownload(EBookConstants.UID, dataEntity.getAuth_download_url());
                    if (eBookDownload == null || TextUtils.isEmpty(eBookDownload.save_relative_path)) {
                        BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), false, false);
                        startDownload(true, holder, position);
                    } else {
                        // As on the free path, a record that is saved but not ZIP_FINISH makes the
                        // tap do nothing.
                        if (eBookDownload.status.equals(EBookConstants.ZIP_FINISH)) {
                            BookSeriesDataHelper.getInstance().clickThumbImage(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), false, true);
                            Map<String, String> params = new HashMap<>();
                            params.put("download_url", dataEntity.getAuth_download_url());
                            params.put(Constants.CATALOG_TITLE, dataEntity.getSource_name() + " " + dataEntity.getBook_number() + mContext.getResources().getString(R.string.period));
                            params.put(Constants.CATALOG_TIME, EBookDateUtils.getTimes3(dataEntity.getPublish_timestamp()));
                            ToPageUtils.to(mContext, FrgConstant.DETAILS_UI, params);
                            // Stamps the read time after opening the details page, the same as on
                            // the free path.
                            eBookDownload.read_timestamp = System.currentTimeMillis();
                            EBookDownloadDBHelper.saveDownload(eBookDownload);
                        }
                    }
                }
            }
        });

        holder.all_book_item_time.
                setText(dataEntity.getBook_number() + "期" +
                        " " + EBookDateUtils.getTimes4(dataEntity.getPublish_timestamp()));
        EBookDwGetImage.getImageCorner(holder.all_book_item_cover_image, mContext,
                dataEntity.getCover_img());
        // Same tracking hooks as the free path, but reported with the free flag set to false.
        holder.all_book_item_hkprogrss.setDownStatusListener(new EbookProgressHk.DownStatusListener() {
            @Override
            public void downSuccess() {
                BookSeriesDataHelper.getInstance().downloadSuccess(dataEntity.getSource_name(), dataEntity.getBook_id(), false);
            }

            @Override
            public void startDown() {
                BookSeriesDataHelper.getInstance().clickDownloadButton(position + "", dataEntity.getSource_name(), dataEntity.getBook_id(), false);
            }

            @Override
            public void popUp(String toastType) {
                DialogDataHelper.getInstance().showDialog("book_series", dataEntity.getSource_name(), position + "", toastType);
            }

            @Override
            public void popClick(String toastType, boolean submit) {
                if (submit) {
                    DialogDataHelper.getInstance().clickSubmit("book_series", toastType, dataEntity.getSource_name(), position + "");
                } else {
                    DialogDataHelper.getInstance().clickCancel("book_series", toastType, dataEntity.getSource_name(), position + "");
                }
            }
        });

        // The progress control works on the authorised URL, so paid and free copies of an issue
        // are separate downloads.
        holder.all_book_item_hkprogrss.setUrl(dataEntity.getAuth_download_url());
        holder.all_book_item_hkprogrss.setOnClick(new EbookProgressInter() {

            @Override
            public void send(String action) {
                // Start maps to AUTH_ZIP, stop to ITEM_STOP_MONEY, and a confirmed delete to
                // ITEM_DELETE_MONEY.
                if (EBookConstants.ITEM_START_DOWN.equals(action)) {
                    downloadInter.onDownloadClick(position, EBookConstants.AUTH_ZIP);
                } else if (EBookConstants.ITEM_DELETE_HK.equals(action)) {
                    new EbookDeleteDialog(mContext, R.style.ebookdialog, dataEntity.getBook_name(), new EbookDeleteDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                downloadInter.onDownloadClick(position, EBookConstants.ITEM_DELETE_MONEY);
                            }
                        }

                    }).show();

                } else if (EBookConstants.ITEM_STOP_DOWN.equals(action)) {
                    downloadInter.onDownloadClick(position, EBookConstants.ITEM_STOP_MONEY);
                }

            }

            @Override
            public void sendRead(String localPath, String extension) {
            }
        });
    }

    /**
     * Calls download(false) only when the progress control reports isStartDown; otherwise the
     * cover tap has no effect on the download.
     */
    private void startDownload(boolean isPer, ViewHolder holder, int position) {
        if (holder.all_book_item_hkprogrss.isStartDown()) {
            holder.all_book_item_hkprogrss.download(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return eBookBookDataEntityList == null ? 0 : eBookBookDataEntityList.size();
    }

    /*绘制RecyclerView中每个item要显示的样式*/
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView all_book_item_cover_image;
        public TextView all_book_item_time;
        /**
         * Custom progress control that runs the download for its URL and reports actions and
         * status through the listeners set on each bind.
         */
        public EbookProgressHk all_book_item_hkprogrss;

        public ViewHolder(View v) {
            super(v);
            all_book_item_cover_image = v.findViewById(R.id.all_book_item_cover_image);
            all_book_item_time = v.findViewById(R.id.all_book_item_time);
            all_book_item_hkprogrss = v.findViewById(R.id.all_book_item_hkprogrss);
        }
    }

}
