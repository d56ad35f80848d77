/*
 * Wraps a list of EBookBookMark rows with code, msg, uid and book identifiers.
 */
package dw.ebook.entity;

import java.util.List;

/**
 * 书签列表的entity
 */
public class EBookBookMarkEntity {

    public String source_id;

    public String book_id;

    public String nav_title;

    public String uid;

    public String msg;

    public String code;

    public List<EBookBookMark> data;

}
