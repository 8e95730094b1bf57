/*
 * News topic model plus static helpers that read and change follow state in the local DBS store,
 * send changes to the server through DAOG2 and manage Firebase Cloud Messaging subscriptions. Each
 * helper fetches the DBS instance on every call. Most store, network and messaging failures are
 * caught and dropped, so callers get an empty list or no effect instead of an exception. Some
 * instances are not real topics but list placeholders, marked only by their type value (1 or 6)
 * with id 0 and no title.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized topics readable across builds as long as the value
     * stays the same.
     */
    public static final long serialVersionUID = 455637L;


    private String title,description,cover,photo,bgCover;
    private int idParent,id=0,followers,type;
    private int edition=0,ordre=0,local=0;
    private boolean isFollowed,selected=false;
    /**
     * Starts as an empty list rather than null, so getSources is non-null unless setSources is
     * given null.
     */
    private ArrayList<Source> sources=new ArrayList<>();
    private int totalnews,nbrnews,views,score=0;
    private boolean interest=false;
    private TopicLevel level;


    public Topic() {
    }

    /**
     * Joins ids with commas and no leading or trailing separator: ids 3, 8, 12 give "3,8,12", and
     * an empty list gives "".
     */
    public static String TopicListToString(ArrayList<Topic> list) {
        String s = "";
        for (Topic topic : list) {
            s = s.isEmpty() ? s + topic.getId() : s + "," + topic.getId();
        }
        return s;
    }
    public static ArrayList<Topic> followedTopics(Context context){
        DBS dbs=DBS.getInstance(context);
        return dbs.followedTopics();
    }

    /**
     * Each id is wrapped in asterisks on both sides: ids 3 and 8 give "*3*8*", and no followed
     * topics gives "*".
     */
    public static String followedTopicsString(Context context){
        ArrayList<Topic> allTopics=followedTopics(context);
        String ids="*";
        for (Topic topic:allTopics) {
            ids+=topic.getId()+"*";
        }
        return ids;
    }

    public static ArrayList<Topic> getAllTopics(Context context) {
        return DBS.getInstance(context).getAllTopics();
    }

    /**
     * Any exception from the store gives an empty list, so callers cannot tell a failure apart
     * from a query with no results.
     */
    public static ArrayList<Topic> getAllTopicsWithScore(Context context,int min,int max,int skip,int term,int isAll){
        try {
            return DBS.getInstance(context).getAllTopicsWithScoreN(min,max,skip,term,isAll);
        } catch (Exception e) {}
        return new ArrayList<>();
    }

    public static ArrayList<Topic> getFollowedTopics(Context context, Boolean flag,int term) {
        try {
            return DBS.getInstance(context).getAllFollowedOrUnfollowedTopics(flag, term);
        } catch (Exception e) {}
        return new ArrayList<>();
    }
    /**
     * Blank topic carrying only type 1, used as a list placeholder and not backed by any stored
     * row.
     */
    public static Topic getadsundertopics() {
        Topic topic = new Topic();

        topic.setType(1);

        return topic;
    }

    /**
     * Runs three steps in separate try blocks, so a failure in one still lets the rest run: ratio
     * tracking, local insert, then server follow or unfollow. Following calls incrementRatio with
     * -1; unfollowing deletes this topic's row from TrackTopicRatios.
     */
    public static void insertTopic(Context context, Topic topic, Boolean isFollow) {
        try {
            if (isFollow){
                DBS.incrementRatio(Ratio.TOPICS,-1,false);
            }else {
                DBS.deleteById("TrackTopicRatios",topic.getId());
            }
        }catch (Exception ignored){}
        try {
            DBS dbs = DBS.getInstance(context);
            dbs.insertTopic(topic,isFollow);
        }catch (Exception ignored){}
        try {
            DAOG2.followorunfollowTopic(topic,context,isFollow);
        }
        catch (Exception ignored){}
    }

    public static boolean isFollowing(Context context, int id) {
        DBS dbs = DBS.getInstance(context);
        return dbs.isTopicFollowed(id);
    }

    public static boolean isTopicFollowed(Context context,int id,Boolean isfollowed) {
        DBS dbs = DBS.getInstance(context);
        return dbs.isTopicFollowedOrUnfollowed(id,isfollowed);
    }

    /**
     * Blank placeholder topic marked only by type 6.
     */
    public static Topic moreTopics() {
        Topic topic = new Topic();
        topic.setType(6);
        return topic;
    }
    /**
     * Subscribes to one messaging topic per followed local city, named "c_" plus the city id (city
     * 42 gives "c_42"), then to one topic named from the default edition and local values. The two
     * try blocks are separate, so failing city subscriptions do not stop the edition topic
     * subscription.
     */
    public static void subscribeFCMTopics(Context context) {
        ArrayList<City> cities=new ArrayList<>();
        cities=City.getfollowedLocalCities(context,0);
        try {
            for (City city:cities) {
                FirebaseMessaging.getInstance().subscribeToTopic("c_" + city.getId());
            }
        }catch (Exception ignored){}
        try {

            for (Topic topic:followedTopics(context)) {
            }
            FirebaseMessaging.getInstance().subscribeToTopic("topic_" + Tools.defaultEdition(context) + "_" + Tools.defaultLocal(context));
        }catch (Exception ignored){}
    }
    /**
     * Writes the follow locally before pushing preferences to the server; if the local write
     * throws, the server update is skipped.
     */
    public void follow(Context context) {
        try {
            DBS dbs = DBS.getInstance(context);
            dbs.followTopic(this);
            DAOG2.updateUserServerPreferences(context);
        }catch (Exception ignored){}

    }

    public String getBgCover() {
        return bgCover;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getEdition() {
        return edition;
    }

    public int getFollowers() {
        return followers;
    }

    public int getId() {
        return id;
    }

    public int getIdParent() {
        return idParent;
    }

    public TopicLevel getLevel() {
        return level;
    }

    public int getLocal() {
        return local;
    }

    public int getNbrnews() {
        return nbrnews;
    }

    public int getOrdre() {
        return ordre;
    }

    public String getPhoto() {
        return photo;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<Source> getSources() {
        return sources;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalnews() {
        return totalnews;
    }

    public int getType() {
        return type;
    }

    public int getViews() {
        return views;
    }

    /**
     * Returns the cached field, which setFollowed changes without touching the store; the Context
     * overload below queries the store instead, so the two can differ.
     */
    public boolean isFollowed() {
        return isFollowed;
    }

    /**
     * Asks the local store on every call, keyed by this topic's id.
     */
    public boolean isFollowed(Context context) {
        return DBS.getInstance(context).isTopicFollowed(getId());
    }

    public boolean isInterest() {
        return interest;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBgCover(String bgCover) {
        this.bgCover = bgCover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEdition(int edition) {
        this.edition = edition;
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

    public void setIdParent(int idParent) {
        this.idParent = idParent;
    }

    public void setInterest(boolean interest) {
        this.interest = interest;
    }

    public void setLevel(TopicLevel level) {
        this.level = level;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setNbrnews(int nbrnews) {
        this.nbrnews = nbrnews;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSources(ArrayList<Source> sources) {
        this.sources = sources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalnews(int totalnews) {
        this.totalnews = totalnews;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * Runs local unfollow, server update and messaging unsubscribe in that order inside one try,
     * so an exception at any step skips the rest.
     */
    public void unfollow(Context context) {
        try {
            DBS dbs = DBS.getInstance(context);
            dbs.unfollowTopic(this);
            DAOG2.updateUserServerPreferences(context);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(Tools.topicName(getId()));
        }catch (Exception ignored){}

    }
}
