/*
 * Base for the app's fragment activities. onCreate makes the status bar translucent with dark
 * icons, or a half-transparent tint where dark icons are not supported, then switches the language
 * from EBookValue's site id. After each onSaveInstanceState it uses reflection to find the
 * activity's mFragments object and calls its noteStateNotSaved method, caching both, so fragment
 * operations after saving are allowed.
 */
package dw.ebook.view.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dw.ebook.model.EBookValue;
import dw.ebook.util.AppCommonUtils;
import dw.ebook.util.EBookStatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有FragmentActivity继承于此
 */
public class BaseFragmentActivity extends FragmentActivity {

    // 在onSaveInstanceState了之后还是可以pop
    private Object fragmentMgr;
    /**
     * Simple class names that end the superclass walk in invokeFragmentManagerNoteStateNotSaved.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    /**
     * Cached together with fragmentMgr after the first successful lookup, so later saves skip
     * reflection.
     */
    private Method noteStateNotSavedMethod;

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

        //切换语言
        String site_id = EBookValue.getSite_id();
        // Runs on every onCreate, recreation included, using the site id read at that moment.
        AppCommonUtils.switchLanguage(this, site_id);
    }

    // # Hack FragmentActivity in onSaveInstanceState()
    // ## Usage
    // - Check the stack trace of `IllegalStateException`
    // - Find the callback function which occurs commit from
    // - Override the fragment manager state when the callback function is called, like `onSaveInstanceState(Bundle outState)`
    // - In the overriding function, write `invokeFragmentManagerNoteStateNotSaved();` directly

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the super call, once fragment state has already been saved.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 在onSaveInstanceState了之后还是可以pop
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            // Fast path once both the object and its method have been found.
            if (null != noteStateNotSavedMethod && null != fragmentMgr) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }

            // The do-while skips the runtime class itself; for EBookDetailsActivity the walk
            // passes BaseFragmentActivity and stops at FragmentActivity.
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!activityClassName[0].equals(cls.getSimpleName()) && !activityClassName[1].equals(cls.getSimpleName()));
            // If that class declares no mFragments, a NoSuchFieldException reaches the catch below
            // and nothing is cached, so the next save tries again.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                // Searches the object's class and its superclasses for a noteStateNotSaved method
                // with no parameters.
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks only in the given class itself and returns the field made accessible; a null class or
     * a missing field throws NoSuchFieldException.
     */
    private Field prepareField(Class<?> topLevelClass, String fieldName) throws NoSuchFieldException {
        if (topLevelClass == null) {
            throw new NoSuchFieldException();
        }
        Field field = null;
        try {
            field = topLevelClass.getDeclaredField(fieldName);
            field.setAccessible(true);
        } finally {
            topLevelClass.getSuperclass();
        }
        return field;
    }

    /**
     * Walks from the object's class up to Object and returns the first declared method that
     * matches the name and parameter types, non-public ones included; a failed lookup moves on to
     * the superclass, and null means none matched.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        Class clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
