/*
 * Backs the cooler's list of apps. onCreateViewHolder inflates each row at the width given at
 * construction, and onBindViewHolder shows an entry's icon and label. setItems fills the rows
 * without redrawing. clearSelection empties the list, redraws it and then asks the listener, if
 * one is set, to start the animation.
 */
package app.battery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.battery.model.AppEntry;

import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cooler's list of apps to cool. Clearing it (when cooling starts) empties the list and
 * tells the listener to play the cooling animation.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    public interface Listener {
        void startAnimation();
    }

    private final AppCompatActivity activity;
    private final int rowWidth;
    private final List<AppEntry> items = new ArrayList<>();
    private Listener listener;

    public AppListAdapter(AppCompatActivity activity, int screenWidth) {
        this.activity = activity;
        this.rowWidth = screenWidth;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it. No notify call is made, so rows already on screen keep their old content until the
     * view is refreshed.
     */
    public void setItems(List<AppEntry> entries) {
        items.clear();
        items.addAll(entries);
    }

    public void clearSelection() {
        items.clear();
        notifyDataSetChanged();
        // With no listener set, the list still empties and redraws, but no animation is started.
        if (listener != null) {
            listener.startAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.app_list_item, parent, false);
        // Every row is set to the width passed to the constructor, whatever width the row layout
        // declares.
        view.getLayoutParams().width = rowWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppEntry entry = items.get(position);
        holder.icon.setImageDrawable(entry.icon);
        holder.label.setText(entry.label);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            label = view.findViewById(R.id.app_label);
        }
    }
}
