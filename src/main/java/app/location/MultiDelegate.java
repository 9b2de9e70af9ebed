/*
 * Multi-role adapter whose kind field picks a behaviour and whose delegate holds the wrapped
 * object, cast to the type each method needs. The location methods forward to a
 * FusedLocationProviderClient, turning TimingParams into a LocationRequest first. The consent
 * callbacks log and then refresh or show consent UI on a SettingsFragment. Other methods build
 * Glide loaders and factories, copy a stream to a file, report a gRPC default port, inspect
 * network capabilities, send stream headers and print a header array. Only the constructors,
 * apply, createEncoder, createFactory and toString read kind. The rest cast delegate directly, so
 * a caller must pair each method with an instance whose delegate has the matching type, or a
 * ClassCastException follows.
 */
package app.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.widget.v3_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.f0_2;

import app.analytics.Analytics;
import rpc.DefaultPortSource;
import ads.consent.ConsentCallback;
import encoder.DataEncoder;
import encoder.EncodeOptions;
import engine.EngineJob;
import engine.EngineJobs;
import engine.JobListener;
import engine.ResourceListener;
import factory.ObjectFactory;
import functions.Mapper;
import headers.StreamHeaders;
import http.HeaderList;
import app.image.DigestHasher;
import app.image.SizeLruCache;
import app.image2.GlideUrlLoader;
import loader.DataLoader;
import loader.LoaderComponent;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.ModelLoader;
import network.NetworkChecks;
import pool.ByteArrayPool;
import routemap.BitmapLruCache;
import app.station.SettingsFragment;
import app.station.StationInfoFragment3;
import store.BoardStore;
import sync.ObjectPool;
import app.thread.DelegatingExecutorService;
import tracing.TaskTracer;
import transport.ClientStream;
import transport.StreamState;
import uk.co.teldera.isubway.viewmodel.MapViewModel;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.common.io.BaseEncoding;
import com.google.firebase.inappmessaging.internal.InstallationIdResult;
import com.google.firebase.installations.InstallationTokenResult;
import com.teldera.tube.Market.R;

import de.pellatec.truth.BooleanTriple;
import de.pellatec.truth.ClassLoadFailure;
import de.pellatec.truth.ConnectivityProvider;
import de.pellatec.truth.LocationClient2;
import de.pellatec.truth.LocationUpdateCallback;
import de.pellatec.truth.RetryableErrors;
import de.pellatec.truth.TimingParams;

import io.grpc.okhttp.OkHttpChannelBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public final class MultiDelegate implements ObjectFactory, LoaderComponent, LoaderFactory, DataEncoder, ConnectivityProvider, LocationClient2, DefaultPortSource, Mapper, OnAdInspectorClosedListener, ConsentCallback {
   // selects which role this instance plays in the shared methods
   public int kind;
   /**
    * Its runtime type must match the cast in whichever method is called: for example String[] for
    * kind 20, a SettingsFragment for the consent callbacks and a client for the location calls.
    */
   public Object delegate;

   /**
    * Ignores its argument and leaves delegate null. With kind 0, createFactory falls to its
    * SHA-256 default branch, which never reads delegate.
    */
   public MultiDelegate(f0_2 work) {
      this.kind = 0;
   }

   @Override
   public final Task removeLocationUpdates(PendingIntent intent) {
      return ((FusedLocationProviderClient)this.delegate).removeLocationUpdates(intent);
   }

   public MultiDelegate(Object delegate, int kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   @Override
   public final Task removeLocationUpdates(LocationCallback callback) {
      return ((FusedLocationProviderClient)this.delegate).removeLocationUpdates(callback);
   }

   /**
    * The SizeLruCache receives a back-reference to this instance.
    */
   public MultiDelegate() {
      this.kind = 10;
      this.delegate = new SizeLruCache(this);
   }

   /**
    * The kind argument is ignored, so this instance is always kind 20.
    */
   public MultiDelegate(HeaderList headers, int kind) {
      this(headers);
   }

   public MultiDelegate(HeaderList headers) {
      this.kind = 20;
      List entries = headers.entries;
      // The list is copied into an array of alternating names and values, which toString later
      // reads in pairs.
      this.delegate = (String[])entries.toArray(new String[entries.size()]);
   }

   /**
    * Kind 12 wraps a fresh kind-10 instance and kind 16 wraps a RetryableErrors. Any other kind
    * except 27 wraps a new kind-8 instance that points back here, so the two instances reference
    * each other.
    */
   public MultiDelegate(int kind) {
      this.kind = kind;
      switch(kind) {
      case 12:
         this.delegate = new MultiDelegate();
         return;
      case 16:
         this.delegate = new RetryableErrors();
         return;
      // Kind 27 (the map tile cache, now app.location.TileCache) sets delegate itself after construction.
      case 27:
         return;
      default:
         this.delegate = new MultiDelegate(this, 8);
      }
   }

   /**
    * Kind 18; getPort later reads the builder's negotiation type.
    */
   public MultiDelegate(io.grpc.okhttp.b_2 builder) {
      this(builder, 18);
   }

   /**
    * Checks run in order: the prefix first, then the comma, then the ";base64" marker before the
    * comma. For "data:image/png;base64,XYZ" the comma is at index 21, so everything after index 21
    * is Base64-decoded. Any failed check throws IllegalArgumentException.
    */
   public static ByteArrayInputStream decodeImageDataUrl(String dataUrl) {
      if (dataUrl.startsWith("data:image")) {
         int commaIndex = dataUrl.indexOf(44);
         if (commaIndex != -1) {
            if (dataUrl.substring(0, commaIndex).endsWith(";base64")) {
               return new ByteArrayInputStream(Base64.decode(dataUrl.substring(commaIndex + 1), 0));
            } else {
               throw new IllegalArgumentException("Not a base64 image data URL.");
            }
         } else {
            throw new IllegalArgumentException("Missing comma in data URL.");
         }
      } else {
         throw new IllegalArgumentException("Not a valid image data URL.");
      }
   }

   /**
    * The delegate must be a SettingsFragment. The ConsentInformation is only logged, and the rows
    * are refreshed whatever it holds.
    */
   @Override
   public final void onConsentReady(ConsentInformation information) {
      int defaultValue = SettingsFragment.DEFAULT_INT;
      StringBuilder message = new StringBuilder();
      message.append("onConsentHandled [");
      message.append(information);
      message.append("]");
      AppUtils.logInfo("o2", message.toString());
      ((SettingsFragment)this.delegate).refreshConsentRows();
   }

   /**
    * Kind 21 expects exactly two elements, an installation id and then its token, and throws for
    * any other length. All other kinds sort the given list in place with the delegate as
    * Comparator and return that same list.
    */
   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
      case 21:
         Object[] values = (Object[])input;
         if (values.length == 2) {
            com.google.firebase.inappmessaging.internal.f_2 source = (com.google.firebase.inappmessaging.internal.f_2)this.delegate;
            Object installationId = values[0];
            Object installationToken = values[1];
            // Throws NullPointerException when delegate is null, before any result is built.
            source.getClass();
            return InstallationIdResult.create((String)installationId, (InstallationTokenResult)installationToken);
         } else {
            StringBuilder message = new StringBuilder();
            message.append("Array of size 2 expected but got ");
            message.append(values.length);
            throw new IllegalArgumentException(message.toString());
         }
      default:
         List list = (List)input;
         Collections.sort(list, (Comparator)this.delegate);
         return list;
      }
   }

   /**
    * A null argument is silently ignored. The form is shown only when one is available, and this
    * instance is passed as its callback.
    */
   @Override
   public final void onConsentStatusChanged(ConsentInformation information) {
      if (information != null) {
         int defaultValue = SettingsFragment.DEFAULT_INT;
         StringBuilder message = new StringBuilder();
         message.append("onConsentFormReady [");
         message.append(information.isConsentFormAvailable());
         message.append("][");
         message.append(information.getConsentStatus());
         message.append("]");
         AppUtils.logInfo("o2", message.toString());
         if (information.isConsentFormAvailable()) {
            SettingsFragment fragment = (SettingsFragment)this.delegate;
            fragment.consentSettings.showConsentForm(fragment.getActivity(), this);
         }
      }

   }

   /**
    * Updates are delivered through the PendingIntent rather than a callback. The request itself
    * comes from buildLocationRequest.
    */
   @Override
   public final Task requestPendingLocationUpdates(TimingParams params, PendingIntent intent) {
      return ((FusedLocationProviderClient)this.delegate).requestLocationUpdates(this.buildLocationRequest(params), intent);
   }

   @Override
   public final void onConsentError(Exception error) {
      int defaultValue = SettingsFragment.DEFAULT_INT;
      StringBuilder message = new StringBuilder();
      message.append("onConsentError [");
      message.append(error.getMessage());
      message.append("]");
      AppUtils.logInfo("o2", message.toString());
      ((SettingsFragment)this.delegate).refreshConsentRows();
   }

   /**
    * Both branches require delegate to be a MultiDelegate. Kind 9 gets a DataLoader with flag 1,
    * and every other kind gets a GlideUrlLoader.
    */
   @Override
   public final ModelLoader createEncoder(LoaderRegistry registry) {
      switch(this.kind) {
      case 9:
         return new DataLoader((MultiDelegate)this.delegate, 1);
      default:
         return new GlideUrlLoader((MultiDelegate)this.delegate);
      }
   }

   /**
    * Maps the builder's negotiation type by ordinal: ordinal 0 returns 443 and ordinal 1 returns
    * 80. Any further constant raises an AssertionError.
    */
   @Override
   public final int getPort() {
      OkHttpChannelBuilder.NegotiationType negotiationType = ((io.grpc.okhttp.b_2)this.delegate).g;
      int ordinal = negotiationType.ordinal();
      if (ordinal != 0) {
         if (ordinal == 1) {
            return 80;
         } else {
            StringBuilder message = new StringBuilder();
            message.append(negotiationType);
            message.append(" not handled");
            throw new AssertionError(message.toString());
         }
      } else {
         return 443;
      }
   }

   @Override
   public final Task getCurrentLocation(int priority, CancellationToken token) {
      return ((FusedLocationProviderClient)this.delegate).getCurrentLocation(priority, token);
   }

   @Override
   public final Task getLastLocation() {
      return ((FusedLocationProviderClient)this.delegate).getLastLocation();
   }

   /**
    * Callbacks run on the given Looper's thread.
    */
   @Override
   public final Task requestLocationUpdates(TimingParams params, LocationUpdateCallback callback, Looper looper) {
      return ((FusedLocationProviderClient)this.delegate).requestLocationUpdates(this.buildLocationRequest(params), callback, looper);
   }

   /**
    * Copies the whole input stream into the file through a 64 KiB buffer borrowed from the pool.
    * Returns true only if the copy and the close both succeed. An IOException is logged at debug
    * level and yields false. The input stream is never closed here, so the caller keeps ownership
    * of it.
    */
   @Override
   public final boolean encode(Object data, File file, EncodeOptions options) {
      InputStream input = (InputStream)data;
      byte[] buffer = (byte[])((ByteArrayPool)this.delegate).get(byte[].class, 65536);
      boolean success = false;
      OutputStream output = null;
      try {
         output = new FileOutputStream(file);
         int read;
         while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
         }
         // Closing inside the try makes a failed flush count as failure. The repeat close in
         // finally then does no harm.
         output.close();
         success = true;
      } catch (IOException e) {
         if (Log.isLoggable("StreamEncoder", 3)) {
            Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
         }
      } finally {
         // The buffer goes back to the pool on every path, including failure.
         if (output != null) {
            try {
               output.close();
            } catch (IOException ignored) {
            }
         }
         ((ByteArrayPool)this.delegate).put(buffer);
      }

      return success;
   }

   /**
    * The interval serves as both the builder's base and its explicit interval. A max update delay
    * of 0 asks for no batching. Duration and update count are applied only when present, so null
    * leaves the library defaults in place.
    */
   public final LocationRequest buildLocationRequest(TimingParams params) {
      try {
         // lets the catch below compile; the builder does not declare this exception
         if (false) {
            throw (ClassNotFoundException)null;
         }
         LocationRequest.Builder builder = new LocationRequest.Builder(params.intervalMillis).setIntervalMillis(params.intervalMillis)
               .setMinUpdateIntervalMillis(params.minIntervalMillis).setMinUpdateDistanceMeters(params.minDistanceMeters).setPriority(params.priority)
               .setMaxUpdateDelayMillis(0L);
         Number duration = params.durationMillis;
         if (duration != null) {
            builder.setDurationMillis(duration.longValue());
         }
         Number maxUpdates = params.maxUpdates;
         if (maxUpdates != null) {
            builder.setMaxUpdates(maxUpdates.intValue());
         }
         return builder.build();
      } catch (ClassNotFoundException e) {
         // Rewraps the exception as the unchecked ClassLoadFailure.
         throw new ClassLoadFailure(e);
      }
   }

   /**
    * Kind 2 builds from a BoardStore's jobs and pool, and kind 3 passes the holder's seven fields
    * to an EngineJob. Every other kind returns a SHA-256 DigestHasher and needs no delegate.
    */
   @Override
   public final Object createFactory() {
      switch(this.kind) {
      case 2:
         BoardStore store = (BoardStore)this.delegate;
         return new com.bumptech.glide.load.engine.a_2((EngineJobs)store.jobs, (ObjectPool)store.pool);
      case 3:
         v3_2 holder = (v3_2)this.delegate;
         return new EngineJob((DelegatingExecutorService)holder.a, (DelegatingExecutorService)holder.b, (DelegatingExecutorService)holder.c, (DelegatingExecutorService)holder.d,
               (JobListener)holder.e, (ResourceListener)holder.f, (ObjectPool)holder.g);
      default:
         try {
            return new DigestHasher(MessageDigest.getInstance("SHA-256"));
         } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
         }
      }
   }

   /**
    * Returns null when the network is null, the manager is null or no capabilities are reported.
    * Otherwise returns three transport checks, taken in the order 1, 0, 4.
    */
   public final BooleanTriple getNetworkInfo(Network network) {
      if (network != null) {
         ConnectivityManager connectivityManager = (ConnectivityManager)this.delegate;
         if (connectivityManager != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
               return new BooleanTriple(NetworkChecks.hasTransport(capabilities, 1), NetworkChecks.hasTransport(capabilities, 0),
                     NetworkChecks.hasTransport(capabilities, 4));
            }
         }
      }

      return null;
   }

   /**
    * Reports false rather than failing when no LocationManager is held.
    */
   public final boolean isProviderEnabled(String provider) {
      Object locationManager = this.delegate;
      return locationManager != null && ((LocationManager)locationManager).isProviderEnabled(provider);
   }

   /**
    * Ignores the error; closing the inspector triggers nothing.
    */
   @Override
   public final void onAdInspectorClosed(AdInspectorError error) {
   }

   /**
    * The path is "/" plus the method's full name. A payload switches the stream to GET and is
    * appended as a Base64 query, so bytes {1,2,3} give "/name?AQID". The stream is started while
    * holding the state's lock.
    */
   public final void writeHeaders(StreamHeaders headers, byte[] payload) {
      TaskTracer.startTask();
      try {
         String path = "/" + ((ClientStream)this.delegate).method.fullName;
         if (payload != null) {
            ((ClientStream)this.delegate).useGet = true;
            path = path + "?" + BaseEncoding.base64().encode(payload);
         }

         synchronized(((ClientStream)this.delegate).state.lock) {
            StreamState.startStream(((ClientStream)this.delegate).state, headers, path);
         }
      } catch (Throwable e) {
         // If reaching the tracer also fails, that failure is attached as suppressed so the
         // original error still propagates.
         try {
            TaskTracer.instance.getClass();
         } catch (Throwable suppressed) {
            e.addSuppressed(suppressed);
         }

         throw e;
      }

      TaskTracer.instance.getClass();
   }

   /**
    * Only kind 20 has a custom form, one "name: value" line per pair. For {"a","1","b","2"} it
    * gives "a: 1\nb: 2\n". With an odd length the last element is dropped, because pairCount
    * rounds down.
    */
   @Override
   public final String toString() {
      if (this.kind != 20) {
         return super.toString();
      } else {
         StringBuilder builder = new StringBuilder();
         int pair = 0;

         for(int pairCount = ((String[])this.delegate).length / 2; pair < pairCount; ++pair) {
            String value = null;
            int index = pair * 2;
            String name;
            // Within the loop the index is always in range, so these bounds checks never yield
            // null.
            if (index >= 0 && index < ((String[])this.delegate).length) {
               name = ((String[])this.delegate)[index];
            } else {
               name = null;
            }

            builder.append(name);
            builder.append(": ");
            ++index;
            if (index >= 0) {
               if (index < ((String[])this.delegate).length) {
                  value = ((String[])this.delegate)[index];
               }
            }

            builder.append(value);
            builder.append("\n");
         }

         return builder.toString();
      }
   }
}
