/*
 * Registers a JavaScript message listener on a WebView through the support-library boundary
 * interface. The feature check comes first, then the WebView's boundary object is created, then
 * the listener is wrapped and passed on with the allowed origin rules.
 */
package webkit;

import android.net.Uri;
import android.webkit.WebView;

import boundary.DelegateInvocationHandler;

import fonts.FontResult;

import glue.FeatureCheck;
import glue.ProviderFactoryHolder;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebMessageSupport {
    public static final int NONE = 0;

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * Throws UnsupportedOperationException before touching the WebView when the message-listener
     * feature is unavailable.
     */
    public static void addWebMessageListener(
            WebView webView,
            String jsObjectName,
            Set<String> allowedOriginRules,
            WebMessageCallback listener) {
        if (!FeatureCheck.MESSAGE_LISTENER.isSupported()) {
            throw new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the"
                    + " current WebView APK");
        }
        // The global provider factory wraps this WebView in a boundary object.
        WebViewProviderBoundaryInterface boundaryObj =
            ProviderFactoryHolder.FACTORY.createWebView(webView);
        // The origin set becomes a String array, so a null set throws NullPointerException. The
        // listener reaches the boundary only through a FontResult wrapped in a
        // DelegateInvocationHandler.
        boundaryObj.addWebMessageListener(
            jsObjectName,
            allowedOriginRules.toArray(new String[0]),
            new DelegateInvocationHandler(
                new FontResult(listener, 25)));
    }
}
