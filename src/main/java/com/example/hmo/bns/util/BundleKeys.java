/*
 * Holds the string names used as keys for Intent extras and Bundle entries, plus a few Intent
 * action names, so that the code putting a value and the code reading it refer to the same
 * constant. Keys are grouped by feature: city, topic, post, comment, search, notification, auth
 * and user. Lookups match on the string value, not the constant name, so two constants with the
 * same value would overwrite each other's entries in one Bundle.
 */
package com.example.hmo.bns.util;

public class BundleKeys {

    /**
     * Values carry the package name as a prefix, as Android recommends for extras, so they do not
     * clash with keys set by other apps.
     */
    public static final String KEY_BN_NOTIFICATION = "com.example.hmo.bns.KEY_BN_NOTIFICATION";
    public static final String KEY_SETTINGS = "com.example.hmo.bns.KEY_SETTINGS";
    /* Intent actions */
    public static final String ACTION_STOP_FOREGROUND_ACTION = "com.example.hmo.bns.ACTION_STOP_FOREGROUND_ACTION";
    /**
     * Like the stop action, these are Intent action strings, matched by equality with
     * Intent.getAction() rather than read as extras.
     */
    public static final String ACTION_START_FOREGROUND_ACTION = "com.example.hmo.bns.ACTION_START_FOREGROUND_ACTION";
    public static final String ACTION_POST_STATUS = "com.example.hmo.bns.ACTION_POST_STATUS";

    /**
     * The constant's name omits POST but its value includes it; only the value matters when
     * reading an extra.
     */
    public static final String KEY_ACTION_TYPE = "com.example.hmo.bns.KEY_POST_ACTION_TYPE";

    /**
     * The object, the bundle and the ID for a city each use their own key, so a reader has to use
     * the same one the sender chose.
     */
    public static final String KEY_CITY = "com.example.hmo.bns.KEY_CITY";
    public static final String KEY_CITY_BUNDLE = "com.example.hmo.bns.KEY_CITY_BUNDLE";
    public static final String KEY_CITY_ID = "com.example.hmo.bns.KEY_CITY_ID";

    public static final String KEY_TOPIC = "com.example.hmo.bns.KEY_TOPIC";
    public static final String KEY_TOPIC_ID = "com.example.hmo.bns.KEY_TOPIC_ID";
    public static final String KEY_TOPIC_BUNDLE = "com.example.hmo.bns.KEY_TOPIC_BUNDLE";

    public static final String KEY_REACTION = "com.example.hmo.bns.KEY_REACTION";
    public static final String KEY_CONVERSATION = "com.example.hmo.bns.KEY_CONVERSATION";

    public static final String KEY_REFRESH = "com.example.hmo.bns.KEY_REFRESH";
    /**
     * This value leaves out the bns segment used by most other keys; it is still distinct from
     * them, so lookups work as long as both sides use this constant.
     */
    public static final String KEY_LOAD = "com.example.hmo.KEY_LOAD";
    public static final String KEY_RETRY = "com.example.hmo.bns.KEY_RETRY";

    public static final String KEY_PHOTO_VIEW = "com.example.hmo.bns.KEY_PHOTO_VIEW";
    public static final String KEY_PHOTO_BITMAP = "com.example.hmo.bns.KEY_PHOTO_BITMAP";

    /*POST*/
    public static final String KEY_POST_DATA = "com.example.hmo.bns.KEY_POST_DATA";
    public static final String KEY_POST = "com.example.hmo.bns.KEY_POST";
    public static final String KEY_POST_STATUS = "com.example.hmo.bns.KEY_POST_STATUS";
    public static final String KEY_POST_BUNDLE = "com.example.hmo.bns.KEY_POST_BUNDLE";
    public static final String KEY_POST_DETAIL_ACTION = "com.example.hmo.bns.KEY_POST_DETAIL_ACTION";
    public static final String KEY_POST_FORM = "com.example.hmo.bns.KEY_POST_FORM";
    public static final String KEY_POST_ID = "com.example.hmo.bns.KEY_POST_ID";
    public static final String KEY_COMMENT_ID = "com.example.hmo.bns.KEY_COMMENT_ID";
    public static final String KEY_POST_VIDEO_URI = "com.example.hmo.bns.KEY_POST_VIDEO_URI";
    /**
     * The value here, like those of KEY_FROM_NOTIF_PUSH and KEY_USER_IS_BLOCKED, differs from the
     * constant's name; search for the constant, not the string, to find its users.
     */
    public static final String KEY_POST_SCROLL_TO_COMMENT = "com.example.hmo.bns.KEY_SCROLL_TO_COMMENT";
    public static final String KEY_POST_OPEN_INPUT = "com.example.hmo.bns.KEY_POST_OPEN_INPUT";
    public static final String KEY_FROM_NOTIF_PUSH = "com.example.hmo.bns.KEY_FROM_NOTIF_POST";
    public static final String KEY_POST_TYPE = "com.example.hmo.bns.KEY_POST_TYPE";
    public static final String KEY_POST_TAB_TYPE = "com.example.hmo.bns.KEY_POST_TAB_TYPE";
    public static final String KEY_POST_POSITION = "com.example.hmo.bns.KEY_POST_POSITION";
    public static final String KEY_COMMENT = "com.example.hmo.bns.KEY_COMMENT";
    public static final String KEY_COMMENT_BUNDLE = "com.example.hmo.bns.KEY_COMMENT_BUNDLE";
    public static final String KEY_COMMENT_FORM_BUNDLE = "com.example.hmo.bns.KEY_COMMENT_FORM_BUNDLE";

    public static final String KEY_COMMENT_POSITION = "com.example.hmo.bns.KEY_COMMENT_POSITION";
    public static final String KEY_COMMENT_REPLAY = "com.example.hmo.bns.KEY_COMMENT_REPLAY";
    public static final String KEY_COMMENT_USER_TOMENTION = "com.example.hmo.bns.KEY_COMMENT_USER_TOMENTION";
    public static final String KEY_COMMENT_DETAIL_ACTION = "com.example.hmo.bns.KEY_COMMENT_DETAIL_ACTION";
    public static final String KEY_SEARCH_TYPE = "com.example.hmo.bns.KEY_SEARCH_TYPE";
    public static final String KEY_SEARCH_QUERY = "com.example.hmo.bns.KEY_SEARCH_QUERY";

    public static final String KEY_NOTIFICATION_ID = "com.example.hmo.bns.KEY_NOTIFICATION_ID";
    /**
     * KEY_FROM_NOTIF and KEY_FROM_NOTIF_PUSH have different values, so an extra written under one
     * is not seen through the other.
     */
    public static final String KEY_FROM_NOTIF = "com.example.hmo.bns.KEY_FROM_NOTIF";
    public static final String KEY_NOTIFICATION_TYPE = "com.example.hmo.bns.KEY_NOTIFICATION_TYPE";
    public static final String KEY_CONVERSATION_ID = "com.example.hmo.bns.KEY_CONVERSATION_ID";

    /**
     * These two use a different prefix from the rest of the class; changing either value means
     * code still using the old string will no longer find its extra.
     */
    public static final String KEY_COLLECTION = "com.beloud.KEY_COLLECTION";
    public static final String KEY_TEXT_REPLY = "com.beloud.KEY_TEXT_REPLY";

    public static final String KEY_USER_IS_BLOCKED = "com.example.hmo.bns.KEY_BLOCKED";
    public static final String KEY_USER_NOT_INTERESTED = "com.example.hmo.bns.KEY_NOT_INTERESTED";

    public static final String KEY_TOPIC_TYPE = "com.example.hmo.bns.KEY_TOPIC_TYPE";
    public static final String KEY_USER_PUBLIC_KEY = "com.example.hmo.bns.KEY_USER_PUBLIC_KEY";

    public static final String KEY_URL = "com.example.hmo.bns.KEY_URL";
    public static final String KEY_ERROR_TITLE = "com.example.hmo.bns.KEY_ERROR_TITLE";
    public static final String KEY_ERROR_MESSAGE = "com.example.hmo.bns.KEY_ERROR_MESSAGE";

    public static final String KEY_TICKET_BUNDLE = "com.example.hmo.bns.KEY_TICKET_BUNDLE";
    public static final String KEY_TICKET_MESSAGE_BUNDLE = "com.example.hmo.bns.KEY_TICKET_MESSAGE_BUNDLE";

    public static final String KEY_SOURCE_ID = "com.example.hmo.bns.KEY_SOURCE_ID";
    public static final String KEY_SOURCE_NAME = "com.example.hmo.bns.KEY_SOURCE_NAME";

    public static final String KEY_TAB = "com.example.hmo.bns.KEY_TAB";
    public static final String KEY_RESET_ACTIVITY = "com.example.hmo.bns.KEY_RESET_ACTIVITY";
    public static final String KEY_START = "com.example.hmo.bns.KEY_START";
    public static final String KEY_START_TYPE = "com.example.hmo.bns.KEY_START_TYPE";

    /**
     * The value drops the bns segment and the AUTH word from the constant's name.
     */
    public static final String KEY_AUTH_PHONE_NUMBER = "com.example.hmo.KEY_PHONE_NUMBER";
    public static final String KEY_AUTH_ACTION = "com.example.hmo.bns.KEY_AUTH_ACTION";
    public static final String KEY_AUTH_TOKEN = "com.example.hmo.bns.KEY_AUTH_TOKEN";
    public static final String KEY_AUTH_SHOW_SKIP = "com.example.hmo.bns.KEY_AUTH_SHOW_SKIP";
    public static final String KEY_AUTH_EMAIL = "com.example.hmo.bns.KEY_AUTH_EMAIL";

    /**
     * Adding a key here means picking a string value not used by any other constant in this class.
     */
    public static final String KEY_USER_TYPE = "com.example.hmo.bns.KEY_USER_TYPE";
    public static final String KEY_USER_NAME = "com.example.hmo.bns.KEY_USER_NAME";
}
