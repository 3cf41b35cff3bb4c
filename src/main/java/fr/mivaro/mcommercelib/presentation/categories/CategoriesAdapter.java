/*
 * Shows a list of CategoryHierarchy entries in a RecyclerView, with one row per entry holding the
 * category name and an image chosen from the category id. setCategories replaces the held list and
 * refreshes the rows. onCreateViewHolder inflates a row whose CategoryViewHolder views ButterKnife
 * fills. onBindViewHolder fills those views and attaches an OnClick, which reports the row's
 * category to the registered OnItemClickListener.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.squareup.picasso.Picasso;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int ROW_ITEM_TYPE = 1;

    private List<CategoryHierarchy> mOrders;
    private OnItemClickListener mOnItemClickListener;
    private SimpleDateFormat dateFormat;

    public CategoriesAdapter() {
        mOrders = new ArrayList<>();
        dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
    }

    /**
     * Copies the given entries into the adapter's own list rather than keeping the caller's list,
     * then redraws every row. An empty list clears the display, and a null list makes addAll
     * throw.
     */
    public void setCategories(List<CategoryHierarchy> orders) {
        mOrders.clear();
        mOrders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ROW_ITEM_TYPE. Since getItemViewType returns
        // that type for every position, a holder is always created.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ROW_ITEM_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_item_category, parent, false);
            viewHolder = new CategoryViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The size check skips binding when no categories are held.
        if (mOrders.size() > 0 && getItemViewType(position) == ROW_ITEM_TYPE) {
            final CategoryHierarchy category = mOrders.get(position);
            Context context = holder.itemView.getContext();

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            categoryViewHolder.url.setText(category.getName());

            // The drawable comes from a lookup on the category id, not from the category data. If
            // Picasso cannot load it, the row shows mc_no_image_product instead.
            int categoryDrawableId = CommonGeneralUtils.getImageDrawableForCategoryId(category.getId());
            Picasso.with(context).load(categoryDrawableId).error(R.drawable.mc_no_image_product).into(categoryViewHolder.image);

            // The listener records the position at bind time, so a click reads mOrders at that
            // stored index.
            holder.itemView.setOnClickListener(new OnClick(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return CategoriesAdapter.ROW_ITEM_TYPE;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public int getItemOrderCount() {
        // Gives 0 rows if mOrders is null, and otherwise the size of the held list.
        return (mOrders != null) ? mOrders.size() : 0;
    }

    @Override
    public int getItemCount() {
        return getItemOrderCount();
    }

    private class OnClick implements View.OnClickListener {
        private int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mOnItemClickListener.onItemClicked(mOrders.get(position));
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.category_url)
        TextView url;

        @BindView(R.id.category_image)
        ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(CategoryHierarchy category);
    }
}
