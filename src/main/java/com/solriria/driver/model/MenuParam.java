/*
 * Describes one menu row: a title resource id, plus optional icons, a target Intent or Fragment, a
 * text value, and flags for arrow, remind and division. Each constructor sets a different subset
 * of these fields. Any field a constructor skips keeps its Java default (0, null or false), except
 * isArrow, which starts as true. Only title is final. setRemind and setDivision return this, so
 * they can be chained straight after a constructor.
 */
package com.solriria.driver.model;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class MenuParam {
    /**
     * Starts as true, so a row shows an arrow unless setArrow(false) is called.
     */
    private boolean isArrow = true;
    /**
     * Only the four-argument constructor sets this field; every other construction leaves it at 0.
     */
    private int sicon;
    private int icon;
    private final int title;
    private Intent intent;
    private Fragment fragment;
    /**
     * No constructor sets this field, so setRemind is the only way to turn it on.
     */
    private boolean remind;
    private String value;
    private boolean division;

    public MenuParam(int title) {
        this.title = title;
    }

    public MenuParam(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    /**
     * The argument order is icon, sicon, title, value, so a caller who swaps the two icon ids gets
     * no compile error because both are ints.
     */
    public MenuParam(int icon, int sicon, int title, String value) {
        this.icon = icon;
        this.title = title;
        this.sicon = sicon;
        this.value = value;
    }

    public MenuParam(int icon, int title, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public MenuParam(int icon, int title, Fragment fragment) {
        this.icon = icon;
        this.title = title;
        this.fragment = fragment;
    }

    public MenuParam(int icon, int title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public MenuParam(int title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public MenuParam(int title, Intent intent, String value) {
        this.title = title;
        this.intent = intent;
        this.value = value;
    }

    /**
     * Passing true here gives the same result as the two-argument Intent constructor followed by
     * setDivision(true).
     */
    public MenuParam(int title, Intent intent, boolean division) {
        this.title = title;
        this.intent = intent;
        this.division = division;
    }

    public MenuParam(int title, String value) {
        this.title = title;
        this.value = value;
    }

    public boolean isArrow() {
        return isArrow;
    }

    public void setArrow(boolean arrow) {
        isArrow = arrow;
    }

    public int getSicon() {
        return sicon;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean getRemind() {
        return remind;
    }

    public MenuParam setRemind(boolean remind) {
        this.remind = remind;
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDivision() {
        return division;
    }

    public MenuParam setDivision(boolean division) {
        this.division = division;
        return this;
    }
}
