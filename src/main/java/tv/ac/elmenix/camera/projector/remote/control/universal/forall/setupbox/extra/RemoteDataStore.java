/*
 * saveRemotes writes each RemoteModel as an object with the keys available, imageName, code and
 * name. getRemotes reads the same keys back, so the two methods must change together. Each
 * preference key of the "remote_store" file holds one whole list.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteModel;

/**
 * Keeps the category list between runs, as JSON in shared preferences.
 */
public class RemoteDataStore {

    private final SharedPreferences prefs;

    public RemoteDataStore(Context context) {
        prefs = context.getSharedPreferences("remote_store", Context.MODE_PRIVATE);
    }

    /** The list saved under key, or an empty list when nothing (readable) is stored. */
    public ArrayList<RemoteModel> getRemotes(String key) {
        ArrayList<RemoteModel> remotes = new ArrayList<>();
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RemoteModel model = new RemoteModel();
                // The get calls throw when a field is missing or has the wrong type, so one bad
                // entry empties the whole result, not just that entry.
                model.setAvailable(item.getBoolean("available"));
                model.setImageName(item.getString("imageName"));
                model.setCode(item.getString("code"));
                model.setName(item.getString("name"));
                remotes.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            remotes.clear();
        }
        return remotes;
    }

    public void saveRemotes(String key, ArrayList<RemoteModel> remotes) {
        JSONArray array = new JSONArray();
        try {
            for (RemoteModel model : remotes) {
                // JSONObject.put drops a key whose value is null. A model with a null imageName,
                // code or name is therefore stored without that key, and reading the list back
                // yields an empty list.
                array.put(new JSONObject()
                        .put("available", model.isAvailable())
                        .put("imageName", model.getImageName())
                        .put("code", model.getCode())
                        .put("name", model.getName()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory values at once and writes the file later.
        prefs.edit().putString(key, array.toString()).apply();
    }
}
