/*
 * Saves and reads ordered string lists in the private "PreferenceStore" preferences file. Each
 * list is encoded as a JSON array string under its key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps lists of strings in SharedPreferences, one JSON array a key, so their order is kept.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
    }

    /**
     * The stored list, or an empty one when nothing is stored under key.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses as the empty array "[]".
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Nothing readable is stored: the empty list.
        }
        // Order and duplicates come back as they were stored.
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        // apply writes to disk in the background, but a getList straight after already sees the
        // new list. Putting an empty list stores "[]".
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
