package com.example.hmo.bns.models;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.example.hmo.bns.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the drawer menu. Entries are built only by getList; the id identifies the action
 * and is not the position in the list.
 */
public class MenuItem implements Serializable {
    /**
     * Instances may be serialized, so changing this value makes earlier serialized forms
     * unreadable.
     */
    public static final long serialVersionUID = 4343631L;
    private int id;
    private String title;
    private String name;
    private String subtitle;
    @DrawableRes
    private int icon;
    private Activity activity;
    /**
     * Entries without a counter keep 0.
     */
    private int badge = 0;

    public MenuItem() {
    }

    public MenuItem(int id, String title, String subtitle, int icon) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    /**
     * Builds the menu for the current session. Signed in: edit profile, profile, friends, new
     * post, messages, rooms, notifications, my posts, my comments, support inbox, settings,
     * logout. Signed out: settings only. Only messages, notifications, support inbox and rooms
     * carry a badge.
     */
    @NonNull
    public static ArrayList<MenuItem> getList(Context mContext, int unRead
            , int unReadNotification, int unReadBookmark, int unReadSupportInbox, int unReadRooms
                           ) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setId(1);
        menuItem1.setName(mContext.getResources().getString(R.string.messages));
        menuItem1.setIcon(R.drawable.ic_message_menu);
        menuItem1.setBadge(unRead);

        MenuItem menuItem4 = new MenuItem();
        menuItem4.setId(2);
        menuItem4.setName(mContext.getResources().getString(R.string.notification));
        menuItem4.setIcon(R.drawable.ic_bell_menu);
        menuItem4.setBadge(unReadNotification);

        MenuItem menuItem8 = new MenuItem();
        menuItem8.setId(5);
        menuItem8.setIcon(R.drawable.ic_laptop);
        menuItem8.setName(mContext.getResources().getString(R.string.myposts));

        MenuItem menuItem11 = new MenuItem();
        menuItem11.setId(3);
        menuItem11.setIcon(R.drawable.ic_my_comments);
        menuItem11.setName(mContext.getResources().getString(R.string.mycomments));

        MenuItem menuItem5 = new MenuItem();
        menuItem5.setId(4);
        menuItem5.setIcon(R.drawable.ic_settings_menu_2);
        menuItem5.setName(mContext.getResources().getString(R.string.settings));

        MenuItem menuItem7 = new MenuItem();
        menuItem7.setId(6);
        menuItem7.setIcon(R.drawable.ic_plus_post);
        menuItem7.setName(mContext.getResources().getString(R.string.new_post));

        MenuItem menuItem9 = new MenuItem();
        menuItem9.setId(7);
        menuItem9.setIcon(R.drawable.ic_user_account);
        menuItem9.setName(mContext.getResources().getString(R.string.profile));

        MenuItem menuItem10 = new MenuItem();
        menuItem10.setId(8);
        menuItem10.setName(mContext.getResources().getString(R.string.my_friends));
        menuItem10.setIcon(R.drawable.ic_friends_menu);

        MenuItem menuItem13 = new MenuItem();
        menuItem13.setId(9);
        menuItem13.setName(mContext.getResources().getString(R.string.LOGOUT));
        menuItem13.setIcon(R.drawable.ic_exit_menu);

        MenuItem menuItem15 = new MenuItem();
        menuItem15.setId(10);
        menuItem15.setIcon(R.drawable.ic_user_menu);
        menuItem15.setName(mContext.getResources().getString(R.string.edit_profile));

        MenuItem menuItem16 = new MenuItem();
        menuItem16.setId(11);
        menuItem16.setIcon(R.drawable.ic_customer_service);
        menuItem16.setName(mContext.getResources().getString(R.string.support_inbox));
        menuItem16.setBadge(unReadSupportInbox);


        MenuItem menuItem17 = new MenuItem();
        menuItem17.setId(12);
        menuItem17.setIcon(R.drawable.ic_my_comments);
        menuItem17.setName(mContext.getResources().getString(R.string.rooms));
        menuItem17.setBadge(unReadRooms);


        // If User.getUser throws, user keeps this empty non-null User, so the signed-in menu is
        // built. Only a null result gives the signed-out menu.
        User user = new User();
        try {
            user = User.getUser(mContext, false);
        } catch (Exception ignored) {
        }

        if (user != null) {
            menuItems.add(menuItem15);
            menuItems.add(menuItem9);
            menuItems.add(menuItem10);
            menuItems.add(menuItem7);
            menuItems.add(menuItem1);
            menuItems.add(menuItem17);
            menuItems.add(menuItem4);
            menuItems.add(menuItem8);
            menuItems.add(menuItem11);
            menuItems.add(menuItem16);
        }
        // Settings is added in both states. Logout is added after it so that logout stays the last
        // entry.
        menuItems.add(menuItem5);

        if (user != null) {
            menuItems.add(menuItem13);
        }
        return menuItems;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getBadge() {
        return badge;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
