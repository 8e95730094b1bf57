/*
 * Robolectric tests of the in-app browser that Tools.openLink starts. Each test calls openLink
 * from a bare Activity and builds BrowserActivity from the recorded intent. It then checks the
 * WebView through its shadow, along with the bar, the copy popup found through the window list,
 * and the hand-off to the system browser.
 */
package com.example.hmo.bns.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.presentation.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A link tapped in a post opens in the in-app browser, which loads it, keeps its session,
 * shows its domain with the lock, copies the URL from the long-press menu and hands the page to the system browser.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkBrowserTest {

    @Test
    public void linkOpensInAppBrowserWhichShowsItsDomainAndCopiesIt() throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://www.newsfeed.example/news/42";
        Tools.openLink(reader, url, 0);

        // Robolectric records the started intent without launching it, so the browser is built
        // from it by hand.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        WebView page = browser.findViewById(R.id.webview);
        // The shadow reports what loadUrl was last given, so this shows the browser loads exactly
        // the URL handed to openLink.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page runs no script of the app's, and a finished page keeps the site's session.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        CookieManager.getInstance().setCookie(url, "session=ana");
        // onPageFinished is called by hand on the client the browser set, and the cookie set
        // before it must still be there after.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(CookieManager.getInstance().getCookie(url).contains("session=ana"));
        TextView textViewUrl = browser.findViewById(R.id.textViewUrl);
        assertEquals("newsfeed.example", textViewUrl.getText().toString());
        assertEquals(R.drawable.ic_lock, shadowOf(((ImageView) browser.findViewById(R.id.imageViewLock)).getDrawable()).getCreatedFromResId());

        textViewUrl.performLongClick();
        // The long press shows its menu through the main looper, so the looper is idled before the
        // windows are read.
        ShadowLooper.idleMainLooper();
        // The copy menu opens as a popup window, the last window added.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // getViewRootNames lists windows in the order added, so the last one is the popup.
        ListView menu = findList(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]));
        // A tap on the first row, passing its view, position and id as a real tap does.
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));

        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the full URL, not the domain shown.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(browser.getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openOutsideHandsThePageToTheSystemBrowser() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        Tools.openLink(reader, "https://www.newsfeed.example/news/42", 0);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();

        browser.findViewById(R.id.imageViewChrome).performClick();
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.newsfeed.example/news/42", outside.getDataString());
    }

    private static ListView findList(View view) {
        // Depth-first, children in order; the first ListView found wins, and null means there is
        // none under view.
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
