/*
 * Reports whether a height exactly equals one of a fixed list of values.
 */
package dw.ebook.util;

public class EBookSamsungUtils {

    public static boolean isFullScreen(float height) {
        float[] heights = new float[]{400.0F, 800.0F, 854.0F, 960.0F, 1024.0F, 1184.0F, 1196.0F, 1280.0F, 1024.0F, 1280.0F, 1776.0F, 1794.0F, 1800.0F, 1812.0F, 1920.0F, 2016.0F, 2040.0F, 2160.0F, 1920.0F, 2560.0F, 2880.0F, 2960.0F, 2560.0F};

        for(int i = 0; i < heights.length; ++i) {
            // Exact float equality, so 1920.0F matches but 1919.5F does not; repeated entries do
            // not change the result.
            if (height == heights[i]) {
                return true;
            }
        }

        return false;
    }


}
