/*
 * Describes one source with its trial and subscription flags as a DBFlow model that
 * EBookSource_Table maps to a table keyed by the nullable auto-incrementing t_id; toString leaves
 * out is_subscribe.
 */
package dw.ebook.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * <书城头条>
 */
public class EBookSource extends BaseModel {


    /**
     * 自增主键
     */
    public Long t_id;

    /**
     * 板块 id也是头条的source id
     */
    public String source_id;

    /**
     * 是否是试读作品
     */
    public boolean is_trial;

    public int is_subscribe;


    @Override
    public String toString() {
        return "EBookSource{" +
                "t_id=" + t_id +
                ", source_id='" + source_id + '\'' +
                ", is_trial=" + is_trial +
                '}';
    }
}
