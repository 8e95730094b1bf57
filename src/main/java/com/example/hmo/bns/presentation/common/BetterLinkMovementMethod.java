/*
 * Turns plain-text links into spans and intercepts taps on them: linkify adds the spans and hands
 * back a movement method, and a caller-set listener gets each tapped URL first. Without a
 * listener, or when it declines, the tap falls through to the normal link handling.
 */
package com.example.hmo.bns.presentation.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that hands a tapped link to a listener, which may handle it in the app
 * instead of the default VIEW intent.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {
    /**
     * Null until setOnLinkClickListener is called; while null every touch goes straight to
     * LinkMovementMethod.
     */
    private OnLinkClickListener onLinkClickListener;

    /**
     * Turns the links of the mask's kinds in the text into spans; the returned method is then set
     * on the view that shows the text.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, Spannable spannable) {
        Linkify.addLinks(spannable, linkifyMask);
        return new BetterLinkMovementMethod();
    }

    /**
     * Turns the links of the mask's kinds in the view's text into spans and sets the returned
     * method on the view.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, TextView textView) {
        BetterLinkMovementMethod method = new BetterLinkMovementMethod();
        // Linkify.addLinks on a TextView may install a plain LinkMovementMethod itself, so this
        // method is set afterwards to replace it.
        Linkify.addLinks(textView, linkifyMask);
        textView.setMovementMethod(method);
        return method;
    }

    /**
     * Returns this so it can be chained straight onto linkify.
     */
    public BetterLinkMovementMethod setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    /**
     * A tap that ends on a link goes to the listener; the link opens as usual when there is no
     * listener or it returns false.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            Layout layout = widget.getLayout();
            // Converts the touch point to text-layout coordinates: padding is subtracted and
            // scroll added, e.g. a touch at x=120 with 16 px left padding and no scroll gives
            // x=104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-length range returns every URLSpan that covers that character; only the first
            // is used.
            URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) {
                if (!onLinkClickListener.onClick(widget, spans[0].getURL())) spans[0].onClick(widget);
                // Returning true consumes the tap, so super does not open the link a second time.
                return true;
            }
        }
        // Other actions, and taps that miss every link, go to LinkMovementMethod unchanged.
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnLinkClickListener {
        /**
         * Returns true when the click was handled.
         */
        boolean onClick(TextView textView, String url);
    }
}
