/*
 * Holds the public profile of a news source (id, names, photo, type, verification and partnership
 * flags, last connection, follow state) and sets a verification badge on an ImageView from those
 * flags. The flags are ints compared against 1 and 0 rather than booleans, and showVerification
 * reads them through the getters each time it runs.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.example.hmo.bns.R;
import com.example.hmo.bns.util.ViewUtils;

import java.io.Serializable;

public class NewsStand implements Serializable {

    private int id;
    /**
     * Counts as verified only when exactly 1; any other value makes showVerification hide the
     * badge.
     */
    private int isVerified;
    private String photo;
    private String fullName;
    private String username;
    private int type;
    //0=not partnership or 1=partnership
    private int partnership;
    private int lastConnect;
    private boolean isFollowed;

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getLastConnect() {
        return lastConnect;
    }

    public int getPartnership() {
        return partnership;
    }

    public String getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public void setLastConnect(int lastConnect) {
        this.lastConnect = lastConnect;
    }

    public void setPartnership(int partnership) {
        this.partnership = partnership;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * A verified source with partnership 0 gets the gray icon and one with partnership 1 gets the
     * other icon. Any other partnership value leaves the view shown but keeps whatever drawable it
     * already had. Unverified sources have the view hidden instead.
     */
    public void showVerification(Context context, ImageView verifiedImg) {
        if (getIsVerified() == 1) {
            ViewUtils.showView(verifiedImg);
            if (getPartnership() == 0) {
                verifiedImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_verified_source_gray));
            } else if (getPartnership() == 1) {
                verifiedImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_verified_source));
            }
        } else {
            ViewUtils.hideView(verifiedImg);
        }
    }
}
