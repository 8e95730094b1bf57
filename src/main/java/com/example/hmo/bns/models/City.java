/*
 * Serializable city model holding names, region and country, coordinates, follower count, follow
 * and primary flags and a weather value, plus static helpers that keep the local DBS store and the
 * remote DAOG2 calls in step when a city is followed or unfollowed. Adding a city inserts it
 * locally, updates a city ratio, follows it remotely, then makes it primary if it is now the only
 * followed city. Deleting removes the local follow, its TrackNewsCity row and the remote follow.
 * Most helpers catch exceptions and fall back to an empty list or null rather than throwing.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.tools.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {

    public static final long serialVersionUID = 4543637L;
    boolean primary = false;

    int id,country;

    String shortname, name, state, region, countryShortName, countryLongName;
    private  int viewType = 0;
    private String latitude,longitude;
    int followers;
    private boolean isFollowed;
    Weather weather;
    public City(){

    }


    public int getCountry() {
        return country;
    }

    public String getCountryLongName() {
        return countryLongName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public int getFollowers() {
        return followers;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getShortname() {
        return shortname;
    }

    public String getState() {
        return state;
    }

    public int getViewType() {
        return viewType;
    }

    public Weather getWeather() {
        return weather;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryLongName(String countryLongName) {
        this.countryLongName = countryLongName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    @Override
    public String toString() {
        // Returns the name as is, so this yields null when no name was set.
        return getName();
    }


    /**
     * DBS.getInstance(context) runs before the static query; any exception leaves the empty list
     * as the result instead of propagating.
     */
    public static ArrayList<City> getfollowedLocalCities(Context context, int typedata) {
        ArrayList<City> listcities = new ArrayList<>();
        try {
            DBS.getInstance(context);
            listcities = DBS.getAllFollowedLocal(typedata, context);
        } catch (Exception e) {
        }
        return listcities;
    }

    /**
     * Returns null both when no primary city is stored and when the lookup throws, so callers must
     * check for null.
     */
    public static City getPrimaryCity(int typedata, Context context) {
        City city = null;
        try {
            DBS.getInstance(context);
            city = DBS.getPrimaryLocal(typedata, context);
        } catch (Exception e) {
        }
        return city;
    }


    /**
     * This helper has no try/catch, so database errors reach the caller, including canGetThisCity.
     */
    public static boolean isLocalCityFollowed(Context context, int cityId) {
        DBS.getInstance(context);
        return DBS.isLocalCityFollowed(cityId);
    }

    /**
     * Joins ids with commas, adding a comma only once the string is non-empty: ids 4, 9 and 12
     * give "4,9,12", and an empty list gives "".
     */
    public static String LocalCitiesListToString(ArrayList<City> localCityList) {
        String cities = "";
        for (City cit : localCityList) {
            cities = cities.isEmpty() ? (new StringBuilder()).append(cities).append(cit.getId()).toString()
                    : (new StringBuilder()).append(cities).append(",").append(cit.getId()).toString();
        }

        return cities;
    }


    /**
     * Each of the three removals sits in its own try block, so a failure in one does not stop the
     * others; only the TrackNewsCity failure is printed.
     */
    public static void deletelocalcity(Context context, City city) {
        try {
            DBS.getInstance(context).deletefollowingLocalCity(context, city);
        } catch (Exception e) {
        }
        try {
            DBS.deleteById("TrackNewsCity", city.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DAOG2.unfollowCity(city, context);
        } catch (Exception error) {
        }
    }

    /**
     * Each step is wrapped separately, so a failed local insert or remote follow does not prevent
     * the later steps.
     */
    public static void addlocalcity(Context context, City city) {
        try {
            DBS.getInstance(context);
            DBS.insertLocalCity(city, context);
        } catch (Exception e) {
        }
        try {
            DBS.incrementCityRatio(city.getId(), -1, Tools.defaultLocal(context), Tools.defaultEdition(context), false);
        } catch (Exception e) {
        }
        try {
            DAOG2.followCity(city, context);
        } catch (Exception error) {
        }

        // Runs after the insert, so a count of one means this is the first followed city and it
        // becomes primary; following a second city leaves the primary unchanged.
        if (getfollowedLocalCities(context, 0).size() == 1) {
            Tools.setPrimaryCity(context, city);
        }

    }

    /**
     * When either id is 0 the answer is true; otherwise it depends on the follow state, e.g.
     * country 5 with city 7 not followed gives false.
     */
    public static boolean canGetThisCity(Context context, int country, int city) {
        boolean canget = true;
        if (country != 0 && city != 0) {
            if (isLocalCityFollowed(context, city))
                canget = true;
            else
                canget = false;
        }
        return canget;
    }

}
