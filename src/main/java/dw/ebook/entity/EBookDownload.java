/*
 * Holds the state of one book download as public fields, and toString renders them all as one line
 * of text. Extending DBFlow's BaseModel gives it the library's save, update and delete calls,
 * which act through whatever model adapter DBFlow holds for the class.
 */
package dw.ebook.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EBookDownload  extends BaseModel {
    public int tid;// 下载id
    public String uid;// 用户id
    public String source_id;// 源id
    public String book_id;// 书id
    public String add_download_timestamp;// 添加下载时间戳
    public String finish_download_timestamp;// 完成下载时间戳
    public String status;// 是否下载完成
    public String file_size;// 文件的总大小
    public String finish_size;// 已经下载的文件大小
    public String is_trial_reading;// 是否是试读
    public String download_url;// 下载地址
    public String save_relative_path;// 本地存储相对路径
    /**
     * Unlike the string fields, these two are longs, so they read 0 rather than null when never
     * set.
     */
    public long publish_timestamp;// 图书出版时间戳
    public long read_timestamp;// 最后阅读时间戳
    public String read_path;// 阅读路径


    /**
     * Prints every field in declaration order; a null string appears as null inside the quotes.
     */
    @Override
    public String toString() {
        return "EBookDownload{" +
                "tid=" + tid +
                ", uid='" + uid + '\'' +
                ", source_id='" + source_id + '\'' +
                ", book_id='" + book_id + '\'' +
                ", add_download_timestamp='" + add_download_timestamp + '\'' +
                ", finish_download_timestamp='" + finish_download_timestamp + '\'' +
                ", status='" + status + '\'' +
                ", file_size='" + file_size + '\'' +
                ", finish_size='" + finish_size + '\'' +
                ", is_trial_reading='" + is_trial_reading + '\'' +
                ", download_url='" + download_url + '\'' +
                ", save_relative_path='" + save_relative_path + '\'' +
                ", publish_timestamp=" + publish_timestamp +
                ", read_timestamp=" + read_timestamp +
                ", read_path='" + read_path + '\'' +
                '}';
    }
}
