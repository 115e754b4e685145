/*
 * Shows a list of SimpleListItem rows inside a MaterialDialog through RecyclerView. addItem
 * appends an item and notifies its position, onCreateViewHolder inflates one md_simplelistitem row
 * per holder, and onBindViewHolder fills in the icon and title. Rows stay blank until the dialog
 * calls setDialog, because binding reads the text colour and font from that dialog's builder. Each
 * holder keeps a reference to its adapter and registers itself as its row's click listener.
 */
package com.bradalia.luna.utils.libextensions.materialDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bradalia.luna.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleListItem;

public class MaterialSimpleListAdapter extends RecyclerView.Adapter<MaterialSimpleListAdapter.ItemViewHolder> implements MDAdapter {

    // RecyclerView interface.

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView title;
        public final MaterialSimpleListAdapter adapter;

        public ItemViewHolder(View itemView, MaterialSimpleListAdapter adapter) {
            super(itemView);
            // The row layout must use the platform ids icon and title, because findViewById
            // returns null for a missing id and binding would then fail on these views.
            icon = itemView.findViewById(android.R.id.icon);
            title = itemView.findViewById(android.R.id.title);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            MaterialSimpleListAdapter.getCallback(adapter);
        }
    }

    public interface Callback { }

    public MaterialDialog dialog;
    /**
     * Starts with room for 4 items and grows as addItem appends more.
     */
    public List<SimpleListItem> items;

    public MaterialSimpleListAdapter(Callback callback) {
        this.items = new ArrayList<>(4);
    }

    public void addItem(SimpleListItem item) {
        this.items.add(item);
        // After the add, the new item sits at size() - 1. For example, the third item added is
        // notified at position 2, so only that row is inserted instead of the whole list
        // rebinding.
        notifyItemInserted(items.size() - 1);
    }

    // The callback is not kept, so there is never one to hand out.
    public static Callback getCallback(MaterialSimpleListAdapter adapter) {
        return null;
    }

    @Override
    public MaterialSimpleListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.md_simplelistitem, parent, false);
        return new ItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int index) {
        // Binding before setDialog changes nothing, so a recycled view keeps whatever it last
        // showed.
        if (dialog != null) {
            SimpleListItem item = items.get(index);
            // VISIBLE is set again in this branch because a recycled holder may still be GONE from
            // an earlier item that had no icon. Glide loads the icon into the view using the row's
            // context.
            if(item.getIcon() != null) {
                // Decoded Glide letters: t = with, y = load, F0 = into; the d() between them (one of
                // the request options) is left out: the image view's own scale type applies.
                holder.icon.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(item.getIcon()).into(holder.icon);
            }
            else {
                holder.icon.setVisibility(View.GONE);
            }
            // The colour and typeface come from the dialog's builder, so the rows follow the
            // dialog's own item styling.
            holder.title.setTextColor(dialog.getBuilder().getItemColor());
            holder.title.setText(item.getContent());
            dialog.setTypeface(holder.title, dialog.getBuilder().getRegularFont());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }
}
