/*
 * Shows a RecyclerView list of APK file entries, each with an icon, trimmed label, formatted size
 * and a check mark, and lets the user toggle selection or fire two actions per row. Selection
 * lives in each entry's own selected flag: a row tap flips the flag and rebinds that row, and
 * getSelected and getFirstSelected read the same flags back in list order. The install and share
 * views pass the tapped entry to an ApkActionListener, which is set through setListener.
 * setEntries swaps the backing list and redraws every row.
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
import cn.landelin.appextractor.entry.ApkFileEntry;

import java.util.ArrayList;
import java.util.List;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ApkViewHolder> {

    /**
     * Built in the constructor from the same context, and asked for each entry's icon during
     * binding.
     */
    public IconCache iconLoader = null;

    /**
     * Holds only the icon fetched by the latest bind; every bind overwrites it before using it.
     */
    public Drawable icon = null;

    public Context context;

    /**
     * The constructor and setEntries store the caller's list object itself, so edits the caller
     * makes to it show up here, but only redraw after a notify call.
     */
    public List<ApkFileEntry> entries = new ArrayList<>();

    public ApkActionListener listener;

    public ApkAdapter(Context context, List<ApkFileEntry> entries) {
        this.context = context;
        this.entries = entries;
        iconLoader = new IconCache(context);
    }

    /**
     * Walks the whole list and copies the entries whose flag is set into a new list, keeping list
     * order; the result is an empty list, not null, when nothing is selected.
     */
    public List<ApkFileEntry> getSelected() {
        List<ApkFileEntry> selected = new ArrayList<>();
        for (ApkFileEntry entry : entries) {
            if (entry.selected) {
                selected.add(entry);
            }
        }
        return selected;
    }

    public List<ApkFileEntry> getEntries() {
        return entries;
    }

    /**
     * Returns the earliest selected entry in list order, or null when nothing is selected or the
     * list is empty.
     */
    public ApkFileEntry getFirstSelected() {
        for (ApkFileEntry entry : entries) {
            if (entry.selected) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ApkViewHolder holder, int position) {
        ApkFileEntry entry = entries.get(position);
        icon = iconLoader.getIcon(entry);
        // A null icon from the cache falls back to the bundled default app drawable, so a recycled
        // row does not keep the previous entry's picture.
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_default_app));
        }
        holder.nameView.setText(entry.label.trim());
        holder.sizeView.setText(AppUtils.formatSize(entry.size));
        // Setting the check state from the entry on every bind keeps recycled rows in step with
        // the flags that row taps change.
        holder.checkBox.setChecked(entry.selected);
    }

    @NonNull
    @Override
    public ApkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_apk, parent, false);
        ApkViewHolder holder = new ApkViewHolder(itemView);
        // Listeners are attached once per holder here rather than in onBindViewHolder; each reads
        // the holder's adapter position at click time, so a reused holder acts on the entry it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row tapped before the list lays out replaced entries has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ApkFileEntry entry = ApkAdapter.this.entries.get(position);
                // Flipping the flag in place and notifying only this position rebinds the single
                // row, which redraws its check mark, and getSelected sees the change at once.
                entry.selected =  !entry.selected;
                ApkAdapter.this.notifyItemChanged(position);
            }
        });
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ApkFileEntry entry = ApkAdapter.this.entries.get(position);
                ApkAdapter.this.listener.onPrimaryAction(entry);
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ApkFileEntry entry = ApkAdapter.this.entries.get(position);
                ApkAdapter.this.listener.onSecondaryAction(entry);
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds
     * against the new list.
     */
    public void setEntries(List<ApkFileEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setListener(ApkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views by id in item_apk once, so binding does no view lookups.
     */
    public class ApkViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public CheckedTextView checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView actionView;
        public TextView moreView;

        public ApkViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = itemView.findViewById(R.id.item_check);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            sizeView = itemView.findViewById(R.id.item_size);
            actionView = itemView.findViewById(R.id.item_install);
            moreView = itemView.findViewById(R.id.item_share);
        }

    }

    /**
     * Callbacks for the two per-row buttons: the primary one is wired to the item_install view and
     * the secondary one to item_share.
     */
    public interface ApkActionListener {

        void onPrimaryAction(ApkFileEntry entry);

        void onSecondaryAction(ApkFileEntry entry);
    }

}
