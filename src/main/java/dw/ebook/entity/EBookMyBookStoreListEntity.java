/*
 * Holds one bookstore list response: status fields, the source and user it was fetched for, a
 * title, the book entries, and optional year and month filter values. Getters for msg, code,
 * source_id, uid and nav_title substitute "0" when the field is null, while getData, getYear_data,
 * getYear and getMonth return the stored value, null included.
 */
package dw.ebook.entity;

import java.util.List;

/**
 * 书城列表实体类
 */
public class EBookMyBookStoreListEntity {

    private String msg;
    private String code;
    private String source_id;
    private String uid;
    private String nav_title;


    private List<EBookBookDataEntity> data;

    public String getMsg() {
        // An absent value and a real "0" look the same to callers; for example an unset code and a
        // code of "0" both read back as "0".
        return msg == null ? "0" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code == null ? "0" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSource_id() {
        return source_id == null ? "0" : source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getUid() {
        return uid == null ? "0" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNav_title() {
        return nav_title == null ? "0" : nav_title;
    }

    public void setNav_title(String nav_title) {
        this.nav_title = nav_title;
    }

    /**
     * No fallback here; callers must check for a null list before iterating.
     */
    public List<EBookBookDataEntity> getData() {
        return data;
    }

    public void setData(List<EBookBookDataEntity> data) {
        this.data = data;
    }

    /**
     * 有年份过滤
     */
    private List<String> year_data;
    private String year;
    private String month;

    public List<String> getYear_data() {
        return year_data;
    }

    public void setYear_data(List<String> year_data) {
        this.year_data = year_data;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
