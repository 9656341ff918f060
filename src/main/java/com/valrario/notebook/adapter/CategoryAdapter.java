/*
 * Shows categories in a RecyclerView, one row per CategoryEntity, each with its title and a menu
 * icon. Each row keeps the entity it was last bound to. Tapping the icon opens a popup whose
 * rename and delete items pass that entity to the ItemListener given to the constructor. The list
 * is held by reference, and getItemCount reads its size directly.
 */
package com.valrario.notebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.notebook.R;
import com.valrario.notebook.database.CategoryEntity;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final List<CategoryEntity> mCategories;
    private final Context mContext;
    private ItemListener mListener;

    public CategoryAdapter(List<CategoryEntity> categories, Context context,
                           ItemListener listener) {
        mCategories = categories;
        mContext = context;
        mListener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.imgMenu)
        ImageView imgMenu;

        /**
         * This field is set on every bind, so the menu always acts on the item the row shows now
         * rather than the one it was created for.
         */
        CategoryEntity categoryEntity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(CategoryEntity item) {
            categoryEntity = item;
            textTitle.setText(categoryEntity.getTitle());
        }

        @OnClick(R.id.imgMenu) void menuClickHandler() {
            PopupMenu popup = new PopupMenu(mContext, imgMenu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items other than rename and delete are ignored, and false is returned in
                    // every case.
                    switch (item.getItemId()) {
                        case R.id.action_rename:
                            mListener.onRenameCategory(categoryEntity);
                            break;
                        case R.id.action_delete:
                            mListener.onDeleteCategory(categoryEntity);
                            break;
                    }
                    return false;
                }
            });
            popup.inflate(R.menu.menu_category);
            popup.show();
        }
    }

    /**
     * Receives the entity picked from a row's menu. The adapter itself changes nothing in the
     * list.
     */
    public interface ItemListener {
        void onRenameCategory(CategoryEntity category);
        void onDeleteCategory(CategoryEntity category);
    }
}
