package com.example.hmo.bns.models;

import java.io.Serializable;

import okhttp3.internal.http2.Header;

/**
 * Model class to represent a follow action, which can involve topics, cities, or headers.
 * This class holds the follow data and provides methods to check and set follow states.
 */
public class FollowData implements Serializable {

    /**
     * This type decides which of topic, city or header applies. Nothing here checks that they
     * match.
     */
    private FollowType followType; // Type of follow action (topic, city, or header)
    private Topic topic; // Associated topic, if the follow type is TOPIC
    private City city; // Associated city, if the follow type is CITY
    /**
     * Header is OkHttp's HTTP/2 header type, as imported.
     */
    private Header header; // Associated header, if the follow type is HEADER

    private boolean isFollowed = false; // Whether the user is currently following the specified entity
    private boolean isSubShowing = false;

    // Default constructor
    public FollowData() {
    }

    // Constructor to initialize with follow type and city
    public FollowData(City city, FollowType followType) {
        // topic and header stay null with this constructor.
        this.city = city;
        this.followType = followType;
    }

    // Constructor to initialize with follow type only
    public FollowData(FollowType followType) {
        // topic, city and header all stay null until their setters are called.
        this.followType = followType;
    }

    /**
     * Checks if the user is currently following the specified entity.
     *
     * @return true if the user is following, false otherwise.
     */
    public boolean isFollowed() {
        return isFollowed;
    }

    /**
     * Sets the follow status of the specified entity.
     *
     * @param followed the follow status to set (true for followed, false for not followed).
     */
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    // Getter and Setter methods for the follow type
    public FollowType getFollowType() {
        return followType;
    }

    public void setFollowType(FollowType followType) {
        this.followType = followType;
    }

    // Getter and Setter methods for the topic
    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    // Getter and Setter methods for the city
    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    // Getter and Setter methods for the header
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Returns a string representation of the FollowData object.
     * This method is useful for logging or debugging purposes.
     *
     * @return a string representation of the FollowData object.
     */
    @Override
    public String toString() {
        // Prints the topic under the label "trackingTopicRoom" and leaves out header and
        // isSubShowing.
        return "FollowData{" +
                "trackingTopicRoom=" + topic +
                ", city=" + city +
                ", followType=" + followType +
                ", isFollowed=" + isFollowed +
                '}';
    }

    public boolean isSubShowing() {
        return isSubShowing;
    }

    public void setSubShowing(boolean subShowing) {
        isSubShowing = subShowing;
    }
}
