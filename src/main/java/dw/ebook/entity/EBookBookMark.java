/*
 * DBFlow model for one bookmark row; EBookBookMark_Table maps each public field to a column of the
 * same name.
 */
package dw.ebook.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EBookBookMark extends BaseModel {

    /**
     * Null until the row is inserted or loaded, then holds the id SQLite generated.
     */
    public Long t_id;

    public String uid;
    public String download_url;
    public String source_id;
    public String book_id;
    public String article_id;//二级菜单的显示
    public String nav_title;//目录页需要
    public String nav_id;//nav_id和web_url_prefix组成网址
    public String web_url_prefix;//跳转web的页面固定规则，这个是带规则的                  --》例：http://ebook.example/web/web_rec/
    public String web_article_url;//跳转web的页面,nav_id和这个地址的组合                   ---》            例 6064&navId=8639&articleId=#20190424910#middlehead
    public String article_title;
    public String relative_path;//有些图片地址
}
