/*
 * Holds one row of the BEookRoute table; BEookRoute_Table maps each public field to a column.
 */
package dw.ebook.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BEookRoute extends BaseModel {
    public Long t_id;
    public String uid;
    public String download_url;
    public String route_relative_path;

}
