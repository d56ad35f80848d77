package dw.ebook.entity;

/**
 * The add_book_marks and del_book_marks replies: the bookmark reply's code and msg.
 */
public class EBookMarkEntity extends EBookBookMarkEntity {

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
