package com.example.hmo.bns.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Ratio;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;
import com.example.hmo.bns.models.User;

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
    public static final int dbversion = 4074;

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
        // One row per user and direction: blockedMe 0 is a user this account blocked, 1 a user
        // who blocked this account. The same user can hold both rows.
        String blocked_users = "CREATE TABLE IF NOT EXISTS `BlockedUsers` (" +
                "`id` TEXT, " +
                "`fullname` TEXT, " +
                "`username` TEXT, " +
                "`photo` TEXT, " +
                "`blockedMe` INTEGER, " +
                "PRIMARY KEY(id, blockedMe))";
        // A row with isDisabled 1 silences the notifications of that comment.
        String comment_notification = "CREATE TABLE IF NOT EXISTS `CommentNotification` (" +
                "`idcomment` INTEGER PRIMARY KEY, " +
                "`isDisabled` INTEGER DEFAULT 0)";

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
        db.execSQL(blocked_users);
        db.execSQL(comment_notification);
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
    public static int getColumn(Cursor cursor,String column){
        return cursor.getColumnIndexOrThrow(column);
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

        db.execSQL("DELETE FROM FollowingLocalsGo");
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
        boolean followed = cursor.moveToNext();
        cursor.close();
        return followed;
    }
    /**
     * Returns every row in FollowingLocalsGo, or an empty list when there are none. There is no
     * ORDER BY, so the order is not defined.
     */
    public static ArrayList<City> getAllFollowedLocal(int typedata, Context context) {
        ArrayList<City> items = new ArrayList<>();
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
        cursor.close();
        return items;
    }
    /**
     * The followed city kept as primary (Tools.setPrimaryCity stores its id as "primarycity" in
     * the default preferences), or null when none is kept or it is no longer followed.
     */
    public static City getPrimaryLocal(int typedata, Context context) {
        int primary = PreferenceManager.getDefaultSharedPreferences(context).getInt("primarycity", 0);
        for (City city : getAllFollowedLocal(typedata, context)) {
            if (city.getId() == primary) {
                city.setPrimary(true);
                return city;
            }
        }
        return null;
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
    public static boolean isTopicFollowedOrUnfollowed(int topicId, Boolean ifFollowed) {
        String[] projection = { "*" };
        String selection = "TopicId" + " == ?";
        String[] selectionArgs = { String.valueOf(topicId) };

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
        cursor.close();
        return followed;
    }
    public static void deleteFollowedTopics() {

        db.execSQL("DELETE FROM FollowingTopicsGo");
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
        boolean followed = cursor.moveToNext();
        cursor.close();
        return followed;
    }

    /**
     * Removes the city from FollowingLocalsGo, the table insertLocalCity writes.
     */
    public void deletefollowingLocalCity(Context context, City city) {
        deleteById("FollowingLocalsGo", city.getId(), "LocalId");
    }

    /**
     * Adds amount to column of the row with this id, creating the row at 0 first when there is
     * none. values holds the row's other columns to write (it may be empty).
     */
    private static void addCount(String table, String column, Object id, int amount, ContentValues values) {
        db.execSQL("INSERT OR IGNORE INTO " + table + " (id, " + column + ") VALUES (?, 0)", new Object[]{id});
        db.execSQL("UPDATE " + table + " SET " + column + " = " + column + " + ? WHERE id = ?", new Object[]{amount, id});
        if (values.size() > 0) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Counts one more interest in a city. trackedId is the news that showed the interest (-1 when
     * none, as on a follow); isPost true means it was a social post, which TrackNewsCity does not
     * keep as the last tracked news.
     */
    public static void incrementCityRatio(int cityId, int trackedId, int country, int language, boolean isPost) {
        ContentValues values = new ContentValues();
        if (!isPost) {
            values.put("lastTrackedNewsId", trackedId);
        }
        values.put("updateAt", System.currentTimeMillis());
        values.put("country", country);
        values.put("language", language);
        addCount("TrackNewsCity", "ratio", cityId, 1, values);
    }

    /**
     * Counts one more interest of this kind in TrackRatios, keyed by the Ratio's name. trackedId
     * is kept as the last tracked post when isPost is true, else as the last tracked news (-1 when
     * none).
     */
    public static void incrementRatio(Ratio ratio, int trackedId, boolean isPost) {
        ContentValues values = new ContentValues();
        values.put(isPost ? "lastTrackedPostId" : "lastTrackedNewsId", trackedId);
        values.put("updateAt", System.currentTimeMillis());
        addCount("TrackRatios", "ratio", ratio.name(), 1, values);
    }

    /**
     * Adds amount to a topic's ratio in TrackTopicRatios, the per-topic interest that unfollowing
     * deletes, and keeps newsId as the last news read in it.
     */
    public static void incrementTopicRatio(int topicId, int newsId, int amount) {
        ContentValues values = new ContentValues();
        values.put("lastTrackedNewsId", newsId);
        values.put("updateAt", System.currentTimeMillis());
        addCount("TrackTopicRatios", "ratio", topicId, amount, values);
    }

    /**
     * One more tap on the share target with this id, in TrackShareButtons.
     */
    public static void incrementShareClicks(int shareTargetId) {
        addCount("TrackShareButtons", "number_of_shares", shareTargetId, 1, new ContentValues());
    }

    /**
     * Adds typeTrack points to the engagement this account has shown with the user, kept in
     * TrackFriendsActions under the user's id; getUserScore reads the sum.
     */
    public static void trackengagement(User user, int typeTrack) {
        addCount("TrackFriendsActions", "ratio", user.getId(), typeTrack, new ContentValues());
    }

    /**
     * The engagement points trackengagement stored for this user, 0 when there are none.
     */
    public static int getUserScore(User user) {
        return (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(ratio), 0) FROM TrackFriendsActions WHERE id = ?",
                new String[]{user.getId()});
    }

    /**
     * Drops what belongs to the signed-in account: followed users, blocks, reactions,
     * engagement tracking and comment-notification switches. Followed cities and topics stay,
     * since they are chosen without an account.
     */
    public static void clearuserData(Context context) {
        getInstance(context);
        for (String table : new String[]{FOLLOWING, "BlockedUsers", POST_REACTION, COMMENT_REACTION, "UserReactions",
                "TrackFriendsActions", "TrackFollowersActions", "CommentNotification"}) {
            db.delete(table, null, null);
        }
    }

    /**
     * True when CommentNotification holds a disabled switch for this comment.
     */
    public static boolean isDisabledCommentNotif(Comment comment) {
        return DatabaseUtils.queryNumEntries(db, "CommentNotification", "idcomment = ? AND isDisabled = 1",
                new String[]{String.valueOf(comment.getId())}) > 0;
    }

    /**
     * Stores this device's reaction to a comment: 1 like, 0 dislike. One row per comment, so a
     * new reaction replaces the old one.
     */
    public void likeComment(int commentId, int reaction) {
        ContentValues values = new ContentValues();
        values.put("id", commentId);
        values.put("reaction", reaction);
        db.insertWithOnConflict(COMMENT_REACTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Forgets this device's reaction to the comment, like or dislike.
     */
    public void unlikeComment(int commentId) {
        deleteById(COMMENT_REACTION, commentId);
    }

    public boolean isCommentLiked(int commentId) {
        return DatabaseUtils.queryNumEntries(db, COMMENT_REACTION, "id = ? AND reaction = 1",
                new String[]{String.valueOf(commentId)}) > 0;
    }

    public boolean isCommentDisliked(int commentId) {
        return DatabaseUtils.queryNumEntries(db, COMMENT_REACTION, "id = ? AND reaction = 0",
                new String[]{String.valueOf(commentId)}) > 0;
    }

    /**
     * Topics of FollowingTopicsGo with their interest score, the ratio Learner keeps in
     * TrackTopicRatios (0 when none).
     */
    private static final String TOPICS_WITH_SCORE = "SELECT t.*, IFNULL(r.ratio, 0) AS score FROM FollowingTopicsGo t "
            + "LEFT JOIN TrackTopicRatios r ON r.id = t.TopicId ";

    private static ArrayList<Topic> readTopics(String sql, String... args) {
        ArrayList<Topic> items = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Topic item = new Topic();
                item.setId(cursor.getInt(getColumn(cursor, "TopicId")));
                item.setTitle(cursor.getString(getColumn(cursor, "TopicName")));
                item.setPhoto(cursor.getString(getColumn(cursor, "TopicPhoto")));
                item.setFollowed(cursor.getInt(getColumn(cursor, "IsFollowing")) == 1);
                item.setScore(cursor.getInt(getColumn(cursor, "score")));
                items.add(item);
            }
        }
        return items;
    }

    public ArrayList<Topic> followedTopics() {
        return readTopics(TOPICS_WITH_SCORE + "WHERE t.IsFollowing = 1");
    }

    /**
     * Every topic stored locally, followed or unfollowed.
     */
    public ArrayList<Topic> getAllTopics() {
        return readTopics(TOPICS_WITH_SCORE);
    }

    /**
     * Topics whose score lies between min and max, highest score first, term of them after
     * skipping skip (a negative term means no limit). isAll 1 takes unfollowed topics too, any
     * other value followed ones only.
     */
    public ArrayList<Topic> getAllTopicsWithScoreN(int min, int max, int skip, int term, int isAll) {
        return readTopics(TOPICS_WITH_SCORE + "WHERE score BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)"
                        + (isAll == 1 ? "" : " AND t.IsFollowing = 1") + " ORDER BY score DESC LIMIT ? OFFSET ?",
                String.valueOf(min), String.valueOf(max), String.valueOf(term), String.valueOf(skip));
    }

    /**
     * The followed (flag true) or unfollowed topics, highest score first, at most term of them (a
     * negative term means no limit).
     */
    public ArrayList<Topic> getAllFollowedOrUnfollowedTopics(Boolean flag, int term) {
        return readTopics(TOPICS_WITH_SCORE + "WHERE t.IsFollowing = ? ORDER BY score DESC LIMIT ?",
                flag ? "1" : "0", String.valueOf(term));
    }

    public boolean isTopicFollowed(int topicId) {
        return isTopicFollowedOrUnfollowed(topicId, true);
    }

    public void followTopic(Topic topic) {
        insertTopic(topic, true);
    }

    /**
     * Keeps the topic as an unfollowed row, as the interest screen does.
     */
    public void unfollowTopic(Topic topic) {
        insertTopic(topic, false);
    }

    /**
     * Users of table whose selection matches arg, with the follow or block flags the table holds.
     */
    private static ArrayList<User> readUsers(String table, String selection, String arg) {
        ArrayList<User> users = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, selection, new String[]{arg}, null, null, null)) {
            int followed = cursor.getColumnIndex("isFollowed"), blockedMe = cursor.getColumnIndex("blockedMe");
            while (cursor.moveToNext()) {
                User user = new User();
                user.setId(cursor.getString(getColumn(cursor, "id")));
                user.setName(cursor.getString(getColumn(cursor, "fullname")));
                user.setUsername(cursor.getString(getColumn(cursor, "username")));
                user.setPhoto(cursor.getString(getColumn(cursor, "photo")));
                if (followed >= 0) {
                    user.setFollowed(cursor.getInt(followed) == 1);
                }
                if (blockedMe >= 0) {
                    user.setHeBlockedMe(cursor.getInt(blockedMe) == 1);
                    user.setiBlockedHim(cursor.getInt(blockedMe) == 0);
                }
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Users saved by FollowDao.saveFollowUser with this isFollowed state (1 followed).
     */
    public ArrayList<User> getFollowedUsers(int state) {
        return readUsers(FOLLOWING, "isFollowed = ?", String.valueOf(state));
    }

    private static void saveBlock(User user, int blockedMe) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("fullname", user.getName());
        values.put("username", user.getUsername());
        values.put("photo", user.getPhoto());
        values.put("blockedMe", blockedMe);
        db.insertWithOnConflict("BlockedUsers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Records that this account blocked the user.
     */
    public void blockUser(User user) {
        saveBlock(user, 0);
    }

    /**
     * Records that the user blocked this account.
     */
    public void blockMe(User user) {
        saveBlock(user, 1);
    }

    /**
     * Lifts this account's block on the user; a block the user placed on this account stays.
     */
    public void unblockUser(User user) {
        db.delete("BlockedUsers", "id = ? AND blockedMe = 0", new String[]{user.getId()});
    }

    /**
     * True when this account blocked the user.
     */
    public boolean isUserBlocked(User user) {
        return DatabaseUtils.queryNumEntries(db, "BlockedUsers", "id = ? AND blockedMe = 0", new String[]{user.getId()}) > 0;
    }

    public ArrayList<User> BlockedUsers() {
        return readUsers("BlockedUsers", "blockedMe = ?", "0");
    }

    public ArrayList<User> BlockMeUsers() {
        return readUsers("BlockedUsers", "blockedMe = ?", "1");
    }
}
