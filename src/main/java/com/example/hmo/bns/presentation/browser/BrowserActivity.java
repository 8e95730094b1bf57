/*
 * Shows a web page in a WebView with its own toolbar: domain text, lock icon, progress bar, and
 * back, refresh, share, open-externally and copy-URL actions. onCreate reads the starting URL from
 * the intent, configures the WebView and calls load. Later navigations are caught by WebClient and
 * routed back through load, so currentUrl, the domain text and the lock icon follow the page
 * shown. The toolbar actions all read currentUrl.
 */
package com.example.hmo.bns.presentation.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MenuRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.Scheme;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.UUID;

public class BrowserActivity extends AppCompatActivity implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {

  /**
   * Key of the intent extra holding the address to open, read once in onCreate.
   */
  private final static String KEY_URL = "KEY URL";

  private WebView webView;
  private ScrollView scrollView;
  private CookieManager cookieManager;
  private TextView textViewUrl;
  private ProgressBar progressBar;
  private ImageView buttonBack,
      imageViewShare,
      imageViewRefresh,
      imageViewChrome,
      imageViewLock;
  private View input, search;
  private String URL = "", currentUrl = "";

  private void copyMassageText(String text) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    // The clip label is the text with a random UUID appended, so each copy gets a distinct label,
    // while the clip content is the plain text.
    ClipData clip = ClipData.newPlainText(text + UUID.randomUUID(), text);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(this, getString(R.string.text_copy_success), Toast.LENGTH_SHORT).show();
  }

  private void defaultShare(String link) {
    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
    startActivity(Intent.createChooser(sharingIntent, "Share This TrackNews In Social Media"));
  }

  /**
   * Stores the address before checking it, so a null, empty or invalid address still replaces
   * currentUrl but leaves the page, domain text and lock icon unchanged.
   */
  private void load(String url) {
    this.URL = url;
    this.currentUrl = url;
    if (url != null && !url.isEmpty() && Utils.isValidUrl(currentUrl)) {
      textViewUrl.setText(Utils.getDomain(url));
      // Any scheme other than HTTPS, such as http, shows the open lock.
      imageViewLock.setImageResource(
          Utils.getScheme(url) != Scheme.HTTPS ? R.drawable.ic_lock_open : R.drawable.ic_lock);
      webView.loadUrl(url);
    }
  }

  private void setupBrowser() {
    webView.setWebViewClient(new WebClient());

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    // Wide viewport with overview mode opens pages zoomed out to the screen width, and text zoom
    // 100 ignores the system font scale.
    settings.setUseWideViewPort(true);
    settings.setTextZoom(100);
    settings.setLoadWithOverviewMode(true);
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setBlockNetworkLoads(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);
    settings.setSupportMultipleWindows(false);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);

    // The bar follows loading progress through this callback, and WebClient resets it at page
    // start and hides it at page finish.
    webView.setWebChromeClient(
        new WebChromeClient() {

          @Override
          public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
          }
        });
  }

  private void setupListeners() {
    buttonBack.setOnClickListener(view -> onBackPressed());
    imageViewChrome.setOnClickListener(view -> Tools.openLink(this, currentUrl, 1));
    // Refresh goes through load rather than webView.reload, so it reloads currentUrl and loads
    // nothing if that address fails validation.
    imageViewRefresh.setOnClickListener(view -> load(currentUrl));
    input.setOnClickListener(view -> {});
    imageViewShare.setOnClickListener(view -> defaultShare(currentUrl));
    textViewUrl.setOnLongClickListener(
        view -> {
          showMenu(view, R.menu.menu_copy_url);
          return true;
        });
  }

  private void setupViews() {
    scrollView = findViewById(R.id.scrollView);
    webView = findViewById(R.id.webview);
    textViewUrl = findViewById(R.id.textViewUrl);
    buttonBack = findViewById(R.id.buttonBack);
    imageViewShare = findViewById(R.id.imageViewShare);
    imageViewRefresh = findViewById(R.id.imageViewRefresh);
    imageViewChrome = findViewById(R.id.imageViewChrome);
    imageViewLock = findViewById(R.id.imageViewLock);
    progressBar = findViewById(R.id.progressBar);
    input = findViewById(R.id.input);
    search = findViewById(R.id.search);

    // onTouch returns false, so touches still reach the ScrollView's own scrolling.
    scrollView.setOnTouchListener(this);
    scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
  }

  private void showMenu(View v, @MenuRes int menuRes) {
    PopupMenu popup = new PopupMenu(this, v);
    popup.getMenuInflater().inflate(menuRes, popup.getMenu());

    popup.setOnMenuItemClickListener(
        menuItem -> {
          final int itemId = menuItem.getItemId();
          // Only the copy-URL item is handled, and any other item returns false, leaving it
          // unconsumed.
          if (itemId == R.id.action_copy_url) {
            copyMassageText(currentUrl);
            return true;
          }
          return false;
        });

    popup.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser);
    // Views must be found before setupListeners attaches to them, and setupBrowser must run before
    // load so the first page already uses WebClient and these settings.
    setupViews();
    setupListeners();

    currentUrl = getIntent().getStringExtra(KEY_URL);

    setupBrowser();

    load(currentUrl);
  }

  @Override
  public void onScrollChanged() {
    int y = scrollView.getScrollY();
    // hide the search bar once scrolled down, show it again at the top
    if (y >= 400) {
      ViewUtils.hideView(search);
    }
    else if (y <= 0) ViewUtils.showView(search);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  private class WebClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      // After every finished page, the marker cookie is set for that URL; the site's own session
      // cookies are kept, so a login lasts across pages. On API 21 and later only third-party
      // acceptance is set and flush() persists it. Older versions use setAcceptCookie and
      // CookieSyncManager.
      CookieSyncManager.createInstance(webView.getContext());

      cookieManager = CookieManager.getInstance();

      final int sdkVersion = Build.VERSION.SDK_INT;

      if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.setAcceptThirdPartyCookies(webView, true);
      } else {
        cookieManager.setAcceptCookie(true);
      }

      cookieManager.setCookie(url, "cookies-state=accepted");

      if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.flush();
      } else {
        CookieSyncManager.getInstance().sync();
      }

      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);

      ViewUtils.showView(progressBar);
      // Progress is reset to 0 so the bar does not keep the previous page's value until the first
      // progress callback.
      progressBar.setProgress(0);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Returning true stops the WebView from loading the address itself, and load opens it
      // instead while updating the domain text and lock icon.
      load(url);
      return true;
    }
  }
}
