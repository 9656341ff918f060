/*
 * Runs a live note search. Each trimmed, changed text in the search field is pushed into a
 * LiveData key, and switchMap turns that key into a query from the view model, or into an empty
 * list when the key is empty. Results reach the adapter together with their key, which the adapter
 * hands back on a tap so the opened note gets it as an extra. Starring from a result saves the
 * note through the view model and relies on the search query delivering the change.
 */
package com.valrario.notebook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrario.notebook.R;
import com.valrario.notebook.adapter.NotesAdapter;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.NavigationUtils;
import com.valrario.notebook.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches notes as the user types and lists the matches with the search text highlighted.
 */
public class SearchActivity extends AppCompatActivity {

    private SearchViewModel mViewModel;
    private NotesAdapter mAdapter;
    /**
     * The current search text, trimmed. switchMap drops the previous query's results when it
     * changes, so every list delivered belongs to this key.
     */
    private final MutableLiveData<String> mSearchKey = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        initRecyclerView();

        // Each new key replaces the source LiveData. An empty key gets a fresh LiveData holding an
        // empty list rather than a query, so clearing the field clears the results.
        LiveData<List<NoteEntity>> results = Transformations.switchMap(mSearchKey, key -> {
            if (key.isEmpty()) {
                return new MutableLiveData<List<NoteEntity>>(new ArrayList<>());
            }
            return mViewModel.findNote(key);
        });
        // Reading mSearchKey at delivery time gives the key that produced these notes. Example:
        // typing "ab" right after "a" swaps the source, so results for "a" no longer arrive.
        results.observe(this, notes -> mAdapter.setList(notes, mSearchKey.getValue()));

        EditText editSearch = findViewById(R.id.editSearch);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming before comparing means spaces at either end never start a new search.
                // Example: going from "a" to "a " trims back to "a", equals the current key, and
                // is skipped.
                String key = s.toString().trim();
                if (!key.equals(mSearchKey.getValue())) {
                    mSearchKey.setValue(key);
                }
            }
        });
        // Starts with no notes. Text restored into the field later (after a configuration
        // change) arrives through the watcher.
        mSearchKey.setValue(editSearch.getText().toString().trim());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The same layout manager gives its orientation to the divider, so dividers run between
        // rows.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts with an empty list; the first delivery from results fills it.
        mAdapter = new NotesAdapter(new ArrayList<>(), this);
        mAdapter.setOnClickListener(new NotesAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, NoteEntity note, int position, String searchText) {
                // The search text goes to the opened note as an extra under
                // Constants.SEARCH_TEXT_KEY.
                Intent intent = NavigationUtils.createNavigationViewNoteIntent(SearchActivity.this, note);
                intent.putExtra(Constants.SEARCH_TEXT_KEY, searchText);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, NoteEntity note, int position) {
                // No multi-select in search.
            }

            @Override
            public void onStarClick(View view, NoteEntity note, int position) {
                // Toggles the flag on the entity the adapter holds, then saves it. Both happen in
                // the click, before any new delivery.
                note.setStar(!note.getStar());
                // The search LiveData delivers the changed note again.
                mViewModel.insertNote(note);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow: finish and return to the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
