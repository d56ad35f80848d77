/*
 * Holds a book name, a description and a list of EBookArticleEntity menu entries, with plain
 * getters and setters.
 */
package dw.ebook.entity;

import java.util.List;

public class CatalogInfo {
    private String book_name;
    private String desc;
    private List<EBookArticleEntity> data;

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<EBookArticleEntity> getData() {
        return data;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through getData.
     */
    public void setData(List<EBookArticleEntity> data) {
        this.data = data;
    }
}
