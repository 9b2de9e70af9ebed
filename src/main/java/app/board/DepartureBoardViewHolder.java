/*
 * Wraps a DepartureRowBinding as a RecyclerView row, using its rootView as the item view and
 * reaching children through the binding.
 */
package app.board;

import androidx.recyclerview.widget.RecyclerView;

import databinding.DepartureRowBinding;

public final class DepartureBoardViewHolder extends RecyclerView.ViewHolder {
    public final DepartureRowBinding binding;

    public DepartureBoardViewHolder(DepartureRowBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
