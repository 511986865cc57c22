/*
 * Lists the remotes saved as files in the app's Favourites folder and opens, deletes or clears
 * them. onCreate builds the views only after AppUtils confirms the app is ready. onResume then
 * rereads the folder through loadRemotes, rebuilds the banner ad and starts an interstitial load
 * when none is loaded. loadRemotes turns each file name into a RemoteItem, sets which layout shows
 * and whether the delete button works, and binds a new RemoteAdapter whose tap and long-press
 * listeners lead to openRemote and to single-file deletion. openRemote may show the shared
 * interstitial before launchRemote starts the screen for the item's category, and DeleteAllTask
 * empties the folder off the main thread before reloading.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter.RemoteAdapter;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener.ItemClickListener;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener.ItemLongClickListener;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteItem;

public class SaveRemoteActivity extends AppCompatActivity {
    /**
     * These view fields stay null when onCreate takes the restart path, which is why loadRemotes
     * checks each one before use.
     */
    ImageView deleteButton;
    LinearLayout yesRemoteLayout, noRemoteLayout,addRemoteLayout;
    RecyclerView recyclerView;
    private AdView adView;

    /**
     * Static, so the remote opened last stays readable after this screen is gone; openRemote sets
     * it right before each launchRemote call.
     */
    public static RemoteItem selectedRemote;
    /**
     * The adapter is built on this same list object, so removing an item here and notifying the
     * adapter updates the screen without rereading the folder.
     */
    ArrayList<RemoteItem> remotes = new ArrayList<>();

    RemoteAdapter adapter;

    /**
     * position indexes remotes in adapter order. Offline, the remote opens at once; online, the
     * interstitial comes first when showInterstitialAd returns true, and the remote then opens
     * from its listener.
     */
    private void openRemote(final int position) {

        if (!AppUtils.isNetworkAvailable(this)) {
            selectedRemote = remotes.get(position);
            launchRemote(selectedRemote);
        } else {
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Once the ad is dismissed, it is dropped and a new load starts before the
                        // remote screen opens; this listener is not carried over to the new
                        // instance.
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        selectedRemote = remotes.get(position);
                        launchRemote(selectedRemote);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // An ad error still opens the remote, so a failed ad never blocks the tap.
                        selectedRemote = remotes.get(position);
                        launchRemote(selectedRemote);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else {
                // When no interstitial is shown, the remote opens directly, the same as in the
                // offline branch.
                selectedRemote = remotes.get(position);
                launchRemote(selectedRemote);
            }
        }
    }

    private void initViews() {

        // The back arrow goes through onBackPressed, so it gets the same interstitial step as the
        // system back key.
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        addRemoteLayout = findViewById(R.id.layout_add_remote);
        addRemoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started on top without finishing this screen; coming back
                // triggers onResume, which rereads the folder and shows it as it is then.
                Intent intent = new Intent(SaveRemoteActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


        recyclerView = findViewById(R.id.listSavedRemote);
        yesRemoteLayout = findViewById(R.id.yes_remote);
        noRemoteLayout = findViewById(R.id.no_remote);
        deleteButton = findViewById(R.id.del);
        // Only the Yes button starts DeleteAllTask; No has a null listener, so the dialog just
        // closes.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SaveRemoteActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure want to delete all remotes ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteAllTask().execute();

                    }
                });

                builder.setNegativeButton("No", null);
                builder.show();
            }
        });
    }


    // Replaces the interstitial with a fresh one when the current one is not loaded.
    private void reloadInterstitialAd() {
        // A loaded shared ad is left alone; anything else is replaced, and failed loads of the new
        // one are retried until this screen finishes.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        reloadInterstitialAd();
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    reloadInterstitialAd();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {

            // Leaving waits for the ad when showInterstitialAd returns true, finishing on
            // dismissal or on error; otherwise it finishes at once.
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e("TAG", "--> onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // reloadInterstitialAd runs while isFinishing is still false; after
                        // finish, its error retry stops for this screen.
                        reloadInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        finish();

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("TAG", "--> onAdLoaded");

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.e("TAG", "--> onAdClicked");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.e("TAG", "--> onLoggingImpression");
                    }
                });
            } else {
                finish();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both failing checks lead to AppUtils.restart. The layout and views are set up only when
        // both checks pass.
        if (!AppUtils.isReady(this)) {
            AppUtils.restart(this);
        } else if (AppUtils.needsRestart()) {
            AppUtils.restart(this);
        } else {
            setContentView(R.layout.activity_save_remote);
            FirebaseAnalytics.getInstance(this);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy; only the one from the latest onResume
        // still exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
            // This load sits outside the readiness checks, so it runs even when onCreate took the
            // restart path.
            if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
                MainApplication.getInstance().loadInterstitialAd();
            }
        // The same two checks guard the view setup in onCreate, so the folder is only read when
        // the views were built.
        if (AppUtils.isReady(this)) {
            if (!AppUtils.needsRestart()) {
                loadRemotes();
            }

        }
        // Every resume destroys and takes out the banner before and adds a new one. The adView
        // field holds the latest one.
        if (adView != null) {
            adView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(adView);
        }
        // A new banner for each resume, with the placement id from the fb_banner_placement
        // resource and a fixed 50 dp height.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.addView(adView);
        adView.loadAd();

    }

    private void loadRemotes() {
        // Clearing first makes each call rebuild the list instead of appending the same files
        // again.
        if (remotes != null) {
            remotes.clear();
        }

        // The folder is the app's files dir plus /Favourites/; mkdir creates it when it is absent,
        // so a first run reads an empty folder and shows the no-remote layout.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        String directory = cw.getFilesDir().getAbsolutePath() + "/Favourites/";
        File directoryFile = new File(directory);
        if (!directoryFile.exists()) {
            directoryFile.mkdir();
        }
        // listFiles gives no guaranteed order; the list is only reversed after the loop, not
        // sorted.
        File[] files = directoryFile.listFiles();
        int length = files.length;
        for (int i = 0; i < length; i++) {

            // The category comes from a keyword in the file name, the index from the part after the last "@"
            RemoteItem fileItem = new RemoteItem();
            // Keywords are tested in this order and the first match wins, so a name holding both
            // animations and sounds becomes av. A name with none of them leaves category and image
            // name unset.
            if (files[i].getName().contains("animations")) {
                fileItem.setCategory("av");
                fileItem.setImageName("ic_speaker");

            } else if (files[i].getName().contains("controls")) {
                fileItem.setCategory("camera");
                fileItem.setImageName("ic_camera");
            } else if (files[i].getName().contains("fonts")) {
                fileItem.setCategory("ac");
                fileItem.setImageName("ic_ac");

            } else if (files[i].getName().contains("objects")) {
                fileItem.setCategory("tv");
                fileItem.setImageName("ic_tv");
            } else if (files[i].getName().contains("proj")) {
                fileItem.setCategory("project");
                fileItem.setImageName("ic_projector");
            } else if (files[i].getName().contains("sounds")) {
                fileItem.setCategory("stb");
                fileItem.setImageName("ic_set_top_box");
            } else if (files[i].getName().contains("customs")) {
                fileItem.setCategory("dvd");
                fileItem.setImageName("iv_dvd");

            }
            // For a name like a@Name@7, split gives three parts: the last, 7, becomes the index
            // and the second, Name, the display name. With two parts, as in a@Name, both come from
            // the same part.
            String[] split = files[i].getName().split("@");
            String index = split[split.length - 1];
            Log.e("filename", "==>" + index);

            fileItem.setIndex(index);
            fileItem.setName(split[1]);
            fileItem.setFileName(files[i].getName());
            remotes.add(fileItem);
        }
        // Reverses the listFiles order, so the file listed last shows first.
        Collections.reverse(remotes);
        // An empty list hides the list layout and dims the delete button to half alpha and
        // disables it.
        if (remotes.size() != 0) {
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.VISIBLE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.GONE);
            }
            if (deleteButton != null) {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
            }
        } else {
            if (deleteButton != null) {
                deleteButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
            }
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.GONE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.VISIBLE);
            }
        }

        // A new adapter over the same list on every load, so the listeners below are attached
        // again each time.
        adapter = new RemoteAdapter(this, this.remotes);

        // The layout manager, adapter and listeners are set only when the list view was found.
        if (recyclerView != null && adapter != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            //ADDING DIVIDER LINE FOR EVERY ITEM, once: a reload keeps the divider already added
            DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
            Drawable drawable = ContextCompat.getDrawable(SaveRemoteActivity.this, R.drawable.horizontal_divider);
            itemDecoration.setDrawable(drawable);
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // fromSavedRemote is set before opening, so whatever reads it later sees that
                    // the launch came from this list.
                    AppUtils.fromSavedRemote = true;
                    openRemote(position);
                }
            });

            adapter.setOnItemLongClickListener(new ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SaveRemoteActivity.this);
                    builder.setMessage("Do you want to delete?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes each file whose name equals the item's file name, ignoring
                            // case, then removes the item at position from the list instead of
                            // rereading the folder.
                            ContextWrapper cw = new ContextWrapper(SaveRemoteActivity.this);
                            String directory = cw.getFilesDir().getAbsolutePath() + "/Favourites/";
                            File directoryFile = new File(directory);
                            if (!directoryFile.exists()) {
                                directoryFile.mkdir();
                            }
                            File[] files = directoryFile.listFiles();
                            int length = files.length;
                            for (int j = 0; j < length; j++) {
                                if (files[j].getName().equalsIgnoreCase(remotes.get(position).getFileName())) {
                                    files[j].delete();
                                }
                            }
                            remotes.remove(position);
                            // The same empty and non-empty view states that loadRemotes sets,
                            // applied to the shortened list.
                            if (remotes.size() != 0) {
                                if (yesRemoteLayout != null) {
                                    yesRemoteLayout.setVisibility(View.VISIBLE);
                                }
                                if (noRemoteLayout != null) {
                                    noRemoteLayout.setVisibility(View.GONE);
                                }
                                if (deleteButton != null) {
                                    deleteButton.setEnabled(true);
                                    deleteButton.setAlpha(1.0f);
                                }
                            } else {
                                if (deleteButton != null) {
                                    deleteButton.setAlpha(0.5f);
                                    deleteButton.setEnabled(false);
                                }
                                if (yesRemoteLayout != null) {
                                    yesRemoteLayout.setVisibility(View.GONE);
                                }
                                if (noRemoteLayout != null) {
                                    noRemoteLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // notifyDataSetChanged redraws every row, because only the list itself
                            // was told which position was removed.
                            adapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
    }

    /**
     * The category chooses the screen, compared without regard to case. An unmatched category
     * starts nothing. The category is sent three times, under "id", "categoryname" and "tofrom".
     */
    void launchRemote(RemoteItem remotesItem) {

        Intent intent = null;
        // Categories are tried in order with equalsIgnoreCase, so CAMERA matches the lowercase
        // camera that loadRemotes sets.
        if (remotesItem.getCategory().equalsIgnoreCase("ac")) {
            intent = new Intent(this, RemoteACActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("tv")) {
            intent = new Intent(this, RemoteTVActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("project")) {
            intent = new Intent(this, RemotePROJActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("stb")) {
            intent = new Intent(this, RemoteSTBActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("dvd")) {
            intent = new Intent(this, RemoteDVDActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("CAMERA")) {
            intent = new Intent(this, RemoteCAMERActivity.class);
        } else if (remotesItem.getCategory().equalsIgnoreCase("av")) {
            intent = new Intent(this, RemoteAVActivity.class);
        }
        // Each launched screen gets the same seven extras; index, name and file come from the
        // parsed file name, and image name from the keyword match.
        if (intent != null) {
            intent.putExtra("index", remotesItem.getIndex());
            intent.putExtra("id", remotesItem.getCategory());
            intent.putExtra("name", remotesItem.getName());
            intent.putExtra("file", remotesItem.getFileName());
            intent.putExtra("imagename", remotesItem.getImageName());
            intent.putExtra("categoryname", remotesItem.getCategory());
            // RemoteCAMERActivity reads "tofrom" to choose between its camera and power keys.
            intent.putExtra("tofrom", remotesItem.getCategory());
            startActivity(intent);
        }
    }

    /**
     * Deletes every entry in the Favourites folder on a worker thread while a non-cancelable
     * progress dialog covers the screen, then reloads the list. onPreExecute and onPostExecute run
     * on the main thread, with doInBackground between them.
     */
    public class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SaveRemoteActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            String directory = cw.getFilesDir().getAbsolutePath() + "/Favourites/";
            File directoryFile = new File(directory);
            if (!directoryFile.exists()) {
                directoryFile.mkdir();
            }
            File[] files = directoryFile.listFiles();
            int length = files.length;
            for (int i = 0; i < length; i++) {
                // File.delete removes only files and empty folders; a non-empty subfolder stays
                // and the call returns false.
                files[i].delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // loadRemotes already sets these views. The repeat below uses the fields directly;
            // initViews has filled them, since this task is started from the delete button it set
            // up.
            loadRemotes();
            if (remotes.size() != 0) {
                yesRemoteLayout.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
                noRemoteLayout.setVisibility(View.GONE);
            } else {
                deleteButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
                yesRemoteLayout.setVisibility(View.GONE);
                noRemoteLayout.setVisibility(View.VISIBLE);
            }
            // The toast is shown after every run, whatever each delete returned.
            Toast.makeText(SaveRemoteActivity.this, "All Remote Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }


}
