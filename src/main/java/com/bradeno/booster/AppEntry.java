/*
 * Holds one app's display name and icon as plain mutable fields, set through setters and read back
 * through getters.
 */
package com.bradeno.booster;

import android.graphics.drawable.Drawable;

public class AppEntry {
    Drawable icon;
    String appName;

    public String getAppName() {
        return appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
