// Stand-in for the Matomo SDK's QueryParams (see Matomo.java): the tracking API's parameter names.
package org.matomo.sdk;

public enum QueryParams {
  SITE_ID("idsite"),
  RECORD("rec"),
  API_VERSION("apiv"),
  URL_PATH("url"),
  ACTION_NAME("action_name"),
  USER_ID("uid"),
  VISIT_SCOPE_CUSTOM_VARIABLES("_cvar"),
  EVENT_CATEGORY("e_c"),
  EVENT_ACTION("e_a"),
  EVENT_NAME("e_n"),
  DATETIME_OF_REQUEST("cdt");

  private final String value;

  QueryParams(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
}
