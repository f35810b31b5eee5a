/*
 * Shows categories in a RecyclerView, one row per Category, with the name as title and the
 * description as subline. RecyclerView calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to hand that holder the category at a position. The holder keeps that category,
 * so a tap on the row passes it to the listener given at construction.
 */
package app.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import java.util.List;

import model.Category;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Stored as the reference passed in and read directly by getItemCount and binding, so callers
     * must notify the adapter after they change this list.
     */
    List<Category> categories;
    Context context;
    /**
     * May be null, and taps are then ignored.
     */
    protected CategoryClickListener listener;

    public interface CategoryClickListener {
        void onCategoryClick(final Category p);
    }

    public CategoryAdapter(List<Category> l, Context context, CategoryClickListener listener) {
        categories = l;
        this.context = context;
        this.listener = listener;
    }

    public void bindItem(CategoryViewHolder viewholder, int position) {
        viewholder.bind(categories.get(position));

    }

    /**
     * The int argument is the view type from RecyclerView and is not read here. Every holder is a
     * CategoryViewHolder, which the cast in onBindViewHolder relies on.
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                           final int position) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.category_list_model, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout container;
        Category category;



        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.tv_category_name);
            subtitleView=(TextView)itemView.findViewById(R.id.tv_subline);
            container=itemView.findViewById(R.id.rl_inner);

        }

        public void bind(final Category p) {
            // Stored so that onClick reports the category this recycled holder shows now, not the
            // one it was first bound to.
            category = p;
            titleView.setText(p.getName());
            subtitleView.setText(p.getDescription());
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onCategoryClick(category);
            }
        }

    }

}
