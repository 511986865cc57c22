/*
 * Shows brand names and, on a tap, builds the RemoteMatchActivity intent. The intent combines the
 * tapped brand with the category id and image name that SelectCompanyActivity keeps in static
 * fields, so those fields must be set before a row is tapped. updateList swaps in a whole new list
 * and redraws all rows. deviceType gives the label for the type extra.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemoteMatchActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SelectCompanyActivity;

/**
 * Brand list of SelectCompanyActivity. A tap opens RemoteMatchActivity for that brand of the
 * screen's category.
 */
public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final: updateList replaces the reference rather than editing the list.
     */
    private ArrayList<String> companies;

    public CompanyListAdapter(Context context, ArrayList<String> companies) {
        this.context = context;
        this.companies = companies;
    }

    public void updateList(ArrayList<String> list) {
        companies = list;
        // Redraws every row, since the new list may differ in length and order from the old one.
        notifyDataSetChanged();
    }

    /** The word "Test <type> Remote" shows for a category; "AC" also selects the AC code forms. */
    static String deviceType(String id) {
        // Locale.ROOT keeps lower-casing independent of the device language, so "TV" and "tv" both
        // match. Any id not listed falls to "Wifi Device".
        switch (id.toLowerCase(Locale.ROOT)) {
            case "tv": return "TV";
            case "stb": return "STB";
            case "ac": return "AC";
            case "camera": return "Camera";
            case "av": return "AV Receiver";
            case "project": return "Projector";
            case "dvd": return "DVD";
            case "fan": return "Fan";
            default: return "Wifi Device";
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's brand; a recycled holder gets a fresh
        // listener on its next bind.
        final String brand = companies.get(position);
        holder.name.setText(brand);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: brand "Orient Electric" in category "fan" sends type "Fan" and filename
                // orient_electric.json, because each run of characters other than a-z and 0-9
                // becomes one underscore.
                Intent intent = new Intent(context, RemoteMatchActivity.class);
                intent.putExtra("id", SelectCompanyActivity.deviceId);
                intent.putExtra("imagename", SelectCompanyActivity.imageName);
                intent.putExtra("name", brand);
                intent.putExtra("type", deviceType(SelectCompanyActivity.deviceId));
                // The brand's code file in assets/codes/<id>/, read by AppUtils.readCodeArray.
                intent.putExtra("filename", brand.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_") + ".json");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_company_name);
        }
    }
}
