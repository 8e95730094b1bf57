/*
 * Appends to the running server's news list a news JSON shaped like the seed's. Every id is a
 * string, the URL is built from the id, and the time falls by one for each step up in id.
 */
package com.example.hmo.bns.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test setup: more news for a running stand-in server, shaped as its seed's, so that a feed has
 * a second page (the seed's sources and topics hold fewer news than a page).
 */
public class SeedNews {

    public static void add(StandInServer server, int id, int source, int topic, String title) throws Exception {
        server.news.add(new JSONObject().put("id", String.valueOf(id)).put("source", String.valueOf(source))
                .put("topic", String.valueOf(topic)).put("title", title).put("text", title)
                .put("url", "https://sportsdesk.example/" + id).put("time", 1718000000 - id).put("comments", new JSONArray()));
    }
}
