/*
 * Every request has the same shape. It builds the URL from HTTPS, HOST and a slash-separated
 * endpoint, which addPathSegments splits into segments, and fills a JSONObject. Reads then parse
 * the returned text as a JSON array or object into City, Topic, FollowData or CountryModel
 * instances. Requests tied to an account send the token from User.getPrivatekey, and others add
 * Tools.defaultLocal as country and/or Tools.defaultEdition as langue. The four city readers parse
 * the same keys and copy namecity into both the name and the short name.
 */
package com.example.hmo.bns.bnsingup;

import android.content.Context;

import com.example.hmo.bns.data.remote.beloud.BeloudOkHttpManager;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.CountryModel;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-up and follow calls, each posting a JSON body over HTTPS to an endpoint on HOST through
 * BeloudOkHttpManager.loadServerData. Every method catches its exceptions, and reads return whatever was built
 * before the failure.
 */
public class BnClient {
    private static final String SCHEME_HTTPS = "https";


    private static final String HOST = "read.newsfeed.example";

    private static final String ENDPOINT_GET_ROOM_TOPICS_SEARCH = "data/gen03/v14/signup/searchTopicsGo.php";
    private static final String ENDPOINT_GET_ROOM_CITIES_SEARCH = "data/gen03/v14/signup/searchCities.php";
    private static final String ENDPOINT_GET_COUNTRY_CITIES = "data/gen03/v14/signup/getTopCitiesByCountry.php";
    private static final String ENDPOINT_GET_COUNTRY_CITIES_C = "data/gen03/v14/signup/getCitiesByBoundries.php";
    private static final String ENDPOINT_GET_USER_FOLLOWED_CITIES = "data/gen03/v14/signup/getUserFollowedCities.php";
    private static final String ENDPOINT_GET_USER_FOLLOWED_TOPICS = "data/gen03/v14/signup/getUserFollowedTopics.php";
    private static final String ENDPOINT_GET_USER_LANGUAGE = "data/gen03/v14/signup/getUserLanguageCountry.php";
    private static final String ENDPOINT_GET_USER_UPDATE_LANGUAGE = "data/gen03/v14/signup/updateUserFollowedLanguageCountry.php";
    private static final String ENDPOINT_FOLLOW = "data/gen03/v14/signup/follow.php";

    /**
     * Sends the chosen country and language ids under the keys country and langue, with the
     * current user's token. The response text is discarded, so the caller gets no sign of success
     * or failure.
     */
    public static void updateUserCountryLanguage(Context context, int countryId, int langueId) {
        String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_USER_UPDATE_LANGUAGE).toString();
        try {
            User user = User.getUser(context, false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", user.getPrivatekey());
            jsonObject.put("langue", langueId);
            jsonObject.put("country", countryId);
            BeloudOkHttpManager.loadServerData(url, jsonObject, true, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every selected topic and city in one request. Each topic entry holds id_topic,
     * isFollowed set to true, and the device default country and langue; each city entry holds
     * id_city and the city's own country. Empty lists send empty arrays, while a null list throws
     * inside the try, so nothing is sent.
     */
    public static void follow(Context context, List<Topic> topics, List<City> cities) {
        String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_FOLLOW).toString();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray topicArray = new JSONArray();
            JSONArray cityArray = new JSONArray();

            jsonObject.put("token", User.getUser(context, false).getPrivatekey());
            for (Topic topic : topics) {
                JSONObject follow_saved = new JSONObject();
                follow_saved.put("id_topic", topic.getId());
                follow_saved.put("isFollowed", true);
                follow_saved.put("country", Tools.defaultLocal(context));
                follow_saved.put("langue", Tools.defaultEdition(context));
                topicArray.put(follow_saved);
            }
            for (City city : cities) {
                JSONObject follow_saved = new JSONObject();
                follow_saved.put("id_city", city.getId());
                follow_saved.put("country", city.getCountry());

                cityArray.put(follow_saved);
            }
            jsonObject.put("topics", topicArray);
            jsonObject.put("cities", cityArray);
            BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The coordinates are sent as strings, so 48.85 goes out as "48.85", along with the default
     * country and langue. Each returned array element becomes a city FollowData.
     */
    public static List<FollowData> getCitiesForUser(Context context, double lt, double lg) {
        List<FollowData> followDataList = new ArrayList<>();
        try {
            String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_COUNTRY_CITIES_C).toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lt", String.valueOf(lt));
            jsonObject.put("lg", String.valueOf(lg));
            jsonObject.put("country", Tools.defaultLocal(context));
            jsonObject.put("langue", Tools.defaultEdition(context));


            String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

            JSONArray jsonArray = new JSONArray(read);
            // A missing key or a non-number value throws and ends the loop, so the list keeps only
            // the cities parsed before the bad element. If the second of three elements lacks
            // "state", one city comes back.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                City city = new City();
                city.setId(json.getInt("idcity"));
                city.setName(json.getString("namecity"));
                city.setShortname(json.getString("namecity"));
                city.setRegion(json.getString("region"));
                city.setCountry(json.getInt("countrycity"));
                city.setState(json.getString("state"));
                FollowData followData = new FollowData(city, FollowType.CITY);
                followDataList.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return followDataList;
    }

    /**
     * Parses like getCitiesForUser but sends only the default country and langue. The inner catch
     * logs network and parse failures, and the outer one silently swallows failures while building
     * the body. Either way, the list built so far is returned.
     */
    public static List<FollowData> getCountryTopCities(Context context) {
        List<FollowData> followDataList = new ArrayList<>();
        try {
            String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_COUNTRY_CITIES).toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("country", Tools.defaultLocal(context));
            jsonObject.put("langue", Tools.defaultEdition(context));
            try {
                String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

                JSONArray jsonArray = new JSONArray(read);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    City city = new City();
                    city.setId(json.getInt("idcity"));
                    city.setName(json.getString("namecity"));
                    city.setShortname(json.getString("namecity"));
                    city.setRegion(json.getString("region"));
                    city.setCountry(json.getInt("countrycity"));
                    city.setState(json.getString("state"));
                    FollowData followData = new FollowData(city, FollowType.CITY);
                    followDataList.add(followData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return followDataList;
    }


    /**
     * Fills a CountryModel from a single JSON object returned for the user's token. If a required
     * key is missing, the fields set before it stay and the rest keep their defaults. A null user
     * throws inside the try, and an empty model is returned.
     */
    public static CountryModel getUserCountryLanguage(Context context, User user) {
        CountryModel cm = new CountryModel();
        try {
            String token = user.getPrivatekey();

            String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_USER_LANGUAGE).toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);


            String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

            JSONObject json = new JSONObject(read);
            cm.setId(json.getInt("idcountryedition"));
            cm.setTitle(json.getString("NameCountry"));
            cm.setCode(json.getString("countrycode"));
            cm.setImagecountry(json.getString("photoCountry"));
            cm.setEdition(json.getInt("countryedition"));
            // hasmanylangues is optional. If it is absent or not a boolean, the model keeps its
            // default and the fields already read are not lost.
            try {
                cm.setHasmanylangues(json.getBoolean("hasmanylangues"));
            }catch (Exception e){}


        } catch (Exception e) {
            e.printStackTrace();
        }
        return cm;
    }

    /**
     * Returns plain City objects rather than FollowData. The request sends the token and the
     * default country, but no langue.
     */
    public static List<City> getUserFollowedCities(Context context) {
        List<City> citis = new ArrayList<>();
        try {
            User user = User.getUser(context, false);
            String token = user.getPrivatekey();

            String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_USER_FOLLOWED_CITIES).toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("country", Tools.defaultLocal(context));

            String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

            JSONArray jsonArray = new JSONArray(read);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                City city = new City();
                city.setId(json.getInt("idcity"));
                city.setName(json.getString("namecity"));
                city.setShortname(json.getString("namecity"));
                city.setRegion(json.getString("region"));
                city.setCountry(json.getInt("countrycity"));
                city.setState(json.getString("state"));
                citis.add(city);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return citis;
    }

    /**
     * Sends the token and the default langue, then reads the id, title and photo of each followed
     * topic. As with the city readers, a bad element stops parsing and the earlier topics are
     * kept.
     */
    public static List<Topic> getUserFollowedTopics(Context context) {
        List<Topic> topics = new ArrayList<>();
        try {
            User user = User.getUser(context, false);
            String token = user.getPrivatekey();

            String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_USER_FOLLOWED_TOPICS).toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("langue", Tools.defaultEdition(context));

            String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

            JSONArray jsonArray = new JSONArray(read);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(json.getInt("idtopic"));
                topic.setTitle(json.getString("nomtopic"));
                topic.setPhoto(json.getString("phototopic"));

                topics.add(topic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return topics;
    }

    public static List<FollowData> searchCities(Context context, String keyword, String ids) {

        // ids is sent as given, except that an empty value becomes "0" and one trailing comma is
        // dropped: "12,34," becomes "12,34", and "12,," becomes "12,". This step runs before the
        // try, so a null ids throws to the caller.
        ids = ids.isEmpty() ? "0" : ids;
        if (ids.charAt(ids.length()-1) == ',') {
           ids = ids.trim().substring(0, ids.length()-1);
        }
        List<FollowData> followDataList = new ArrayList<>();
        String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_ROOM_CITIES_SEARCH).toString();
        try {
            JSONObject jsonObject = new JSONObject();
            // String.valueOf turns a null keyword into the text "null" instead of failing.
            jsonObject.put("keyword", String.valueOf(keyword));
            jsonObject.put("country", Tools.defaultLocal(context));
            jsonObject.put("langue", Tools.defaultEdition(context));
            jsonObject.put("ids", ids);

            String read = BeloudOkHttpManager.loadServerData(url, jsonObject, true, 20);

            JSONArray jsonArray = new JSONArray(read);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                City city = new City();
                city.setId(json.getInt("idcity"));
                city.setName(json.getString("namecity"));
                city.setShortname(json.getString("namecity"));
                city.setRegion(json.getString("region"));
                city.setCountry(json.getInt("countrycity"));
                city.setState(json.getString("state"));
                FollowData followData = new FollowData(city, FollowType.CITY);
                followDataList.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return followDataList;
    }

    /**
     * Builds each FollowData through setters with type TOPIC, where the city readers use the
     * two-argument constructor. Only the keyword and the default langue are sent, and a null
     * keyword likewise goes out as "null".
     */
    public static List<FollowData> searchTopics(Context context, String keyword) {
        List<FollowData> tops = new ArrayList<>();
        String url = new HttpUrl.Builder().scheme(SCHEME_HTTPS).host(HOST).addPathSegments(ENDPOINT_GET_ROOM_TOPICS_SEARCH).toString();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("keyword", String.valueOf(keyword));
            jobj.put("langue", Tools.defaultEdition(context));

            String read = BeloudOkHttpManager.loadServerData(url, jobj, true, 20);

            JSONArray arr = new JSONArray(read);


            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(json.getInt("idtopic"));
                topic.setTitle(json.getString("nomtopic"));
                topic.setPhoto(json.getString("phototopic"));
                FollowData followData = new FollowData();
                followData.setTopic(topic);
                followData.setFollowType(FollowType.TOPIC);
                tops.add(followData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return tops;
    }
}
