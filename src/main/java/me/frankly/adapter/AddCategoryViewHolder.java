/*
 * Holds the "add" card cell of a CategoryAdapter grid, and a tap on the card reports a selection
 * of -1 to the adapter.
 */
package me.frankly.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.frankly.R;

class AddCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	CardView addCardView;

	final CategoryAdapter adapter;

	public AddCategoryViewHolder(CategoryAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		addCardView = (CardView) itemView.findViewById(R.id.add_categoory_grid_item_cardVw);
		addCardView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.add_categoory_grid_item_cardVw:
				// The selection is set to -1 before the callback, so onCategorySelected can tell
				// the add card apart from a real category index.
				adapter.selectedPosition = -1;
				adapter.onCategorySelected(adapter.selectedPosition);
				break;
		}
	}
}
