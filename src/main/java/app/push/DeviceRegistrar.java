/*
 * Once an id arrives, builds a registration URL from a configured template and sends it with
 * OkHttp, using the PushHandler as the response callback. The version name, package name, received
 * id, token and test flag fill the template's placeholders.
 */
package app.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ads.AdsAnalytics;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DeviceRegistrar implements TokenCallback {

    public final PushHandler client;
    public final Context context;
    public final String token;
    public final boolean testMode;

    public DeviceRegistrar(Context context, PushHandler pushHandler, String token, boolean testMode) {
        this.client = pushHandler;
        this.context = context;
        this.token = token;
        this.testMode = testMode;
    }

    @Override
    public final void onTokenReceived(String installationId) {
        Context context = this.context;
        PushHandler pushHandler = this.client;
        pushHandler.getClass();
        PackageInfo packageInfo;
        String versionName = "1.0";
        // If the package lookup fails these defaults stay, and version code 0 then turns the name
        // into Dev.
        int versionCode = 0;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionName == null) {
            versionName = "unknown";
        }
        // A version name such as 2.3CA, or any build with version code below 1, registers as Dev.
        if (versionName.contains("Dev") || versionName.contains("CA") || versionCode < 1) {
            versionName = "Dev";
        }
        String urlTemplate = AdsAnalytics.getConfig(context, "url");
        // The template must be non-empty and contain http, or only a debug log line is written; a
        // package name like x.y.dev is sent as x.y.
        if (urlTemplate != null && urlTemplate.length() > 0 && urlTemplate.contains("http")) {
            String resolvedUrl = urlTemplate.replace("{package}", context.getPackageName().replace(".dev", "")).replace("{uid}", installationId).replace("{token}", this.token).replace("{version}", versionName).replace("{test}", this.testMode ? "t" : "f").replace("{platform}", "android");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(resolvedUrl).header("User-Agent", pushHandler.lastMessage).tag(context).build();
            // enqueue runs the call on OkHttp's threads and reports to PushHandler's onResponse or
            // onFailure.
            client.newCall(request).enqueue(pushHandler);
            return;
        }
        Log.d("p4.c", "register url malformed");
    }
}
