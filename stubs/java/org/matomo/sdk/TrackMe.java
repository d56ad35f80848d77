// Stand-in for the Matomo SDK's TrackMe (see Matomo.java): the parameters of one hit.
package org.matomo.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
  private final Map<String, String> values = new LinkedHashMap<>();

  public TrackMe set(QueryParams key, String value) {
    return set(key.toString(), value);
  }

  public TrackMe set(String key, String value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
    return this;
  }

  public Map<String, String> toMap() {
    return new LinkedHashMap<>(values);
  }
}
