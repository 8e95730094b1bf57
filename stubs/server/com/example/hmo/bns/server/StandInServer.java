package com.example.hmo.bns.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers, for the tests and the start command. One JDK HttpServer on
 * 127.0.0.1 answers every endpoint the app's clients call (BeloudClient, SearchClient,
 * TopicsClient, UploadClient, BnClient and DAOG2), routed by the file name of the path whatever
 * the host, so it serves the requests the "bns.server" setting sends here. Requests are multipart
 * forms whose field "data" holds the JSON (an upload sends "type" and "file"); the caller is its
 * "me" or "token" key. State lives in memory, seeded from seed.json beside this file: follows,
 * blocks, reports, reactions, shares, deletions, comments and uploads change it and show in later
 * answers. Searches filter by "q" (or "keyword") and page by "loop", news and posts by leaving out
 * the "loaded_news" / "loaded_posts" id arrays; an unknown id or endpoint
 * answers {"status":"error"}.
 */
public class StandInServer {

    static final String SEED = "stubs/server/com/example/hmo/bns/server/seed.json";
    static final int PAGE = 4;

    final HttpServer http;
    final List<JSONObject> users, countries, cities, topics, news, posts, notifications, trending;
    final List<String> keywords = new ArrayList<>();
    /** "me/kind" to ids: u followed users and sources, c cities, t topics, b blocked, r reported. */
    final Map<String, Set<String>> sets = new HashMap<>();
    /** "me/n12", "me/p3" or "me/c9" to 1 (like) or 0 (dislike). */
    final Map<String, Integer> reactions = new HashMap<>();
    /** "me/user id" to the engagement score sent, which orders the users to follow. */
    final Map<String, Integer> engagement = new HashMap<>();
    /** The ad reports filed: nothing in the app reads them back, so tests read them here. */
    public final List<JSONObject> adReports = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 10000;

    interface Fn {
        Object apply(JSONObject o) throws Exception;
    }

    /**
     * Loads the seed and starts serving on a free port.
     */
    public StandInServer() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        users = list(seed, "users");
        countries = list(seed, "countries");
        cities = list(seed, "cities");
        topics = list(seed, "topics");
        news = list(seed, "news");
        posts = list(seed, "posts");
        notifications = list(seed, "notifications");
        trending = list(seed, "trending");
        for (int i = 0; i < seed.getJSONArray("keywords").length(); i++) keywords.add(seed.getJSONArray("keywords").getString(i));
        JSONObject follows = seed.getJSONObject("follows");
        for (Iterator<String> it = follows.keys(); it.hasNext(); ) {
            String key = it.next();
            sets.put(key, ids(follows.getString(key)));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to put in the "bns.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        synchronized (this) {
            try {
                if (path.startsWith("/uploads/")) {
                    out = files.get(path.substring(9));
                    if (out == null) throw new NoSuchElementException("unknown file");
                } else {
                    Map<String, String> form = form(ex);
                    JSONObject data = new JSONObject(form.getOrDefault("data", "{}"));
                    String me = data.optString("me", data.optString("token"));
                    out = String.valueOf(answer(path.substring(path.lastIndexOf('/') + 1), data, me, form,
                            "http://" + ex.getRequestHeaders().getFirst("Host"))).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                code = e instanceof NoSuchElementException ? 404 : 400;
                out = ("{\"status\":\"error\",\"code\":" + code + ",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("/uploads/") && code == 200 ? "image/jpeg" : "application/json");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    Object answer(String endpoint, JSONObject data, String me, Map<String, String> form, String base) throws Exception {
        String q = data.optString("q", data.optString("keyword")).toLowerCase();
        String query = "null".equals(q) ? "" : q;
        int loop = Math.max(0, data.optInt("loop"));
        String meId = id(meUser(me));
        int country = data.optInt("country");
        Predicate<JSONObject> inCountry = c -> country == 0 || c.optInt("country") == country;
        switch (endpoint) {
            // Social API and search (BeloudClient, SearchClient, TopicsClient)
            case "search_default.php":
                return search(me, data.optInt("type"), query, loop, data);
            case "get_search_suggestions.php":
                return new JSONObject().put("keywords", new JSONArray(page(keywords.stream().filter(k -> k.contains(query)).collect(Collectors.toList()), loop)));
            case "get_user_notifications.php": {
                int tab = data.optInt("get", 1);
                List<Integer> types = tab == 2 ? Arrays.asList(4, 5, 6, 7) : tab == 3 ? Arrays.asList(9, 10) : null;
                return arr(page(filter(notifications, n -> n.optString("to").equals(meId) && !set(me, "b").contains(n.optString("from"))
                        && (types == null || types.contains(n.optInt("type")))), loop), n -> notification(me, n));
            }
            case "get_post_details.php":
                return item(me, key(data));
            case "set_share_post.php":
                bump(item(key(data)), "shares", 1);
                return ok();
            case "set_user_like_post.php":
                return react(me, key(data), item(key(data)), data);
            case "set_user_like_comment.php": {
                String id = data.optLong("news_comment") != 0 ? data.optString("news_comment") : data.optString("post_comment");
                JSONObject[] c = comment(id);
                if (c == null) throw new NoSuchElementException("unknown comment " + id);
                return react(me, "c" + id, c[0], data);
            }
            case "report_post.php":
                item(key(data));
                set(me, "r").add(key(data));
                return ok();
            case "report_ads.php":
                adReports.add(data);
                return ok();
            case "delete_my_post.php": {
                JSONObject post = get(posts, data.optString("post"));
                if (meId.isEmpty() || !meId.equals(post.optString("user"))) throw new NoSuchElementException("not a post of yours");
                posts.remove(post);
                return ok();
            }
            case "set_block_ignore_user.php":
            case "blockUser.php":
                return follow(me, "b", target(data), data.optInt("type") != 3);
            case "set_user_follow_user_source.php": {
                String id = target(data);
                if (data.optInt("follow") == 1) notify(id, meId, 2, meUser(me) == null ? "" : meUser(me).optString("fullname") + " followed you", null, null);
                return follow(me, "u", id, data.optInt("follow") == 1);
            }
            case "set_user_follow_city.php":
            case "followCity.php":
                return follow(me, "c", id(get(cities, data.optString("city"))), data.optInt("follow") == 1);
            case "set_user_follow_topic.php":
            case "set_user_follow_sub_topic.php":
            case "set_user_follow_cloud_topic.php":
            case "followTopic.php":
                return follow(me, "t", id(get(topics, data.optString("topic", data.optString("subtopic", data.optString("cloudtopic"))))), data.optInt("follow") == 1);
            case "get_topics.php":
                return arr(filter(topics, t -> t.optInt("level") == 1), t -> topic(me, t));
            case "get_topic_sub_topics.php":
                return children(me, data.optString("topic"), 2, data);
            case "get_topic_cloud_topics.php":
                return children(me, data.optString("subtopic"), 3, data);
            case "mobile_beloud_upload.php": {
                byte[] bytes = Base64.getMimeDecoder().decode(form.getOrDefault("file", ""));
                if (bytes.length == 0) throw new IllegalArgumentException("no file");
                String name = form.get("type") + "-" + (nextId++) + ".jpg";
                files.put(name, bytes);
                return ok().put("url", base + "/uploads/" + name);
            }
            // Sign-up (BnClient)
            case "updateUserFollowedLanguageCountry.php":
                get(users, meId).put("country", country).put("langue", data.optInt("langue"));
                return ok();
            case "getUserLanguageCountry.php": {
                JSONObject user = get(users, meId), c = get(countries, user.optString("country"));
                return new JSONObject().put("idcountryedition", c.optInt("id")).put("NameCountry", c.optString("name"))
                        .put("countrycode", c.optString("code")).put("photoCountry", c.optString("photo"))
                        .put("countryedition", user.optInt("langue")).put("hasmanylangues", c.getJSONArray("editions").length() > 1);
            }
            case "follow.php": {
                JSONArray t = data.getJSONArray("topics"), c = data.getJSONArray("cities");
                for (int i = 0; i < t.length(); i++) set(me, "t").add(id(get(topics, t.getJSONObject(i).optString("id_topic"))));
                for (int i = 0; i < c.length(); i++) set(me, "c").add(id(get(cities, c.getJSONObject(i).optString("id_city"))));
                return ok();
            }
            case "getCitiesByBoundries.php": {
                double lt = Double.parseDouble(data.optString("lt")), lg = Double.parseDouble(data.optString("lg"));
                Comparator<JSONObject> far = Comparator.comparingDouble(c -> Math.hypot(c.optDouble("lat") - lt, c.optDouble("lng") - lg));
                return arr(cities.stream().filter(inCountry).filter(c -> Math.hypot(c.optDouble("lat") - lt, c.optDouble("lng") - lg) < 1.5)
                        .sorted(far).collect(Collectors.toList()), this::bnCity);
            }
            case "getTopCitiesByCountry.php":
                return arr(cities.stream().filter(inCountry).sorted(Comparator.comparingLong(c -> -followers(c)))
                        .limit(PAGE * 2).collect(Collectors.toList()), this::bnCity);
            case "getUserFollowedCities.php":
                return arr(filter(cities, c -> inCountry.test(c) && set(me, "c").contains(id(c))), this::bnCity);
            case "getUserFollowedTopics.php":
                return arr(filter(topics, t -> set(me, "t").contains(id(t))), this::bnTopic);
            case "searchCities.php": {
                Set<String> loaded = ids(data.optString("ids"));
                return arr(cities.stream().filter(c -> inCountry.test(c) && has(c, query, "name", "region", "state") && !loaded.contains(id(c)))
                        .limit(PAGE).collect(Collectors.toList()), this::bnCity);
            }
            case "searchTopicsGo.php":
                return arr(filter(topics, t -> t.optInt("level") == 1 && has(t, query, "name")), this::bnTopic);
            // News (DAOG2)
            case "getNewsDetails.php":
                return news(me, get(news, data.optString("news")), data.optInt("comments", 1) == 1);
            case "getNewsListSourceProfile.php": {
                Set<String> loaded = ids(data.optString("loaded"));
                return arr(news.stream().filter(n -> (data.optInt("source") == 0 || n.optString("source").equals(data.optString("source")))
                        && (data.optInt("topic") == 0 || n.optString("topic").equals(data.optString("topic"))) && has(n, query, "title", "text")
                        && visible(me, n, "n") && !loaded.contains(id(n))).limit(PAGE).collect(Collectors.toList()), n -> news(me, n, false));
            }
            case "addComment.php": {
                JSONObject item = get(news, data.optString("news")), user = get(users, meId);
                String id = String.valueOf(nextId++);
                item.getJSONArray("comments").put(new JSONObject().put("id", id).put("user", meId).put("text", data.optString("text"))
                        .put("photo", data.optString("photo")).put("time", now()).put("likes", 0).put("dislikes", 0).put("parent", data.optInt("subcomment")));
                JSONObject[] parent = comment(data.optString("subcomment"));
                if (parent != null) notify(parent[0].optString("user"), meId, 3, user.optString("fullname") + " replied to your comment", "comment", id);
                JSONObject mention = who(data.optString("mention"));
                if (mention != null) notify(id(mention), meId, 9, user.optString("fullname") + " mentioned you", "comment", id);
                return ok();
            }
            case "updatePreferences.php": {
                Set<String> followed = set(me, "t");
                followed.removeIf(t -> get(topics, t).optInt("level") == 1);
                for (String t : ids(data.optString("topics"))) followed.add(id(get(topics, t)));
                return ok();
            }
            case "trackEngagement.php":
                engagement.put(me + "/" + target(data), data.optInt("score"));
                return ok();
            case "updateLastConnect.php":
                get(users, meId).put("lastconnect", now());
                return ok();
            default:
                throw new NoSuchElementException("unknown endpoint " + endpoint);
        }
    }

    /**
     * search_default.php: the section "type" decides what is searched and the reply's shape.
     */
    Object search(String me, int type, String q, int loop, JSONObject data) throws Exception {
        switch (type) {
            case 1:
                return new JSONObject().put("trending", arr(page(filter(trending, t -> has(t, q, "keyword", "description")), loop), t -> t));
            case 4:
                return new JSONObject().put("cities", arr(page(filter(cities, c -> has(c, q, "name", "region", "state")), loop), c -> city(me, c)));
            case 12:
                return new JSONObject().put("cloud_topics", arr(page(filter(topics, t -> t.optInt("level") == 3 && has(t, q, "name")), loop), t -> topic(me, t)));
            case 5:
            case 6: {
                // The next page is what the caller has not loaded yet. The suggestion rows (types 3
                // and 4), whose ids the app does not send back, come with the post before them.
                String kind = type == 5 ? "n" : "p";
                // The loaded ids come as JSON arrays; anything else leaves nothing out.
                Set<String> loaded = ids(String.valueOf(data.optJSONArray(type == 5 ? "loaded_news" : "loaded_posts")));
                List<JSONObject> found = new ArrayList<>();
                boolean taken = false;
                for (JSONObject p : filter(type == 5 ? news : posts, p -> visible(me, p, kind) && has(p, q, "title", "text"))) {
                    if (p.optInt("type") < 3) taken = !loaded.contains(id(p)) && found.size() < PAGE;
                    if (taken) found.add(p);
                }
                return arr(found, p -> item(me, kind + id(p)));
            }
            default: {
                Set<String> followed = set(me, "u");
                String meId = id(meUser(me)), he = type == 11 ? id(get(users, target(new JSONObject().put("user", data.optString("he"))))) : "";
                Predicate<JSONObject> section;
                switch (type) {
                    case 2: section = u -> u.optInt("type") == 1; break;
                    case 7: section = u -> u.optInt("type") == 1 && followed.contains(id(u)); break;
                    case 8: section = u -> u.optInt("type") == 2 && followed.contains(id(u)); break;
                    case 9: section = u -> u.optInt("type") == 1 && !followed.contains(id(u)) && !id(u).equals(meId); break;
                    case 10: section = u -> u.optInt("type") == 2 && !followed.contains(id(u)); break;
                    case 11: section = u -> set(u.optString("key"), "u").contains(he); break;
                    default: throw new NoSuchElementException("unknown search type " + type);
                }
                return new JSONObject().put("users", arr(page(users.stream().filter(section).filter(u -> !set(me, "b").contains(id(u)) && has(u, q, "fullname", "username"))
                        .sorted(Comparator.comparingInt(u -> -engagement.getOrDefault(me + "/" + id(u), 0))).collect(Collectors.toList()), loop), u -> user(me, u)));
            }
        }
    }

    // Reply shapes, as the app's parsers read them

    JSONObject user(String me, JSONObject u) throws Exception {
        if (u == null) return null;
        JSONObject o = new JSONObject(u.toString());
        o.remove("key");
        boolean followed = set(me, "u").contains(id(u));
        return o.put("isfollowed", followed).put("tofollow", !followed && !u.equals(meUser(me)));
    }

    JSONObject topic(String me, JSONObject t) throws Exception {
        return new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")).put("photo", t.optString("photo"))
                .put("followed", set(me, "t").contains(id(t)));
    }

    JSONObject city(String me, JSONObject c) throws Exception {
        return new JSONObject().put("id", c.optInt("id")).put("name", c.optString("name")).put("region", c.optString("region"))
                .put("state", c.optString("state")).put("country", c.optInt("country")).put("followers", followers(c))
                .put("followed", set(me, "c").contains(id(c)));
    }

    JSONObject bnCity(JSONObject c) throws Exception {
        return new JSONObject().put("idcity", c.optInt("id")).put("namecity", c.optString("name")).put("region", c.optString("region"))
                .put("countrycity", c.optInt("country")).put("state", c.optString("state"));
    }

    JSONObject bnTopic(JSONObject t) throws Exception {
        return new JSONObject().put("idtopic", t.optInt("id")).put("nomtopic", t.optString("name")).put("phototopic", t.optString("photo"));
    }

    /** A comment of a news ("subcomments" is the comment answered, as Comment reads it) or a post's first comment. */
    JSONObject comment(String me, JSONObject c, int origin) throws Exception {
        Integer reaction = reactions.get(me + "/c" + id(c));
        return new JSONObject(c.toString()).put("origin", origin).put("subcomments", c.optInt("parent")).put("user", user(me, who(c.optString("user"))))
                .put("likes", c.optInt("likes")).put("dislikes", c.optInt("dislikes")).put("liked", Integer.valueOf(1).equals(reaction))
                .put("disliked", Integer.valueOf(0).equals(reaction)).put("mine", c.optString("user").equals(id(meUser(me))));
    }

    /** A news as DAOG2 reads it. */
    JSONObject news(String me, JSONObject n, boolean withComments) throws Exception {
        JSONArray comments = new JSONArray();
        for (int i = 0; withComments && i < n.getJSONArray("comments").length(); i++) comments.put(comment(me, n.getJSONArray("comments").getJSONObject(i), n.optInt("id")));
        return new JSONObject(n.toString()).put("topic", topic(me, get(topics, n.optString("topic")))).put("comments", comments);
    }

    /** A post ("p12") or a news as a post ("n5"): its author, reactions and, for suggestion rows, what to follow. */
    JSONObject item(String me, String key) throws Exception {
        JSONObject p = item(key), o = new JSONObject(p.toString());
        Integer reaction = reactions.get(me + "/" + key);
        o.put("liked", Integer.valueOf(1).equals(reaction)).put("disliked", Integer.valueOf(0).equals(reaction));
        if (key.startsWith("n")) {
            JSONObject t = get(topics, p.optString("topic"));
            return o.put("type", 2).put("text", p.optString("title")).put("user", user(me, who(p.optString("source"))))
                    .put("comments", p.getJSONArray("comments").length())
                    .put("link", new JSONObject().put("title", p.optString("title")).put("image", p.optString("image"))
                            .put("url", p.optString("url")).put("domain", URI.create(p.optString("url")).getHost()))
                    .put("why", new JSONObject().put("type", 1).put("reason", t.optString("name")).put("id", t.optInt("id"))
                            .put("tofollow", !set(me, "t").contains(id(t))));
        }
        o.put("user", user(me, who(p.optString("user")))).put("mine", p.optString("user").equals(id(meUser(me))));
        if (p.has("comment")) o.put("comment", comment(me, p.getJSONObject("comment"), p.optInt("id")));
        if (p.has("why")) o.getJSONObject("why").put("tofollow", !set(me, "t").contains(p.getJSONObject("why").optString("id")));
        if (p.optInt("type") == 3) o.put("users", arr(filter(users, u -> u.optInt("type") == 1 && !u.equals(meUser(me))
                && !set(me, "u").contains(id(u)) && !set(me, "b").contains(id(u))), u -> user(me, u)));
        if (p.optInt("type") == 4) o.put("cloudtopics", arr(filter(topics, t -> t.optInt("level") == 3 && !set(me, "t").contains(id(t))), t -> topic(me, t)));
        return o;
    }

    JSONObject notification(String me, JSONObject n) throws Exception {
        JSONObject o = new JSONObject().put("text", n.optString("text")).put("time", n.optLong("time")).put("seen", n.optBoolean("seen"))
                .put("clicked", n.optBoolean("clicked")).put("type", n.optInt("type")).put("user", user(me, who(n.optString("from"))));
        JSONObject post = find(posts, n.optString("post"));
        if (post != null) o.put("attached", new JSONObject().put("id", id(post)).put("title", post.optString("text")).put("link", post.optJSONObject("link")));
        JSONObject[] c = comment(n.optString("comment"));
        if (c != null) o.put("attached", comment(me, c[0], c[1].optInt("id")));
        return o;
    }

    // State changes

    JSONObject follow(String me, String kind, String id, boolean add) throws Exception {
        if (add) set(me, kind).add(id);
        else set(me, kind).remove(id);
        return ok();
    }

    /** Replaces the caller's reaction to an item: "like" 1 or 0, or "undo". */
    JSONObject react(String me, String key, JSONObject item, JSONObject data) throws Exception {
        Integer old = reactions.remove(me + "/" + key);
        if (old != null) bump(item, old == 1 ? "likes" : "dislikes", -1);
        if (!data.has("undo")) {
            reactions.put(me + "/" + key, data.optInt("like"));
            bump(item, data.optInt("like") == 1 ? "likes" : "dislikes", 1);
        }
        return ok();
    }

    void notify(String to, String from, int type, String text, String key, String id) throws Exception {
        if (!to.equals(from) && !from.isEmpty()) notifications.add(0, new JSONObject().put("to", to).put("from", from).put("type", type)
                .put("text", text).put("time", now()).putOpt(key, id));
    }

    JSONArray children(String me, String parent, int level, JSONObject data) throws Exception {
        if (!parent.equals("0")) get(topics, parent);
        Set<String> loaded = ids(data.optString("loaded"));
        return arr(topics.stream().filter(t -> t.optInt("level") == level && (parent.equals("0") || t.optString("parent").equals(parent)) && !loaded.contains(id(t)))
                .limit(parent.equals("0") ? PAGE : topics.size()).collect(Collectors.toList()), t -> topic(me, t));
    }

    // Look-ups

    Set<String> set(String me, String kind) {
        return sets.computeIfAbsent(me + "/" + kind, k -> new LinkedHashSet<>());
    }

    JSONObject meUser(String me) {
        return users.stream().filter(u -> u.optString("key").equals(me)).findFirst().orElse(null);
    }

    /** A user or source by id or public key, or null. */
    JSONObject who(String idOrKey) {
        return users.stream().filter(u -> !idOrKey.isEmpty() && (id(u).equals(idOrKey) || u.optString("public_key").equals(idOrKey))).findFirst().orElse(null);
    }

    /** The id of the user ("user", by public key or id) or source ("source") a request names. */
    String target(JSONObject data) {
        String user = data.optString("user");
        JSONObject u = who(user.isEmpty() || user.equals("0") ? data.optString("source") : user);
        if (u == null) throw new NoSuchElementException("unknown user or source");
        return id(u);
    }

    /** "n<id>" for a news, "p<id>" for a post: the request's "news" unless it is 0. */
    static String key(JSONObject data) {
        return data.optLong("news") != 0 ? "n" + data.optString("news") : "p" + data.optString("post");
    }

    JSONObject item(String key) {
        return get(key.startsWith("n") ? news : posts, key.substring(1));
    }

    boolean visible(String me, JSONObject p, String kind) {
        return !set(me, "b").contains(p.optString("user", p.optString("source"))) && !set(me, "r").contains(kind + id(p));
    }

    /** A comment by id and the news or post it is on, or null. */
    JSONObject[] comment(String id) {
        for (JSONObject n : news) {
            JSONArray comments = n.optJSONArray("comments");
            for (int i = 0; i < comments.length(); i++) if (id(comments.optJSONObject(i)).equals(id)) return new JSONObject[]{comments.optJSONObject(i), n};
        }
        for (JSONObject p : posts) if (p.has("comment") && id(p.optJSONObject("comment")).equals(id)) return new JSONObject[]{p.optJSONObject("comment"), p};
        return null;
    }

    long followers(JSONObject city) {
        return city.optInt("followers") + sets.entrySet().stream().filter(e -> e.getKey().endsWith("/c") && e.getValue().contains(id(city))).count();
    }

    static JSONObject find(List<JSONObject> list, String id) {
        return list.stream().filter(o -> id(o).equals(id)).findFirst().orElse(null);
    }

    static JSONObject get(List<JSONObject> list, String id) {
        JSONObject o = find(list, id);
        if (o == null) throw new NoSuchElementException("unknown id " + id);
        return o;
    }

    static String id(JSONObject o) {
        return o == null ? "" : o.optString("id");
    }

    static boolean has(JSONObject o, String q, String... keys) {
        return q.isEmpty() || Arrays.stream(keys).anyMatch(k -> o.optString(k).toLowerCase().contains(q));
    }

    static void bump(JSONObject o, String key, int by) throws Exception {
        o.put(key, o.optInt(key) + by);
    }

    /** Ids sent as a JSON array, its text "[1, 2]" or a comma list. */
    static Set<String> ids(String text) {
        return Arrays.stream(text.replaceAll("[\\[\\]\" ]", "").split(",")).filter(s -> !s.isEmpty()).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static <T> List<T> page(List<T> list, int loop) {
        return list.subList(Math.min(loop * PAGE, list.size()), Math.min(loop * PAGE + PAGE, list.size()));
    }

    static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    static JSONArray arr(Collection<JSONObject> items, Fn fn) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(fn.apply(o));
        return a;
    }

    static List<JSONObject> list(JSONObject seed, String key) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < seed.getJSONArray(key).length(); i++) list.add(seed.getJSONArray(key).getJSONObject(i));
        return list;
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "success").put("message", "ok");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The text fields of a multipart form. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!type.contains("boundary=")) return fields;
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head > 0 && name > 0) fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
        }
        return fields;
    }
}
