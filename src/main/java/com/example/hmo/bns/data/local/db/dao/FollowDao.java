/*
 * Keeps a local SQLite record of followed users and news stands in the SocialFollowing table. Each
 * saveFollowUser overload turns a model's followed flag into either a delete by id or an
 * insert-or-replace of the row, and isUserFollowed reads the flag back. init copies DBS.db into
 * the static handle, so it must run after DBS.db is set and before any query or insert; deletes go
 * through DBS.deleteById directly.
 */
package com.example.hmo.bns.data.local.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.NewsStand;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserSource;

public class FollowDao {
    /**
     * Shared by every method in this class and null until init runs.
     */
    private static SQLiteDatabase db;
    public static void init() {
        db = DBS.db;
    }

    /**
     * True only when a row with this id has isFollowed stored as 1, and false when there is no
     * such row. The selection already requires isFollowed == 1, so every row the loop reads sets
     * the flag to true.
     */
    public static Boolean isUserFollowed(long id) {
        //read db
        String[] columns = {"*"};
        String selection = "id" + " == ? AND " + "isFollowed" + " == ?";
        boolean isFollowing = false;
        String[] selectionArgs = {String.valueOf(id), String.valueOf(1)};
        try (Cursor cursor = db.query("SocialFollowing", columns, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                isFollowing = cursor.getInt(cursor.getColumnIndexOrThrow("isFollowed")) == 1;

            }
        }
        return isFollowing;
    }


    /**
     * A NewsStand has no full name, so its row is written without fullname. CONFLICT_REPLACE swaps
     * out the whole clashing row, so a fullname stored earlier under the same key is lost.
     */
    public static void saveFollowUser(NewsStand newsStand) {
        if (!newsStand.isFollowed()) {
            DBS.deleteById("SocialFollowing", newsStand.getId(), "id");
        } else {
            ContentValues values = new ContentValues();
            values.put("id", newsStand.getId());
            values.put("username", newsStand.getUsername());
            values.put("photo", newsStand.getPhoto());
            // The Boolean is bound as 1 or 0, which gives the 1 that isUserFollowed matches on.
            values.put("isFollowed", newsStand.isFollowed());
            db.insertWithOnConflict("SocialFollowing", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Same delete-or-upsert rule as the NewsStand overload, with the full name added.
     */
    public static void saveFollowUser(User user) {
        if (!user.isFollowed()) {
            DBS.deleteById("SocialFollowing", user.getId(), "id");
        } else {
            ContentValues values = new ContentValues();
            values.put("id", user.getId());
            values.put("username", user.getUsername());
            values.put("fullname", user.getFullName());
            values.put("photo", user.getPhoto());
            values.put("isFollowed", user.isFollowed());
            db.insertWithOnConflict("SocialFollowing", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void saveFollowUser(UserSource userSource) {
        if (!userSource.isFollowed()) {
            DBS.deleteById("SocialFollowing", userSource.getId(), "id");
        } else {
            ContentValues values = new ContentValues();
            values.put("id", userSource.getId());
            values.put("username", userSource.getUserName());
            values.put("fullname", userSource.getFullName());
            values.put("photo", userSource.getPhoto());
            values.put("isFollowed", userSource.isFollowed());
            db.insertWithOnConflict("SocialFollowing", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }


}
