/*
 * Pairs a display name with an int icon value; the constructor takes the icon first.
 */
package com.brilevan.dataModels;

public class DrawerItemsDataModel {

    public String name;
    public int icon;

    public DrawerItemsDataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
