/*
 * Lists AppEntry results in a RecyclerView, each row showing two strings formatted from string
 * resources with the row index and either the entry's package name or its package size. Tapping a
 * row's share view passes that entry's package name to an optional AppClickListener; with no
 * listener set, taps do nothing. The list given to the constructor is kept as is and has no
 * setter, so the caller changes it directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.AppEntry;

import java.util.List;

public class BackResultAdapter extends RecyclerView.Adapter<BackResultAdapter.AppViewHolder> {

    public Context context;

    public List<AppEntry> entries;

    public AppClickListener listener;

    public BackResultAdapter(Context context, List<AppEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppEntry appEntry = this.entries.get(position);
        // position + "" turns the zero-based index into a string for the format argument, so the
        // first row is numbered 0.
        holder.nameView.setText(this.context.getString(R.string.name_app, position + "" , appEntry.packageName));
        holder.sizeView.setText(this.context.getString(R.string.apk_size, position + "" ,appEntry.packageSize));
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_back_result, parent, false);
        AppViewHolder holder = new AppViewHolder(itemView);
        holder.packageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets taps arrive before setListener is called; the position is
                // read at click time, so a recycled holder reports the entry it is bound to now.
                if(listener!=null){
                    int position = holder.getAdapterPosition();
                    AppEntry appEntry = entries.get(position);
                    listener.onPackageClick(appEntry.packageName);
                }
            }
        });
        return holder;
    }

    public void setListener(AppClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    /**
     * Looks up the three row views by id in item_back_result once per holder.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView packageView;
        public TextView nameView;
        public TextView sizeView;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.result_name);
            sizeView = itemView.findViewById(R.id.result_size);
            packageView = itemView.findViewById(R.id.result_share);
        }
    }

    public interface AppClickListener {

        void onPackageClick(String packageName);
    }
}
