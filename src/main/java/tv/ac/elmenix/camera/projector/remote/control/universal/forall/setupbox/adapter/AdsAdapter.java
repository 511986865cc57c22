/*
 * Binds a list of AdsModel entries into item_ads cells. The list is held by reference and this
 * adapter never notifies itself of changes, so whoever changes the list must call a notify method
 * before the grid shows the change. Images load asynchronously through Picasso, and taps start a
 * VIEW intent on the entry's URL.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.AdsModel;

/**
 * Promo grid of the home screen: each cell shows the entry's image and name, and a tap opens its
 * playurl.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not copied; getItemCount reads its current size on each layout.
     */
    private final List<AdsModel> ads;

    public AdsAdapter(Context context, List<AdsModel> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AdsModel ad = ads.get(position);
        holder.name.setText(ad.name);
        // A later into() on the same recycled ImageView replaces the earlier request, so a reused
        // cell does not end up with the previous entry's image.
        Picasso.with(context).load(ad.imgurl).into(holder.icon);
        // The listener captures this position's entry; rebinding the holder replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is the application's, so the browser or store opens in a new task.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_ad_icon);
            name = view.findViewById(R.id.tv_ad_name);
        }
    }
}
