/*
 * Builds the bookshelf from the current user's download records, skipping any with pending or
 * delete status. setData also deletes each record whose source_id equals DELETE_FREE_SOURCE_ID and
 * lists the book of every other record. getAllCount repeats the scan without that exclusion and
 * only reports whether the shelf is empty.
 */
package dw.ebook.presenter;

import dw.ebook.db.EBookDB;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.util.EBookConstants;
import dw.ebook.view.inter.EBookMyBookStoreListView;

import java.util.ArrayList;
import java.util.List;

//我的书架列表
public class EBookMyBookStoreListPresenter extends DwBasePresenter<EBookMyBookStoreListView>{
    /**
     * Downloads with this source_id are deleted by setData instead of being shown.
     */
    private String DELETE_FREE_SOURCE_ID = "72";
    public void setData(){
        int allCount = 0;
        List<EBookDownload> downloads = new ArrayList<>();
        List<EBookBooks> uiList = new ArrayList<>();
        downloads.addAll(EBookDB.getDownloads(EBookConstants.UID));
        int size = downloads.size();
        for (int i = 0;i < size;i++){
            if (EBookConstants.PENDING.equals(downloads.get(i).status) || EBookConstants.DELETE.equals(downloads.get(i).status)){
            } else {
                if (DELETE_FREE_SOURCE_ID.equals(downloads.get(i).source_id)) {
                    // Deleted by download_url with an empty uid, while it stays out of the list.
                    EBookDB.deleteDownload("",downloads.get(i).download_url);
                }else {
                    uiList.add(EBookDB.getBook(downloads.get(i).source_id, downloads.get(i).book_id));
                }
            }
        }
        allCount = uiList.size();
        // The second argument tells the view to show its empty state when no book remains.
        getView().setAdapter(uiList,allCount == 0);
    }

    public boolean getAllCount(){
        int allCount = 0;
        List<EBookDownload> downloads = new ArrayList<>();
        List<EBookBooks> uiList = new ArrayList<>();
        downloads.addAll(EBookDB.getDownloads(EBookConstants.UID));
        int size = downloads.size();
        for (int i = 0;i < size;i++){
            if (EBookConstants.PENDING.equals(downloads.get(i).status) || EBookConstants.DELETE.equals(downloads.get(i).status)){
            } else {
                // Counts records of every source, including those setData would delete.
                uiList.add(EBookDB.getBook(downloads.get(i).source_id,downloads.get(i).book_id));
            }
        }
        allCount = uiList.size();
        return allCount == 0;
    }
}
