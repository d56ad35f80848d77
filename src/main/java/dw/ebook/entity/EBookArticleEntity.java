/*
 * One first-level catalog menu entry and its list of EBookArticleIntoEntity items.
 */
package dw.ebook.entity;

import java.util.List;

public class EBookArticleEntity {
    public String nav_title;//一级菜单
    public List<EBookArticleIntoEntity> list;
}
