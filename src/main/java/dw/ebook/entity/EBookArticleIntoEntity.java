/*
 * One second-level catalog entry with its ids, title, relative path, article URL and image.
 */
package dw.ebook.entity;

public class EBookArticleIntoEntity {
    public String nav_id;//二级菜单的显示

    public String article_id;//要二级菜单的id，显示其下属的三级菜单

    public String relative_path;//相对路径

    public String article_title;

    public String article_url;

    public String article_img;

    public String nav_title;
}
