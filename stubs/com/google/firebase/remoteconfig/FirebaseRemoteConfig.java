// Stand-in for Firebase Remote Config: with no config server a fetch succeeds with no parameters, so
// values come from what was last activated, else from the XML defaults.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

/**
 * Values live only in memory: each fetch yields an empty set, so after activation getString falls
 * back to the XML defaults.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Map<String, String> defaults = new HashMap<>(), active = new HashMap<>(), fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) { this.settings = settings; }
    public FirebaseRemoteConfigInfo getInfo() { return new FirebaseRemoteConfigInfo(settings); }

    // Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>.
    public void setDefaults(int resourceId) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser xml = application().getResources().getXml(resourceId)) {
            String key = null, value = "";
            for (int event; (event = xml.next()) != XmlPullParser.END_DOCUMENT; ) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG && name.equals("key")) key = xml.nextText();
                else if (event == XmlPullParser.START_TAG && name.equals("value")) value = xml.nextText();
                else if (event == XmlPullParser.END_TAG && name.equals("entry")) {
                    if (key != null) map.put(key, value);
                    key = null;
                    value = "";
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read remote config defaults " + resourceId, e);
        }
        defaults = map;
    }

    /**
     * Ignores the expiry and contacts no server, unlike Firebase, which fetches over the network;
     * the returned task is already complete.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.getOrDefault(key, defaults.getOrDefault(key, ""));
    }

    private static Context application() throws ReflectiveOperationException {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        return (Context) activityThread.getMethod("currentApplication").invoke(null);
    }
}
