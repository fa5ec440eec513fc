/*
 * RecyclerView adapter for the category list. Each row shows a category name in a card, and the
 * row at selectedPosition gets the colorselected background while the others get colordef. Each
 * bind attaches a CategoryClickListener that carries the row's position. That listener updates
 * selectedPosition and calls notifyDataSetChanged, which rebinds the rows so the highlight moves.
 */
package app.superheroes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetix.superheroes.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public Context context;
    /**
     * Index of the highlighted category; it starts at 0, so the first row is highlighted until a
     * click changes it.
     */
    public int selectedPosition=0;
    public List<CategoryItem> categories;

    public CategoryAdapter(List<CategoryItem> categories, Context context) {
        this.categories = categories;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_items, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryItem item = categories.get(position);

        holder.title.setText(item.name);
        // A new listener is made on each bind so the stored position matches the row that the
        // recycled holder now shows.
        holder.cardView.setOnClickListener(new CategoryClickListener(this, position));
        if (position == selectedPosition) {
            // Both branches set a colour because holders are recycled and would otherwise keep the
            // previous row's highlight.
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.colorselected));

        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.colordef));
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CardView cardView;
        public RelativeLayout container;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            cardView=itemView.findViewById(R.id.charts_cv);
            container=itemView.findViewById(R.id.relative);
        }
    }
}
