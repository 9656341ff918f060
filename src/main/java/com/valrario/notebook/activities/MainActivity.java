/*
 * Hosts a navigation drawer. Its fixed items either swap the NoteFragment in the container or
 * start another screen, and its category submenu is rebuilt from the category LiveData on each
 * change. showNotes is the one path that changes the note list. It packs the navigation type, plus
 * the category id for a category, into the fragment's arguments and sets the matching title, which
 * onSaveInstanceState keeps across recreation. A back press closes the drawer first, then goes to
 * the registered fragment listener, and only then shows the full-screen ad and leaves.
 */
package com.valrario.notebook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.navigation.NavigationView;
import com.valrario.notebook.R;
import com.valrario.notebook.activities.backup.DBBackupActivity;
import com.valrario.notebook.activities.backup.LocalBackupActivity;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.fragments.NoteFragment;
import com.valrario.notebook.helpers.AdManager;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.viewmodel.CategoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: a navigation drawer over a NoteFragment that shows all notes, starred notes,
 * the trash or one category.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Category items are added to the "categories" submenu in this group, with the category id as
     * item id. Items from the menu resource are in group 0 or in a resource-id group, so the group
     * alone tells a category item apart.
     */
    private static final int CATEGORY_GROUP_ID = Menu.FIRST;

    /**
     * Bundle key for the toolbar title. The fragment is restored by the fragment manager, but the
     * title is not.
     */
    private static final String STATE_TITLE = "state_title";

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Null until a fragment registers through setOnBackClickListener. In that state, back presses
     * skip straight to leaving.
     */
    private OnBackClickListener mOnBackClickListener;

    /**
     * The latest category list delivered by the LiveData, in delivery order. It is the source for
     * the drawer's submenu.
     */
    private final List<CategoryEntity> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Ties the toolbar's drawer icon to the drawer. Adding it as a listener makes the icon
        // follow the drawer's slide, and syncState sets its starting state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // Only a fresh start picks "All notes". Picking it again on recreation would throw away
        // the list the user was viewing.
        if (savedInstanceState == null) {
            showNotes(Constants.NAVIGATION_ALL_NOTES, 0, getString(R.string.menu_all_notes));
            mNavigationView.setCheckedItem(R.id.nav_all_notes);
        } else {
            // The fragment itself is restored by the fragment manager.
            setTitle(savedInstanceState.getCharSequence(STATE_TITLE));
        }

        // Each change to the categories rebuilds the submenu, so new, renamed and deleted
        // categories show up while the drawer is in use.
        ViewModelProviders.of(this).get(CategoryViewModel.class).getAllCategories()
                .observe(this, categoryEntities -> {
                    mCategories.clear();
                    mCategories.addAll(categoryEntities);
                    updateCategoryMenu();
                });

        AdManager.loadFullScreenAd(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE, getTitle());
    }

    private void updateCategoryMenu() {
        // The menu resource must give nav_category_list a submenu, otherwise getSubMenu returns
        // null here.
        SubMenu subMenu = mNavigationView.getMenu().findItem(R.id.nav_category_list).getSubMenu();
        // The whole submenu is rebuilt. Without clearing, categories deleted since the last
        // delivery would stay listed.
        subMenu.clear();
        for (CategoryEntity category : mCategories) {
            // The item id is the category's database id, and onNavigationItemSelected reads it
            // back as the category to show. Menu.NONE keeps the items in list order.
            subMenu.add(CATEGORY_GROUP_ID, category.getId(), Menu.NONE, category.getTitle())
                    .setCheckable(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every choice, including those that start another screen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();

        // The group is checked first, and by group rather than by id. A category's id is a
        // database id and could equal any number, so only the group marks it as a category.
        if (item.getGroupId() == CATEGORY_GROUP_ID) {
            showNotes(Constants.NAVIGATION_CATEGORY, id, item.getTitle());
            return true;
        }

        // Returning true marks the chosen item as checked in the drawer.
        if (id == R.id.nav_all_notes) {
            showNotes(Constants.NAVIGATION_ALL_NOTES, 0, item.getTitle());
            return true;
        } else if (id == R.id.nav_star_notes) {
            showNotes(Constants.NAVIGATION_STAR_NOTES, 0, item.getTitle());
            return true;
        } else if (id == R.id.nav_trash) {
            showNotes(Constants.NAVIGATION_TRASH, 0, item.getTitle());
            return true;
        } else if (id == R.id.nav_manage_categories) {
            startActivity(new Intent(this, CategoryActivity.class));
        } else if (id == R.id.nav_local_backup) {
            startActivity(new Intent(this, LocalBackupActivity.class));
        } else if (id == R.id.nav_dropbox_backup) {
            startActivity(new Intent(this, DBBackupActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Items that open another screen are not marked as the current view.
        return false;
    }

    /**
     * Replaces the note list with one for navigationType; categoryId is only read for
     * NAVIGATION_CATEGORY.
     */
    private void showNotes(String navigationType, int categoryId, CharSequence title) {
        // The fragment reads its mode from these arguments. Arguments are kept when the fragment
        // is restored, so the mode survives recreation.
        Bundle args = new Bundle();
        args.putString(Constants.NAVIGATION_TYPE, navigationType);
        // Other types carry no category id, so the categoryId parameter is ignored for them.
        // Example: "All notes" passes 0 and no key is written.
        if (Constants.NAVIGATION_CATEGORY.equals(navigationType)) {
            args.putInt(Constants.CATEGORY_ID_KEY, categoryId);
        }
        NoteFragment fragment = new NoteFragment();
        fragment.setArguments(args);
        // Replace without addToBackStack means a back press never returns to the previously shown
        // list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        // This title is what onSaveInstanceState stores and onCreate restores.
        setTitle(title);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // A listener that returns true has used the press, for example to leave a mode of its own.
        // The activity then stays.
        if (mOnBackClickListener != null && mOnBackClickListener.onBackClick()) {
            return;
        }
        // Reached only when this press is about to leave the activity.
        AdManager.showFullScreenAd(this);
        super.onBackPressed();
    }

    /**
     * Lets the shown fragment handle a back press first; onBackClick returns true when it did.
     */
    public static interface OnBackClickListener {
        boolean onBackClick();
    }
}
