package com.example.hmo.bns.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable model for a navigation tab. A tab can hold child tabs of the same type, so
 * equality, hashing and toString all walk the whole tree.
 */
public class BeloudTabsNavigation implements Serializable {

    // Serial version UID of the class for serialization
    public static final long serialVersionUID = 4563631L;

    // Static list to hold tab navigation objects
    private static ArrayList<BeloudTabsNavigation> listtabs = new ArrayList<>();

    // Tab properties
    private  int id = 0;                      // Tab ID
    private  String title = "";              // Tab title
    private  boolean isactive = false;       // Whether the tab is active
    private  boolean ishide = false;         // Whether the tab is hidden
    private  int ordertab = 0;               // The order of the tab
    private  int type = 0;                   // Type of tab
    private  boolean istopic = false;        // Whether this tab is related to a topic
    private  boolean iscustomTab = false;    // Whether the tab is a custom one
    private  String keywords = "";           // Keywords associated with the tab
    private  String linkweb = "";            // Web link for the tab
    /**
     * Starts empty rather than null. The setter and the full constructor accept null, and equals
     * and hashCode treat null as its own value.
     */
    private  ArrayList<BeloudTabsNavigation> tabs = new ArrayList<BeloudTabsNavigation>(); // Sub-tabs (if any)
    private  int countrytab;                 // Country code related to the tab
    private  int languetab;                  // Language code related to the tab
    private boolean islive = false;          // Whether the tab is live

    // Getter for the list of tabs
    public static ArrayList<BeloudTabsNavigation> getListtabs() {
        // Returns the shared list itself, so a caller that adds or removes tabs changes it for
        // every other caller.
        return listtabs;
    }

    // Setter for the list of tabs
    public static void setListtabs(ArrayList<BeloudTabsNavigation> listtabs) {
        BeloudTabsNavigation.listtabs = listtabs;
    }

    // Override equals() to compare two BeloudTabsNavigation objects
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain tab
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        BeloudTabsNavigation that = (BeloudTabsNavigation) o;

        if (id != that.id) return false;
        if (isactive != that.isactive) return false;
        if (ishide != that.ishide) return false;
        if (ordertab != that.ordertab) return false;
        if (type != that.type) return false;
        if (istopic != that.istopic) return false;
        if (iscustomTab != that.iscustomTab) return false;
        if (countrytab != that.countrytab) return false;
        if (languetab != that.languetab) return false;
        if (islive != that.islive) return false;
        // Null-safe comparison: two null titles are equal, but null and "" are not.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null)
            return false;
        if (linkweb != null ? !linkweb.equals(that.linkweb) : that.linkweb != null) return false;
        // ArrayList.equals compares child tabs in order using this method, so the same children in
        // a different order make two tabs unequal.
        return tabs != null ? tabs.equals(that.tabs) : that.tabs == null;
    }

    // Getter for country tab
    public int getCountrytab() {
        return countrytab;
    }

    // Getter for tab ID
    public int getId() {
        return id;
    }

    // Getter for keywords
    public String getKeywords() {
        return keywords;
    }

    // Getter for language tab
    public int getLanguetab() {
        return languetab;
    }

    // Getter for web link
    public String getLinkweb() {
        return linkweb;
    }

    // Getter for order tab
    public int getOrdertab() {
        return ordertab;
    }

    // Getter for sub-tabs
    public ArrayList<BeloudTabsNavigation> getTabs() {
        return tabs;
    }

    // Getter for title
    public String getTitle() {
        return title;
    }

    // Getter for type
    public int getType() {
        return type;
    }

    // Override hashCode() based on object fields
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal tabs always hash alike. Every
        // field can be changed, so a tab changed after it was put in a HashSet or used as a
        // HashMap key ends up in the wrong bucket.
        int result = id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isactive ? 1 : 0);
        result = 31 * result + (ishide ? 1 : 0);
        result = 31 * result + ordertab;
        result = 31 * result + type;
        result = 31 * result + (istopic ? 1 : 0);
        result = 31 * result + (iscustomTab ? 1 : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (linkweb != null ? linkweb.hashCode() : 0);
        // Child tabs add to the hash through ArrayList.hashCode, which depends on their order.
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        result = 31 * result + countrytab;
        result = 31 * result + languetab;
        result = 31 * result + (islive ? 1 : 0);
        return result;
    }

    // Getters for boolean properties
    public boolean isIsactive() {
        return isactive;
    }

    public boolean isIscustomTab() {
        return iscustomTab;
    }

    public boolean isIshide() {
        return ishide;
    }

    public boolean isIslive() {
        return islive;
    }

    public boolean isIstopic() {
        return istopic;
    }

    // Setters
    public void setCountrytab(int countrytab) {
        this.countrytab = countrytab;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsactive(boolean isactive) {
        this.isactive = isactive;
    }

    public void setIscustomTab(boolean iscustomTab) {
        this.iscustomTab = iscustomTab;
    }

    public void setIshide(boolean ishide) {
        this.ishide = ishide;
    }

    public void setIslive(boolean islive) {
        this.islive = islive;
    }

    public void setIstopic(boolean istopic) {
        this.istopic = istopic;
    }

    // Setters for keywords, web link, etc.
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLanguetab(int languetab) {
        this.languetab = languetab;
    }

    public void setLinkweb(String linkweb) {
        this.linkweb = linkweb;
    }

    public void setOrdertab(int ordertab) {
        this.ordertab = ordertab;
    }

    // Setter for sub-tabs
    public void setTabs(ArrayList<BeloudTabsNavigation> tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Default constructor
    public BeloudTabsNavigation() {
        this.islive = false;
    }

    // Constructor with basic parameters
    public BeloudTabsNavigation(int id, String title) {
        // Only id and title are set. The other fields keep their declared defaults, including an
        // empty, non-null child list.
        this.id = id;
        this.title = title;
    }

    // Full constructor with all parameters
    public BeloudTabsNavigation(int id, String title, boolean isactive, boolean ishide, int ordertab, int type, boolean istopic, boolean iscustomTab, String keywords, String linkweb, ArrayList<BeloudTabsNavigation> tabs, int countrytab, int languetab, boolean islive) {
        this.id = id;
        this.title = title;
        this.isactive = isactive;
        this.ishide = ishide;
        this.ordertab = ordertab;
        this.type = type;
        this.istopic = istopic;
        this.iscustomTab = iscustomTab;
        this.keywords = keywords;
        this.linkweb = linkweb;
        // Keeps the caller's list rather than a copy, so later changes to that list show up in
        // this tab.
        this.tabs = tabs;
        this.countrytab = countrytab;
        this.languetab = languetab;
        this.islive = islive;
    }

    // Override toString() for easy logging or displaying the object
    @Override
    public String toString() {
        return "TabsNavigation{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", isactive=" + isactive +
                ", ishide=" + ishide +
                ", ordertab=" + ordertab +
                ", type=" + type +
                ", istopic=" + istopic +
                ", iscustomTab=" + iscustomTab +
                ", keywords='" + keywords + '\'' +
                ", linkweb='" + linkweb + '\'' +
                ", tabs=" + tabs +
                ", countrytab=" + countrytab +
                ", languetab=" + languetab +
                ", islive=" + islive +
                '}';
    }
}
