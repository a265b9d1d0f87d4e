// Replacement for the space-navigation-view library: one item of the bottom bar.
package com.luseen.spacenavigation;

public class SpaceItem {
    final String name;
    final int icon;

    public SpaceItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
