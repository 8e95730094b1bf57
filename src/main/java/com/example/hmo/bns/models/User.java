/*
 * Holds one user's profile, counters and relationship flags, and is also the entry point for the
 * signed-in account kept in the app's default SharedPreferences. The static getUser overloads
 * rebuild that account from the "sub…" and key entries that updateUserAccount writes and
 * removeUser deletes, so the three must agree on key names. Blocking, following and score lookups
 * go through the local DBS store, and blockUser and unblockUser also report to the server through
 * DAOG2. The list-to-string helpers flatten user lists into comma-separated text, and putPhoto and
 * showVerification draw the avatar and verification badge into views.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.ViewUtils;
import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so every field, including the nested user, the user lists, newsfeeds,
 * topics and the userType enum, is written when an instance is serialized.
 */
public class User implements Serializable {

	public static final long serialVersionUID = 490444917L;

	private String id = "";

	/**
	 * A nested User carried inside this one, set and read only through setUser and getUser.
	 */
	private User user;
	private boolean allowfollowyou;

	/**
	 * Delegates entirely to DBS, so the score comes from the local store rather than from the
	 * score field of the instance passed in.
	 */
	public static int getUserScore(User user) {
		return DBS.getUserScore(user);

	}

	private boolean blocked;
	private String name = "";
	private String photo = "";
	private String email = "";
	private String country = "";
	private int itemlike;
	private int totalcomment = 0;
	private int totallike = 0;
	private boolean woman = false;
	private boolean heBlockedMe;
	private boolean iBlockedHim;
	private ArrayList<NewsFeed> newsfeeds = new ArrayList<NewsFeed>();
	private int totalposts = 0;
	private int totalfollowers = 0;
	private int totalfollowing = 0;
	private int totalcomments = 0;

	/**
	 * Rebuilds the signed-in account from SharedPreferences and returns it only if email and
	 * private key are both non-empty. Because the fallback values for those two keys are
	 * non-empty, the check fails only when an empty string was actually stored. A stored value of
	 * the wrong type makes a getter throw, and the catch then turns that into null.
	 */
	public static User getUser(Context context) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			User user = new User();
			user.setId(pref.getString("subuserid", "0"));
			user.setName(pref.getString("subusername", "ee"));
			user.setUsername(pref.getString("username", "e"));
			user.setPrivatekey(pref.getString("uprivatekey", "YOUR_DEFAULT_USER_KEY"));
			user.setPublickey(pref.getString("upublickey", "YOUR_DEFAULT_USER_KEY"));
			user.setPhoto(pref.getString("subuserphoto", ""));
			user.setEmail(pref.getString("subuseremail", "ewr"));
			user.setWoman(pref.getBoolean("subusergender", false));
			user.setVerified(pref.getInt("subuserverified", 0));
			user.setSpammer(pref.getInt("userspammer", 0) == 1);
			if (!user.getEmail().isEmpty() && !user.getPrivatekey().isEmpty()) {
				return user;
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Verification flag where 1 means verified, as tested by isVerified. updateUserAccount saves
	 * it under "subuserverified".
	 */
	private int trustLevel = 0;
	private int verified = 0;

	private int score = 0;
	private String temps = "0";
	private int karma = 0;
	private int totaldislike = 0;
	private int type = 0;
	private String phone = "";
	private String bio = "";
	private String useremail = "";
	private String city = "";
	private String ucountry = "";
	private String bithday = "";
	private String relationship = "";
	private String eduvation = "";
	private String hobbies = "";
	private String work = "";
	/**
	 * Epoch time in seconds, judging by isConnected, which compares it with currentTimeMillis
	 * divided by 1000.
	 */
	private int lastconnect;
	public boolean isConnected() { // active within the last 5 minutes
		try {
			// Works in seconds: with now at 1000, a lastconnect of 701 counts as connected (701 >
			// 700), while 700 does not.
			Long tsLong = System.currentTimeMillis() / 1000;
			if (getLastconnect() > tsLong -300)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public int getLastconnect() {
		return lastconnect;
	}

	public void setLastconnect(int lastconnect) {
		this.lastconnect = lastconnect;
	}

	public boolean isiBlockedHim() {
		return iBlockedHim;
	}

	public void setiBlockedHim(boolean iBlockedHim) {
		this.iBlockedHim = iBlockedHim;
	}

	public boolean isHeBlockedMe() {
		return heBlockedMe;
	}

	public void setHeBlockedMe(boolean heBlockedMe) {
		this.heBlockedMe = heBlockedMe;
	}

	private int partnership;
	/**
	 * Defaults to -1 rather than 0, so code reading this field can tell that no sender was set.
	 */
	private int usersender = -1;
	private String userContent = "";
	private String photoUserContent = "";
	private int typeContent = 0;
	private String tempsContent = "0";

	private ArrayList<User> userlist = new ArrayList<>();

	public ArrayList<User> getUserlist() {
		return userlist;
	}

	public void setUserlist(ArrayList<User> userlist) {
		this.userlist = userlist;

	}

	private String genderProfile = "0";
	private int activenotif = 1;
	private String publickey = "";
	private String privatekey = "";

	private boolean isSpammer = false;
	private boolean recievefriendshiprequest = false;
	private int userpopularity = 0;
	private int mykarma = 0;

	private ArrayList<User> followerslist = new ArrayList<>();

	public ArrayList<User> getFollowerslist() {
		return followerslist;
	}

	public void setFollowerslist(ArrayList<User> followerslist) {
		this.followerslist = followerslist;
	}

	private ArrayList<Topic> followedtopics = new ArrayList<>();

	public ArrayList<Topic> getFollowedtopics() {
		return followedtopics;
	}

	public void setFollowedtopics(ArrayList<Topic> followedtopics) {
		this.followedtopics = followedtopics;
	}

	private String primarycolor = "#D32F2F";
	private String secondarycolor = "#F44336";
	private String loginwith = "";
	private String username = "";

	/**
	 * Clears the account in three independent steps: it deletes the preference keys, wipes local
	 * user data through DBS, then removes the primary city. A failure in the first or third step
	 * is caught, so the later steps still run. commit writes synchronously, so a getUser call made
	 * right after this sees the keys already gone.
	 */
	public static void removeUser(Context context) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("subuserid");
			editor.remove("subusername");
			editor.remove("subuserphoto");
			editor.remove("subuseremail");
			editor.remove("subusergender");
			editor.remove("subuserverified");
			editor.remove("uprivatekey");
			editor.remove("upublickey");
			editor.remove("userspammer");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DBS.clearuserData(context);
		try {
			Tools.removePrimaryCity(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Saves the account into the preference keys that both getUser overloads read. A user flagged
	 * as a spammer is not saved at all and logs out through Tools instead. Any exception,
	 * including a null user, is swallowed, so a failed save leaves the previous values in place
	 * without any sign.
	 */
	public static void updateUserAccount(User user, Context context) {
		try {
			if (!user.isSpammer) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("uprivatekey", user.getPrivatekey());
				editor.putString("upublickey", user.getPublickey());
				editor.putString("subuserid", user.getId());
				editor.putString("subusername", user.getName());
				editor.putString("subuserphoto", user.getPhoto());
				editor.putString("subuseremail", user.getEmail());
				editor.putBoolean("subusergender", user.isWoman());
				editor.putInt("subuserverified", user.getVerified());
				editor.commit();
			} else
				Tools.logoutUser(context, true);
		} catch (Exception e) {
		}
	}

	public static boolean isLoggedIn(Context context) {
		User user = getUser(context);

		return true;
	}

	/**
	 * Uses the two-argument getUser, which also requires a non-empty name and has empty defaults,
	 * so a missing account gives null. The null dereference or a non-numeric id throws and ends up
	 * as false. With id "42" this returns true; with the default "0" it returns false.
	 */
	public static boolean isLogged(Context context) {
		try {
			User user = getUser(context, true);
			if (Integer.parseInt(user.getId()) > 0)

			{
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void lastConnect(Context context) {
		DAOG2.updateLastConnect(context);
	}

	/**
	 * Strips every space from the display name, for example "Ann Lee" becomes "AnnLee"; other
	 * whitespace is kept.
	 */
	public String getFullName() {
		return getName().replace(" ", "");
	}

	/**
	 * Loads the avatar into the view through Glide. Every path that ends with no usable URL throws
	 * into the outer catch, which shows the generic user drawable. Those paths are a blank URL,
	 * the literal text "null", or low-use mode without the fallback.
	 */
	public void putPhoto(Context contextUserPost, ImageView toImageV, boolean allowFallbackToFacebookPhoto) {

		try {
			int placeHolder = R.drawable.user;
			String url = getPhoto();
			try {
				// The fallback asks FirebaseAuth for the current user's photo URL. With nobody
				// signed in, or no photo, the call chain throws, the inner catch ignores it, and
				// the URL stays blank.
				if (allowFallbackToFacebookPhoto && (url.isEmpty() || url.equals("null"))) {
					url = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
				}
			} catch (Exception e) {
			}

			if (url.isEmpty() || url.equals("null"))
				throw new Exception();
			Boolean isWoman = isWoman();
			// low-use mode keeps the default image unless the fallback photo is allowed
			if (Tools.isModeLowUseActive(contextUserPost) && !allowFallbackToFacebookPhoto)
				throw new Exception();
			try {
				// The gender-specific drawable is only a placeholder shown while Glide loads. The
				// generic user drawable chosen earlier is what appears when no URL is usable.
				placeHolder = isWoman ? R.drawable.ic_women : R.drawable.ic_man;
			} catch (Exception e) {
			}
			try {
				// The image is scaled to 96x96 and circle-cropped. DiskCacheStrategy.NONE means
				// nothing is cached on disk, so every call fetches the image again, and the
				// cross-fade plays once the load finishes.
				RequestOptions myOptions = new RequestOptions().override(96, 96).placeholder(placeHolder).circleCrop();
				Glide.with(contextUserPost).load(url).apply(myOptions.diskCacheStrategy(DiskCacheStrategy.NONE)).transition(DrawableTransitionOptions.withCrossFade()).into(toImageV);
			} catch (Exception e) {
			}

		} catch (Exception e) {
			// Falls back to the default avatar. The nested attempts only keep a failing
			// setImageResource from escaping the method.
			try {
				toImageV.setImageResource(R.drawable.user);
			} catch (Exception e2) {
				try {
					toImageV.setImageResource(R.drawable.user);
					return;
				} catch (Exception e3) {
					return;
				}
			}
		}
	}

	private UserType userType;
	private String userInstallSource;
	private Long userInstallTime;

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getUserInstallSource() {
		return userInstallSource;
	}

	public void setUserInstallSource(String userInstallSource) {
		this.userInstallSource = userInstallSource;
	}

	public Long getUserInstallTime() {
		return userInstallTime;
	}

	public void setUserInstallTime(Long userInstallTime) {
		this.userInstallTime = userInstallTime;
	}

	private boolean isMe;
	private boolean isHasAccount;
	private String why = "";

	/**
	 * Asks the local DBS store whether this user is blocked. If the lookup throws, the answer is
	 * false.
	 */
	public boolean isUserBlocked(Context context) {
		try {

			return DBS.getInstance(context).isUserBlocked(this);
		} catch (Exception e) {
			return false;
		}
	}

	public void blockMeUser(Context context) {
		try {
			DBS.getInstance(context).blockMe(this);

		} catch (Exception e1) {
		}
	}

	/**
	 * Passes state straight to DBS. An exception yields a new empty list instead of null, so
	 * callers can iterate without a null check.
	 */
	public static ArrayList<User> getFollowedUsers(Context context, int state) {
		try {
			return DBS.getInstance(context).getFollowedUsers(state);

		} catch (Exception e1) {
		}
		return new ArrayList<>();
	}

	/**
	 * Merges two DBS queries into one list, each in its own try so that one failing query does not
	 * drop the other's results. addAll does not remove duplicates, so a user found by both queries
	 * appears twice.
	 */
	public static ArrayList<User> getBlockedUsers(Context context) {
		ArrayList<User> blocked = new ArrayList<>();
		try {
			blocked.addAll(DBS.getInstance(context).BlockMeUsers());

		} catch (Exception e1) {
		}
		try {
			blocked.addAll(DBS.getInstance(context).BlockedUsers());

		} catch (Exception e1) {
		}
		return blocked;
	}

	/**
	 * Updates the local store first and the server second, with flag 1. If the local call throws,
	 * the server is never told, and the exception is swallowed.
	 */
	public void unblockUser(Context context) {
		try {
			DBS.getInstance(context).unblockUser(this);
			DAOG2.blockUser(this, 1, context);

		} catch (Exception e1) {
		}
	}

	/**
	 * Same order as unblockUser, but with flag 0 sent to DAOG2. A local failure skips the server
	 * call silently.
	 */
	public void blockUser(Context context) {
		try {
			DBS.getInstance(context).blockUser(this);
			DAOG2.blockUser(this, 0, context);

		} catch (Exception e1) {
		}
	}

	/**
	 * Compares by public key when both users have one, and then the ids are never checked. Only
	 * when either key is empty does it compare ids through getId, so two users with empty ids both
	 * map to "0" and count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			if (!this.getPublickey().isEmpty()&&!((User) obj).getPublickey().isEmpty()) {
				if (this.getPublickey().equals(((User) obj).getPublickey()))
					return true;
				else
					return false;
			}
		} catch (Exception e) {
		}
		if (this.getId().equals(((User) obj).getId()))
			return true;
		else
			return false;
	}
	/**
	 * Joins ids with commas and no spaces: ids "3" and "7" give "3,7", and an empty list gives "".
	 * Because getId maps an empty id to "0", blank ids still show up as "0".
	 */
	public static String usersListToString(ArrayList<User> users) {
		String s = "";
		for (User item : users) {
			if (s.isEmpty())
				s = "" + s + "";
			else
				s = s + "," + "";
			s = s + item.getId();
		}
		return s;
	}


	/**
	 * Wraps each public key in single quotes and skips users whose key is empty. For keys "a", "",
	 * "b" the result is "'a','b'". Emptiness of s decides whether a comma is needed, so a skipped
	 * first user does not leave a leading comma.
	 */
	public static String upublicusersListToString(ArrayList<User> users) {
		String s = "";
		for (User item : users) {
			if (s.isEmpty()) {
				if (item.getPublickey().isEmpty()) continue;
				s = "" + s + "'";
			} else {
				if (item.getPublickey().isEmpty()) continue;
				s = s + "," + "'";
			}
			s = s + item.getPublickey() + "'";
		}
		return s;
	}

	/**
	 * Joins each user's itemlike value with commas, for example 5 and 9 give "5,9". An int cannot
	 * be null, so the try only guards against a null element in the list.
	 */
	public static String itemsListToString(ArrayList<User> users) {

		String s = "";
		for (User item : users) {
			try {
				if (s.isEmpty()) {
					s = s + item.getItemlike();
				} else {
					s = s + "," + item.getItemlike();

				}
			} catch (Exception e) {
			}

		}
		return s;
	}

	public String getPublickey() {
		return publickey;
	}

	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}

	public String getPrivatekey() {
		return privatekey;
	}

	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public boolean isWoman() {
		return woman;
	}

	public void setWoman(boolean woman) {
		this.woman = woman;
	}

	public int getVerified() {
		return verified;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}

	public int getItemlike() {
		return itemlike;
	}

	public void setItemlike(int itemlike) {
		this.itemlike = itemlike;
	}

	public int getTotallike() {
		return totallike;
	}

	public void setTotallike(int totallike) {
		this.totallike = totallike;
	}

	public int getTotalcomment() {
		return totalcomment;
	}

	public void setTotalcomment(int totalcomment) {
		this.totalcomment = totalcomment;
	}

	/**
	 * Only a value of exactly 1 counts as verified; any other number, including 2, is treated as
	 * unverified.
	 */
	private boolean isVerified() {
		return verified == 1;
	}

	/**
	 * Switching on a null enum throws NullPointerException, so setUserType must be called before
	 * this method. For a verified SOURCE, a partnership of 0 shows the gray badge and 1 the
	 * colored one. Any other partnership makes the badge visible but keeps whatever drawable the
	 * view already had.
	 */
	public void showVerification(Context context, ImageView userverified) {
		switch (getUserType()) {
			case USER:
				if (isVerified()) {
					ViewUtils.showView(userverified);
					userverified.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_verified_source_red));
				} else {
					ViewUtils.hideView(userverified);
				}
				break;
			case SOURCE:
				if (isVerified()) {
					ViewUtils.showView(userverified);
					if (getPartnership() == 0) {
						userverified.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_verified_source_gray));
					} else if (getPartnership() == 1) {
						userverified.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_verified_source));
					}
				} else {
					ViewUtils.hideView(userverified);
				}
				break;
			case NON:
				ViewUtils.hideView(userverified);
				break;
		}

	}

	public int getTotalposts() {
		return totalposts;
	}

	public void setTotalposts(int totalposts) {
		this.totalposts = totalposts;
	}

	public int getTotalfollowers() {
		return totalfollowers;
	}

	public void setTotalfollowers(int totalfollowers) {
		this.totalfollowers = totalfollowers;
	}

	public int getTotalfollowing() {
		return totalfollowing;
	}

	public void setTotalfollowing(int totalfollowing) {
		this.totalfollowing = totalfollowing;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUcountry() {
		return ucountry;
	}

	public void setUcountry(String ucountry) {
		this.ucountry = ucountry;
	}

	public String getTemps() {
		return temps;
	}

	public void setTemps(String temps) {
		this.temps = temps;
	}

	public String getTempsContent() {
		return tempsContent;
	}

	public void setTempsContent(String tempsContent) {
		this.tempsContent = tempsContent;
	}

	public String getBithday() {
		return bithday;
	}

	public void setBithday(String bithday) {
		this.bithday = bithday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPrimarycolor() {
		return primarycolor;
	}

	public void setPrimarycolor(String primarycolor) {
		this.primarycolor = primarycolor;
	}

	public String getSecondarycolor() {
		return secondarycolor;
	}

	public void setSecondarycolor(String secondarycolor) {
		this.secondarycolor = secondarycolor;
	}

	public String getLoginwith() {
		return loginwith;
	}

	public void setLoginwith(String loginwith) {
		this.loginwith = loginwith;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getEduvation() {
		return eduvation;
	}

	public void setEduvation(String eduvation) {
		this.eduvation = eduvation;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getKarma() {
		return karma;
	}

	public void setKarma(int karma) {
		this.karma = karma;
	}

	public int getTotaldislike() {
		return totaldislike;
	}

	public void setTotaldislike(int totaldislike) {
		this.totaldislike = totaldislike;
	}

	public int getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(int trustLevel) {
		this.trustLevel = trustLevel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getPartnership() {
		return partnership;
	}

	public void setPartnership(int partnership) {
		this.partnership = partnership;
	}

	public int getFriendship() {
		return friendship;
	}

	public void setFriendship(int friendship) {
		this.friendship = friendship;
	}

	/**
	 * Declared after its accessors; field initializers still run before the constructor body, so
	 * it always starts at 0.
	 */
	private int friendship = 0;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getTotalcomments() {
		return totalcomments;
	}

	public void setTotalcomments(int totalcomments) {
		this.totalcomments = totalcomments;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<NewsFeed> getNewsfeeds() {
		return newsfeeds;
	}

	public void setNewsfeeds(ArrayList<NewsFeed> newsfeeds) {
		this.newsfeeds = newsfeeds;

	}


	public User() {
	}

	public boolean isSpammer() {
		return isSpammer;
	}

	public boolean isRecievefriendshiprequest() {
		return recievefriendshiprequest;
	}

	public void setRecievefriendshiprequest(boolean recievefriendshiprequest) {
		this.recievefriendshiprequest = recievefriendshiprequest;
	}

	public void setSpammer(boolean isSpammer) {
		this.isSpammer = isSpammer;
	}

	/**
	 * Never returns an empty string: an unset or blank id comes back as "0". isLogged treats that
	 * as logged out, and equals and usersListToString rely on it too.
	 */
	public String getId() {
		if (id.isEmpty()) {
			return "0";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUsersender() {
		return usersender;
	}

	public void setUsersender(int usersender) {
		this.usersender = usersender;
	}

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getPhotoUserContent() {
		return photoUserContent;
	}

	public void setPhotoUserContent(String photoUserContent) {
		this.photoUserContent = photoUserContent;
	}

	public int getTypeContent() {
		return typeContent;
	}

	public void setTypeContent(int typeContent) {
		this.typeContent = typeContent;
	}

	/**
	 * Stricter twin of getUser(Context): the defaults are empty and a non-empty name is required
	 * as well. A missing or partly saved account therefore returns null. It does not read the
	 * "username" key, so getUsername on the result is empty.
	 */
	public static User getUser(Context context, Boolean getAnyways) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			User user = new User();
			user.setId(pref.getString("subuserid", "0"));
			user.setName(pref.getString("subusername", ""));
			user.setPrivatekey(pref.getString("uprivatekey", ""));
			user.setPublickey(pref.getString("upublickey", ""));
			user.setPhoto(pref.getString("subuserphoto", ""));
			user.setEmail(pref.getString("subuseremail", ""));
			user.setWoman(pref.getBoolean("subusergender", false));
			user.setVerified(pref.getInt("subuserverified", 0));
			user.setSpammer(pref.getInt("userspammer", 0) == 1);
			if (!user.getName().isEmpty() && !user.getEmail().isEmpty() && !user.getPrivatekey().isEmpty()) {
				return user;
			}
		} catch (Exception e) {

		}
		return null;

	}

	public boolean isAllowfollowyou() {
		return allowfollowyou;
	}

	public void setAllowfollowyou(boolean allowfollowyou) {
		this.allowfollowyou = allowfollowyou;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public int getActivenotif() {
		return activenotif;
	}

	public void setActivenotif(int activenotif) {
		this.activenotif = activenotif;
	}

	public String getWhy() {
		return why;
	}

	public void setWhy(String why) {
		this.why = why;
	}

	public String getGenderProfile() {
		return genderProfile;
	}

	public void setGenderProfile(String genderProfile) {
		this.genderProfile = genderProfile;
	}

	public int getMykarma() {
		return mykarma;
	}

	public void setMykarma(int mykarma) {
		this.mykarma = mykarma;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	public boolean isHasAccount() {
		return isHasAccount;
	}

	public void setHasAccount(boolean isHasAccount) {
		this.isHasAccount = isHasAccount;
	}

	public void setToFollow(boolean toFollow) {
		this.toFollow = toFollow;

	}

	private boolean toFollow = false;
	private boolean isFollowed = false;

	public boolean isToFollow() {
		return toFollow;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	/**
	 * Reduces the stored popularity to a sign only: any value of 0 or more returns 1, and any
	 * negative value returns -1, for example 0 gives 1 and -5 gives -1.
	 */
	public int getUserpopularity() {
		if (userpopularity > -1)
			return 1;
		return -1;
	}

	public void setUserpopularity(int userpopularity) {
		this.userpopularity = userpopularity;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Reads the same username field as getUsername, so either accessor returns the same value.
	 */
	public String getUserName() {
		return username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
