/*
 * Stores past search keywords in the search_keywords table and lists them newest first, with an
 * optional substring filter. It can also clear the table or delete one row by id. init copies
 * DBS.db and must run before any other call.
 */
package com.example.hmo.bns.data.local.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.SearchKeyword;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchDao {
    private static SQLiteDatabase db;
    public static void init() {
        db = DBS.db;
    }

    public static void deleteAll (){
        db.execSQL("DELETE FROM search_keywords");
    }

    /**
     * The SQL is built by joining strings, with tableName and columnId inserted as given. Any
     * exception is printed and swallowed, so the caller is never told that a delete failed.
     */
    public static void deleteById(String tableName, long id, String columnId) {
        try {
            db.execSQL("DELETE FROM " + tableName + " WHERE " + columnId + " = '" + id + "'");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * A null or empty keyword drops both the filter and its args, so every row is returned.
     * Otherwise "ne" becomes the pattern "%ne%", which matches "news" or "phone". Rows come back
     * sorted by keyCreatedAt, newest first.
     */
    public static List<SearchKeyword> getKeywords(String keyword) {
        String[] columns = {"*"};
        String[] selectionArgs = {"%" + keyword + "%"};
        List<SearchKeyword> searchKeywords = new ArrayList<>();

        String selection = null;
        if (keyword != null && !keyword.isEmpty()) {
            selection = "keyword"+" LIKE ?";
        }
        else {
            selectionArgs = null;
        }
        try (Cursor cursor = db.query("search_keywords", columns, selection, selectionArgs, null, null, "keyCreatedAt DESC")) {
            while (cursor.moveToNext()) {
                SearchKeyword sk = new SearchKeyword();
                sk.setId(cursor.getInt(DBS.getColumn(cursor, "keyId")));
                sk.setKeyword( cursor.getString(DBS.getColumn(cursor, "keyword")));
                searchKeywords.add(sk);
            }
        }

        return searchKeywords;
    }


    /**
     * Stamps the row with the current time in milliseconds. Returns -1 for null; otherwise it
     * returns the id already held by the passed object, not the row id the insert produced.
     */
    public static int insert(SearchKeyword searchKeyword) {
        if (searchKeyword != null) {
            ContentValues values = new ContentValues();
            values.put("keyword", searchKeyword.getKeyword());
            values.put("keyCreatedAt", Calendar.getInstance().getTimeInMillis());
            db.insertWithOnConflict("search_keywords", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return searchKeyword.getId();
        }

        return -1;

    }


}
