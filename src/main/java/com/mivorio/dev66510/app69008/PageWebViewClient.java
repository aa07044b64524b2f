package com.mivorio.dev66510.app69008;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {

    final Custompage28749 owner;

    PageWebViewClient(Custompage28749 owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // refreshItem may be unset, so it is checked before each use.
        if (owner.refreshItem != null) {
            owner.refreshItem.setEnabled(false);
        }

        owner.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.hideProgress();
        CookieSyncManager.getInstance().sync();

        if (owner.refreshItem != null) {
            owner.refreshItem.setEnabled(true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:"))
            try {
                final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                owner.startActivity(callIntent);
            } catch (Exception e) {
                // Fall back to loading the URL in the web view.
                view.loadUrl(url);
            } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://"))
            try {
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.startActivity(viewIntent);
            } catch (Exception e) {
                // Fall back to loading the URL in the web view.
                view.loadUrl(url);
            } else if (!owner.fullscreen) {
            view.loadUrl(url);
        } else {
            try {
                // Asset URLs stay in the web view even in fullscreen.
                if (URLUtil.isAssetUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }

                boolean result = true;
                try {
                    // In fullscreen, other URLs go to UrlLauncher; if no activity can handle one,
                    // the web view loads it instead.
                    UrlLauncher.open(view.getContext(), url);
                } catch (ActivityNotFoundException e) {
                    result = false;
                    view.loadUrl(url);
                }

                if (result) {
                    return result;
                }
            } catch (Exception e) {
                view.loadUrl(url);
            }
        }

        // True tells WebView not to load the URL itself, since every branch above has already
        // either launched an intent or called loadUrl.
        return true;
    }
}
