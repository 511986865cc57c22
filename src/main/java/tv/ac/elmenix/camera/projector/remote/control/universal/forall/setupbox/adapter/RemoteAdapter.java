/*
 * Binds RemoteItem rows to item_saved_remote cells and reports taps and long presses to listeners
 * that the owner sets after construction. Either listener may stay unset; its gesture then does
 * nothing, though a long press is still consumed. Positions are read when the click happens, not
 * when the row is bound, so they follow insertions and removals that were notified to the adapter.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener.ItemClickListener;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener.ItemLongClickListener;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteItem;

/** Saved remotes of SaveRemoteActivity: icon, brand name and remote number per row. */
public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; the owner edits it and notifies the adapter.
     */
    private final ArrayList<RemoteItem> remotes;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public RemoteAdapter(Context context, ArrayList<RemoteItem> remotes) {
        this.context = context;
        this.remotes = remotes;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_remote, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RemoteItem item = remotes.get(position);
        holder.name.setText(item.getName());
        // getIndex is a String; an int here would make setText look up a string resource instead
        // of showing the number.
        holder.index.setText(item.getIndex());
        // With no image name, the icon keeps whatever the layout or an earlier bind left in this
        // recycled view.
        if (item.getImageName() != null) {
            holder.icon.setImageResource(context.getResources().getIdentifier(item.getImageName(), "drawable", context.getPackageName()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while an adapter update is
                    // pending; the listener receives that value unchanged.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                }
                // Returning true marks the long press as handled even when no listener is set, so
                // no plain click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return remotes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView index;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_saved_icon);
            name = view.findViewById(R.id.tv_saved_name);
            index = view.findViewById(R.id.tv_saved_index);
        }
    }
}
