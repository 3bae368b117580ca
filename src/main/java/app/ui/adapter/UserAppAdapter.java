/*
 * Shows UserAppEntry rows with an icon, trimmed label, formatted size and a check mark, and lets
 * the user pick several apps by tapping rows. Selection is stored in each entry's selected flag: a
 * tap flips it and rebinds that row, and getSelected collects the flagged entries in list order.
 * This adapter has no listener, so callers read the selection back through getSelected or
 * getEntries. setEntries swaps the list and redraws all rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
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

public class UserAppAdapter extends RecyclerView.Adapter<UserAppAdapter.UserAppViewHolder> {

    public IconCache iconLoader = null;

    /**
     * Holds only the icon fetched by the latest bind; every bind overwrites it.
     */
    public Drawable icon = null;

    public Context context;

    /**
     * The constructor and setEntries keep the caller's list object, and getEntries returns that
     * same object.
     */
    public List<UserAppEntry> entries = new ArrayList<>();

    public UserAppAdapter(Context context, List<UserAppEntry> entries) {
        this.context = context;
        this.entries = entries;
        this.iconLoader = new IconCache(context);
    }

    /**
     * Builds a new list of the flagged entries in list order; it is empty, not null, when nothing
     * is selected.
     */
    public List<UserAppEntry> getSelected() {
        List<UserAppEntry> selected = new ArrayList<>();
        for (UserAppEntry entry : entries) {
            if (entry.selected) {
                selected.add(entry);
            }
        }
        return selected;
    }

    public List<UserAppEntry> getEntries() {
        return entries;
    }

    @Override
    public void onBindViewHolder(@NonNull UserAppViewHolder holder, int position) {
        UserAppEntry entry = entries.get(position);
        // A null from the icon cache means the default app drawable is shown, so a recycled row
        // does not keep another entry's icon.
        icon = iconLoader.getIcon(entry);
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_default_app));
        }
        holder.nameView.setText(entry.label.trim());
        holder.sizeView.setText(AppUtils.formatSize(entry.size));
        // Reading the flag on every bind keeps recycled rows in step with taps made earlier on
        // other positions.
        holder.checkBox.setChecked(entry.selected);
    }

    @NonNull
    @Override
    public UserAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_user_app, parent, false);
        final UserAppViewHolder holder = new UserAppViewHolder(itemView);
        // Attached once per holder; the position is taken at click time, so a reused holder
        // toggles the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row tapped before the list lays out replaced entries has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UserAppEntry entry = UserAppAdapter.this.entries.get(position);
                // Flipping the flag and notifying only this position rebinds the row so its check
                // mark redraws, and getSelected sees the change right away.
                entry.selected =  !entry.selected;
                UserAppAdapter.this.notifyItemChanged(position);
            }
        });
        return holder;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged; the new entries' flags are shown as they
     * already stand.
     */
    public void setEntries(List<UserAppEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Caches the row's views, looked up by id in item_user_app, once per holder.
     */
    public class UserAppViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public CheckedTextView checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;

        public UserAppViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = itemView.findViewById(R.id.item_check);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            sizeView = itemView.findViewById(R.id.item_size);
        }

    }
}
