/*
 * Runnable that performs one deferred callback chosen by taskType. It reads its target and payload
 * from parentReceiver, resultData and resultCode, whose meaning differs per case. The cases cover
 * activity results, intent-sender failures, navigation events, permission results, font failures,
 * initialisation callbacks, a swipe removal, an intent dispatch, and a foreground notification for
 * any other type. Constructors only fill those fields; the list constructors fix type 6 and the
 * intent constructor fixes type 8. Case 7 may post itself back to a RecyclerView repeatedly until
 * item animations settle.
 */
package app.receiver;

import a0.n_2;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c0_2;
import androidx.recyclerview.widget.f0_2;
import androidx.recyclerview.widget.n0_2;
import androidx.work.impl.foreground.SystemForegroundService;

import app.board.FavouriteRoutesAdapter;
import app.compat.PermissionResultCallback;
import app.customtabs.NavigationHost;
import app.dispatch.ResultDispatcher;
import app.fonts.FontResult;
import app.station.FavouriteRoutesFragmentHolder;
import app.util3.AsyncCallback;

import e.ResultCallback;
import e.ResultLaunchEntry;
import e.g_2;

import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Runnable that performs one of several deferred callbacks, selected by {@link #taskType}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Target of the callback, cast per case. For type 6 it holds the Throwable, and for type 8 it
     * holds the Intent.
     */
    public final Object parentReceiver;
    public final Object resultData;
    /**
     * Request code, result code, load state or notification id, depending on the case.
     */
    public final int resultCode;
    /**
     * Values other than 0 to 8 fall through to the default notification branch.
     */
    public int taskType;

    @Override
    public final void run() {
        switch (taskType) {
            // parentReceiver must be a ResultReceiver and resultData a Bundle or null; otherwise
            // the casts throw ClassCastException.
            case 0:
                ((ResultReceiver) parentReceiver).c(resultCode, ((Bundle) resultData));
                break;
            case 1:
                // deliver an activity result to its registered callback, or keep it pending
                g_2 activityResultDelegate = (androidx.activity.g_2) parentReceiver;
                Object result = ((n0_2) resultData).b;
                int requestCode = resultCode;
                // The request code maps to a key, and an unknown code does nothing. When a
                // launcher with a callback exists, the result is delivered only if the key was
                // present in d, and is otherwise dropped. Without a callback, the key is removed
                // from g and the result is stored in f.
                String str = (String) activityResultDelegate.a.get(requestCode);
                if (str != null) {
                    ResultLaunchEntry activityResultLauncher = (ResultLaunchEntry) activityResultDelegate.e.get(str);
                    if (activityResultLauncher != null) {
                        ResultCallback activityResultCallback = activityResultLauncher.callback;
                        if (activityResultCallback != null) {
                            if (activityResultDelegate.d.remove(str)) {
                                activityResultCallback.onResult(result);
                                return;
                            }
                            return;
                        }
                    }
                    activityResultDelegate.g.remove(str);
                    activityResultDelegate.f.put(str, result);
                    break;
                }
                break;
            // Result code 0 equals Activity.RESULT_CANCELED. The intent carries the
            // SendIntentException as an extra under the intent-sender-request action.
            case 2:
                int failedRequestCode = resultCode;
                Object sendException = resultData;
                ((androidx.activity.g_2) parentReceiver).a(
                        failedRequestCode,
                        0,
                        new Intent()
                                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) sendException)
                );
                break;
            // Hands the navigation event code and the extras Bundle to the host's callback.
            case 3:
                int navigationEvent = resultCode;
                Object extras = resultData;
                ((NavigationHost) parentReceiver).callback.onNavigationEvent(navigationEvent, (Bundle) extras);
                break;

            case 4: {
                Object entity = parentReceiver;
                Object extraData = resultData;
                int permissionRequestCode = this.resultCode;
                String[] permissions = (String[]) extraData;

                // Grant results are re-read from PackageManager for each permission, giving
                // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). The entity must be both an
                // Activity and a PermissionResultCallback. An empty array still invokes the
                // callback, with empty results.
                int[] grantResults = new int[permissions.length];
                PackageManager packageManager = ((Activity) entity).getPackageManager();
                String packageName = ((Activity) entity).getPackageName();


                int permissionCount = permissions.length;

                for (int index = 0; index < permissionCount; index++) {
                    grantResults[index] = packageManager.checkPermission(permissions[index], packageName);
                }

                ((PermissionResultCallback) entity).onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
                break;
            }

            case 5: {
                n_2 fontCallback = (n_2) ((FontResult) resultData).callback;
                // A null callback skips the report; otherwise resultCode is passed as the failure
                // reason.
                if (fontCallback != null) {
                    fontCallback.onFontRetrievalFailed(resultCode);
                }

                break;
            }

            case 6:

                List<AsyncCallback> initCallbacks = (List<AsyncCallback>) resultData;
                int callbackCount = initCallbacks.size();
                int loadState = resultCode;

                // Load state 1 calls onInitialized on every callback, and any other value calls
                // onFailed. The throwable in parentReceiver is not passed on.
                if (loadState != 1) {

                    for (int index = 0; index < callbackCount; ++index) {
                        initCallbacks.get(index).onFailed();
                    }
                } else {
                    for (int index = 0; index < callbackCount; ++index) {
                        initCallbacks.get(index).onInitialized();
                    }
                }
                break;
            case 7:
                // finish a swipe once no other item animation is pending
                f0_2 touchHelper = (f0_2) parentReceiver;
                RecyclerView mRecyclerViewContainer = touchHelper.r;

                // A detached or missing RecyclerView ends the task without reposting.
                if (mRecyclerViewContainer != null && mRecyclerViewContainer.isAttachedToWindow()) {
                    c0_2 pendingRemovalIndirect = (c0_2) resultData;

                    // The task also stops without reposting when k is set or when the holder's
                    // position is -1 (RecyclerView.NO_POSITION).
                    if (!pendingRemovalIndirect.k) {
                        RecyclerView.ViewHolder swipedHolder = pendingRemovalIndirect.e;

                        if (swipedHolder.getAbsoluteAdapterPosition() != -1) {
                            RecyclerView.ItemAnimator itemAniamtor = touchHelper.r.getItemAnimator();

                            // A running item animator skips the scan and goes straight to the
                            // repost below.
                            if ((itemAniamtor == null || !itemAniamtor.isRunning())) {
                                ArrayList pendingHolders = touchHelper.p;
                                int holderCount = pendingHolders.size();
                                int holderIndex = 0;

                                boolean hasRunningAnimation;
                                // Scans touchHelper.p for any entry whose l is false; a single
                                // such entry counts as still pending.
                                while (true) {
                                    if (holderIndex >= holderCount) {
                                        hasRunningAnimation = false;
                                        break;
                                    }

                                    c0_2 viewHolder = (c0_2) pendingHolders.get(holderIndex);

                                    if (!viewHolder.l) {
                                        hasRunningAnimation = true;
                                        break;
                                    }

                                    ++holderIndex;
                                }

                                // With nothing pending, the route at the holder's binding position
                                // is removed using the fragment's context. The break then leaves
                                // the switch without reposting.
                                if (!hasRunningAnimation) {

                                    Object object = touchHelper.m;
                                    FavouriteRoutesFragment ft_fragment_ = ((FavouriteRoutesFragmentHolder) object).fragment;
                                    FavouriteRoutesAdapter adapter = ft_fragment_.routesAdapter;
                                    int bindingAdapterPosition = swipedHolder.getBindingAdapterPosition();
                                    Context context = ft_fragment_.getContext();

                                    adapter.removeRoute(bindingAdapterPosition, context);

                                    break;
                                }
                            }

                            // Otherwise this same task is posted to the RecyclerView again, so the
                            // checks rerun later until the removal happens or a stop condition
                            // holds.
                            Object pendingDataChangeExecutor = this;
                            mRecyclerViewContainer.post((Runnable) pendingDataChangeExecutor);
                        }
                    }
                }
                break;

            // Default sits before case 8 in the source, but a taskType of 8 still reaches case 8.
            // Any other type notifies through the service's g, with resultCode as the notification
            // id.
            default: {
                Notification notification = (Notification) resultData;
                ((SystemForegroundService) parentReceiver).g.notify(resultCode, notification);
                break;
            }

            // The fields are crossed here: the Intent lives in parentReceiver and the dispatcher
            // in resultData, as the type 8 constructor stores them.
            case 8:
                ((ResultDispatcher) resultData).dispatch(
                    resultCode,
                    (Intent) parentReceiver
                );
                break;
        }
    }

    public DispatchTask(
            Object target,
            int code,
            Object data,
            int type
    ) {
        taskType = type;

        parentReceiver = target;
        resultCode = code;
        resultData = data;
    }

    /**
     * Parameters come in the reverse order of the list constructor it delegates to, and no
     * throwable is passed.
     */
    public DispatchTask(
            int resultCode,
            ArrayList callbacks
    ) {
        this(callbacks, resultCode, null);
    }

    public DispatchTask(
            List callbacks,
            int loadState,
            Throwable throwable
    ) {
        taskType = 6;

        // A null list throws NullPointerException. Otherwise the list is copied, so later changes
        // to the caller's list do not affect which callbacks run.
        if (callbacks != null) {
            resultData = new ArrayList(callbacks);
            resultCode = loadState;
            parentReceiver = throwable;
        } else {
            throw new NullPointerException("initCallbacks cannot be null");
        }

    }

    /**
     * Same as the first constructor but with data before code. The overload is picked by whether
     * the second argument is an int.
     */
    public DispatchTask(
            Object target,
            Object data,
            int code,
            int type
    ) {
        taskType = type;
        parentReceiver = target;
        resultData = data;
        resultCode = code;
    }

    public DispatchTask(
            AsyncCallback callback,
            int loadState
    ) {
        // A null callback is rejected with its own message before being wrapped in a one-element
        // list.
        this(Arrays.asList(Objects.requireNonNull(callback, "initCallback cannot be null")), loadState, null);
    }

    public DispatchTask(
            Object ntService,
            Intent intent,
            int id
    ) {
        // Stores the service as resultData and the intent as parentReceiver, matching how case 8
        // reads them.
        this.taskType = 8;
        resultData = ntService;
        parentReceiver = intent;
        resultCode = id;
    }
}
