/*
 * Routes a login request and sets the app's display language. goLogin picks its path from the
 * shared EBookConstants.TYPE. When TYPE equals APP_DW it posts the string "dw_login" on the
 * default EventBus. Otherwise it calls SendMessage and, unless Constants.DEMO_DEBUG is set, opens
 * another app through an explicit intent. switchLanguage chooses between simplified and
 * traditional Chinese and writes the choice into the Context's Resources.
 */
package dw.ebook.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import dw.ebook.constants.Constants;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppCommonUtils {

    public static void goLogin(Activity activity){
        if (EBookConstants.APP_DW.equals(EBookConstants.TYPE)){
            EventBus.getDefault().post("dw_login");
        }else {
            try {
                SendMessage.getInstance().funLogin();
                // In demo-debug mode no activity is started and only a log line is written.
                if (!Constants.DEMO_DEBUG){
                    // The target package is read from the "packageName" extra of the intent that
                    // started this activity. setPackage limits the OPEN action to that package.
                    String packageName = activity.getIntent().getStringExtra(EBookConstants.PACKAGE_NAME);
                    Intent mainIntent = new Intent("android.dw.ebook.action.OPEN");
                    mainIntent.setPackage(packageName);
                    activity.startActivity(mainIntent);
                }else {
                    Log.e("DemoDebug","Will go Login");
                }
            } catch (Exception e) {

            }

        }
    }

    public static void switchLanguage(Context mContext, String mode){
        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // mode must be non-null because equals is called on it. Only "dw_app" selects simplified
        // Chinese and every other value selects traditional.
        if (mode.equals("dw_app")){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else {
            config.locale = Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

}
