/*
 * Adapts a list of strings to a RecyclerView inside a MaterialDialog. Each row inflates
 * item_string_list and shows one string in titleTxt, and a tap on a row is passed to the dialog's
 * ListCallback with the dialog, the row view and the position. The dialog reference arrives later
 * through setDialog, so any callback made before that call gets a null dialog.
 */
package com.bradalia.luna.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bradalia.luna.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringListViewHolder> implements MDAdapter {
  public List<String> items;
  public MaterialDialog.ListCallback callback;
  public MaterialDialog dialog;

  public StringListAdapter(@NonNull List<String> items, @NonNull MaterialDialog.ListCallback callback) {
    this.items = items;
    this.callback = callback;
  }

  @Override
  public void onBindViewHolder(StringListViewHolder holder, int position) {
    if (!items.isEmpty()) {
      // position stays within bounds because getItemCount reports items.size().
      holder.titleView.setText(items.get(position));
      // The listener reads the holder's position when the row is clicked, not the position it was
      // bound with, so it still gives the current row if rows move without being rebound.
      holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
    }
  }

  public final void onItemClicked(StringListViewHolder holder, View v) {
    // The selected text is passed as null, so only the index identifies the choice.
    callback.onSelection(dialog, holder.itemView, holder.getAdapterPosition(), null);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public StringListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_list, parent, false);
    return new StringListViewHolder(v);
  }

  @Override
  public void setDialog(MaterialDialog dialog) {
    this.dialog = dialog;
  }

  public static class StringListViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public StringListViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.titleTxt);
    }
  }
}
