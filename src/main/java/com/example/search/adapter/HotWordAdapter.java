/*
 * Binds a list of HotWordInfo into a RecyclerView, one search_item_hotword row per word, and
 * forwards taps to an optional OnItemClickListener. The list is fixed at construction, so new
 * words must go into that same list, followed by a notify call, for the grid to show them.
 */
package com.example.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.HotWordInfo;
import com.welrovan.plauncher.R;

import java.util.List;

/** The hot-word grid. */
public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(HotWordInfo word);
    }

    private final Context context;
    private final List<HotWordInfo> words;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public HotWordAdapter(Context context, List<HotWordInfo> words) {
        this.context = context;
        this.words = words;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.search_item_hotword, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HotWordInfo word = words.get(position);
        holder.text.setText(word.word);
        // A fresh click listener is set on every bind because recycled holders move between
        // positions; it captures the word for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still
                // receives taps.
                if (listener != null) {
                    listener.onItemClick(word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the list must not be null.
        return words.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.search_item_text);
        }
    }
}
