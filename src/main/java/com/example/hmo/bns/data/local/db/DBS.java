package com.example.hmo.bns.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;

import java.util.ArrayList;
import java.util.List;

import static com.example.hmo.bns.data.local.db.DatabaseTables.CITIES;
import static com.example.hmo.bns.data.local.db.DatabaseTables.COMMENT_REACTION;
import static com.example.hmo.bns.data.local.db.DatabaseTables.EDITIONS;
import static com.example.hmo.bns.data.local.db.DatabaseTables.FOLLOWING;
import static com.example.hmo.bns.data.local.db.DatabaseTables.POST_REACTION;
import static com.example.hmo.bns.data.local.db.DatabaseTables.TOPICS;

/**
 * Opens the "db-bndev" SQLite file and keeps one static SQLiteDatabase that every static helper
 * below uses. Those helpers need init(), getInstance() or the constructor to have run first; until
 * then db is null and they throw NullPointerException.
 */
public class DBS extends SQLiteOpenHelper {

    public Context context;
    public static final String TAG = "DBS-BnDev";
    public static final String dbname = "db-bndev";
    /**
     * Raising this makes existing installs run onUpgrade on next open. Lowering it makes
     * SQLiteOpenHelper call onDowngrade, which throws by default.
     */
    public static final int dbversion = 4073;

    /**
     * Reassigned by every constructor call and by init(), so the static helpers always use the
     * most recently opened handle.
     */
    public static SQLiteDatabase db;
    public DBS(Context context) {
        super(context, dbname, null, dbversion);
        this.context = context.getApplicationContext();
        // Opening here runs onCreate or onUpgrade on the calling thread, inside the constructor.
        db = this.getWritableDatabase();
    }

    /**
     * Every statement uses IF NOT EXISTS, so onUpgrade can run this again on a populated database
     * without failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String notification =
                "CREATE TABLE IF NOT EXISTS `RoomNotification` (" +
                        "`idroom`INTEGER PRIMARY KEY , " +
                        "`isMuted`INTERGER DEFAULT 0, " +
                        "`isDisabled`INTERGER DEFAULT 0" +
                        ")";
        String feed_news =
                "CREATE TABLE IF NOT EXISTS `News` (" +
                        "`idnews` INTEGER PRIMARY KEY," +
                        "`titlenews`TEXT, " +
                        "`imagenews`TEXT, " +
                        "`textnews`TEXT" +
                        ")";
        String custom_tabs =
                "CREATE TABLE IF NOT EXISTS `CustomTabs` (" +
                        "`id`INTEGER PRIMARY KEY AUTOINCREMENT,\n"+
                        "`idtab` INTEGER NOT NULL UNIQUE,\n"+
                        "`titletab` TEXT  NOT NULL,\n"+
                        "`countrytab` INTEGER ,\n"+
                        "`languetab` INTEGER ,\n"+
                        "`keywordstab` TEXT  ,\n"+
                        "`type` INTEGER NOT NULL,\n"+
                        "`ordertab` INTEGER NOT NULL,\n"+
                        "`link` TEXT ,\n"+
                        "`ishide` INTEGER NOT NULL,\n"+
                        "`tabviews` INTEGER ,\n"+
                        "`islive` INTEGER ,\n"+
                        "`isactive` INTEGER NOT NULL,\n"+
                        "`istopic` INTEGER NOT NULL,\n"+
                        "`iscustom` INTEGER DEFAULT 0\n"+
                        ");\n";
        String user_reactions =
                "CREATE TABLE IF NOT EXISTS `UserReactions` (" +
                        "`idreaction` INTEGER PRIMARY KEY," +
                        "`news`INTEGER, " +
                        "`user`INTEGER, " +
                        "`likedislike` INTEGER, " +
                        "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP, "+
                        "CONSTRAINT unique_row UNIQUE (news,user) " +
                        ")";
        String search =
                "CREATE TABLE IF NOT EXISTS `Search` ("+
                        "`id`INTEGER PRIMARY KEY,"+
                        "`keyword` TEXT"+
                        ",`timestamp` DATE DEFAULT (datetime('now','localtime'))"+
                        ",CONSTRAINT search_keyword UNIQUE (`keyword`)"+
                        ")";

        String trackShareButtons =
                "CREATE TABLE IF NOT EXISTS `TrackShareButtons` ("+
                        "`id`INTEGER PRIMARY KEY," +
                        "`name`VARCHAR,"+
                        "`number_of_shares`INTEGER" +
                        ")";

        String trackUserUsage =
                "CREATE TABLE IF NOT EXISTS `TrackUserUsage` ("+
                        "`id`INTEGER PRIMARY KEY, "+
                        "`day`INTEGER, "+
                        "`hour_start`INTEGER," +
                        "`hour_end`INTEGER DEFAULT 0, "+
                        "`duration`INTEGER DEFAULT 0," +
                        "last_update INTEGER DEFAULT NULL, "+
                        "number_of_days INTEGER DEFAULT 1, "+
                        "CONSTRAINT UC_RANGE UNIQUE(day,hour_start)"+
                        ") ";

        String trackNewsCity =
                "CREATE TABLE IF NOT EXISTS `TrackNewsCity` (" +
                        "`id`INTEGER PRIMARY KEY," +
                        "`ratio`INTEGER DEFAULT 0," +
                        "`lastTrackedNewsId`INTEGER DEFAULT 0, " +
                        "`updateAt` INTEGER," +
                        "`country` INTEGER , " +
                        "`language` INTEGER" +
                        ")";
        String trackNewsKeywords =
                "CREATE TABLE IF NOT EXISTS `TrackNewsKeywords` (" +
                        "`id`TEXT PRIMARY KEY," +
                        "`ratio`INTEGER DEFAULT 0," +
                        "`lastTrackedNewsId`INTEGER DEFAULT 0, " +
                        "`updateAt` INTEGER, "+
                        "`country` INTEGER , " +
                        "`language` INTEGER" +
                        ")";
        String trackRatios =
                "CREATE TABLE IF NOT EXISTS `TrackRatios` (" +
                        "`id`TEXT PRIMARY KEY," +
                        "`ratio`INTEGER DEFAULT 1," +
                        "`lastTrackedNewsId`INTEGER DEFAULT 0," +
                        "`lastTrackedPostId`INTEGER DEFAULT 0, "+
                        "`updateAt` INTEGER" +
                        ")";
        String trackTopicRatios =
                "CREATE TABLE IF NOT EXISTS `TrackTopicRatios` ("+
                        "`id`INTEGER PRIMARY KEY," +
                        "`ratio`INTEGER DEFAULT 1,"+
                        "`lastTrackedNewsId`INTEGER DEFAULT 0, "+
                        "`updateAt` INTEGER" +
                        ") ";
        String trackFriendsActions=
                "CREATE TABLE IF NOT EXISTS `TrackFriendsActions` (" +
                        "`id`TEXT PRIMARY KEY,"+
                        "`ratio`INTEGER DEFAULT 0" +
                ")";
        String trackFollowersActions=
                "CREATE TABLE IF NOT EXISTS `TrackFollowersActions` (" +
                        "`id`TEXT PRIMARY KEY,"+
                        "`ratio`INTEGER DEFAULT 0, "+
                        "`updateAt` INTEGER" +
                        ")";

        String FollowingLocalsGo= "CREATE TABLE IF NOT EXISTS `FollowingLocalsGo` (" +
                "`LocalId`INTEGER PRIMARY KEY," +
                "`cityname`TEXT," +
                "`cityShortname`TEXT," +
                "`state`TEXT," +
                "`countryShortName`TEXT," +
                "`countryLongName`TEXT," +
                "`region`TEXT," +
                "`country`INTEGER " +
                ")";
        String FollowingTopicsGo=
                "CREATE TABLE IF NOT EXISTS `FollowingTopicsGo` (" +
                        "`TopicId`INTEGER PRIMARY KEY, " +
                        "`IsFollowing`INTEGER, " +
                        "`IsRoot`INTEGER," +
                        "`TopicName`TEXT," +
                        "`TopicPhoto`TEXT" +
                ")";

        String social_editions = "CREATE TABLE IF NOT EXISTS " + EDITIONS + " (" +
                "`id` INTEGER PRIMARY KEY, " +
                "`name` VARCHAR, " +
                "`code` VARCHAR," +
                "`isDefault` INTEGER," +
                "`isSelected` INTEGER)";

        // The key is (id, level), so the same id can be stored once for each level.
        String social_topics = "CREATE TABLE IF NOT EXISTS " + TOPICS + " (" +
                "`id` INTEGER , " +
                "`name` VARCHAR," +
                "`parentTopic` INTEGER," +
                "`level` INTEGER, " +
                "PRIMARY KEY(id, level))";

        String social_cities = "CREATE TABLE IF NOT EXISTS " + CITIES + " (" +
                "`id` INTEGER PRIMARY KEY, " +
                "`cityname`TEXT," +
                "`cityShortname`TEXT," +
                "`state`TEXT," +
                "`countryShortName`TEXT," +
                "`countryLongName`TEXT," +
                "`region`TEXT," +
                "`country`INTEGER" +
                ")";

        String social_following = "CREATE TABLE IF NOT EXISTS " + FOLLOWING + " (" +
                "`id` INTEGER PRIMARY KEY, " +
                "`fullname`TEXT, " +
                "`username`TEXT, " +
                "`photo`TEXT, " +
                "`isFollowed` INTEGER)";

        String social_post_reaction = "CREATE TABLE IF NOT EXISTS " + POST_REACTION + " (" +
                "`id` INTEGER PRIMARY KEY, " +
                "`type` INTEGER, " +
                "`reaction`INTEGER, " +
                "`createdAt` DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                "`updatedAt` DATETIME)";

        String social_comment_reaction = "CREATE TABLE IF NOT EXISTS " + COMMENT_REACTION + " (" +
                "`id` INTEGER PRIMARY KEY, " +
                "`reaction`INTEGER, " +
                "`createdAt` DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                "`updatedAt` DATETIME)";
        // AUTOINCREMENT keeps a keyId from being reused after its row is deleted. The keyword
        // UNIQUE constraint rejects duplicate keywords on a plain insert.
        String table_search_keywords = "CREATE TABLE IF NOT EXISTS search_keywords(" +
                "keyId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "keyword TEXT UNIQUE, " +
                "keyCreatedAt INTEGER " +
                ")";


        db.execSQL(notification);
        db.execSQL(feed_news);
        db.execSQL(custom_tabs);
        db.execSQL(user_reactions);
        db.execSQL(search);
        db.execSQL(trackShareButtons);
        db.execSQL(trackUserUsage);
        db.execSQL(trackNewsCity);
        db.execSQL(trackNewsKeywords);
        db.execSQL(trackRatios);
        db.execSQL(trackTopicRatios);
        db.execSQL(trackFriendsActions);
        db.execSQL(trackFollowersActions);
        db.execSQL(FollowingLocalsGo);
        db.execSQL(FollowingTopicsGo);

        db.execSQL(social_editions);
        db.execSQL(social_topics);
        db.execSQL(social_cities);
        db.execSQL(social_following);
        db.execSQL(social_post_reaction);
        db.execSQL(social_comment_reaction);
        db.execSQL(table_search_keywords);
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
    }

    /**
     * Drops only RoomNotification on any version change, whatever oldVersion and newVersion are.
     * Every other table keeps its rows and its old columns, because onCreate skips tables that
     * already exist. A column added to another CREATE statement reaches existing installs only if
     * that table is dropped or altered here too.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RoomNotification");

        onCreate(db);
    }



    /**
     * Throws IllegalArgumentException when the cursor has no column with that name.
     */
    public static int getColumn(Cursor cursor,String colunn){
        return cursor.getColumnIndexOrThrow(colunn);
    }

    private static DBS mInstance = null;

    /**
     * Keeps the first instance, and with it the first context. It assigns db before the DAO inits
     * run, and does this on every call.
     */
    public static void init(Context context){
        if (mInstance == null) {
            mInstance = new DBS(context.getApplicationContext());
        }
        db = mInstance.getWritableDatabase();
        SearchDao.init();
        FollowDao.init();
    }

    /**
     * Constructing the instance here also reassigns the static db.
     */
    public static DBS getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DBS(ctx.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * The id is written as a quoted literal. An INTEGER PRIMARY KEY column compares it as a number
     * through SQLite type affinity. Any exception, such as a missing table or missing id column,
     * is swallowed without logging.
     */
    public static void deleteById(String table_name, int id) {
        try{
            db.execSQL("DELETE FROM " + table_name + " WHERE id = '" + id + "'");
        }catch (Exception e){

        }
    }
    /**
     * Binds the id as an argument. Failures are swallowed silently.
     */
    public static void deleteById(String table_name, String id) {
        try{
            db.delete(table_name, "id = ?", new String[]{id});
        }catch (Exception e){

        }
    }

    /**
     * col is pasted into the SQL as the column name, and the id is quoted like in the int
     * overload. Failures are only printed.
     */
    public static void deleteById(String table_name, long id, String col) {
        try{
            db.execSQL("DELETE FROM " + table_name + " WHERE "+ col +" = '" + id + "'");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * col is pasted into the SQL as the column name, while the id is bound as an argument.
     */
    public static void deleteById(String table_name, String id, String col) {
        try{
            db.delete(table_name, col + " = ?", new String[]{id});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearCities(Context context) {

        db.execSQL("DELETE FROM FollowingTopicsGo");
    }

    public static void insertLocalCity(City item,Context context){
        ContentValues contentValues = new ContentValues();
        contentValues.put("LocalId", item.getId());
        contentValues.put("cityname", item.getName());
        contentValues.put("cityShortname", item.getShortname());
        contentValues.put("state", item.getState());
        contentValues.put("countryShortName", item.getCountryShortName());
        contentValues.put("countryLongName", item.getCountryLongName());
        contentValues.put("region", item.getRegion());
        contentValues.put("country", item.getCountry());


        // Saving the same LocalId again overwrites the whole row instead of failing.
        db.insertWithOnConflict("FollowingLocalsGo",null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
    /**
     * Returns true when at least one row has this LocalId. The row's contents are not read.
     */
    public static boolean isLocalCityFollowed(int cityId) {
        String[] projection = { "*" };
        String selection = "LocalId" + " == ?";
        String[] selectionArgs = { String.valueOf(cityId) };

        Cursor cursor =  db.query(
                "FollowingLocalsGo",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null              // The sort order
        );
        return cursor.moveToNext();
    }
    /**
     * Returns every row in FollowingLocalsGo, or an empty list when there are none. There is no
     * ORDER BY, so the order is not defined.
     */
    public static List<City> getAllFollowedLocal(int cityId, Context context) {
        List<City> items = new ArrayList<>();
        String[] projection = { "*" };

        Cursor cursor =  db.query(
                "FollowingLocalsGo",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null              // The sort order
        );
        while (cursor.moveToNext()) {
            City item = new City();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("LocalId")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("cityname")));
            item.setShortname(cursor.getString(cursor.getColumnIndexOrThrow("cityShortname")));
            item.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
            item.setCountryShortName(cursor.getString(cursor.getColumnIndexOrThrow("countryShortName")));
            item.setCountryLongName(cursor.getString(cursor.getColumnIndexOrThrow("countryLongName")));
            item.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
            item.setCountry(cursor.getInt(cursor.getColumnIndexOrThrow("country")));
            items.add(item);
        }
        return items;
    }
    public static void insertTopic(Topic tp,boolean flag){
        ContentValues contentValues = new ContentValues();
        contentValues.put("TopicId",tp.getId());
        // ContentValues stores the Boolean as 1 or 0, which isTopicFollowedOrUnfollowed compares
        // with 1. IsRoot is not set. CONFLICT_REPLACE deletes the old row before inserting, so a
        // replaced row's IsRoot becomes NULL.
        contentValues.put("IsFollowing", (flag) );
        contentValues.put("TopicName", tp.getTitle());
        contentValues.put("TopicPhoto", tp.getPhoto());

        db.insertWithOnConflict("FollowingTopicsGo",null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
    }
    /**
     * Returns false when no row has this TopicId. It returns true only when IsFollowing is stored
     * as 1.
     */
    public static boolean isTopicFollowedOrUnfollowed(int cityId, Boolean ifFollowed) {
        String[] projection = { "*" };
        String selection = "TopicId" + " == ?";
        String[] selectionArgs = { String.valueOf(cityId) };

        Cursor cursor =  db.query(
                "FollowingTopicsGo",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null              // The sort order
        );

        // the last matching row decides the result
        Boolean followed = false;
        while (cursor.moveToNext()){
            followed = cursor.getInt(cursor.getColumnIndexOrThrow("IsFollowing")) == 1;
        }
        return followed;
    }
    public static void deleteFollowedTopics() {

        db.execSQL("DELETE FROM FollowingLocalsGo");
    }


    /**
     * add true inserts the topic or replaces the row with the same (id, level). add false deletes
     * it.
     */
    public static void insertSocialTopic(Topic item, boolean add){
        if(add) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", item.getId());
            contentValues.put("name", item.getTitle());
            contentValues.put("parentTopic", item.getIdParent());
            // Level is part of the key, so the same id at a different level gets its own row.
            contentValues.put("level", item.getLevel().toInt());

            db.insertWithOnConflict(TOPICS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }else {
            // Deletes by id alone, so this removes the topic's rows at every level, not just
            // item.getLevel().
            deleteById(TOPICS, item.getId());
        }
    }
    /**
     * add true inserts the city or replaces the row with the same id. add false deletes it.
     */
    public static void insertSocialCity(City item, boolean add){
        if(add) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", item.getId());
            contentValues.put("cityname", item.getName());
            contentValues.put("cityShortname", item.getShortname());
            contentValues.put("state", item.getState());
            contentValues.put("countryShortName", item.getCountryShortName());
            contentValues.put("countryLongName", item.getCountryLongName());
            contentValues.put("region", item.getRegion());
            contentValues.put("country", item.getCountry());


            db.insertWithOnConflict(CITIES, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }else {
            deleteById(CITIES, item.getId());
        }
    }
    /**
     * Matches both id and level, so the same id followed at another level does not count.
     */
    public static boolean isSocialTopicFollowed(int id, TopicLevel level) {
        String[] projection = {"*"};
        String selection = "id == ? AND level == ?";
        String[] selectionArgs = {String.valueOf(id), String.valueOf(level.toInt())};

        Cursor cursor =  db.query(
                TOPICS,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null              // The sort order
        );
        return cursor.moveToNext();
    }
}
