/*
 * Shows an alert dialog saying the app lacks storage permission and must be enabled in settings
 * before downloading. Cancel only dismisses the dialog. The settings button opens the system
 * details page for this app so the user can grant the permission there.
 */
package dw.ebook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class EBookGetPermissionUtils {

    public static void askForPermission(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("当前应用缺少存储权限,请去设置界面打开才可以下载哦!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // The empty listener just lets the button dismiss the dialog.
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS selects which app's page to show from a
                // "package:" URI built from this application's package name.
                Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

}
