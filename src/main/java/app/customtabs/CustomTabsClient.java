/*
 * Connects to a Custom Tabs service and opens sessions on it. bindCustomTabsService gives the
 * connection helper the application context and then binds to the Custom Tabs service action. A
 * client built from the bound service and its component name creates sessions through newSession.
 * newSession sends a raw binder transaction and, on success, wraps the service, the
 * callback-backed session and the component in a FavouritesFragmentHost.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.tabservice.TabsService;
import app.tabservice.TabsServiceProxy;
import app.tabservice.TabsServiceStub;

public abstract class CustomTabsClient {
    public final TabsService service;
    public final ComponentName componentName;

    public CustomTabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * An empty or null package name leaves the intent implicit, so any installed app that offers
     * the action can match.
     */
    public static void bindCustomTabsService(Context context, String packageName, StationOverlayHelper connection) {
        connection.setApplicationContext(context.getApplicationContext());

        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        context.bindService(intent, connection, 33);
    }

    /**
     * Returns null when the service answers that no session was created, or when the binder call
     * throws RemoteException.
     */
    public final FavouritesFragmentHost newSession(Logger callback) {
        NavigationHost session = new NavigationHost(callback);
        try {
            // The cast assumes the service is the proxy form, because only that form exposes the
            // remote binder used below.
            TabsServiceProxy proxy = (TabsServiceProxy) this.service;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean created;
            try {
                // The interface token has to be written first so the remote side accepts the
                // parcel as a call on the expected interface.
                data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                data.writeStrongBinder(session);
                IBinder remote = proxy.remote;
                // Transaction 3 asks the service to create a new session
                if (!remote.transact(3, data, reply, 0)) {
                    int flags = TabsServiceStub.flags;
                }
                // readException rethrows any exception the remote side wrote into the reply,
                // before the result int is read.
                reply.readException();
                // Any non-zero int counts as a created session.
                created = reply.readInt() != 0;
            } finally {
                // Both parcels go back to the pool on every path, including when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
            if (!created) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }

        return new FavouritesFragmentHost(this.service, session, this.componentName);
    }
}
