/*
 * Shows the category list in a RecyclerView fed by the view model's LiveData. It turns the
 * floating button and the adapter's rename and delete callbacks into dialogs. Every add, rename
 * and delete goes through the view model. The list on screen is never edited directly: it is
 * refilled from the next LiveData delivery, which is what makes a change visible. Adding and
 * renaming share one name dialog, and only whether a category is passed in tells them apart.
 */
package com.valrario.notebook.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrario.notebook.R;
import com.valrario.notebook.adapter.CategoryAdapter;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.viewmodel.CategoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories and adds, renames and deletes them.
 */
public class CategoryActivity extends AppCompatActivity implements CategoryAdapter.ItemListener {

    /**
     * Set in onCreate. The dialog callbacks read it only later, when the user taps a button.
     */
    private CategoryViewModel mViewModel;
    private CategoryAdapter mAdapter;
    /**
     * Handed to the adapter once and refilled in place on every delivery.
     */
    private final List<CategoryEntity> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.menu_manage_categories);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity fills both remaining parameters. It implements
        // CategoryAdapter.ItemListener, whose onRenameCategory and onDeleteCategory are below.
        mAdapter = new CategoryAdapter(mCategories, this, this);
        recyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        // A null category puts the name dialog in add mode.
        fab.setOnClickListener(v -> showNameDialog(null));

        // ViewModelProviders keeps the same view model across configuration changes. The observer
        // is tied to this activity's lifecycle, so deliveries stop once it is destroyed.
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        mViewModel.getAllCategories().observe(this, categoryEntities -> {
            // Each delivery is a complete list, so the old rows are cleared rather than merged.
            // Without notifyDataSetChanged the RecyclerView would keep drawing the old rows.
            mCategories.clear();
            mCategories.addAll(categoryEntities);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onRenameCategory(CategoryEntity category) {
        showNameDialog(category);
    }

    @Override
    public void onDeleteCategory(CategoryEntity category) {
        // Deletion happens only on the positive button. The negative button has no listener and
        // just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_category_msg))
                .setPositiveButton(android.R.string.yes,
                        (dialog, which) -> mViewModel.deleteCategory(category))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Asks for a category name: a new category when category is null, else a rename of it (same
     * id, so the insert replaces it). A blank name is not saved.
     */
    private void showNameDialog(@Nullable CategoryEntity category) {
        // A new EditText is built for each dialog, so a cancelled dialog leaves no text behind for
        // the next one.
        final EditText editName = new EditText(this);
        editName.setHint(R.string.category_name_hint);
        editName.setSingleLine(true);
        editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (category != null) {
            editName.setText(category.getTitle());
            // Puts the cursor after the current name, so the user can append or erase from the
            // end.
            editName.setSelection(editName.getText().length());
        }

        FrameLayout frame = new FrameLayout(this);
        // Converts 20 dp to pixels. At density 2.0 this gives 40 px on the sides and 20 px on top;
        // at 1.5, Math.round turns 30.0 into 30.
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(editName);

        new AlertDialog.Builder(this)
                .setTitle(getString(category == null
                        ? R.string.dg_add_category_title : R.string.dg_rename_category_title))
                .setView(frame)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimming makes a name of only spaces count as empty. It also keeps outer
                    // spaces out of stored titles.
                    String name = editName.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, getString(R.string.category_name_empty),
                                Toast.LENGTH_SHORT).show();
                    } else if (category == null) {
                        // No id is given, so it stays 0 and the database generates one on insert.
                        mViewModel.insertCategory(new CategoryEntity(name));
                    } else {
                        // Builds a new entity instead of calling setTitle on the shown one. The
                        // object in mCategories therefore keeps its old title until the next
                        // delivery replaces it.
                        mViewModel.insertCategory(new CategoryEntity(category.getId(), name));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home. Finishing returns to the
        // screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
