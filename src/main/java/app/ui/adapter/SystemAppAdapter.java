/*
 * Lists SystemAppEntry items in a RecyclerView with an icon, trimmed label and formatted size, and
 * forwards taps on each row's action button to an optional SystemAppClickListener. It inflates the
 * same item_app layout as ModeAppAdapter but never changes the button text, so the layout's own
 * text is shown. The adapter keeps no selection state; setEntries swaps the list and redraws all
 * rows.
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
import cn.landelin.appextractor.entry.SystemAppEntry;

import java.util.ArrayList;
import java.util.List;

public class SystemAppAdapter extends RecyclerView.Adapter<SystemAppAdapter.SystemAppViewHolder> {

    public IconCache iconLoader = null;

    /**
     * Holds only the icon of the latest bind; each bind replaces it.
     */
    public Drawable icon = null;

    public Context context;

    /**
     * The constructor and setEntries keep the caller's list object, so later edits by the caller
     * appear after a notify call.
     */
    public List<SystemAppEntry> entries = new ArrayList<>();

    public SystemAppClickListener listener;

    public SystemAppAdapter(Context context, List<SystemAppEntry> entries) {
        this.context = context;
        this.entries = entries;
        iconLoader = new IconCache(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SystemAppViewHolder holder, int position) {
        SystemAppEntry entry = entries.get(position);
        // A null result from the icon cache falls back to the default app drawable, which also
        // replaces any icon a recycled row still shows.
        icon = iconLoader.getIcon(entry);
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_default_app));
        }
        holder.nameView.setText(entry.label.trim());
        holder.sizeView.setText(AppUtils.formatSize(entry.size));
    }

    @NonNull
    @Override
    public SystemAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_app, parent, false);
        SystemAppViewHolder holder = new SystemAppViewHolder(itemView);
        // Attached once per holder in onCreateViewHolder; the position is read at click time, so a
        // reused holder reports the entry it currently shows.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row tapped before the list lays out replaced entries has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap made before setListener is called is ignored.
                if(listener!=null){
                    SystemAppEntry entry = SystemAppAdapter.this.entries.get(position);
                    listener.onEntryClick(entry);
                }
            }
        });
        return holder;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds
     * against the new list.
     */
    public void setEntries(List<SystemAppEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setListener(SystemAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up the row's four views by id once per holder, so binding does no lookups.
     */
    public class SystemAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView actionView;

        public SystemAppViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            sizeView = itemView.findViewById(R.id.item_size);
            actionView = itemView.findViewById(R.id.item_action);
        }
    }

    public interface SystemAppClickListener {

        void onEntryClick(SystemAppEntry entry);
    }

}
