/*
 * List-page header like the detail header but with no status line: getView inflates a new view,
 * sets the name and tag text, and passes the cover string to EBookDwGetImage.getImageCorner2.
 */
package dw.ebook.view.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.util.EBookDwGetImage;

/**
 * 我的订阅(列表页头布局）
 */

public class SubscribeHeader extends LinearLayout{
    private Context context;
    private ImageView iv_cover;
    private TextView tv_name,tv_tag;


    public SubscribeHeader(Context context){
        super(context);
        this.context =context;
    }

    public View getView(String cover, String name, String tag){

        // Each call creates a separate detached view, and the fields track only the latest one.
        View view = LayoutInflater.from(context).inflate(R.layout.view_subscribe_header, null);
        iv_cover = view.findViewById(R.id.iv_cover);
        tv_name = view.findViewById(R.id.tv_name);
        tv_tag = view.findViewById(R.id.tv_tag);
        tv_name.setText(name);
        tv_tag.setText(tag);
        EBookDwGetImage.getImageCorner2(iv_cover,context,cover);
        return view;

    }
}
