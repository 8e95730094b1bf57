/*
 * Immutable value for one interest row, built once with all three fields and only read afterwards.
 */
package com.example.hmo.bns.presentation.interest;

import androidx.annotation.DrawableRes;

/**
 * One row of the interests screen: its id (InterestUtils.id), icon and title.
 */
public class Interest {
    private final int id;
    /**
     * A drawable resource id, not a bitmap.
     */
    private final int icon;
    private final String title;

    public Interest(int id, @DrawableRes int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
