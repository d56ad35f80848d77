package dw.ebook.entity;

/**
 * One issue of a source as the books reply lists it. Its fields are EBookBooks' own, so
 * EBookChangeModel copies it into EBookBooks field by field.
 */
public class EBookBookDataEntity extends EBookBooks {

    public String getSource_id() {
        return source_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getBook_number() {
        return book_number;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getFree_download_url() {
        return free_download_url;
    }

    public String getAuth_download_url() {
        return auth_download_url;
    }

    public String getPublish_timestamp() {
        return publish_timestamp;
    }
}
