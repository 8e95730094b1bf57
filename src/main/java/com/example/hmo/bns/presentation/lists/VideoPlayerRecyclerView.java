/*
 * Runs autoplaying video inside a vertical list by sharing one ExoPlayer and one StyledPlayerView
 * surface across rows. When scrolling settles, the scroll listener calls playVideo, which uses
 * getTargetPosition and its helpers to choose the visible video row with the most on-screen
 * height, binds that row's PostViewHolder and loads the post's video link. The player listener
 * attaches the surface to the row on the first READY, and resetVideoView takes it back when the
 * row detaches. playPosition, postViewHolder, isVideoViewAdded and volumeState hold which row owns
 * the surface and how it sounds. setPosts must be given items in adapter order, and releasePlayer
 * ends playback for good.
 */
package com.example.hmo.bns.presentation.lists;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.viewholder.PostViewHolder;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.SearchSection;
import com.example.hmo.bns.models.UserActivity;
import com.example.hmo.bns.models.UserActivityAttach;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the list item type; only Post, SearchSection and UserActivity items can resolve to a
 * playable Post, and every other type is skipped.
 */
public class VideoPlayerRecyclerView<T> extends RecyclerView {

    public static final String TAG = "#VideoPlayerRecyclerView#";
    /**
     * Set by addVideoView once the surface sits in a row's videoRoot, and cleared only when
     * removeVideoView actually removes it.
     */
    private boolean isVideoViewAdded;

    // VERÄNDERBARE DATEN

    private enum VolumeState {ON, OFF}

    /**
     * Indexes here are compared directly with layout-manager positions, so the list must match the
     * adapter's items and order.
     */
    private List<T> posts = new ArrayList<>();

    // controls the volume of the player
    private VolumeState volumeState;
    /**
     * Built once in init and reused by setVolumeControl, which changes only the audio-focus flag
     * passed with it.
     */
    private AudioAttributes audioAttributes;

    // ui
    private PostViewHolder postViewHolder;
    /**
     * The vVideoRoot ConstraintLayout of the bound row, which is where addVideoView inserts the
     * shared surface.
     */
    private ConstraintLayout videoRoot;
    /**
     * One surface for the whole list; playVideo detaches it from the old row before another row
     * can use it.
     */
    private StyledPlayerView videoSurfaceView;
    /**
     * Null before init runs, in edit mode, and after releasePlayer; the public methods check for
     * null before using it.
     */
    private ExoPlayer videoPlayer;

    // vars
    private int videoSurfaceDefaultHeight = 0;
    /**
     * Both heights come from the display size in init: the width serves as the assumed surface
     * height and the height as the screen bottom for getVisibleVideoSurfaceHeight.
     */
    private int screenDefaultHeight = 0;
    /**
     * Adapter position of the row bound to the player, or -1 when no row owns it.
     */
    private int playPosition = -1;
    private Context context;

    // CONSTRUCTOR-CLASS

    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        // Each constructor runs init after super, so the player, surface and listeners exist as
        // soon as the view is built outside edit mode.
        init(context);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // METHODEN

    private void addVideoView(){
        ConstraintSet constraintSet = new ConstraintSet();
        videoSurfaceView.setId(View.generateViewId());
        // Index 0 puts the surface under the row's other children, so the thumbnail and buttons
        // draw over it until they are hidden below.
        videoRoot.addView(videoSurfaceView, 0);
        // The set is cloned after the add so it already knows the surface's freshly generated id
        // before the constraint is attached.
        constraintSet.clone(videoRoot);
        ViewGroup.LayoutParams params = videoRoot.getLayoutParams();
        // The row's video area is fixed at 280dp once a frame is ready, whatever its earlier
        // height was.
        params.height = ViewUtils.dp(context.getResources(),280);
        videoRoot.setLayoutParams(params);
        constraintSet.connect(videoSurfaceView.getId(), ConstraintSet.TOP, videoRoot.getId(), ConstraintSet.TOP, 0);
        constraintSet.applyTo(videoRoot);
        isVideoViewAdded = true;
        videoSurfaceView.requestFocus();
        videoSurfaceView.setVisibility(VISIBLE);
        videoSurfaceView.setAlpha(1);
        // The thumbnail, error view and play button are hidden only now that the surface is
        // visible.
        if(postViewHolder != null) ViewUtils.hideView(postViewHolder.getvVideoThumbnail(), postViewHolder.getvVideoError(),
                postViewHolder.getvVideoPlayButton());
    }

    /**
     * Sets the bound row's sound icon to match volumeState; nothing happens without a bound row or
     * icon, or if the state is null.
     */
    private void animateVolumeControl(){
        if(postViewHolder != null && postViewHolder.getvVideoIconSound() != null){
            if(volumeState == VolumeState.OFF){
                postViewHolder.getvVideoIconSound().setImageResource(R.drawable.ic_round_volume_off_24);
            } else if(volumeState == VolumeState.ON){
                postViewHolder.getvVideoIconSound().setImageResource(R.drawable.ic_round_volume_up_24);
            }
        }
    }

    /**
     * Maps a list item of any supported type to its Post. Out-of-range positions, an unsupported
     * type and a UserActivity without an attachment return null without side effects, so a target
     * scan leaves the playing position as it is.
     */
    private Post getPostVideoOnly(int position) {
        Post post;
        if (posts.size() > position && position >= 0) {
            T item = posts.get(position);

            if (item instanceof Post) post = (Post) item;
            else if (item instanceof SearchSection) {
                post = ((SearchSection) item).getPost();
            } else if (item instanceof UserActivity) {
                UserActivity ua = (UserActivity) item;
                UserActivityAttach attached = ua.getAttached();

                if (attached == null) {
                    return null;
                }

                post = attached.getPost();
            } else {
                return null;
            }
        } else {
            return null;
        }
        return post;
    }

    /**
     * Returns the position to play, or -1. With isScrollDown true (the scroll listener passes true
     * when the list cannot scroll further down), the last item wins if it is a video; otherwise
     * the first video from the first visible position is used.
     */
    private int getTargetPosition(boolean isScrollDown){
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if(layoutManager == null) return -1;
        int startPosition;
        if(!isScrollDown){
            startPosition = getTargetPositionComplete();
            if(startPosition == -1){
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int startPositionLeft;
                int startPositionRight;
                if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
                    Post postLeft = getPostVideoOnly(firstVisibleItemPosition);
                    Post postRight = getPostVideoOnly(lastVisibleItemPosition);
                    // If either end does not map to a Post, a scan between them decides instead.
                    if (postLeft == null || postRight == null) startPosition = getTargetPositionBetween(firstVisibleItemPosition, lastVisibleItemPosition);
                    else if (postLeft.isVideo() && postRight.isVideo()){
                        // Example: first 3 and last 5 compares rows 3 and 4; first 3 and last 4
                        // compares 3 and 4; first equal to last picks that row.
                        if(lastVisibleItemPosition - firstVisibleItemPosition > 1){
                            startPositionRight = firstVisibleItemPosition + 1;
                        } else startPositionRight = lastVisibleItemPosition;
                        if (firstVisibleItemPosition == startPositionRight) startPosition = firstVisibleItemPosition;
                        else {
                            startPositionLeft = firstVisibleItemPosition;
                            if (getVisibleVideoSurfaceHeight(startPositionLeft) > getVisibleVideoSurfaceHeight(startPositionRight)) {
                                startPosition = startPositionLeft;
                            } else startPosition = startPositionRight;
                            Post post = getPostVideoOnly(startPosition);
                            if (post == null || post.isNotVideo()){
                                // The row with more visible height may not be a video, so the
                                // range is scanned for the first one.
                                startPosition = getTargetPositionBetween(firstVisibleItemPosition,startPositionRight);
                            }
                        }
                    } else if (postLeft.isVideo() && !postRight.isVideo()) {
                        startPosition = firstVisibleItemPosition;
                    } else if(!postLeft.isVideo() && postRight.isVideo()) {
                        startPosition = lastVisibleItemPosition;
                    } else {
                        startPosition = getTargetPositionBetween(firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                } else {
                    // With no visible positions (both -1), the whole list is scanned; posts.size()
                    // as the end is harmless because getPostVideoOnly returns null for it.
                    startPosition = getTargetPositionBetween(0, posts.size());
                }
            }
        } else {
            // On an empty list this is -1, getPostVideoOnly returns null, and the scan below finds
            // nothing.
            int lastPosition = posts.size() - 1;
            Post postLast = getPostVideoOnly(lastPosition);
            if(postLast != null && postLast.isVideo()){
                startPosition = lastPosition;
            } else startPosition = getTargetPositionBetween(layoutManager.findFirstVisibleItemPosition(),lastPosition);
        }
        return startPosition;
    }

    /**
     * Walks the inclusive range start..end and returns the first position whose item is a video
     * Post, or -1 when none is or end is below start. Example: start 3, end 6, item 3 a photo,
     * item 4 a video gives 4.
     */
    private int getTargetPositionBetween(int start, int end){
        int result = -1;
        for(int i = start; i <= end; i++){
            Post post = getPostVideoOnly(i);
            if(post != null && post.isVideo()){
                if(i == start){
                    result = i;
                } else {
                    int prevPosition = i-1;
                    boolean firstGreaterLast = getVisibleVideoSurfaceHeight(prevPosition) > getVisibleVideoSurfaceHeight(i);
                    Post prevPost = getPostVideoOnly(prevPosition);
                    boolean prevDoesNotExistOrIsNotVideo = prevPost == null || !prevPost.isVideo();
                    if(!firstGreaterLast || prevDoesNotExistOrIsNotVideo) result = i;
                    else result = prevPosition;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Prefers completely visible rows: the first such row if it is a video and shows at least as
     * much height as the last, else the last if it is a video, otherwise -1.
     */
    private int getTargetPositionComplete(){
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int startPosition = -1;
        if(layoutManager == null) return startPosition;
        int firstCompleteVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompleteVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
        // Both are -1 when no row fits fully on screen, for example a single row taller than the
        // list.
        if(firstCompleteVisibleItemPos != -1 || lastCompleteVisibleItemPos != -1){
            Post postFirst = getPostVideoOnly(firstCompleteVisibleItemPos);
            Post postLast = getPostVideoOnly(lastCompleteVisibleItemPos);
            // True when the first completely visible row shows at least as much height as the
            // last. Either position may be -1 here, and getPostVideoOnly returns null for it.
            boolean isFirstCompleteVisibleHigher = getVisibleVideoSurfaceHeight(firstCompleteVisibleItemPos) >= getVisibleVideoSurfaceHeight(lastCompleteVisibleItemPos);
            if(isFirstCompleteVisibleHigher && postFirst != null && postFirst.isVideo()) startPosition = firstCompleteVisibleItemPos;
            else if (!isFirstCompleteVisibleHigher && postLast != null && postLast.isVideo())
                startPosition = lastCompleteVisibleItemPos;
        }
        return startPosition;
    }

    /**
     * Finds the row's child by subtracting the first visible position and estimates its on-screen
     * height from the child's window y. Example on a 1080x2340 display: top at -300 gives 780, top
     * at 2000 gives 340. Rows outside the attached children give 0.
     */
    private int getVisibleVideoSurfaceHeight(int playPosition){
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if(layoutManager == null) return 0;
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        int childPosition = playPosition - firstVisibleItemPos;
        View child = getChildAt(childPosition);
        if(child == null) return 0;
        int[] location = new int[2];
        child.getLocationInWindow(location);
        if(location[1] < 0) return location[1] + videoSurfaceDefaultHeight;
        else return screenDefaultHeight - location[1];
    }

    private void init(Context context){
        // The application context is kept so the view does not hold on to its Activity.
        this.context = context.getApplicationContext();
        // Edit mode skips creating the player, so layout previews build only the bare list.
        if(!isInEditMode()){
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The display width is stored as the surface's default height;
            // getVisibleVideoSurfaceHeight adds it to a negative top.
            videoSurfaceDefaultHeight = size.x;
            screenDefaultHeight = size.y;
            videoSurfaceView = new StyledPlayerView(context);
            videoSurfaceView.setMinimumHeight(ViewUtils.dp(context,320));
            // Zoom mode fills the surface and crops the video instead of letterboxing it.
            videoSurfaceView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            // Outline providers need API 21, so older devices get square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Rounds the surface's corners by 8dp at whatever size it currently has.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ViewUtils.dp(context, 8));
                    }
                });
                videoSurfaceView.setClipToOutline(true);
            }
            // Playback is driven only by scrolling and the row's sound icon.
            videoSurfaceView.setUseController(false); // make sure to disable the ExoPlayer's rendered controller.
            videoPlayer = new ExoPlayer.Builder(context).build();
            videoSurfaceView.setPlayer(videoPlayer);
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build();
            // This must follow the player and audio attributes, because setVolumeControl uses
            // both; every list starts muted.
            setVolumeControl(VolumeState.OFF);
            addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops, the old row shows its thumbnail and play button again
                    // and loses its spinner before playVideo chooses a row; if the same row wins,
                    // playVideo hides them again.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        if(postViewHolder != null) {
                            ViewUtils.showView(postViewHolder.getvVideoThumbnail(), postViewHolder.getvVideoPlayButton());
                            ViewUtils.hideView(postViewHolder.getvVideoProgress());
                        }
                        // canScrollVertically(1) is false at the bottom of the list, which makes
                        // getTargetPosition prefer the last item.
                        boolean isEndOfList = !recyclerView.canScrollVertically(1);
                        playVideo(isEndOfList, false);
                    }
                }
            });
            addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    // Only the bound row's detach matters; it is muted and the surface is taken
                    // back, but the player itself is not paused here.
                    if(postViewHolder != null && postViewHolder.itemView.equals(view)){
                        if (videoPlayer != null) {
                            videoPlayer.setVolume(0f);
                        }
                        resetVideoView();
                    }
                }
            });
            videoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    Player.Listener.super.onPlaybackStateChanged(state);
                    switch (state){
                        case Player.STATE_BUFFERING:
                            // A new buffering phase clears any error shown earlier.
                            ViewUtils.hideView(postViewHolder.getvVideoError());
                            break;
                        case Player.STATE_ENDED:
                            // With playWhenReady still set, seeking back to the start makes the
                            // video loop.
                            videoPlayer.seekTo(0);
                            break;
                        case Player.STATE_IDLE:
                            break;
                        // The surface is attached only on the first READY, so the thumbnail stays
                        // visible until a frame can be drawn. A row that scrolled off gave the
                        // surface back (playPosition -1) and may now show another post.
                        case Player.STATE_READY:
                            if (playPosition == -1) break;
                            ViewUtils.showView(postViewHolder.getvVideoIconSound());
                            ViewUtils.hideView(postViewHolder.getvVideoProgress(), postViewHolder.getvVideoThumbnail(), postViewHolder.getvVideoPlayButton());
                            if(!isVideoViewAdded) addVideoView();
                            break;
                    }
                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                    // Errors show the row's error view and hide its sound icon, play button and
                    // spinner.
                    if(postViewHolder != null){
                        ViewUtils.showView(postViewHolder.getvVideoError());
                        ViewUtils.hideView(postViewHolder.getvVideoIconSound(), postViewHolder.getvVideoPlayButton(), postViewHolder.getvVideoProgress());
                    }
                }
            });
        }
    }

    /**
     * Removes the surface from its current parent; it stays put when it has no parent or no row is
     * bound, and isVideoViewAdded changes only on an actual removal.
     */
    private void removeVideoView(StyledPlayerView videoView){
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if(parent == null) return;
        int index = parent.indexOfChild(videoView);
        if(index >= 0 && postViewHolder != null){
            parent.removeViewAt(index);
            isVideoViewAdded = false;
        }
    }

    private void resetVideoView(){
        // Runs only when a row owns the attached surface; otherwise it returns with no change.
        if(!isVideoViewAdded || postViewHolder == null) return;
        // The post is read before playPosition is cleared below, since it decides whether the
        // thumbnail and play button return.
        Post post = getPostVideoOnly(playPosition);
        if(post != null && post.isVideo()) ViewUtils.showView(postViewHolder.getvVideoThumbnail(), postViewHolder.getvVideoPlayButton());
        removeVideoView(videoSurfaceView);
        playPosition = -1;
        videoSurfaceView.setVisibility(INVISIBLE);
    }

    /**
     * Muted passes handleAudioFocus false and audible passes true, so the player asks for audio
     * focus only when it will make sound. A null state changes nothing.
     */
    private void setVolumeControl(VolumeState volumeState){
        this.volumeState = volumeState;
        if(volumeState == VolumeState.OFF){
            videoPlayer.setAudioAttributes(audioAttributes, false);
            videoPlayer.setVolume(0f);
        } else if (volumeState == VolumeState.ON){
            videoPlayer.setAudioAttributes(audioAttributes, true);
            videoPlayer.setVolume(1f);
        } else return;
        animateVolumeControl();
    }

    /**
     * Flips between ON and OFF; it is ignored after releasePlayer.
     */
    private void toggleVolume(){
        if(videoPlayer != null){
            if(volumeState == VolumeState.OFF) setVolumeControl(VolumeState.ON);
            else if (volumeState == VolumeState.ON) setVolumeControl(VolumeState.OFF);
        }
    }

    public void onPause(){
        if(videoPlayer != null){
            videoPlayer.pause();
            // Only the player volume drops, and volumeState stays as it was, so the icon redrawn
            // here still shows the chosen state and onResume restores it.
            videoPlayer.setVolume(0f);
            animateVolumeControl();
        }
    }

    public void onResume(){
        if(videoPlayer != null){
            // Reapplies the stored state, turning back on the volume that onPause zeroed.
            setVolumeControl(volumeState);
            // Resumes whatever item is already loaded; no row is chosen here.
            videoPlayer.play();
        }
    }

    public void playBeforeScroll(){
        // Shows the bound row's thumbnail and play button before position 0 is tried.
        if(postViewHolder != null && postViewHolder.getvVideoThumbnail() != null && postViewHolder.getvVideoThumbnail() != null)
            ViewUtils.showView(postViewHolder.getvVideoThumbnail(), postViewHolder.getvVideoPlayButton());
        boolean isEndOfList = false;
        playVideo(isEndOfList, true);
    }

    /**
     * Chooses a target row, binds its PostViewHolder and loads the post's video link; the surface
     * itself is added later by the READY handler. isEndOfList feeds getTargetPosition, and
     * playBeforeScroll forces position 0.
     */
    public void playVideo(boolean isEndOfList, boolean playBeforeScroll) {
        int targetPosition;
        LinearLayoutManager layoutManager = null;
        // A layout manager that is not a LinearLayoutManager makes the cast throw; it is caught
        // and treated like a missing one, so nothing plays.
        try {
            layoutManager = (LinearLayoutManager) getLayoutManager();
        } catch (Exception ignored){}
        if(layoutManager == null) return;
        if(!playBeforeScroll) targetPosition = getTargetPosition(isEndOfList);
        else targetPosition = 0;
        if(playBeforeScroll){
            Post post = getPostVideoOnly(targetPosition);
            // Position 0 plays only when its item maps to a video Post.
            if(!(post != null && post.isVideo())) return;
        }
        if(targetPosition == -1) return;
        // If the target is already playing, the player is left running and only the play button is
        // hidden, with the thumbnail that the scroll listener showed again once the surface is in.
        if(targetPosition == playPosition){
            if(postViewHolder != null) ViewUtils.hideView(postViewHolder.getvVideoPlayButton());
            if(postViewHolder != null && isVideoViewAdded) ViewUtils.hideView(postViewHolder.getvVideoThumbnail());
            return;
        }
        // playPosition is set before the row is resolved, and it is reset to -1 below if the row
        // is not attached yet or has no PostViewHolder tag or no video.
        playPosition = targetPosition;
        if (videoSurfaceView == null) return;
        // The surface is hidden and taken from the old row first, so it never appears over a row
        // that has not reached READY.
        videoSurfaceView.setVisibility(INVISIBLE);
        removeVideoView(videoSurfaceView);
        int currentPosition = targetPosition - layoutManager.findFirstVisibleItemPosition();
        // Assumes the adapter position sits that far past the first visible one among the attached
        // children; off-screen rows give null.
        View child = getChildAt(currentPosition);
        if(child == null){
            playPosition = -1;
            return;
        }
        // Rows must carry their PostViewHolder as the view tag; other rows cannot host the player.
        Object holder = child.getTag();
        if(!(holder instanceof PostViewHolder)){
            playPosition = -1;
            return;
        }
        postViewHolder = (PostViewHolder) holder;
        videoRoot = postViewHolder.itemView.findViewById(R.id.vVideoRoot);
        videoSurfaceView.setPlayer(videoPlayer);
        // The sound icon's listener is replaced on each bind, so only the current row toggles the
        // volume.
        postViewHolder.getvVideoIconSound().setOnClickListener(v -> {toggleVolume();});
        Post post = getPostVideoOnly(targetPosition);
        if(post == null || !post.isVideo()){
            playPosition = -1;
            return;
        }
        // The photo, error and link views are hidden so the video root alone fills the row.
        ViewUtils.hideView(postViewHolder.getViewPostPhoto(), postViewHolder.getvVideoError(), postViewHolder.getvLink());
        postViewHolder.getvVideoRoot().setVisibility(VISIBLE);
        String mediaURL = post.getVideoLink();
        // A no-op click listener makes the video root take taps itself instead of letting them
        // pass through.
        postViewHolder.getvVideoRoot().setOnClickListener(v -> {});
        // With no link the row shows an empty video root while playPosition still points to it.
        if(mediaURL != null && videoPlayer != null) {
            // Reapplies the volume state, which is needed after onPause zeroed the volume without
            // changing it.
            setVolumeControl(volumeState);
            ViewUtils.showView(postViewHolder.getvVideoProgress());
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mediaURL));
            // setMediaItem replaces any previous item, so one player moves between rows; the
            // spinner stays until READY hides it.
            videoPlayer.setMediaItem(mediaItem);
            videoPlayer.prepare();
            videoPlayer.play();
        }
    }

    public void releasePlayer(){
        if(videoPlayer != null){
            // Muting happens before release because setVolumeControl uses the player; afterward
            // the null player makes the public methods skip their work.
            setVolumeControl(VolumeState.OFF);
            videoPlayer.release();
            videoPlayer = null;

        }
    }

    public void setPosts(List<T> posts) {
        // Only stores the reference: there is no copy, the adapter is not notified, and
        // playPosition is not reset.
        this.posts = posts;
    }
}
