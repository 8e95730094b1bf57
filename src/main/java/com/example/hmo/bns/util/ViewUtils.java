/*
 * Static helpers for Android views: they toggle visibility and enabled state, convert dp to
 * pixels, show toasts, show or hide the soft keyboard, change window flags, encode a bitmap as
 * Base64 JPEG, and turn a TextView's text into clickable links. Some helpers reuse others: addView
 * and showHideView call showView, removeView and showHideView call hideView, and addView sizes its
 * margin with dp. No state is kept; each method acts only on its arguments.
 */
package com.example.hmo.bns.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.presentation.common.BetterLinkMovementMethod;
import com.example.hmo.bns.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * Makes the view visible and replaces its layout params with full-width, wrap-content
     * RecyclerView params whose bottom margin is dp converted to pixels, so any earlier margins
     * are dropped; a null view is ignored, and this reverses removeView.
     */
    public static void addView(View view, int dp) {
        if(view!=null){
            showView(view);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dp(view.getContext().getResources(), dp);
            view.setLayoutParams(params);
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes with DEFAULT flags, which puts
     * line breaks in the output; JPEG carries no alpha, and a null bitmap yields an empty string.
     */
    public static String bitmapToStringBase64(Bitmap image) {
        if (image == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static void disable(View view) {
        view.setEnabled(false);
    }

    /**
     * Adds 0.5 before truncating so positive values round to nearest, e.g. density 2.75 and 10 dp
     * give 27.5 + 0.5 = 28 px.
     */
    public static int dp(Context context, int dp) {
        Resources r = context.getResources();
        return (int) (r.getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Same rounding as the Context overload, for callers that already hold Resources.
     */
    public static int dp(Resources resources, int dp) {
        return (int) (resources.getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Toggles the suggestion list: closes it if open, otherwise opens it.
     */
    public static void drop(AutoCompleteTextView tv) {
        if (tv.isPopupShowing())
            tv.dismissDropDown();
        else
            tv.showDropDown();
    }

    public static void enable(View view) {
        view.setEnabled(true);
    }

    /**
     * Resolves the theme attribute, following references, and returns the raw data word; if the
     * attribute does not resolve, data keeps its default of 0.
     */
    public static int fetchColor(Context context, int colorAttrRes) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttrRes, typedValue, true);
        return typedValue.data;
    }

    /**
     * Estimates how many characters fit in the given lines: screen width over the width of one "a"
     * in this view's paint, times lines, minus 20; e.g. 1080 px, 20 px per char, 3 lines gives 54
     * * 3 - 20 = 142. Any exception, such as division by zero when the measured width truncates to
     * 0, returns 100.
     */
    public static int getPostTextLength(TextView textView, Context context, int lines) {
        try {
            int width = (int) textView.getPaint().measureText("a", 0, 1);
            int charPerLine;
            charPerLine = context.getResources().getDisplayMetrics().widthPixels / width;
            return (charPerLine * lines) - 20;
        } catch (Exception e) {
            return 100;
        }
    }

    public static void hideKeyBoard(Activity activity) {
        // Only hides when some view in the activity has focus, because its window token is needed.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * GONE frees the layout space; unlike noView, null entries are not skipped.
     */
    public static void hideView(View... views) {
        for (View view : views)
            view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the view's space in the layout; null entries are skipped.
     */
    public static void noView(View... views) {
        for (View view : views) {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        }
    }

    public static void removeView(View view) {
        if (view != null) {
            hideView(view);
            // Zero-size params plus GONE collapse the item so it takes no room in a RecyclerView.
            view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    public static void requestFocus(View view, Activity activity) {
        // The keyboard mode is set only if focus succeeded, and it stays on the window afterwards.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static int setVisible(boolean isVisible) {
        // False maps to GONE, not INVISIBLE.
        return isVisible ? View.VISIBLE : View.GONE;
    }

    public static void setWindowFlag(Activity activity, final int bits,
                                     boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // Sets or clears the given bits, e.g. flags 0b0110 with bits 0b0010 and on false gives
            // 0b0100; setAttributes must follow for the window to apply the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void showHideView(View view, boolean visible) {
        if (visible)
            showView(view);
        else
            hideView(view);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses LENGTH_LONG, the same as showLongToast; showToastShort is the short variant.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void textToHtml(TextView textView) {
        final String text = textView.getText().toString();
        // Text matching anything shaped like a tag, across newlines thanks to DOTALL, is treated
        // as HTML; otherwise only text containing an HTTP or HTTPS scheme string is linkified, and
        // other text is left as is.
        Pattern pattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
        if (pattern.matcher(text).matches()) //text contains html
        {
            textView.setLinkTextColor(Color.parseColor("#E74C3C"));
            final Spanned message = HtmlCompat.fromHtml(textView.getText().toString(), HtmlCompat.FROM_HTML_MODE_COMPACT);
            // Anchor spans from the parsed HTML are captured here and set again on messageSpan
            // after linkify runs, so HTML links stay clickable next to detected web URLs.
            final URLSpan[] urlSpans = message.getSpans(0, message.length(), URLSpan.class);
            try {
                final SpannableString messageSpan = new SpannableString(message);
                BetterLinkMovementMethod method = BetterLinkMovementMethod
                        .linkify(Linkify.WEB_URLS, messageSpan)
                        .setOnLinkClickListener((btv, url) -> {
                            // Links starting with http go to Tools.openLink; links starting with #
                            // have every # removed inside ApplicationUtil.tryCatch; returning true
                            // marks the click as handled.
                            if (url.startsWith("http") || url.startsWith("https")) {
                                Tools.openLink(textView.getContext(), url, 0);
                            } else if (url.startsWith("#")) {
                                ApplicationUtil.tryCatch(() -> {
                                    String s = url.replace("#", "");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("com.example.hmo.bns.KEY_SEARCH_QUERY", s);
                                });
                            }
                            return true;
                        });
                for (URLSpan span : urlSpans) {
                    int start = message.getSpanStart(span);
                    int end = message.getSpanEnd(span);
                    int flags = 0;
                    messageSpan.setSpan(span, start, end, flags);
                }
                textView.setText(messageSpan);
                textView.setMovementMethod(method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (text.contains(Scheme.HTTPS.toString()) || text.contains(Scheme.HTTP.toString())) {
            textView.setLinkTextColor(Color.parseColor("#E74C3C"));
            // Here links are found in the view's own text with Linkify.ALL, so emails and phone
            // numbers are linkified too, not only web URLs.
            textView.setMovementMethod(BetterLinkMovementMethod
                    .linkify(Linkify.ALL, textView)
                    .setOnLinkClickListener((btv, url) -> {
                        if (url.startsWith("http") || url.startsWith("https")) {
                            Tools.openLink(textView.getContext(), url, 0);
                        } else if (url.startsWith("#")) {
                            ApplicationUtil.tryCatch(() -> {
                                String s = url.replace("#", "");
                            });
                        }
                        return true;
                    }));
        }
    }

    /**
     * Returns an unrounded float from the platform conversion, unlike dp, which rounds to an int.
     */
    public static float toPx(Resources resources, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, resources.getDisplayMetrics());
    }
}
