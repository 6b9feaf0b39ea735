/*
 * Holds the views of one category card and turns a tap on the card into a selection. The position
 * comes from the tag that CategoryAdapter.bindCategoryView puts on the card view, so a card must
 * be bound before it is clicked.
 */
package me.frankly.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;

class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	TextView nameText;
	ImageView imageView;
	final TextView newBadge;
	CardView cardView;
	final View bottomColorView;

	final CategoryAdapter adapter;

	public CategoryViewHolder(CategoryAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		nameText = (TextView) itemView.findViewById(R.id.category_name);
		imageView = (ImageView) itemView.findViewById(R.id.category_image);
		newBadge = (TextView) itemView.findViewById(R.id.category_isnew_txt);
		cardView = (CardView) itemView.findViewById(R.id.category_image_cardVw);
		bottomColorView = itemView.findViewById(R.id.bottom_color);
		cardView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.category_image_cardVw:
				// The unboxing cast needs an Integer tag. An untagged card would throw here. A
				// valid tag is the position from the last bind, not a live lookup.
				int position = (Integer) v.getTag();
				adapter.selectedPosition = position;
				adapter.onCategorySelected(adapter.selectedPosition);
				break;
		}
	}
}
