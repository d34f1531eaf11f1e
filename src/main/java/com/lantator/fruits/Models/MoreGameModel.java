/*
 * Mutable holder for one entry of the more-games list: a display name, an icon and the package
 * name of the app that the entry stands for.
 */
package com.lantator.fruits.Models;

public class MoreGameModel {
    private String name;
    // a drawable resource id as a decimal string
    private String icon;
    private String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
