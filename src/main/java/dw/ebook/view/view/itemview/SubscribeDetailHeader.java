/*
 * Inflates the subscription detail header and fills the name, tag and status text from the given
 * strings. Each getView call returns a new detached view and rebinds the fields to its children.
 * The cover is loaded through EBookDwGetImage.getImageCorner2 with this view's Context.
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
 * 我的订阅(详情页头布局）
 */

public class SubscribeDetailHeader extends LinearLayout{
    private Context context;
    private ImageView iv_cover;
    private TextView tv_name,tv_tag,tv_status;

    public SubscribeDetailHeader(Context context){
        super(context);
        this.context =context;
    }

    public View getView(String cover, String name, String tag,String status){

        // With a null root the view has no parent, so the caller must add it to a layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_subscribe_detail_header, null);
        iv_cover = view.findViewById(R.id.iv_cover);
        tv_name = view.findViewById(R.id.tv_name);
        tv_tag = view.findViewById(R.id.tv_tag);
        tv_status = view.findViewById(R.id.tv_status);
        tv_name.setText(name);
        tv_tag.setText(tag);
        EBookDwGetImage.getImageCorner2(iv_cover,context,cover);
        tv_status.setText(status);

        return view;

    }
}
