// Stand-in for the Matomo SDK's Tracker (see Matomo.java). track() stamps a hit with the site id and user id,
// runs the tracking callbacks and queues it; dispatch() sends the queue, one GET a hit, to the tracker URL.
package org.matomo.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Tracker {
  public interface Callback {
    TrackMe onTrack(TrackMe trackMe);
  }

  private final String apiUrl;
  private final int siteId;
  private final List<Callback> callbacks = new ArrayList<>();
  private final List<TrackMe> queue = new ArrayList<>();
  private final ExecutorService sender = Executors.newSingleThreadExecutor();
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
  private ScheduledFuture<?> scheduled;
  private String userId;
  private int dispatchInterval = 120 * 1000;

  Tracker(Matomo matomo, String apiUrl, int siteId) {
    this.apiUrl = apiUrl;
    this.siteId = siteId;
  }

  public void addTrackingCallback(Callback callback) {
    callbacks.add(callback);
  }

  public Tracker setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  /** Milliseconds between automatic dispatches; 0 sends each hit at once, a negative value only on dispatch(). */
  public synchronized Tracker setDispatchInterval(int milliseconds) {
    dispatchInterval = milliseconds;
    if (scheduled != null) {
      scheduled.cancel(false);
      scheduled = null;
    }
    return this;
  }

  public synchronized Tracker track(TrackMe trackMe) {
    trackMe.set(QueryParams.SITE_ID, String.valueOf(siteId));
    trackMe.set(QueryParams.RECORD, "1");
    trackMe.set(QueryParams.API_VERSION, "1");
    if (userId != null) {
      trackMe.set(QueryParams.USER_ID, userId);
    }
    for (Callback callback : callbacks) {
      trackMe = callback.onTrack(trackMe);
      if (trackMe == null) {
        return this;
      }
    }
    queue.add(trackMe);
    if (dispatchInterval == 0) {
      dispatch();
    } else if (dispatchInterval > 0 && scheduled == null) {
      scheduled = timer.schedule(this::dispatchScheduled, dispatchInterval, TimeUnit.MILLISECONDS);
    }
    return this;
  }

  private synchronized void dispatchScheduled() {
    scheduled = null;
    dispatch();
  }

  public synchronized void dispatch() {
    final List<TrackMe> hits = new ArrayList<>(queue);
    queue.clear();
    sender.execute(() -> {
      for (TrackMe hit : hits) {
        send(hit);
      }
    });
  }

  private void send(TrackMe hit) {
    try {
      StringBuilder query = new StringBuilder();
      for (Map.Entry<String, String> entry : hit.toMap().entrySet()) {
        query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + (apiUrl.contains("?") ? "&" : "?") + query).openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.getResponseCode();
      connection.disconnect();
    } catch (IOException e) {
      // As the SDK does, a hit that cannot be sent is dropped.
    }
  }

  private static String encode(String value) throws UnsupportedEncodingException {
    return URLEncoder.encode(value, "UTF-8");
  }
}
