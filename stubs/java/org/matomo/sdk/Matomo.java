// Stand-in for the Matomo Android SDK (org.matomo.sdk), which no registry here serves: a small working
// replacement with only the members the app calls. Hits are queued and sent to the tracker URL by HTTP.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {
  private static Matomo instance;

  public static synchronized Matomo getInstance(Context context) {
    if (instance == null) {
      instance = new Matomo();
    }
    return instance;
  }
}
