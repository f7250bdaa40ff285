/*
 * Binds a list of Products into RecyclerView rows. Rows whose status text matches the expired
 * string are tinted, and selected rows are shaded. Removal goes through onItemRemove, which
 * deletes the item from both the adapter list and Tab0's shared copy. It then offers a Snackbar
 * undo that puts the item back at the same index. Multi-selection is tracked by adapter position
 * in a SparseBooleanArray, and every selection change rebinds all rows.
 */
package com.fenrario.expiry;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrario.expiry.Tabs.Tab0;

import java.util.ArrayList;
import java.util.List;

public class ProdAdapter extends RecyclerView.Adapter<ProdAdapter.MyViewHolder> {

    /**
     * productsList is the caller's list held by reference, so removals here change it directly.
     * productsRem collects removed items until an undo takes them back.
     */
    private List<Products> productsList, productsRem;
    /**
     * Keyed by adapter position, and only selected positions are stored, so size() equals the
     * number of selected rows.
     */
    private SparseBooleanArray selectedItems;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, expiry, ssy;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            expiry = view.findViewById(R.id.expiry);
            ssy = view.findViewById(R.id.ssy);
        }
    }

    public ProdAdapter(List<Products> productsList) {
        this.productsList = productsList;
        productsRem = new ArrayList<>();
        // Tab0.productsListCopy must keep the same order as productsList, because undo below
        // reinserts at one index in both lists.
        Tab0.productsListCopy = new ArrayList<>(productsList);
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Products product = productsList.get(position);
        holder.name.setText(product.getName());
        holder.expiry.setText(product.getExpiry());

        // The name view's colors are never changed here, so they serve as the default restored on
        // recycled holders last bound to an expired product.
        ColorStateList oldColors = holder.name.getTextColors();

        // Expiry is detected by comparing the status text with the localized expired string, so
        // setSSy must have been called before the row is bound.
        if (product.getSSy().equals(MainActivity.context.getString(R.string.tx_expired))) {
            holder.ssy.setTextColor(MainActivity.a.getResources().getColor(R.color.colorAccent));
            holder.expiry.setTextColor(MainActivity.a.getResources().getColor(R.color.colorAccent));
            holder.ssy.setTypeface(Typeface.DEFAULT_BOLD);
            holder.expiry.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.ssy.setTextColor(oldColors);
            holder.expiry.setTextColor(oldColors);
            holder.ssy.setTypeface(Typeface.DEFAULT);
            holder.expiry.setTypeface(Typeface.DEFAULT);
        }

        holder.ssy.setText(product.getSSy());
        // Selected rows get translucent grey (alpha 0x99) and all others are transparent, which
        // also clears a recycled holder's old highlight.
        holder.itemView.setBackgroundColor(selectedItems.get(position) ? 0x99CCCCCC :
                Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }

    public void onItemRemove(RecyclerView.ViewHolder viewHolder,
                             final RecyclerView recyclerView) {
        // Position and item are captured as finals so the undo listener can put the same object
        // back at the same index.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final Products product = productsList.get(adapterPosition);
        Snackbar snackbar = Snackbar
                .make(recyclerView, MainActivity.context.getString(R.string.tx_rem),
                        Snackbar.LENGTH_LONG)
                .setAction(MainActivity.context.getString(R.string.tx_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo relies on both lists having the same length as at removal, so the old index
                // still names the same slot.
                productsList.add(adapterPosition, product);
                Tab0.productsListCopy.add(adapterPosition, product);
                notifyItemInserted(adapterPosition);
                recyclerView.scrollToPosition(adapterPosition);
                productsRem.remove(product);
                Tab0.setLayout_if();
            }
        });

        // The Snackbar is shown before the removal below, but its undo can only run later, after
        // the item is gone.
        snackbar.show();

        productsList.remove(adapterPosition);
        // The copy is removed by object rather than by index, unlike productsList.
        Tab0.productsListCopy.remove(product);
        notifyItemRemoved(adapterPosition);
        productsRem.add(product);
        Tab0.setLayout_if();
        // Resetting alreadyShown lets ServiceLogic's next hourly pass post an expiry notification
        // again.
        Constant.alreadyShown = 0;
    }

    public void toggleSelection(int pos) {
        selectView(pos, !selectedItems.get(pos));
    }

    public void removeSelection() {
        // A fresh array drops all selections, and notifyDataSetChanged rebinds every row so the
        // highlights clear.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Storing false would still count in size(), so deselecting deletes the key instead.
     */
    public void selectView(int pos, boolean value) {
        if (value) {
            selectedItems.put(pos, value);

        } else {
            selectedItems.delete(pos);
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, so later toggles show through it until removeSelection replaces the
     * field.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedItems;
    }
}
