/*
 * True when Build.MANUFACTURER is "samsung" in any letter case.
 */
package dw.ebook.util;

import android.os.Build;

public class RomUtil {

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
