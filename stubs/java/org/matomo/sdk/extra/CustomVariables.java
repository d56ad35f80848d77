// Stand-in for the Matomo SDK's CustomVariables (see ../Matomo.java): visit variables as the _cvar JSON.
package org.matomo.sdk.extra;

import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomVariables {
  private final Map<Integer, String[]> variables = new TreeMap<>();

  public CustomVariables put(int index, String name, String value) {
    variables.put(index, new String[] {name, value});
    return this;
  }

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    try {
      for (Map.Entry<Integer, String[]> entry : variables.entrySet()) {
        json.put(String.valueOf(entry.getKey()), new JSONArray().put(entry.getValue()[0]).put(entry.getValue()[1]));
      }
    } catch (org.json.JSONException e) {
      throw new IllegalStateException(e);
    }
    return json.toString();
  }
}
