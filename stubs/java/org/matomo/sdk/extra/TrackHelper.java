// Stand-in for the Matomo SDK's TrackHelper (see ../Matomo.java): builds screen and event hits.
package org.matomo.sdk.extra;

import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

public class TrackHelper {
  private final TrackMe base = new TrackMe();

  public static TrackHelper track() {
    return new TrackHelper();
  }

  public TrackHelper visitVariables(CustomVariables variables) {
    base.set(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, variables.toString());
    return this;
  }

  public TrackHelper dimension(int id, String value) {
    base.set("dimension" + id, value);
    return this;
  }

  public Screen screen(String path) {
    return new Screen(path);
  }

  public EventBuilder event(String category, String action) {
    return new EventBuilder(category, action);
  }

  public class Screen {
    private final String path;
    private String title;

    Screen(String path) {
      this.path = path;
    }

    public Screen title(String title) {
      this.title = title;
      return this;
    }

    public void with(Tracker tracker) {
      tracker.track(base.set(QueryParams.URL_PATH, path).set(QueryParams.ACTION_NAME, title));
    }
  }

  public class EventBuilder {
    private final String category;
    private final String action;
    private String name;

    EventBuilder(String category, String action) {
      this.category = category;
      this.action = action;
    }

    public EventBuilder name(String name) {
      this.name = name;
      return this;
    }

    public void with(Tracker tracker) {
      tracker.track(base.set(QueryParams.EVENT_CATEGORY, category).set(QueryParams.EVENT_ACTION, action).set(QueryParams.EVENT_NAME, name));
    }
  }
}
