package example;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The system's WebView for the example: Robolectric's runs no page, so here a page given as HTML
 * (an ad's page) tells its client it has finished loading, as a device's WebView would.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    /**
     * The WebView this shadow belongs to, handed to the client the way a real WebView passes
     * itself.
     */
    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        final WebViewClient client = getWebViewClient();
        if (client != null) {
            // Posted rather than called here, so the client hears of the finish only after the
            // load call returns. With no client set, nothing is told.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    client.onPageFinished(real, "about:blank");
                }
            });
        }
    }
}
