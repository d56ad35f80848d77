package dw.ebook.entity;

import java.util.List;

/**
 * The bookstore reply: each source of the catalogue with its issues, in the shape of a books reply
 * (EBookAllBooksListEntity: source_id, title, … and its issues in data).
 */
public class EBookBookStoreListEntity {

    private List<EBookAllBooksListEntity> data;

    public List<EBookAllBooksListEntity> getData() {
        return data;
    }
}
