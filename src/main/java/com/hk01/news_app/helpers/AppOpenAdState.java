/*
 * Shares one static mutable flag across the process, false until set.
 */
package com.hk01.news_app.helpers;

public abstract class AppOpenAdState {
    public static boolean isShowingAd = false;
}
