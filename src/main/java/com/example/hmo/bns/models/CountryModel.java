/*
 * Plain holder the parser fills through setters; no getters are defined here.
 */
package com.example.hmo.bns.models;

/**
 * The user's country edition as the sign-up API returns it.
 */
public class CountryModel {

    /**
     * Unset ints stay 0 and unset strings null.
     */
    private int id, edition;
    private String title, code, imagecountry;
    /**
     * Stays false unless the reply sets it, since the constructor does nothing.
     */
    private boolean hasmanylangues = false;

    public CountryModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImagecountry(String imagecountry) {
        this.imagecountry = imagecountry;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setHasmanylangues(boolean hasmanylangues) {
        this.hasmanylangues = hasmanylangues;
    }
}
