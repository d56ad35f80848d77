/*
 * Builds the content of a reading-history prompt: getView inflates a fresh layout, shows the
 * entity's article title and a position line, and routes a tap on the container to the caller's
 * OnClick callback. The View subclass draws nothing itself and only carries the Context used for
 * inflation and resources.
 */
package dw.ebook.view.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.entity.EBookArticleIntoEntity;

/**
 * 历史阅读引导
 */

public class HistoryTipView  extends View {
    private Context context;
    private LinearLayout container;
    private TextView title,content,position;
    public HistoryTipView(Context context){
        super(context);
        this.context = context;
    }

    public View getView(EBookArticleIntoEntity entity,int pos,final OnClick onClick){

        View view = LayoutInflater.from(context).inflate(R.layout.pop_window_history_tip, null);
        container = view.findViewById(R.id.container);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        position = view.findViewById(R.id.position);

        content.setText(entity.article_title);
        // pos is substituted into the read_index format string, so that resource must accept an
        // integer argument.
        position.setText(String.format(context.getResources().getString(R.string.read_index), pos));


        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                onClick.jumpToHistoryPage();
            }
        });

        return view;


    }


    /**
     * Implemented by the caller to perform the navigation when the prompt is tapped.
     */
    public interface OnClick{
        void jumpToHistoryPage();
    }
}
