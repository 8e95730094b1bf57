/*
 * Puts the given notification JSON at index 0 of the server's notifications list, ahead of the
 * ones already there.
 */
package com.example.hmo.bns.server;

import org.json.JSONObject;

/**
 * Test setup: a notification for a running stand-in server, shaped as its seed's, put first in
 * its list.
 */
public class SeedNotifications {

    public static void add(StandInServer server, JSONObject notification) {
        server.notifications.add(0, notification);
    }
}
