// Stand-in for the Matomo SDK's TrackerBuilder (see Matomo.java).
package org.matomo.sdk;

public class TrackerBuilder {
  private final String apiUrl;
  private final int siteId;

  public TrackerBuilder(String apiUrl, int siteId) {
    this.apiUrl = apiUrl;
    this.siteId = siteId;
  }

  public static TrackerBuilder createDefault(String apiUrl, int siteId) {
    return new TrackerBuilder(apiUrl, siteId);
  }

  public Tracker build(Matomo matomo) {
    return new Tracker(matomo, apiUrl, siteId);
  }
}
