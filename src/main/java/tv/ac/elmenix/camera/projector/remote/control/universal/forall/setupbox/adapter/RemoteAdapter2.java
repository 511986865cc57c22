/*
 * Binds RemoteModel categories to item_remote cells, resolving each icon by drawable name on every
 * bind. A tap first stores the adapter position, then hands the model captured at bind time to the
 * listener given in the constructor.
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
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteModel;

/**
 * Category grid of MainActivity: icon and name per cell. A tap stores the position in
 * AppUtils.selectedPosition, then calls the listener.
 */
public class RemoteAdapter2 extends RecyclerView.Adapter<RemoteAdapter2.ViewHolder> {

    public interface OnRemoteSelectedListener {
        void onRemoteSelected(RemoteModel model);
    }

    private final Context context;
    private final ArrayList<RemoteModel> remotes;
    /**
     * Must not be null: onClick calls it without a check.
     */
    private final OnRemoteSelectedListener listener;

    public RemoteAdapter2(Context context, ArrayList<RemoteModel> remotes, OnRemoteSelectedListener listener) {
        this.context = context;
        this.remotes = remotes;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RemoteModel model = remotes.get(position);
        holder.name.setText(model.getName());
        // getIdentifier returns 0 when no drawable has that name.
        holder.icon.setImageResource(context.getResources().getIdentifier(model.getImageName(), "drawable", context.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position, read at tap time, can be -1 while an update is pending,
                // and that value is stored as is.
                AppUtils.selectedPosition = holder.getAdapterPosition();
                // The model is the one captured when the row was bound. If the list changed
                // without a rebind, it can differ from the entry at the stored position.
                listener.onRemoteSelected(model);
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

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_remote_icon);
            name = view.findViewById(R.id.tv_remote_name);
        }
    }
}
