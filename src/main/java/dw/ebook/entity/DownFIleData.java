package dw.ebook.entity;

/**
 * Download progress holder, sent on EventBus as Gson JSON by EbookDownService and read back by every
 * subscriber with this class. Most getters return "" for null so callers can skip null checks, but
 * getUrl and getUnpath can still return null. progress is a percent (0 to 100).
 */
public class DownFIleData {

    private String url;
    private String sourceId;
    private String Total;
    private String bookId;
    private String message;
    private int progress;
    private String downpath;
    private String status;
    private String soFarBytes;
    private String Unpath;

    /**
     * Unlike most other getters, this returns null as stored.
     */
    public String getUnpath() {
        return Unpath;
    }

    public void setUnpath(String unpath) {
        Unpath = unpath;
    }

    /**
     * Unlike most other getters, this returns null as stored.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceId() {
        return sourceId==null?"":sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTotal() {
        return Total==null?"":Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getBookId() {
        return bookId==null?"":bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getMessage() {
        return message==null?"":message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    public String getStatus() {
        return status==null?"":status;
    }

    public String getSoFarBytes() {
        return soFarBytes==null?"":soFarBytes;
    }

    public void setSoFarBytes(String soFarBytes) {
        this.soFarBytes = soFarBytes;
    }
}
