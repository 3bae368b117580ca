/*
 * Shows UserAppEntry rows with an icon, trimmed label, formatted size and one action button whose
 * text depends on an integer mode fixed at construction. Tapping the button sends the row's entry
 * to an optional ModeAppClickListener; the adapter itself keeps no selection. setEntries swaps the
 * backing list and redraws every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.IconCache;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.UserAppEntry;

import java.util.ArrayList;
import java.util.List;

public class ModeAppAdapter extends RecyclerView.Adapter<ModeAppAdapter.ModeAppViewHolder> {

    /**
     * Assigned in the constructor; the binding code tests it only against 2.
     */
    public int mode = 1;

    public IconCache iconLoader = null;

    /**
     * Holds only the icon fetched by the latest bind; each bind replaces it.
     */
    public Drawable icon = null;

    public Context context;

    public List<UserAppEntry> entries = new ArrayList<>();

    public ModeAppClickListener listener;

    public ModeAppAdapter(Context context, int mode,  List<UserAppEntry> entries) {
        this.context = context;
        this.mode = mode;
        this.entries = entries;
        iconLoader = new IconCache(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ModeAppViewHolder holder, int position) {
        UserAppEntry entry = entries.get(position);
        // When the icon cache returns null the default app drawable is shown instead, so a
        // recycled row does not keep an earlier entry's icon.
        icon = iconLoader.getIcon(entry);
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_default_app));
        }
        holder.nameView.setText(entry.label.trim());
        holder.sizeView.setText(AppUtils.formatSize(entry.size));

        // mode 2 relabels the action button
        if(mode ==2){
            holder.actionView.setText(R.string.uninstall);
        }
    }

    @NonNull
    @Override
    public ModeAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_app, parent, false);
        ModeAppViewHolder holder = new ModeAppViewHolder(itemView);
        // The handler is attached once per holder and reads the position at click time, so it
        // reports whichever entry the holder is bound to now.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row tapped before the list lays out replaced entries has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // With no listener set, the tap is ignored instead of failing.
                if(listener!=null){
                    UserAppEntry entry = ModeAppAdapter.this.entries.get(position);
                    listener.onEntryClick(entry);
                }
            }
        });
        return holder;
    }

    /**
     * Stores the caller's list object itself, then calls notifyDataSetChanged so every visible row
     * rebinds.
     */
    public void setEntries(List<UserAppEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setListener(ModeAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Holds the four views looked up by id in item_app, the same layout SystemAppAdapter inflates.
     */
    public class ModeAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView actionView;

        public ModeAppViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            sizeView = itemView.findViewById(R.id.item_size);
            actionView = itemView.findViewById(R.id.item_action);
        }
    }

    public interface ModeAppClickListener {

        void onEntryClick(UserAppEntry entry);
    }


}
