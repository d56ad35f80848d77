package dw.ebook.view.activity;

import android.app.Activity;
import android.os.Bundle;

import dw.ebook.util.EBookStatusBarUtil;

/**
 * 所有Activity继承于此
 * 主要用于设置状态栏
 */
public class BaseActivity extends Activity {

    /**
     * Status bar setup runs after super.onCreate in every subclass; the fallback color 0x55000000
     * is black at alpha 85 of 255, about 33% opacity.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        /* start:和Status Bar颜色相关 */
        // 设置底部控制栏是否要填充Android 5.0的状态栏
        EBookStatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // 设置状态栏为透明
        EBookStatusBarUtil.setTranslucentStatus(this);
        // 一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        // 所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格, 否则你可以选择性注释掉这个if内容
        if (!EBookStatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            EBookStatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        /* end:和Status Bar颜色相关 */
    }

}
