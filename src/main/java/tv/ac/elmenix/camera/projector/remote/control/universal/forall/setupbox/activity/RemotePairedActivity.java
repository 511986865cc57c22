/*
 * Runs no screen of its own. onCreate reads the id, name and index extras, looks id up in
 * CATEGORIES, and writes the favourite file only when a word is found. It then forwards the extras
 * to the chosen remote screen and finishes, so Back from that screen skips this one. remoteScreen
 * maps to a screen class only the ids that have a word.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

/**
 * Saves the remote confirmed in RemoteMatchActivity as an empty file
 * files/Favourites/<word>@<name>@<index>, then opens the category's remote screen. The word is
 * the one SaveRemoteActivity.loadRemotes reads the category from. Fan and wifi devices have no
 * word: they are not saved and open RemoteCAMERActivity, which shows its power key for them.
 */
public class RemotePairedActivity extends Activity {

    /**
     * Column 0 is the id extra, compared ignoring case; column 1 is the file name prefix. The ids
     * are all distinct, so at most one row matches.
     */
    private static final String[][] CATEGORIES = {
            {"tv", "objects"}, {"stb", "sounds"}, {"ac", "fonts"}, {"camera", "controls"},
            {"av", "animations"}, {"project", "proj"}, {"dvd", "customs"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        // A missing index extra becomes "0", so the file name and the extras still carry an index.
        String index = String.valueOf(getIntent().getIntExtra("index", 0));
        String word = null;
        for (String[] category : CATEGORIES) {
            if (category[0].equalsIgnoreCase(id)) {
                word = category[1];
            }
        }
        Intent intent;
        if (word == null) {
            intent = new Intent(this, RemoteCAMERActivity.class);
        } else {
            String fileName = word + "@" + name + "@" + index;
            File directory = new File(getFilesDir(), "Favourites");
            // Saving the same remote twice leaves a single file, since createNewFile does nothing
            // when the name exists. An IOException is only logged, and the remote screen still
            // opens.
            directory.mkdirs();
            try {
                new File(directory, fileName).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Example: id "AC", name "LG", index 2 writes fonts@LG@2 and opens RemoteACActivity,
            // because remoteScreen lower-cases the id.
            intent = new Intent(this, remoteScreen(id));
            intent.putExtra("file", fileName);
        }
        // The index is passed on as a String, not as the int it arrived as.
        intent.putExtra("index", index);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("imagename", getIntent().getStringExtra("imagename"));
        intent.putExtra("categoryname", id);
        intent.putExtra("tofrom", id);
        startActivity(intent);
        finish();
    }

    /**
     * Reached only with ids that matched CATEGORIES, so the default case serves "dvd".
     */
    private static Class<?> remoteScreen(String id) {
        switch (id.toLowerCase()) {
            case "tv": return RemoteTVActivity.class;
            case "stb": return RemoteSTBActivity.class;
            case "ac": return RemoteACActivity.class;
            case "camera": return RemoteCAMERActivity.class;
            case "av": return RemoteAVActivity.class;
            case "project": return RemotePROJActivity.class;
            default: return RemoteDVDActivity.class;
        }
    }
}
