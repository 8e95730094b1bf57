/*
 * Binds either a post or a user activity that may carry a post into one recycled feed row. The row
 * shows a headline, the author, the text, reaction counts, one media block, an embedded post and
 * the post's first comment. Both bind methods first hide the activity text and headline, then run
 * the display steps in a fixed order and attach click listeners last, so every listener captures
 * the post shown now. The embedded post and the first comment sit in ViewStubs that are inflated
 * on first use and looked up again by id on each later bind. A missing embedded post is fetched
 * off the main thread by TaskLoadPost, stored on the post and then drawn; taps go to
 * PostViewHolderListener, ReactionsHelper, ShareUtils or a started activity.
 */
package com.example.hmo.bns.commons.viewholder;

import static com.example.hmo.bns.adapters_helpers.ProfileInfosViewHolder.prettyCount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.helper.ReactionsHelper;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeloudComment;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostLink;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.PostWhy;
import com.example.hmo.bns.models.PostWhyType;
import com.example.hmo.bns.models.TopicLevel;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserActivity;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.DateTimeUtils;
import com.example.hmo.bns.util.PostsUtils;
import com.example.hmo.bns.util.ShareUtils;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

/**
 * Every view outside the two stubs is looked up once in the constructor and rebound on each bind
 * call. Most display steps both show and hide their views because a recycled row keeps whatever
 * the previous item left in them.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cross-fade length in milliseconds, passed to Glide's withCrossFade for the author photo,
     * link image and post photo loads.
     */
    private static final int DURATION_TRANSITION = 100;

    /**
     * Used to start the profile and post-detail screens, for sharing, for the ReactionsHelper and
     * for the comment link image load; most other Glide loads and all resource lookups go through
     * context.
     */
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final ReactionsHelper reactionsHelper;
    /**
     * May be null: the menu tap and postClick both check it before calling it.
     */
    private final PostViewHolderListener listener;
    private final Context context;
    private final TextView vTxtText;
    private final View vVideoIcon;
    private final View vLink;
    private final View vMenu;
    private final View vNames;
    private final View vHeadline;
    private final View viewFollowWhy;
    private final TextView vTxtWhyTitle;
    private final TextView vTxtNewsStateLabel;
    private final TextView vTxtFullName;
    private final TextView vTxtUserNameAndDate;
    private final TextView vTxtNewsDesc;
    private final TextView vTxtLinkUrl;
    private final TextView vTxtLinkTitle;
    private final TextView vTxtLike;
    private final TextView vTxtDislike;
    private final TextView vTxtShare;
    private final TextView vTxtComments;
    private final ImageView vImgPostPhoto;
    private final ImageView vImgLinkPhoto;
    private final ImageView vImgUserPhoto;
    private final View vLike;
    private final ImageView vVerified;
    private final View vDisLike;
    private final View vShare;
    private final View vComments;
    private final View vVideoRoot;
    private final TextView vVideoError;
    private final View vVideoPlayButton;
    private final ImageView vVideoThumbnail;
    private final ProgressBar vVideoProgress;
    private final ImageView vVideoIconSound;
    private final View vVideoSound;
    /**
     * After inflate() a ViewStub leaves the view hierarchy, but this field still points at it, and
     * later visibility changes on the stub are passed on to the inflated layout, which is how both
     * stub display methods and bind re-show or hide it.
     */
    private final ViewStub vFirstComment;
    private final ViewStub vDataEmbedded;

    /**
     * Holds the menu opened by the latest menu tap, so the action callbacks built with it can
     * dismiss that same instance.
     */
    private @Nullable
    PostMenuFragment postMenu;
    /**
     * Views of the embedded-post stub. They stay null until displayEmbeddedPost has inflated it,
     * except the status view beside the stub, which the constructor looks up.
     */
    private View vMediaContainerEm;
    private ImageView vImgSourcePicEm;
    private TextView txtViewFullNameEm;
    private TextView txtViewPostStatusEm;
    private TextView txtViewNewsBnEm;
    private TextView txtViewNewsDescEm;
    private ImageView imgViewLinkPhotoEm;
    private TextView txtViewLinkUrlEm;
    private TextView txtViewLinkTitleEm;
    private ImageView imgViewPostPhotoEm;
    private ImageView vThumbnailEm;
    private View vLinkEm;
    private ViewGroup vEmbeddedPost;
    private View vStatusEm;
    private View vNamesEm;

    /**
     * First-comment views; they stay null until displayFirstComment has inflated vFirstComment and
     * looked them up.
     */
    private TextView txtViewCommentTime;
    private TextView txtViewCommentComments;
    private TextView txtViewCommentUserRating;
    private TextView txtViewCommentUserName;
    private TextView txtViewCommentFullName;
    private TextView txtViewCommentText;
    private View vCommentInvite;
    private TextView txtViewCommentLike;
    private TextView txtViewCommentDislike;
    private ImageView imgViewCommentUserPhoto;
    private ImageView imgViewCommentPhoto;
    private TextView txtViewCommentLinkTitle;
    private TextView txtViewCommentLinkSubTitle;
    private ImageView imgViewCommentLinkPhoto;

    /**
     * Only receiver of the menu's un-save action; while null, un-save does nothing here.
     */
    private @Nullable
    CollectionViewHolderListener collectionViewHolderListener;
    private boolean isForYou = false;
    /**
     * Looked up in the constructor next to the embedded stub; TaskLoadPost shows it when the
     * embedded post could not be loaded, and displayEmbeddedPost hides it again.
     */
    private View vTxtStatsEmbedded;
    private View progressBarEmbedded;

    /**
     * Views inside vFirstComment and vDataEmbedded cannot be found here because their layouts are
     * not inflated yet; the display methods for those stubs look them up afterwards.
     */
    public PostViewHolder(
            @NonNull View view,
            Activity activity,
            FragmentManager fragmentManager,
            PostViewHolderListener listener) {
        super(view);

        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // One ReactionsHelper per holder, built from the activity and shared by the post and
        // comment like/dislike handlers.
        reactionsHelper = new ReactionsHelper(activity);
        this.listener = listener;
        this.context = view.getContext();

        vTxtText = view.findViewById(R.id.vTxtText);
        vVideoIcon = view.findViewById(R.id.icIsVideo);
        vLink = view.findViewById(R.id.vLink);
        vMenu = view.findViewById(R.id.viewMenu);
        vNames = view.findViewById(R.id.vNames);
        vHeadline = view.findViewById(R.id.vHeadline);
        viewFollowWhy = view.findViewById(R.id.viewFollowWhy);
        vTxtWhyTitle = view.findViewById(R.id.txtViewWhyStr);
        vTxtNewsStateLabel = view.findViewById(R.id.textViewNewsBn);
        vTxtFullName = view.findViewById(R.id.txtViewFullName);
        vTxtUserNameAndDate = view.findViewById(R.id.textViewUserNameAndDate);
        vTxtNewsDesc = view.findViewById(R.id.textViewNewsDesc);
        vTxtLinkUrl = view.findViewById(R.id.txtViewLinkUrl);
        vTxtLinkTitle = view.findViewById(R.id.txtViewLinkTitle);
        vTxtLike = view.findViewById(R.id.txtViewLike);
        vTxtDislike = view.findViewById(R.id.txtViewDislike);
        vTxtShare = view.findViewById(R.id.txtViewShare);
        vTxtComments = view.findViewById(R.id.txtViewNewsComments);
        vImgPostPhoto = view.findViewById(R.id.vImgPostPhoto);
        vImgLinkPhoto = view.findViewById(R.id.imgViewLinkPhoto);
        vImgUserPhoto = view.findViewById(R.id.imgViewUserPhoto);
        vLike = view.findViewById(R.id.vLike);
        vVerified = view.findViewById(R.id.vVerified);
        vDisLike = view.findViewById(R.id.vDisLike);
        vShare = view.findViewById(R.id.vShare);
        vComments = view.findViewById(R.id.vComments);
        vVideoRoot = view.findViewById(R.id.vVideoRoot);
        vVideoError = view.findViewById(R.id.vError);
        vVideoPlayButton = view.findViewById(R.id.vPlay);
        vVideoThumbnail = view.findViewById(R.id.vThumbnail);
        vVideoProgress = view.findViewById(R.id.vProgress);
        vVideoIconSound = view.findViewById(R.id.vIconSound);
        vVideoSound = view.findViewById(R.id.vSound);
        vFirstComment = view.findViewById(R.id.vFirstComment);
        vDataEmbedded = view.findViewById(R.id.vDataEmbedded);
        vStatusEm = view.findViewById(R.id.vStatus);
        vTxtStatsEmbedded = view.findViewById(R.id.vTxtStatsEmbedded);
        progressBarEmbedded = view.findViewById(R.id.progressBarEmbedded);
    }

    /**
     * Shows the reason line attached to a post; a post with no PostWhy hides the whole headline
     * block.
     */
    private void displayHeadline(Post post) {
        PostWhy why = post.getWhy();

        if (why == null) {
            ViewUtils.hideView(vHeadline);
            return;
        }

        ViewUtils.showView(vHeadline);
        vTxtWhyTitle.setText(why.getMessage());

        // The follow button needs a non-zero id and isToFollow. A tap starts TaskSaveTopic, whose
        // success callback hides the button; when the server answers with another status the
        // button stays visible and can be tapped again.
        if (why.getId() != 0 && why.isToFollow()) {
            ViewUtils.showView(viewFollowWhy);
            viewFollowWhy.setOnClickListener(view -> new TaskSaveTopic(why.getId(), () -> ViewUtils.hideView(viewFollowWhy)).execute());
        } else {
            ViewUtils.hideView(viewFollowWhy);
        }

        if (why.getId() != 0) {
            vTxtWhyTitle.setOnClickListener(view -> {
                PostWhyType type = why.getType();
                if (type != PostWhyType.CITY && (type == PostWhyType.CLOUD_TOPIC || type == PostWhyType.SUB_TOPIC)) {
                    TopicLevel level = TopicLevel.MAIN;
                    PostWhyType whyType = PostWhyType.TOPIC;
                }
            });
        }
    }

    /**
     * getText() must not return null here; an empty string hides the activity text view.
     */
    private void displayHeadline(UserActivity activity) {
        String text = activity.getText();

        if (!text.isEmpty()) {
            ViewUtils.showView(vTxtText);
            vTxtText.setText(text);
        } else {
            ViewUtils.hideView(vTxtText);
        }
    }

    /**
     * Runs the text, stats and user steps, picks one outer media block, and finally handles the
     * embedded post, which can hide the media chosen above it.
     */
    private void displayPost(Post post) {
        ViewUtils.hideView(vVideoIcon);
        // Shown again in case the row last showed an activity without a post.
        ViewUtils.showView(vImgUserPhoto, vNames, vMenu, vLike, vDisLike, vShare, vComments);

        displayText(post);
        displayStats(post);
        displayUser(post);

        String photo = post.getPhoto();
        PostLink link = post.getLink();

        // Video takes precedence over photo, and photo over link. When the post shows an embedded
        // post and has neither video nor photo, the embedded post takes the place of its link, so
        // the link and media views are hidden, also while the embedded post loads.
        if (post.isVideo()) {
            displayVideo(photo);
        } else if (!photo.isEmpty()) {
            displayPhoto(photo);
        } else if (!post.isShowEmbeddedPost() && link != null && link.getUrl() != null && !link.getUrl().isEmpty()) {
            displayLinkPreview(post, link);
        } else {
            ViewUtils.hideView(vLink, vVideoRoot, vImgPostPhoto);
        }

        // Three cases: embedding is off, so the stub and its status view are hidden; the embedded
        // post is already on the post and is drawn directly; or it is fetched in the background.
        if (!post.isShowEmbeddedPost()) {
            ViewUtils.hideView(vDataEmbedded, vStatusEm);
        } else if (post.getEmbeddedPost() != null) {
            displayEmbeddedPost(post.getEmbeddedPost());
        } else {
            // The fetch uses the post's embedded id and type; TaskLoadPost stores the result on
            // this post, so a later bind of the same post takes the branch above instead of
            // loading again.
            new TaskLoadPost(post, getAdapterPosition()).execute();
        }
    }

    /**
     * Fills the description and cuts it to a character budget, appending " ... " when it is
     * longer. An empty description hides the view and sets no text.
     */
    private void displayText(Post post) {
        String textDesc = post.getTextDesc();

        if (textDesc.isEmpty()) {
            ViewUtils.hideView(vTxtNewsDesc);
            return;
        }

        ViewUtils.showView(vTxtNewsDesc);

        // Character budget comes from ViewUtils.getPostTextLength for this view with 3; the first
        // comment passes 2 for its own text.
        int numChars = ViewUtils.getPostTextLength(vTxtNewsDesc, context, 3);

        vTxtNewsDesc.setText(textDesc);
        ViewUtils.textToHtml(vTxtNewsDesc);

        // Read back after ViewUtils.textToHtml has processed the view, so the length check applies
        // to what the view now holds, not to the raw post text.
        String finalTxt = vTxtNewsDesc.getText().toString();

        // Example with no link: 250 characters against a budget of 100 gives the first 100
        // characters followed by " ... ".
        if (finalTxt.length() > numChars) {
            try {
                String shortTxt = finalTxt.substring(0, numChars);

                if (shortTxt.contains("https") || shortTxt.contains("http") || shortTxt.contains("www.")) {
                    // avoid cutting a link: cut at the last space before the limit
                    int from = finalTxt.lastIndexOf(shortTxt);
                    // lastIndexOf searches backwards from index from + shortTxt.length(); with
                    // from at 0 that finds the last space at or before the budget. Example: budget
                    // 100, a "http" inside the first 100 characters and the last space at 92 gives
                    // characters 0 to 91 followed by " ... ".
                    int spaceIndex = finalTxt.lastIndexOf(" ", from + shortTxt.length());

                    if (spaceIndex == -1) {
                        // With no space at all the whole text is kept, and " ... " is still
                        // appended below.
                        shortTxt = finalTxt;
                    } else {
                        shortTxt = finalTxt.substring(0, spaceIndex);
                    }
                }
                finalTxt = shortTxt + " ... ";
            } catch (Exception e) {
                e.printStackTrace();
            }
            vTxtNewsDesc.setText(finalTxt);
        } else {
            // Short enough: the raw post text is set again, and both branches end with the
            // textToHtml call below.
            vTxtNewsDesc.setText(post.getTextDesc());
        }

        ViewUtils.textToHtml(vTxtNewsDesc);
    }

    /**
     * Colours the reaction buttons first, then sets the counts; with zero comments the comments
     * button shows the reply label instead of a count.
     */
    private void displayStats(Post post) {
        showPostReactions(post);

        vTxtLike.setText(prettyCount(post.getLikes()));
        vTxtDislike.setText(prettyCount(post.getDislikes()));
        vTxtShare.setText(prettyCount(post.getShares()));
        if (post.getComments() == 0) {
            vTxtComments.setText(context.getString(R.string.label_comment_reply));
        } else {
            vTxtComments.setText(context.getString(R.string.comments, prettyCount(post.getComments())));
        }
    }

    /**
     * Does nothing for a null user, so the author views and their listeners stay as the previous
     * bind set them.
     */
    private void displayUser(Post post) {
        User user = post.getUser();

        if (user != null) {
            user.showVerification(context, vVerified);

            vTxtFullName.setText(user.getFullName());
            // Shown as "@" + user name + " . " + the relative time from DateTimeUtils.ago for the
            // post's time.
            vTxtUserNameAndDate.setText("@" + user.getUserName() + " . " + DateTimeUtils.ago(post.getTime(), context, false));
            ApplicationUtil.tryCatch(() -> {
                Glide.with(context)
                        .load(user.getPhoto())
                        .circleCrop()
                        .placeholder(R.drawable.ic_pic_placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade(DURATION_TRANSITION))
                        .into(vImgUserPhoto);
            });


            // Name, photo and the names block all open the same profile screen for this author.
            vTxtFullName.setOnClickListener(view -> openProfile(user));
            vImgUserPhoto.setOnClickListener(view -> openProfile(user));
            vNames.setOnClickListener(view -> openProfile(user));
        }
    }

    /**
     * Shows the link card in place of video and photo, with a state label, title, domain and an
     * optional image that also decides the video badge.
     */
    private void displayLinkPreview(Post post, PostLink link) {
        ViewUtils.hideView(vVideoRoot, vImgPostPhoto);
        ViewUtils.showView(vLink);

        String newsLabel = "";

        // A breaking flag of 1 wins over a live flag of 1; with neither the label text is set
        // empty and the view is removed with noView.
        if (post.getIsBreaking() == 1) {
            newsLabel = context.getString(R.string.breaking_news);
            ViewUtils.showView(vTxtNewsStateLabel);
        } else if (post.getIsLive() == 1) {
            newsLabel = context.getString(R.string.social_live);
            ViewUtils.showView(vTxtNewsStateLabel);
        } else {
            ViewUtils.noView(vTxtNewsStateLabel);
        }

        vTxtNewsStateLabel.setText(newsLabel);

        vTxtLinkTitle.setText(link.getTitle());
        vTxtLinkUrl.setText(link.getDomain());

        // An empty image URL hides the image and the video badge and starts no load.
        if (link.getImage().isEmpty()) {
            ViewUtils.hideView(vImgLinkPhoto, vVideoIcon);
        } else {
            ApplicationUtil.tryCatch(() -> {
                int cornerRadius = ViewUtils.dp(context, 8);
                Glide.with(context)
                        .load(link.getImage())
                        .transform(
                                new CenterCrop(),
                                new GranularRoundedCorners(cornerRadius, cornerRadius, 0, 0))
                        .transition(DrawableTransitionOptions.withCrossFade(DURATION_TRANSITION))
                        .error(R.drawable.ic_news_placeholder)
                        .addListener(new RequestListener<Drawable>() {
                            // Returning true tells Glide the failure is handled, so the target is
                            // not updated; the image and badge are hidden instead of showing the
                            // error drawable.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ViewUtils.hideView(vImgLinkPhoto, vVideoIcon);
                                return true;
                            }

                            // Returning false lets Glide set the drawable with the cross-fade;
                            // this callback only fixes visibility, showing the badge when
                            // isFbVideo or isYoutubeVideo is true.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ViewUtils.showView(vImgLinkPhoto);
                                if ((post.isFbVideo() || post.isYoutubeVideo()) && !link.getImage().isEmpty()) {
                                    ViewUtils.showView(vVideoIcon);
                                } else {
                                    ViewUtils.hideView(vVideoIcon);
                                }
                                return false;
                            }
                        })
                        .into(vImgLinkPhoto);
            });
        }

        // Both the domain and the title open the link's full URL through Tools.openLink with 0.
        vTxtLinkUrl.setOnClickListener(view -> Tools.openLink(context, link.getUrl(), 0));
        vTxtLinkTitle.setOnClickListener(view -> Tools.openLink(context, link.getUrl(), 0));
    }

    /**
     * Shows the post photo with centre crop and rounded corners and hides the link card and video
     * block.
     */
    private void displayPhoto(String photo) {
        ViewUtils.hideView(vLink, vVideoRoot);
        ViewUtils.showView(vImgPostPhoto);

        ApplicationUtil.tryCatch(() -> {
            Glide.with(context)
                    .load(photo)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(ViewUtils.dp(context, 8)))
                    .transition(DrawableTransitionOptions.withCrossFade(DURATION_TRANSITION))
                    .into(vImgPostPhoto);
        });
    }

    /**
     * The post's photo string serves as the video thumbnail. Only the thumbnail is loaded here;
     * the play, sound, progress and error views are reached through the getters below.
     */
    private void displayVideo(String photo) {
        // Also hides the embedded stub; displayPost shows it again afterwards when the post embeds
        // another post.
        ViewUtils.hideView(vLink, vImgPostPhoto, vDataEmbedded);
        ViewUtils.showView(vVideoRoot);

        Glide.with(context)
                .load(photo)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(ViewUtils.dp(context, 8)))
                .into(vVideoThumbnail);
    }

    /**
     * Inflates the embedded-post stub on first use and fills it from the given post, which is the
     * embedded post rather than the outer one.
     */
    private void displayEmbeddedPost(Post post) {
        vDataEmbedded.setLayoutResource(R.layout.item_post_embeded);
        // A non-null parent means the stub has not been inflated yet; after inflation it has no
        // parent, and setting VISIBLE on it re-shows the layout inflated earlier.
        if (vDataEmbedded.getParent() != null) {
            vDataEmbedded.inflate();
        } else {
            vDataEmbedded.setVisibility(View.VISIBLE);
        }

        // Looked up on every call, because the stub may have been inflated by this very call and
        // its views do not exist before that.
        vEmbeddedPost = itemView.findViewById(R.id.vEmbeddedPost);

        vImgSourcePicEm = itemView.findViewById(R.id.vImgSourcePicEm);
        vNamesEm = itemView.findViewById(R.id.vNamesEm);
        txtViewFullNameEm = itemView.findViewById(R.id.txtViewFullNameEm);
        txtViewPostStatusEm = itemView.findViewById(R.id.txtViewPostStatusEm);
        txtViewNewsBnEm = itemView.findViewById(R.id.textViewNewsBnEm);
        txtViewNewsDescEm = itemView.findViewById(R.id.txtViewNewsDescEm);
        imgViewLinkPhotoEm = itemView.findViewById(R.id.imgViewLinkPhotoEm);
        txtViewLinkUrlEm = itemView.findViewById(R.id.txtViewLinkUrlEm);
        txtViewLinkTitleEm = itemView.findViewById(R.id.txtViewLinkTitleEm);
        imgViewPostPhotoEm = itemView.findViewById(R.id.imgViewPostPhotoEm);
        vMediaContainerEm = itemView.findViewById(R.id.vMediaContainerEm);
        vThumbnailEm = itemView.findViewById(R.id.vThumbnailEm);
        vLinkEm = itemView.findViewById(R.id.vLinkEm);

        // Hides the outer link, photo and video views whatever the outer post holds, so a
        // displayed embedded post always replaces the outer media block.
        ViewUtils.hideView(vLink, vImgPostPhoto, vVideoRoot);
        // Clears the loading progress, the load-error text and the status view that TaskLoadPost
        // showed before the fetch.
        ViewUtils.hideView(progressBarEmbedded, vTxtStatsEmbedded, vStatusEm);
        ViewUtils.showView(vEmbeddedPost);

        String textDesc = post.getTextDesc();

        // Same label rule as the outer link card: breaking wins over live, otherwise the label is
        // hidden; an empty description hides label and text together.
        if (textDesc.isEmpty()) {
            ViewUtils.hideView(txtViewNewsBnEm, txtViewNewsDescEm);
        } else {
            ViewUtils.showView(txtViewNewsBnEm);

            String newsLabel = "";

            if (post.getIsBreaking() == 1) {
                newsLabel = context.getString(R.string.breaking_news);
                ViewUtils.showView(txtViewNewsBnEm);
            } else if (post.getIsLive() == 1) {
                newsLabel = context.getString(R.string.social_live);
                ViewUtils.showView(txtViewNewsBnEm);
            } else {
                ViewUtils.hideView(txtViewNewsBnEm);
            }

            txtViewNewsBnEm.setText(newsLabel);

            // Same cutting as displayText, with a budget of 3 for this view and the same handling
            // of links, missing spaces and exceptions.
            int numChars = ViewUtils.getPostTextLength(txtViewNewsDescEm, context, 3);

            txtViewNewsDescEm.setText(textDesc);
            ViewUtils.textToHtml(txtViewNewsDescEm);

            String finalTxt = txtViewNewsDescEm.getText().toString();

            if (finalTxt.length() > numChars) {
                try {
                    String shortTxt = finalTxt.substring(0, numChars);

                    if (shortTxt.contains("https") || shortTxt.contains("http") || shortTxt.contains("www.")) {
                        // avoid cutting a link: cut at the last space before the limit
                        int from = finalTxt.lastIndexOf(shortTxt);
                        int spaceIndex = finalTxt.lastIndexOf(" ", from + shortTxt.length());

                        if (spaceIndex == -1) {
                            shortTxt = finalTxt;
                        } else {
                            shortTxt = finalTxt.substring(0, spaceIndex);
                        }
                    }
                    finalTxt = shortTxt + " ... ";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtViewNewsDescEm.setText(finalTxt);
            } else {
                txtViewNewsDescEm.setText(post.getTextDesc());
            }

            ViewUtils.textToHtml(txtViewNewsDescEm);
        }

        // A null user leaves the embedded name, photo and their listeners as an earlier bind set
        // them.
        User user = post.getUser();

        if (user != null) {
            txtViewFullNameEm.setText(user.getFullName());
            txtViewPostStatusEm.setText("@" + user.getUserName() + " . " + DateTimeUtils.ago(post.getTime(), context, false));
            ApplicationUtil.tryCatch(() -> {
                Glide.with(context)
                        .load(user.getPhoto())
                        .circleCrop()
                        .placeholder(R.drawable.ic_pic_placeholder)
                        .into(vImgSourcePicEm);
            });

            txtViewFullNameEm.setOnClickListener(view -> openProfile(user));
            vImgSourcePicEm.setOnClickListener(view -> openProfile(user));
            vNamesEm.setOnClickListener(view -> openProfile(user));
        }

        String photo = post.getPhoto();
        PostLink link = post.getLink();

        // Same precedence as the outer post, video then photo then link, but without an embedding
        // check, so any non-empty link URL shows the embedded link card.
        if (post.isVideo()) {
            displayEmbeddedVideo(photo);
        } else if (!photo.isEmpty()) {
            displayEmbeddedPhoto(photo);
        } else if (link != null && link.getUrl() != null && !link.getUrl().isEmpty()) {
            displayEmbeddedLinkPreview(post, link);
        } else {
            ViewUtils.hideView(vLinkEm, vMediaContainerEm, imgViewPostPhotoEm);
        }

        // Attached last so the taps capture the post just drawn.
        listenersEmbedded(post);
    }

    /**
     * Shows the embedded media container with the photo string as its thumbnail and hides the
     * embedded link card and photo.
     */
    private void displayEmbeddedVideo(String photo) {
        ViewUtils.hideView(vLinkEm, imgViewPostPhotoEm);
        ViewUtils.showView(vMediaContainerEm);

        Glide.with(context)
                .load(photo)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(ViewUtils.dp(context, 8)))
                .into(vThumbnailEm);

    }

    /**
     * Loads the photo into the embedded photo view; a failed load shows the news placeholder.
     */
    private void displayEmbeddedPhoto(String photo) {
        ViewUtils.hideView(vLinkEm, vMediaContainerEm);
        ViewUtils.showView(imgViewPostPhotoEm);

        ApplicationUtil.tryCatch(() -> {
            Glide.with(context)
                    .load(photo)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(ViewUtils.dp(context, 8)))
                    .transition(DrawableTransitionOptions.withCrossFade(DURATION_TRANSITION))
                    .error(R.drawable.ic_news_placeholder)
                    .into(imgViewPostPhotoEm);
        });

    }

    /**
     * Like displayLinkPreview, but with no state label, no video badge and no load listener; a
     * non-empty image URL shows the image view before loading.
     */
    private void displayEmbeddedLinkPreview(Post post, PostLink link) {
        ViewUtils.hideView(vMediaContainerEm, imgViewPostPhotoEm);
        ViewUtils.showView(vLinkEm);

        txtViewLinkTitleEm.setText(link.getTitle());
        txtViewLinkUrlEm.setText(link.getDomain());

        if (link.getImage().isEmpty()) {
            ViewUtils.hideView(imgViewLinkPhotoEm);
        } else {
            // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left
            // radii, so only the two top corners are rounded.
            int cornerRadius = ViewUtils.dp(context, 8);
            ViewUtils.showView(imgViewLinkPhotoEm);
            ApplicationUtil.tryCatch(() -> {
                Glide.with(context)
                        .load(link.getImage())
                        .transform(
                                new CenterCrop(),
                                new GranularRoundedCorners(cornerRadius, cornerRadius, 0, 0))
                        .transition(DrawableTransitionOptions.withCrossFade(DURATION_TRANSITION))
                        .error(R.drawable.ic_news_placeholder)
                        .into(imgViewLinkPhotoEm);
            });
        }

        txtViewLinkUrlEm.setOnClickListener(view -> Tools.openLink(context, link.getUrl(), 0));
        txtViewLinkTitleEm.setOnClickListener(view -> Tools.openLink(context, link.getUrl(), 0));
    }

    /**
     * Set on every bind so each tap acts on the post now shown, not on one bound earlier to this
     * recycled row.
     */
    private void listeners(Post post) {
        itemView.setOnClickListener(view -> postClick(post));

        vTxtNewsDesc.setOnClickListener(view -> postClick(post));
        vLike.setOnClickListener(view -> postLike(post));
        vDisLike.setOnClickListener(view -> postDislike(post));
        vShare.setOnClickListener(view -> ShareUtils.sharePost(activity, post));
        // Passes true for replies; like every other postClick it ends in
        // listener.onPostClick(post).
        vComments.setOnClickListener(view -> postClick(post, true));

        // With no listener the menu button opens nothing. Each tap builds a new PostMenuFragment
        // and keeps it in postMenu so the callbacks below can dismiss it.
        vMenu.setOnClickListener(view -> {
            if (listener != null) {
                postMenu = PostMenuFragment.newInstance(post);
                postMenu.setListener(new PostMenuFragment.PostMenuActionListener() {
                    @Override
                    public void onDelete() {
                        // Delete, report and unfollow each pass the post id to
                        // listener.onPostDelete and then dismiss the menu.
                        listener.onPostDelete(post.getId());
                        postMenu.dismiss();
                    }

                    @Override
                    public void onReport() {
                        listener.onPostDelete(post.getId());
                        postMenu.dismiss();
                    }

                    @Override
                    public void onUnFollow() {
                        listener.onPostDelete(post.getId());
                        postMenu.dismiss();
                    }

                    @Override
                    public void onUnSave() {
                        // Un-save goes only to the collection listener when one is set, and this
                        // callback does not call dismiss.
                        if (collectionViewHolderListener != null) {
                            collectionViewHolderListener.onPostUnSave(post);
                        }
                    }
                });
                postMenu.show(fragmentManager);
            }
        });
    }

    /**
     * Taps on the embedded card and its text pass the embedded post, not the outer one, to
     * postClick.
     */
    private void listenersEmbedded(Post post) {
        vEmbeddedPost.setOnClickListener(view -> postClick(post));
        txtViewNewsDescEm.setOnClickListener(view -> postClick(post));
    }

    /**
     * Keeps at most one button highlighted: liked makes Like green with white text and tint,
     * disliked makes Dislike red with white text and tint, and neither resets both to the neutral
     * background and reaction colour.
     */
    private void showPostReactions(Post post) {
        if (post.isCurrentUserLiked()) {
            vTxtLike.setBackgroundResource(R.drawable.bg_texticon_green);
            vTxtLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            TextViewCompat.setCompoundDrawableTintList(vTxtLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else if (post.isCurrentUserDisliked()) {
            vTxtLike.setBackgroundResource(R.drawable.bg_texticon);
            vTxtLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
            TextViewCompat.setCompoundDrawableTintList(vTxtLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));

            vTxtDislike.setBackgroundResource(R.drawable.bg_texticon_red);
            vTxtDislike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            TextViewCompat.setCompoundDrawableTintList(vTxtDislike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

            // Returns early so the reset below does not undo the red Dislike.
            return;
        } else {
            vTxtLike.setBackgroundResource(R.drawable.bg_texticon);
            vTxtLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
            TextViewCompat.setCompoundDrawableTintList(vTxtLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));
        }

        vTxtDislike.setBackgroundResource(R.drawable.bg_texticon);
        vTxtDislike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
        TextViewCompat.setCompoundDrawableTintList(vTxtDislike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));
    }

    /**
     * Both overloads end in listener.onPostClick(post); without a listener a tap does nothing.
     */
    private void postClick(Post post) {
        postClick(post, false);
    }

    private void postClick(Post post, boolean replies) {
        if (listener != null) listener.onPostClick(post);
    }

    /**
     * ReactionsHelper.like gets the post first; the counts are then read back from that post and
     * the colours recomputed, so text and colour show what the helper left in it.
     */
    private void postLike(Post post) {
        reactionsHelper.like(post);
        vTxtLike.setText(prettyCount(post.getLikes()));
        vTxtDislike.setText(prettyCount(post.getDislikes()));
        showPostReactions(post);
    }

    /**
     * Same sequence as postLike with the dislike call; both counts are refreshed because one
     * reaction can change the other.
     */
    private void postDislike(Post post) {
        reactionsHelper.dislike(post);
        vTxtDislike.setText(prettyCount(post.getDislikes()));
        vTxtLike.setText(prettyCount(post.getLikes()));
        showPostReactions(post);
    }

    /**
     * Inflates the first-comment stub on every bind, even when no comment will be shown, so the
     * comment views below are always found and the stub is visible again after bind(UserActivity)
     * hid it.
     */
    private void displayFirstComment(Post post) {
        vFirstComment.setLayoutResource(R.layout.item_post_first_comment);
        if (vFirstComment.getParent() != null) {
            vFirstComment.inflate();
        } else {
            vFirstComment.setVisibility(View.VISIBLE);
        }

        View vFCRoot = itemView.findViewById(R.id.fcRoot);

        vCommentInvite = itemView.findViewById(R.id.vInvite);
        txtViewCommentLike = itemView.findViewById(R.id.txtViewCommentLike);
        txtViewCommentDislike = itemView.findViewById(R.id.txtViewCommentDislike);
        txtViewCommentComments = itemView.findViewById(R.id.txtViewCommentComments);
        txtViewCommentText = itemView.findViewById(R.id.txtViewCommentText);
        txtViewCommentUserName = itemView.findViewById(R.id.txtViewCommentUserName);
        txtViewCommentUserRating = itemView.findViewById(R.id.txtViewCommentUserRating);
        txtViewCommentTime = itemView.findViewById(R.id.txtViewCommentTime);
        txtViewCommentFullName = itemView.findViewById(R.id.txtViewCommentFullName);
        imgViewCommentUserPhoto = itemView.findViewById(R.id.imgViewCommentUserPhoto);
        imgViewCommentPhoto = itemView.findViewById(R.id.imgViewPhoto);
        txtViewCommentLinkTitle = itemView.findViewById(R.id.txtViewCommentLinkTitle);
        txtViewCommentLinkSubTitle = itemView.findViewById(R.id.txtViewCommentLinkSubTitle);
        imgViewCommentLinkPhoto = itemView.findViewById(R.id.imgViewCommentLinkPhoto);

        BeloudComment firstComment = post.getFirstComment();

        // A null comment, an id of 0 or a comment without a user hides the comment block; the
        // views inside keep whatever the previous comment set.
        if (firstComment == null || firstComment.getId() == 0 || firstComment.getUser() == null) {
            ViewUtils.hideView(vFCRoot);
        } else {
            ViewUtils.showView(vFCRoot);
            // For the current user's own comment with no replies, an invite view replaces the
            // replies button; both open the replies screen.
            if (firstComment.isMine() && firstComment.getSubCommentsCount() == 0) {
                ViewUtils.hideView(txtViewCommentComments);
                ViewUtils.showView(vCommentInvite);
            } else {
                ViewUtils.hideView(vCommentInvite);
                ViewUtils.showView(txtViewCommentComments);
            }

            String comment = firstComment.getComment();

            // Must run after the lookups above, because the reaction views stay null until the
            // stub is inflated.
            updateCommentReaction(firstComment);

            if (comment.isEmpty()) {
                ViewUtils.hideView(txtViewCommentText);
            } else {
                ViewUtils.showView(txtViewCommentText);

                // Uses a budget of 2 for this view where posts use 3; the cutting rules match
                // displayText.
                int numChars = ViewUtils.getPostTextLength(txtViewCommentText, context, 2);

                txtViewCommentText.setText(comment);
                ViewUtils.textToHtml(txtViewCommentText);

                String finalTxt = txtViewCommentText.getText().toString();

                if (finalTxt.length() > numChars) {
                    try {
                        String shortTxt = finalTxt.substring(0, numChars);

                        if (shortTxt.contains("https") || shortTxt.contains("http") || shortTxt.contains("www.")) {
                            // avoid cutting a link: cut at the last space before the limit
                            int from = finalTxt.lastIndexOf(shortTxt);
                            int spaceIndex = finalTxt.lastIndexOf(" ", from + shortTxt.length());

                            if (spaceIndex == -1) {
                                shortTxt = finalTxt;
                            } else {
                                shortTxt = finalTxt.substring(0, spaceIndex);
                            }
                        }
                        finalTxt = shortTxt + " ... ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike displayText, both branches set the processed string and run textToHtml on
                // it again.
                txtViewCommentText.setText(finalTxt);
                ViewUtils.textToHtml(txtViewCommentText);
            }

            txtViewCommentLike.setText(prettyCount(firstComment.getLikes()));
            txtViewCommentDislike.setText(prettyCount(firstComment.getDislikes()));
            // Zero replies shows the reply label; otherwise the count is formatted into the
            // comments string.
            if (firstComment.getSubCommentsCount() == 0) {
                txtViewCommentComments.setText(context.getString(R.string.label_comment_reply));
            } else {
                txtViewCommentComments.setText(context.getString(R.string.comments, prettyCount(firstComment.getSubCommentsCount())));
            }
            txtViewCommentTime.setText(DateTimeUtils.ago(firstComment.getTime(), context, true));


            // A null or empty comment photo hides the image view without loading.
            if (firstComment.getPhotoComment() == null || firstComment.getPhotoComment().isEmpty()) {
                ViewUtils.hideView(imgViewCommentPhoto);
            } else {
                ViewUtils.showView(imgViewCommentPhoto);

                ApplicationUtil.tryCatch(() -> {
                    Glide.with(context)
                            .load(firstComment.getPhotoComment())
                            .transform(new CenterCrop(),
                                    new RoundedCorners(ViewUtils.dp(context, 8)))
                            .into(imgViewCommentPhoto);
                });
            }

            // A comment without a link hides the link views, which may hold an earlier comment's.
            if (!firstComment.getLinkUrl().isEmpty()) {
                ViewUtils.showView(txtViewCommentLinkTitle, txtViewCommentLinkSubTitle, imgViewCommentLinkPhoto);
                txtViewCommentLinkTitle.setText(firstComment.getLinkTitle());
                txtViewCommentLinkSubTitle.setText(Utils.getBaseDomain(firstComment.getLinkUrl()));

                ApplicationUtil.tryCatch(() -> {
                    int cornerRadius = ViewUtils.dp(context, 8);
                    // GranularRoundedCorners with radii on top-left and bottom-left rounds only
                    // the image's left side.
                    Glide.with(activity)
                            .load(firstComment.getLinkPhoto())
                            .transform(
                                    new CenterCrop(),
                                    new GranularRoundedCorners(cornerRadius, 0, 0, cornerRadius))
                            .placeholder(R.drawable.ic_news_placeholder)
                            .into(imgViewCommentLinkPhoto);
                });
            } else {
                ViewUtils.hideView(txtViewCommentLinkTitle, txtViewCommentLinkSubTitle, imgViewCommentLinkPhoto);
            }

            // The check at the top already excludes a null user, so this branch always runs here.
            User user = firstComment.getUser();
            if (user != null) {
                ApplicationUtil.tryCatch(() -> {
                    Glide.with(context)
                            .load(user.getPhoto())
                            .circleCrop()
                            .placeholder(R.drawable.ic_pic_placeholder)
                            .error(R.drawable.ic_pic_placeholder)
                            .into(imgViewCommentUserPhoto);
                });

                txtViewCommentFullName.setText(user.getFullName());
                txtViewCommentUserName.setText("@" + user.getUserName());
                txtViewCommentUserRating.setText(prettyCount(user.getKarma()));
            }

            // An empty listener still makes the comment text clickable, so taps on it are consumed
            // here and do not reach the row's listener.
            txtViewCommentText.setOnClickListener(view -> {
            });
            // The outer post's type is passed with the comment so ReactionsHelper gets both.
            txtViewCommentLike.setOnClickListener(view -> commentLike(post.getType(), firstComment));
            txtViewCommentDislike.setOnClickListener(view -> commentDislike(post.getType(), firstComment));
            txtViewCommentComments.setOnClickListener(view -> openCommentReplay(firstComment));
            txtViewCommentUserName.setOnClickListener(view -> openProfile(firstComment.getUser()));
            txtViewCommentFullName.setOnClickListener(view -> openProfile(firstComment.getUser()));
            imgViewCommentUserPhoto.setOnClickListener(view -> openProfile(firstComment.getUser()));
            vCommentInvite.setOnClickListener(view -> openCommentReplay(firstComment));
        }

        // Set outside the branch, so it is attached even while the comment block is hidden; a tap
        // on the link image opens the outer post.
        imgViewCommentLinkPhoto.setOnClickListener(view -> postClick(post));
    }

    /**
     * Display user activity
     *
     * @param activity the user activity object
     */
    public void bind(UserActivity activity) {
        // Storing the holder as the row's tag lets code that only has the row view get back to
        // this holder.
        itemView.setTag(this);

        // Activities never show the PostWhy headline; displayHeadline(activity) below may show the
        // activity text again.
        ViewUtils.hideView(vTxtText, vHeadline);

        if (activity != null) {
            // An activity without an attachment, or whose attachment is not a post, has no post.
            Post post = activity.getAttached() == null ? null : activity.getAttached().getPost();

            displayHeadline(activity);

            // Without an attached post only the activity text is shown: the views of a post this
            // row showed before are hidden, and a tap on the row opens nothing.
            if (post != null) {
                // Same order as bind(Post) minus the PostWhy headline; listeners come last so they
                // capture this post.
                displayPost(post);
                displayFirstComment(post);
                listeners(post);
            } else {
                ViewUtils.hideView(vImgUserPhoto, vNames, vMenu, vTxtNewsDesc, vImgPostPhoto, vLink, vVideoRoot,
                        vDataEmbedded, vStatusEm, vFirstComment, vLike, vDisLike, vShare, vComments);
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Display post
     *
     * @param post the post object
     */
    public void bind(Post post) {
        // Same tag as bind(UserActivity), so either bind can be looked up the same way.
        itemView.setTag(this);

        ViewUtils.hideView(vTxtText, vHeadline);

        // A null post only gets the reset above; the other views keep what the previous bind
        // showed.
        if (post != null) {
            displayHeadline(post);
            displayPost(post);
            displayFirstComment(post);
            listeners(post);
        }
    }

    /**
     * Mirrors showPostReactions for the first comment's buttons: at most one of Like and Dislike
     * is highlighted, and the early return keeps a red Dislike.
     */
    private void updateCommentReaction(BeloudComment comment) {
        if (comment.isCurrentUserLiked()) {
            txtViewCommentLike.setBackgroundResource(R.drawable.bg_texticon_green);
            txtViewCommentLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            TextViewCompat.setCompoundDrawableTintList(txtViewCommentLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else if (comment.isCurrentUserDisliked()) {
            txtViewCommentLike.setBackgroundResource(R.drawable.bg_texticon);
            txtViewCommentLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
            TextViewCompat.setCompoundDrawableTintList(txtViewCommentLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));

            txtViewCommentDislike.setBackgroundResource(R.drawable.bg_texticon_red);
            txtViewCommentDislike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            TextViewCompat.setCompoundDrawableTintList(txtViewCommentDislike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

            return;
        } else {
            txtViewCommentLike.setBackgroundResource(R.drawable.bg_texticon);
            txtViewCommentLike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
            TextViewCompat.setCompoundDrawableTintList(txtViewCommentLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));
        }

        txtViewCommentDislike.setBackgroundResource(R.drawable.bg_texticon);
        txtViewCommentDislike.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_reaction_color, null));
        TextViewCompat.setCompoundDrawableTintList(txtViewCommentDislike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_reaction_color)));
    }

    /**
     * ReactionsHelper updates the comment first; both counts and the colours are then read back
     * from it.
     */
    private void commentLike(PostType type, BeloudComment comment) {
        reactionsHelper.like(type, comment);
        txtViewCommentLike.setText(prettyCount(comment.getLikes()));
        txtViewCommentDislike.setText(prettyCount(comment.getDislikes()));
        updateCommentReaction(comment);
    }

    private void commentDislike(PostType type, BeloudComment comment) {
        reactionsHelper.dislike(type, comment);
        txtViewCommentLike.setText(prettyCount(comment.getLikes()));
        txtViewCommentDislike.setText(prettyCount(comment.getDislikes()));
        updateCommentReaction(comment);
    }

    /**
     * The User object goes into the intent under the key "user", so User has to be Parcelable or
     * Serializable for this putExtra call to compile.
     */
    private void openProfile(User user) {
        activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("user", user));
    }

    private void openFirstComment(Comment comment) {
    }

    /**
     * Opens post detail for the comment's post id, always with PostType.POST, and passes the
     * comment id as a string under "pingComment".
     */
    private void openCommentReplay(BeloudComment comment) {
        activity.startActivity(PostsUtils.postDetailIntent(activity, comment.getPostId(), PostType.POST)
                .putExtra("pingComment", String.valueOf(comment.getId())));
    }

    public View getViewPostPhoto() {
        return vImgPostPhoto;
    }

    public View getvLink() {
        return vLink;
    }

    public TextView getvVideoError() {
        return vVideoError;
    }

    public ImageView getvVideoIconSound() {
        return vVideoIconSound;
    }

    /**
     * This class only looks up the play button, progress, sound and error views and sets no
     * listener or state on them; code outside reaches them through these getters.
     */
    public View getvVideoPlayButton() {
        return vVideoPlayButton;
    }

    public ProgressBar getvVideoProgress() {
        return vVideoProgress;
    }

    public View getvVideoRoot() {
        return vVideoRoot;
    }

    public View getvVideoSound() {
        return vVideoSound;
    }

    public ImageView getvVideoThumbnail() {
        return vVideoThumbnail;
    }

    public void setCollectionViewHolderListener(@Nullable CollectionViewHolderListener collectionViewHolderListener) {
        this.collectionViewHolderListener = collectionViewHolderListener;
    }

    public void setForYou(boolean forYou) {
        isForYou = forYou;
    }

    /**
     * onPostDelete receives the post id for the menu's delete, report and unfollow actions;
     * onPostClick receives the tapped post, which is the embedded post for taps on the embedded
     * card.
     */
    public interface PostViewHolderListener {
        void onPostDelete(long id);

        void onPostClick(Post post);
    }

    public interface CollectionViewHolderListener {
        void onPostUnSave(Post post);
    }

    /**
     * Fetches the embedded post for a post that only has its id and type. onPreExecute and
     * onPostExecute run on the main thread and doInBackground on a worker thread, as AsyncTask
     * does.
     */
    private class TaskLoadPost extends AsyncTask<Void, Void, Post> {
        private final Post post;
        private final int postPosition;

        public TaskLoadPost(Post post, int postPosition) {
            this.post = post;
            this.postPosition = postPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, the status view is shown and the error text and embedded stub are
            // hidden.
            ViewUtils.showView(vStatusEm);
            ViewUtils.hideView(vTxtStatsEmbedded, vDataEmbedded);
        }

        @Override
        protected Post doInBackground(Void... voids) {
            // Blocking call made on the worker thread; a null result means the embedded post could
            // not be loaded.
            return BeloudClient.getPostById(context, post.getEmbeddedPostId(), post.getEmbeddedPostType());
        }

        @Override
        protected void onPostExecute(Post postResult) {
            super.onPostExecute(postResult);
            ViewUtils.hideView(progressBarEmbedded);
            if (postResult != null) {
                // Caching the result on the outer post lets the next bind of that post skip the
                // fetch and call displayEmbeddedPost directly.
                post.setEmbeddedPost(postResult);
                displayEmbeddedPost(postResult);
            } else {
                // On failure only the error text is shown; the stub stays hidden and the post
                // keeps no embedded post, so the next bind fetches again.
                ViewUtils.showView(vTxtStatsEmbedded);
            }
        }
    }

    /**
     * Follows one topic in the background and runs the callback on the main thread only when the
     * server reports success.
     */
    private class TaskSaveTopic extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final int topicId;
        private final Runnable onSuccess;

        public TaskSaveTopic(int topicId, Runnable onSuccess) {
            this.topicId = topicId;
            this.onSuccess = onSuccess;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // true is passed as the follow flag for this topic id.
            return BeloudClient.followCloudTopics(context, topicId, true);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> result) {
            super.onPostExecute(result);

            // A null result or null status does nothing; DATA and SUCCESS both run the callback,
            // and any other status leaves the follow button visible.
            if (result != null && result.getStatus() != null) {
                switch (result.getStatus()) {
                    case DATA:
                    case SUCCESS:
                        onSuccess.run();
                        break;
                }
            }
        }
    }
}
