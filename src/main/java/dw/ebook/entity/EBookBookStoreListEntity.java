package dw.ebook.entity;

/**
 * The bookstore reply, in the shape EBookMyBookStoreListEntity describes as the bookstore list.
 */
public class EBookBookStoreListEntity extends EBookMyBookStoreListEntity {
}
