/*
 * Binds one RecyclerView row, whose view is a NativeAdView, to a Google Mobile Ads native ad
 * placed in a list of posts. An ad is drawn from the front of the shared nativeAds pool, or
 * requested through AdLoader when the pool is empty. populate then draws it, or hides the row and
 * loads a replacement while the retry budget lasts. bind(Post) caches the ad on the post and
 * records boundPost, so callbacks that finish after the row is recycled leave the view alone.
 * Reports from the ad menu go out through AdsItemViewHolderListener.
 */
package com.example.hmo.bns.commons.viewholder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ads.AdUtil;
import com.example.hmo.bns.ads.DialogAdsMenu;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class AdsPostViewHolder extends RecyclerView.ViewHolder {

    /**
     * Upper bound checked against retry before each replacement request. retry is increased by the
     * request callbacks, not when sending.
     */
    private final static int RETRIES = 3;
    private int retry = 0;
    /**
     * The post the row shows now. An ad that lands for an earlier post stays on that post and is
     * not shown here.
     */
    private Post boundPost;
    /**
     * Stays hidden from the start of a bind until populate accepts an ad.
     */
    private final View root;
    private final View vMenu;
    private final FragmentManager fragmentManager;
    /**
     * May be null; the report action then does nothing.
     */
    private final AdsItemViewHolderListener adsItemListener;
    private final Activity activity;
    /**
     * Pool consumed from index 0 by getAds and refilled through AdUtil.preloadAds after a bind
     * uses it.
     */
    private final List<NativeAd> nativeAds;
    private final TextView vTxtAdBody, vTxtName, vTxtAdvertName, vTxtAdDesc;
    private final Button vBtnAdOpen;
    private final MediaView vImgAdMedia;
    private final ImageView vImgLogo;
    /**
     * Same object as the item view. The cast means the inflated layout's root has to be a
     * NativeAdView.
     */
    private final NativeAdView adView;
    private final String adUnit;

    public AdsPostViewHolder(Activity activity, List<NativeAd> nativeAds, String adUnit, FragmentManager fragmentManager
            , AdsItemViewHolderListener adsItemListener, @NonNull View view) {
        super(view);
        this.activity = activity;
        this.nativeAds = nativeAds;
        this.adUnit = adUnit;
        this.fragmentManager = fragmentManager;
        this.adsItemListener = adsItemListener;
        this.adView = (NativeAdView) view;
        root = view.findViewById(R.id.root);
        vMenu = view.findViewById(R.id.vMenu);
        vTxtAdBody = view.findViewById(R.id.vTxtAdBody);
        vTxtName = view.findViewById(R.id.vTxtName);
        vTxtAdvertName = view.findViewById(R.id.vTxtAdvertName);
        vBtnAdOpen = view.findViewById(R.id.vBtnAdOpen);
        vImgAdMedia = view.findViewById(R.id.vImgAdMedia);
        vImgLogo = view.findViewById(R.id.vImgLogo);
        vTxtAdDesc = view.findViewById(R.id.vTxtAdDesc);
    }

    /**
     * Takes the first ad out of the pool so it cannot be handed out twice. Returns null when the
     * pool is empty, which tells the caller to load one.
     */
    private NativeAd getAds() {
        if (nativeAds.isEmpty()) return null;
        NativeAd nativeAd = nativeAds.get(0);
        nativeAds.remove(0);
        return nativeAd;
    }

    /**
     * Draws nativeAd, or replaces it when AdUtil.isAdsNotGood rejects it. post is the owning post,
     * or null for bind().
     */
    private void populate(NativeAd nativeAd, Post post) {
        if (AdUtil.isAdsNotGood(activity, nativeAd)) {
            ViewUtils.hideView(root);
            // retry values 0 through 3 each allow one more request. A successful load runs the
            // nested populate before adding one to retry.
            if (retry <= RETRIES) {
                AdLoader adLoader = new AdLoader.Builder(activity, adUnit)
                        .forNativeAd(na -> {
                            // The new ad is for this row only: it takes the rejected one's place on
                            // the post, if there is one, and is then shown through this same check
                            // while the row still holds that post.
                            if (post != null) post.setAdvert(na);
                            if (post == boundPost) populate(na, post);
                            // Checked after the ad was already stored and drawn, so an ad that
                            // lands after the activity is destroyed is released all the same.
                            if (activity.isDestroyed()) na.destroy();
                            retry++;
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                // Failure also counts toward the budget, and the row stays hidden.
                                retry++;
                                Log.e("TAG_ERROR", "onAdFailedToLoad: " + adError.getMessage());
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
                AdRequest adRequest = new AdRequest.Builder().build();
                AdUtil.testDevices();
                adLoader.loadAd(adRequest);
            }
        } else {
            ViewUtils.showView(root);

            // Missing or empty advertiser falls back to the headline, trimmed to its first 16
            // characters; a 10-character headline is used whole.
            String advertiser = nativeAd.getAdvertiser();
            String headline = nativeAd.getHeadline();
            if ((advertiser == null || advertiser.isEmpty()) && headline != null) {
                if (headline.length() > 16)
                    advertiser = headline.substring(0, 16);
                else advertiser = headline;
            }
            // The same name goes into two views; vTxtName is registered last as the advertiser
            // asset.
            vTxtAdvertName.setText(advertiser);
            adView.setAdvertiserView(vTxtAdvertName);
            vTxtName.setText(advertiser);
            adView.setAdvertiserView(vTxtName);
            // Headline and body are joined with a colon here; vTxtAdBody holds only the body.
            vTxtAdDesc.setText(nativeAd.getHeadline() + ": " + nativeAd.getBody());
            adView.setHeadlineView(vTxtAdDesc);
            vTxtAdBody.setText(nativeAd.getBody());
            adView.setBodyView(vTxtAdBody);
            vBtnAdOpen.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(vBtnAdOpen);
            vImgAdMedia.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setMediaView(vImgAdMedia);
            // The icon view shows the ad's icon and is registered only when the ad has one;
            // otherwise it shows the placeholder.
            if (nativeAd.getIcon() != null) {
                vImgLogo.setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.setIconView(vImgLogo);
            } else {
                vImgLogo.setImageResource(R.drawable.ic_news_placeholder);
            }
            // Set again on every accepted populate, so the dialog reports the ad this row last
            // accepted, with the adapter position read at that moment.
            vMenu.setOnClickListener(v -> {
                DialogAdsMenu dialogAdsMenu = DialogAdsMenu.newInstance();
                dialogAdsMenu.setListener(() -> {
                    if (adsItemListener != null)
                        adsItemListener.onReportAds(nativeAd, getBindingAdapterPosition());
                });
                dialogAdsMenu.show(fragmentManager);
            });
            // Placed after all asset views are registered, so the ad is bound to those views.
            adView.setNativeAd(nativeAd);
        }
    }

    /**
     * Binds an ad for no particular post. Nothing keeps it for later, so each call consumes a
     * pooled ad or makes a request.
     */
    public void bind() {
        // Each bind starts with a full retry budget and a hidden row.
        retry = 0;
        ViewUtils.hideView(root);
        try {
            NativeAd nativeAd = getAds();
            if (nativeAd == null) {
                AdLoader adLoader = new AdLoader.Builder(activity, adUnit)
                        .forNativeAd(na -> {
                            populate(na, null);
                            // The pool was empty when this request started, so it is passed to
                            // AdUtil.preloadAds after the ad arrives.
                            AdUtil.preloadAds(activity, nativeAds, adUnit);
                            if (activity.isDestroyed()) na.destroy();
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                // No retry follows a failed fresh load; the row simply stays
                                // hidden.
                                ViewUtils.hideView(root);
                                Log.e("TAG_ERROR", "onAdFailedToLoad: " + adError.getMessage());
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
                AdRequest adRequest = new AdRequest.Builder().build();
                AdUtil.testDevices();
                adLoader.loadAd(adRequest);
            } else {
                populate(nativeAd, null);
                AdUtil.preloadAds(activity, nativeAds, adUnit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NativeAd already cached on the post is shown again, so a post keeps its ad across
     * scrolling and pool ads are not used up.
     */
    public void bind(Post post) {
        retry = 0;
        ViewUtils.hideView(root);
        boundPost = post;
        try {
            if (post != null && post.getAdvert() instanceof NativeAd) {
                populate((NativeAd) post.getAdvert(), post);
            } else {
                // A missing post is replaced by a new Post stored in boundPost, so the callback
                // below has an identity to compare.
                if (post == null) boundPost = post = new Post();
                NativeAd nativeAd = getAds();
                if (nativeAd == null) {
                    // Captured by the lambda. A row rebound before the ad lands still stores the
                    // ad on this post, but does not draw it.
                    Post targetPost = post;
                    AdLoader adLoader = new AdLoader.Builder(activity, adUnit)
                            .forNativeAd(na -> {
                                targetPost.setAdvert(na);
                                if (boundPost == targetPost) populate(na, targetPost);
                                AdUtil.preloadAds(activity, nativeAds, adUnit);
                                if (activity.isDestroyed()) na.destroy();
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    ViewUtils.hideView(root);
                                    Log.e("###", "onAdFailedToLoad: " + adError.getMessage());
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdUtil.testDevices();
                    adLoader.loadAd(adRequest);
                } else {
                    // Saved on the post first, so a rejection inside populate lets the retry
                    // callback overwrite it with the replacement.
                    post.setAdvert(nativeAd);
                    populate(nativeAd, post);
                    AdUtil.preloadAds(activity, nativeAds, adUnit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives report requests from both ad holders, with the ad and the holder's binding adapter
     * position at that moment.
     */
    public interface AdsItemViewHolderListener {
        void onReportAds(NativeAd ad, int pos);
    }
}
