/*
 * Describes one navigation menu entry (id, label, icon, unread badge) and builds the full menu
 * list for the current session. getList creates every entry with a localized name from the
 * Context's string resources and attaches the unread counts passed in as badges. It then calls
 * User.getUser to decide which entries go into the list. Entries built by getList carry a name but
 * no title or subtitle. The four-argument constructor fills title and subtitle but leaves name
 * null, so code reading one pair of fields gets null from the other.
 */
package com.example.hmo.bns.models;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.example.hmo.bns.R;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable {
    /**
     * Fixed serialization id; changing it makes earlier serialized instances fail to deserialize.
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
     * Unread count shown on the entry; it stays 0 for every entry that getList gives no count,
     * such as settings or logout.
     */
    private int badge = 0;

    public MenuItem() {
    }

    /**
     * Leaves name and activity null and badge at 0.
     */
    public MenuItem(int id, String title, String subtitle, int icon) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    /**
     * Each unread argument becomes the badge of one entry: unRead on messages, unReadNotification
     * on notifications, unReadSupportInbox on support inbox and unReadRooms on rooms. Ids are
     * fixed per entry but don't follow list order; for example, my posts has id 5 and comes before
     * my comments with id 3.
     */
    @NonNull
    public static ArrayList<MenuItem> getList(Context mContext, int unRead
            , int unReadNotification, int unReadBookmark, int unReadSupportInbox, int unReadRooms
                           ) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();

        MenuItem messagesItem = new MenuItem();
        messagesItem.setId(1);
        messagesItem.setName(mContext.getResources().getString(R.string.messages));
        messagesItem.setIcon(R.drawable.ic_message_menu);
        messagesItem.setBadge(unRead);

        MenuItem notificationsItem = new MenuItem();
        notificationsItem.setId(2);
        notificationsItem.setName(mContext.getResources().getString(R.string.notification));
        notificationsItem.setIcon(R.drawable.ic_bell_menu);
        notificationsItem.setBadge(unReadNotification);

        MenuItem myPostsItem = new MenuItem();
        myPostsItem.setId(5);
        myPostsItem.setIcon(R.drawable.ic_laptop);
        myPostsItem.setName(mContext.getResources().getString(R.string.myposts));

        MenuItem myCommentsItem = new MenuItem();
        myCommentsItem.setId(3);
        myCommentsItem.setIcon(R.drawable.ic_my_comments);
        myCommentsItem.setName(mContext.getResources().getString(R.string.mycomments));

        MenuItem settingsItem = new MenuItem();
        settingsItem.setId(4);
        settingsItem.setIcon(R.drawable.ic_settings_menu_2);
        settingsItem.setName(mContext.getResources().getString(R.string.settings));

        MenuItem newPostItem = new MenuItem();
        newPostItem.setId(6);
        newPostItem.setIcon(R.drawable.ic_plus_post);
        newPostItem.setName(mContext.getResources().getString(R.string.new_post));

        MenuItem profileItem = new MenuItem();
        profileItem.setId(7);
        profileItem.setIcon(R.drawable.ic_user_account);
        profileItem.setName(mContext.getResources().getString(R.string.profile));

        MenuItem friendsItem = new MenuItem();
        friendsItem.setId(8);
        friendsItem.setName(mContext.getResources().getString(R.string.my_friends));
        friendsItem.setIcon(R.drawable.ic_friends_menu);

        MenuItem logoutItem = new MenuItem();
        logoutItem.setId(9);
        logoutItem.setName(mContext.getResources().getString(R.string.LOGOUT));
        logoutItem.setIcon(R.drawable.ic_exit_menu);

        MenuItem editProfileItem = new MenuItem();
        editProfileItem.setId(10);
        editProfileItem.setIcon(R.drawable.ic_user_menu);
        editProfileItem.setName(mContext.getResources().getString(R.string.edit_profile));

        MenuItem supportInboxItem = new MenuItem();
        supportInboxItem.setId(11);
        supportInboxItem.setIcon(R.drawable.ic_customer_service);
        supportInboxItem.setName(mContext.getResources().getString(R.string.support_inbox));
        supportInboxItem.setBadge(unReadSupportInbox);


        MenuItem roomsItem = new MenuItem();
        roomsItem.setId(12);
        roomsItem.setIcon(R.drawable.ic_my_comments);
        roomsItem.setName(mContext.getResources().getString(R.string.rooms));
        roomsItem.setBadge(unReadRooms);


        // Starts non-null, so if getUser throws, the catch keeps this placeholder and the
        // signed-in entries are still added; only a null return from getUser leads to the
        // signed-out list.
        User user = new User();
        try {
            user = User.getUser(mContext, false);
        } catch (Exception ignored) {
        }

        // Signed in: these ten entries in this fixed order, then settings, then logout, twelve in
        // all. Signed out: settings is the only entry.
        if (user != null) {
            menuItems.add(editProfileItem);
            menuItems.add(profileItem);
            menuItems.add(friendsItem);
            menuItems.add(newPostItem);
            menuItems.add(messagesItem);
            menuItems.add(roomsItem);
            menuItems.add(notificationsItem);
            menuItems.add(myPostsItem);
            menuItems.add(myCommentsItem);
            menuItems.add(supportInboxItem);
        }
        // Added in both cases, so the returned list is never empty.
        menuItems.add(settingsItem);

        if (user != null) {
            menuItems.add(logoutItem);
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
