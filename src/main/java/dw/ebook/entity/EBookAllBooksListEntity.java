package dw.ebook.entity;

/**
 * The books reply: one source with its issues (data) and the year and month filter, plus the
 * source's own title, tag, description, page, trial flag, subscription state and type.
 */
public class EBookAllBooksListEntity extends EBookMyBookStoreListEntity {

    private String title;
    private String tag;
    private String desc;
    private String web_url;
    private boolean is_trial;
    /**
     * 1 is not subscribed; 2 and 4 are the states in which the paid issues open.
     */
    private int is_subscribe;
    /**
     * 1 and 3 are filtered by month as well as by year.
     */
    private int source_type;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public String getWeb_url() {
        return web_url;
    }

    public boolean isIs_trial() {
        return is_trial;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public int getSource_type() {
        return source_type;
    }
}
