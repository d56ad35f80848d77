/*
 * Fluent builder for a string-keyed map. map() creates an instance and add chains puts. getData
 * returns the live backing map, and toString logs and returns its Gson JSON.
 */
package dw.ebook.util;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EBookMap {

    Map<String, Object> data = new HashMap<String, Object>();

    private EBookMap() {

    }

    public static EBookMap map() {
        return new EBookMap();
    }

    /**
     * HashMap semantics apply, so adding an existing key replaces its earlier value.
     */
    public EBookMap add(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        Log.e("EBookMap", new Gson().toJson(data));
        return new Gson().toJson(data);
    }
}
