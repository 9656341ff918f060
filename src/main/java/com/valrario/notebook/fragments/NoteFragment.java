/*
 * Shows a list of notes picked by the navigation type in the fragment arguments (all notes,
 * starred, trash or one category) and lets the user add, sort, select and bulk-edit them.
 * onCreateView reads the arguments and onActivityCreated then sets up the list, the expandable add
 * buttons and the view-model observers, so navigationType and categoryId are fixed before any
 * query is chosen. Every note query feeds one observer that refills notesData, the list the
 * adapter also holds. Bulk actions read the adapter's selected positions, write the changed notes
 * back through MainViewModel and let the observer refresh the list; a contextual action mode
 * drives the selection.
 */
package com.valrario.notebook.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.notebook.R;
import com.valrario.notebook.activities.MainActivity;
import com.valrario.notebook.activities.SearchActivity;
import com.valrario.notebook.adapter.NotesAdapter;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.NavigationUtils;
import com.valrario.notebook.utilities.ViewAnimation;
import com.valrario.notebook.viewmodel.CategoryViewModel;
import com.valrario.notebook.viewmodel.MainViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Expects to be hosted by MainActivity: initFloatingButton casts the host to MainActivity, and
 * enableActionMode casts it to AppCompatActivity.
 */
public class NoteFragment extends Fragment {

    private static final String TAG = "NoteFragment_Debug";

    /**
     * Request codes tell results apart in onActivityResult: the editor code covers both adding and
     * viewing a note, and the speech code covers the recognizer.
     */
    private static final int REQUEST_CODE_EDITOR = 101;
    private static final int REQUEST_CODE_SPEECH = 102;

    /**
     * ButterKnife fills these view fields in onCreateView, so they are only usable from then on;
     * every init method runs later, from onActivityCreated.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    //region small fab (floating action button)
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.fab_text) FloatingActionButton fabText;
    @BindView(R.id.fab_checklist) FloatingActionButton fabChecklist;
    @BindView(R.id.fab_speech) FloatingActionButton fab_speech;
    @BindView(R.id.back_drop) View backDrop;
    @BindView(R.id.lyt_text) View lytText;
    @BindView(R.id.lyt_checklist) View lytChecklist;
    @BindView(R.id.lyt_speech) View lytSpeech;
    @BindView(R.id.llFloatingButton) LinearLayout llFloatingButton;
    /**
     * True while the add menu is expanded; it always holds the value returned by
     * ViewAnimation.rotateFab, and onStop, the backdrop and the back handler read it to decide
     * whether to collapse the menu.
     */
    private boolean rotate = false;
    //endregion


    private NotesAdapter mAdapter;

    /**
     * Set in onCreateView when an activity is attached; the add buttons and the notes observer log
     * their events through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both are created lazily: the callback on the first notes delivery, once the adapter exists.
     * actionMode is non-null only while a selection bar is shown, and onDestroyActionMode resets
     * it so enableActionMode knows to start a new one.
     */
    private ActionModeCallback actionModeCallback;
    private ActionMode actionMode;

    /**
     * Kept in step with the category query; showCategoryDialog builds its items from this list and
     * maps the clicked index back into it, so both steps must see the same order.
     */
    private List<CategoryEntity> mCategoryEntities = new ArrayList<>();

    /**
     * Holds the radio choice while the sort dialog is open; it starts at the saved sort type, so
     * pressing a button without changing the choice keeps the current sort and only changes the
     * direction.
     */
    int defaultSortTypeTemp;

    private MainViewModel mViewModel;

    /**
     * Defaults to all notes only when there are no arguments; categoryId stays 0 unless the
     * category view is shown, and it is passed to every add-note intent.
     */
    private String navigationType;
    private int categoryId = 0;

    /**
     * This same list instance is handed to NotesAdapter, so updates must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<NoteEntity> notesData = new ArrayList<>();
    /**
     * One observer serves every query; notesLiveData remembers which sortable query is attached so
     * observeNotes can detach it before a new one.
     */
    private Observer<List<NoteEntity>> notesObserver;
    private LiveData<List<NoteEntity>> notesLiveData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_note, container, false);
        // Binding has to come first, because the trash branch below already touches
        // llFloatingButton.
        ButterKnife.bind(this, root);

        // Example: arguments with the category type and CATEGORY_ID_KEY 5 give categoryId 5, so
        // the list is filtered to category 5 and new notes are created in it; the trash type hides
        // the add buttons instead.
        if (getArguments() != null) {
            navigationType = getArguments().getString(Constants.NAVIGATION_TYPE);
            if (navigationType != null) {
                if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_TRASH)) {
                    // in trash fragment, hide small floating button
                    llFloatingButton.setVisibility(View.GONE);
                } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_CATEGORY)) {
                    categoryId = getArguments().getInt(Constants.CATEGORY_ID_KEY);
                }
            }
        } else {
            // Without arguments the fragment acts as the all-notes list.
            navigationType = Constants.NAVIGATION_ALL_NOTES;
        }

        if (getActivity() != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // close the floating buttons if they are still open when the fragment stops
        if (rotate) {
            // Collapsing here means the add menu is closed again when the user comes back from the
            // editor or recognizer.
            toggleFabMode(fab);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recycler view gets its layout before initViewModel, because the notes observer later
        // sets the adapter on it.
        initRecyclerView();
        initFloatingButton();
        initViewModel();
    }

    private void initFloatingButton() {
        // Start collapsed: the three labelled sub-buttons hidden and the backdrop gone, which
        // matches rotate being false.
        ViewAnimation.initShowOut(lytText);
        ViewAnimation.initShowOut(lytChecklist);
        ViewAnimation.initShowOut(lytSpeech);
        backDrop.setVisibility(View.GONE);

        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop is visible only while the menu is expanded, so tapping it always
                // collapses the menu.
                toggleFabMode(fab);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMode(v);
            }
        });

        fabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryId is 0 outside the category view, so a note added there gets category
                // 0.
                Intent intent = NavigationUtils.createNavigationAddNoteIntent(getActivity(), categoryId, Constants.TYPE_TEXT);
                // The editor's result comes back to onActivityResult, which shows the saved toast
                // on RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_EDITOR);

                mFirebaseAnalytics.logEvent("add_text", null); // firebase
            }
        });

        fabChecklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = NavigationUtils.createNavigationAddNoteIntent(getActivity(), categoryId, Constants.TYPE_CHECKLIST);
                startActivityForResult(intent, REQUEST_CODE_EDITOR);

                mFirebaseAnalytics.logEvent("add_checklist", null); // firebase
            }
        });

        fab_speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechToTextIntent();

                mFirebaseAnalytics.logEvent("add_speech", null); // firebase
            }
        });

        if (getActivity() != null) {
            ((MainActivity)getActivity()).setOnBackClickListener(new MainActivity.OnBackClickListener() {
                @Override
                public boolean onBackClick() {
                    if (rotate) {
                        toggleFabMode(fab);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void startSpeechToTextIntent() {
        // Asks for free-form dictation in the device's default locale, with the prompt string
        // shown to the user.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.need_to_speak));

        try {
            // If no installed activity handles speech recognition, a toast is shown instead of
            // letting the exception escape.
            startActivityForResult(intent, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.device_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleFabMode(View v) {
        // rotateFab gets the requested new state and its return value becomes rotate; the
        // sub-buttons and backdrop follow it. Example: rotate false, so true is requested, and the
        // three layouts show while the backdrop becomes visible.
        rotate = ViewAnimation.rotateFab(v, !rotate);
        if (rotate) {
            ViewAnimation.showIn(lytText);
            ViewAnimation.showIn(lytChecklist);
            ViewAnimation.showIn(lytSpeech);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimation.showOut(lytText);
            ViewAnimation.showOut(lytChecklist);
            ViewAnimation.showOut(lytSpeech);
            backDrop.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);

        // A vertical list with a divider drawn between items in the layout manager's orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), llm.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void initViewModel() {
        notesObserver = new Observer<List<NoteEntity>>() {
            @Override
            public void onChanged(List<NoteEntity> noteEntities) {
                // Refilled in place because the adapter holds this exact list.
                notesData.clear();
                notesData.addAll(noteEntities);

                // The first delivery creates the adapter and its listeners; later ones only notify
                // it. Example: 3 notes arrive and the adapter is built with 3; after an insert, 4
                // arrive, the list is refilled to 4 and notifyDataSetChanged redraws it.
                if (mAdapter == null) {
                    mAdapter = new NotesAdapter(notesData, getActivity());
                    mRecyclerView.setAdapter(mAdapter);

                    mAdapter.setOnClickListener(new NotesAdapter.OnClickListener() {
                        @Override
                        public void onStarClick(View v, NoteEntity note, int position) {
                            // Flips the star flag on the note object and saves it; the list
                            // changes only when the observer delivers the updated query.
                            note.setStar(!note.getStar());
                            mViewModel.insertNote(note); // notesObserver will be called automatically after updating data.
                        }

                        @Override
                        public void onItemClick(View v, NoteEntity note, int position, String searchText) {
                            // Once any item is selected, a plain tap adds or removes that item
                            // from the selection instead of opening the note.
                            if (mAdapter.getSelectedItemCount() > 0) {
                                // if some items are being selected
                                enableActionMode(position);
                            } else {
                                Intent intentViewNote = NavigationUtils.createNavigationViewNoteIntent(getActivity(), note);
                                startActivityForResult(intentViewNote, REQUEST_CODE_EDITOR);
                            }
                        }

                        @Override
                        public void onItemLongClick(View v, NoteEntity note, int position) {
                            // if long click then select item.
                            enableActionMode(position);
                        }
                    });
                    // Created only here because its methods use mAdapter, which exists from this
                    // point on.
                    actionModeCallback = new ActionModeCallback();
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // Runs on every delivery, so the size is logged and sent to analytics after each
                // data change, not only on first load.
                Log.d(TAG, "Note Size: " + notesData.size());

                // add analytic event
                Bundle bundle = new Bundle();
                bundle.putLong("note_size", notesData.size());
                mFirebaseAnalytics.logEvent("note", bundle);
            }
        };

        Observer<List<CategoryEntity>> categoriesObserver = new Observer<List<CategoryEntity>>() {
            @Override
            public void onChanged(List<CategoryEntity> categoryEntities) {
                // Refilled in place so the list read by showCategoryDialog always holds the latest
                // categories.
                mCategoryEntities.clear();
                mCategoryEntities.addAll(categoryEntities);
            }
        };
        // ViewModelProviders.of(this) scopes both view-models to this fragment, and observing with
        // the fragment as owner ties the updates to its lifecycle.
        CategoryViewModel categoriesViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        categoriesViewModel.getAllCategories().observe(this, categoriesObserver);

        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Starred and trash lists are observed directly, without sort settings; only the sortable
        // queries go through observeNotes so the sort dialog can swap them later.
        if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_STAR_NOTES)) {
            mViewModel.getAllStarNotes().observe(this, notesObserver);
        } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_TRASH)) {
            mViewModel.getAllNotesFromTrash().observe(this, notesObserver);
        } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_ALL_NOTES)) {
            // The sort index and orderBy (ORDER_BY_DESC or ORDER_BY_ASC) come from the values saved by
            // showSortDialog.
            int defaultSortType = Preferences.getInstance().getNoteSortType(getActivity());
            int orderBy = Preferences.getInstance().getOrderBy(getActivity());

            // Example: saved sort type 2 with descending order leads to getAllNotes(2,
            // ORDER_BY_DESC), and that query becomes notesLiveData.
            observeNotes(this, mViewModel.getAllNotes(defaultSortType, orderBy));
        } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_CATEGORY)) {
            int defaultSortType = Preferences.getInstance().getNoteSortType(getActivity());
            int orderBy = Preferences.getInstance().getOrderBy(getActivity());

            // Same as the all-notes case, but the query is limited to categoryId.
            observeNotes(this, mViewModel.getAllNotesFromCategory(categoryId, defaultSortType, orderBy));
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The trash list gets its own menu, which holds the empty-trash item; every other list
        // gets the main menu.
        if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_TRASH)) {
            inflater.inflate(R.menu.menu_trash, menu);
        } else {
            inflater.inflate(R.menu.menu_main, menu);

            // The starred query ignores sort settings, so sorting is hidden there.
            if (navigationType.equals(Constants.NAVIGATION_STAR_NOTES)) {
                menu.findItem(R.id.action_sort).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Search opens in its own activity, and no result is expected back.
        if (id == R.id.action_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_sort) {
            showSortDialog();

            return true;
        }

        // This is the options-menu item, which empties the whole trash; the same id inside the
        // action mode deletes only the selected notes.
        if (id == R.id.action_delete_forever) {
            deleteAllNotesInTrash();

            return true;
        }

        // Ids not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void deleteAllNotesInTrash() {
        if (getActivity() != null) {
            // Asks for confirmation first; the negative button has no listener, so it only closes
            // the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dg_delete_title))
                    .setMessage(getString(R.string.dg_delete_trash_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mViewModel.deleteAllNotesInTrash();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The toast appears only when the editor reports RESULT_OK; cancelling shows nothing.
        if (requestCode == REQUEST_CODE_EDITOR && resultCode == Activity.RESULT_OK) {
            // Note has been saved or updated successfully.
            Toast.makeText(getActivity(), getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
        }

        // Only the first recognition candidate in EXTRA_RESULTS is used as the note text.
        if (requestCode == REQUEST_CODE_SPEECH && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            final String message = result.get(0);

            if (getActivity() != null) {
                // The recognized text is shown for confirmation: OK opens a new note with it,
                // Retry records again.
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.text_recognized))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // open the add-note screen with the recognized text
                            Intent intent = NavigationUtils.createNavigationAddNoteIntent(getActivity(), categoryId, Constants.TYPE_TEXT);
                            // The recognized text pre-fills a new text note in the
                            // current category.
                            intent.putExtra(Constants.NOTE_CONTENT_KEY, message);
                            // Started with the editor code, so saving this note also shows the
                            // saved toast.
                            startActivityForResult(intent, REQUEST_CODE_EDITOR);
                        })
                        .setNegativeButton(getString(R.string.retry), (dialog, which) -> {
                            // Restarts recognition; its result comes back through this same method
                            // and shows a new confirmation dialog.
                            startSpeechToTextIntent();
                            dialog.dismiss();
                        }).show();
            }
        }
    }

    // Only the query for the current sort feeds notesObserver: the one observed before is dropped.
    private void observeNotes(LifecycleOwner owner, LiveData<List<NoteEntity>> notes) {
        // On the first call nothing is attached yet, so nothing is removed. Example: switching
        // from date-descending to title-ascending detaches the date query before the title query
        // starts feeding the list.
        if (notesLiveData != null) {
            notesLiveData.removeObserver(notesObserver);
        }
        notesLiveData = notes;
        notesLiveData.observe(owner, notesObserver);
    }

    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.menu_sort_note));

        // The order of these options is the index that gets stored, and setSingleChoiceItems
        // preselects the saved index.
        final String[] dgOption = new String[]{
                getString(R.string.dg_sort_by_modified_date),
                getString(R.string.dg_sort_by_created_date),
                getString(R.string.dg_sort_by_title)
        };
        int defaultSortType = Preferences.getInstance().getNoteSortType(getActivity());
        defaultSortTypeTemp = defaultSortType;

        builder.setSingleChoiceItems(dgOption, defaultSortType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the choice; nothing is saved until one of the order buttons is
                // pressed.
                defaultSortTypeTemp = which;
            }
        });

        // The negative button means descending and the positive button means ascending. Both
        // store the chosen sort index, in dgOption order: SORT_NOTE_BY_MODIFIED_DATE,
        // SORT_NOTE_BY_CREATED_DATE, SORT_NOTE_BY_TITLE.
        builder.setNegativeButton(getString(R.string.dg_order_by_descending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: picking title (index 2) and pressing Descending saves 2 with
                // ORDER_BY_DESC, and the all-notes view then switches to getAllNotes(2,
                // ORDER_BY_DESC); starred and trash views only save the settings.
                Preferences.getInstance().setNoteSortType(getActivity(), defaultSortTypeTemp);
                Preferences.getInstance().setOrderBy(getActivity(), Preferences.ORDER_BY_DESC);

                if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_ALL_NOTES)) {
                    if (getActivity() != null) {
                        observeNotes(NoteFragment.this, mViewModel.getAllNotes(defaultSortTypeTemp, Preferences.ORDER_BY_DESC));
                    }
                } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_CATEGORY)) {
                    if (getActivity() != null) {
                        observeNotes(NoteFragment.this, mViewModel.getAllNotesFromCategory(categoryId, defaultSortTypeTemp, Preferences.ORDER_BY_DESC));
                    }
                }
            }
        });
        builder.setPositiveButton(getString(R.string.dg_order_by_ascending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Mirrors the descending button, with ORDER_BY_ASC stored and passed to the new
                // query.
                Preferences.getInstance().setNoteSortType(getActivity(), defaultSortTypeTemp);
                Preferences.getInstance().setOrderBy(getActivity(), Preferences.ORDER_BY_ASC);

                if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_ALL_NOTES)) {
                    if (getActivity() != null) {
                        observeNotes(NoteFragment.this, mViewModel.getAllNotes(defaultSortTypeTemp, Preferences.ORDER_BY_ASC));
                    }
                } else if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_CATEGORY)) {
                    if (getActivity() != null) {
                        observeNotes(NoteFragment.this, mViewModel.getAllNotesFromCategory(categoryId, defaultSortTypeTemp, Preferences.ORDER_BY_ASC));
                    }
                }
            }
        });
        builder.show();
    }

    private void enableActionMode(int position) {
        // Starts the action mode only for the first selected item; later selections reuse the bar
        // that is already showing.
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
        int count = mAdapter.getSelectedItemCount();

        // With no selection left, finish ends the mode, which makes onDestroyActionMode clear
        // selections and reset actionMode. Otherwise the title shows the count, for example "3",
        // and invalidate asks the callback to prepare the menu again.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Move the selected note list to trash
     */
    private void moveNoteListToTrash() {
        // Selected positions are read before the caller finishes the action mode, because
        // finishing clears the adapter's selection.
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        List<NoteEntity> notes = new ArrayList<>();

        // Notes are gathered from the last selected position back to the first; each one is marked
        // as trashed on the object itself.
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            note.setTrash(true);
            notes.add(note);
        }
        // One batch write covers all the selected notes, and the list refreshes when the observer
        // delivers the new query result.
        mViewModel.insertAll(notes); // notesObserver will be called automatically after updating data.

        Toast.makeText(getActivity(), getString(R.string.note_moved_to_trash), Toast.LENGTH_SHORT).show();
    }

    private void showCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dg_choose_category_title));

        // Titles are built in mCategoryEntities order, so the clicked index maps straight back to
        // its category; with no categories the dialog shows an empty list.
        String[] items = new String[mCategoryEntities.size()];
        for (int i = 0; i < mCategoryEntities.size(); i++) {
            items[i] = mCategoryEntities.get(i).getTitle();
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The move must happen before finish, because finishing the action mode clears the
                // selection that moveNoteListToCategory reads.
                moveNoteListToCategory(mCategoryEntities.get(which).getId());
                actionMode.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Move list of notes to specified category
     * @param categoryId id of the category the selected notes are moved to
     */
    private void moveNoteListToCategory(int categoryId) {
        // Reads the current selection, so it has to run while the action mode is still open.
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        List<NoteEntity> notes = new ArrayList<>();
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            // Only the category id changes; the notes are saved back with the same batch insert
            // used for the trash flag.
            note.setCategoryId(categoryId);
            notes.add(note);
        }

        mViewModel.insertAll(notes); // notesObserver will be called automatically after updating data.
    }

    private void showDeleteForeverDialog() {
        // Choosing No leaves the action mode and its selection in place; Yes deletes and then ends
        // the mode, in that order, so the selection is still present when it is read.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_notes_permanently_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoteListForever();
                        actionMode.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void deleteNoteListForever() {
        // Gathers the selected notes the same way as the other bulk actions, but passes them to
        // deleteNoteList instead of saving changed copies.
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        List<NoteEntity> notes = new ArrayList<>();

        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            notes.add(mAdapter.getNote(selectedItemPositions.get(i)));
        }
        mViewModel.deleteNoteList(notes); // notesObserver will be called automatically after updating data.
    }

    /**
     * The reverse of moveNoteListToTrash: the trash flag is cleared and the notes are saved back,
     * so they leave the trash list when the observer refreshes.
     */
    private void restoreNoteList() {
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        List<NoteEntity> notes = new ArrayList<>();

        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            note.setTrash(false);
            notes.add(note);
        }
        mViewModel.insertAll(notes); // notesObserver will be called automatically after updating data.
        Toast.makeText(getActivity(), getString(R.string.note_restored), Toast.LENGTH_SHORT).show();
    }

    /**
     * Drives the selection bar; the menu it shows depends on navigationType, and its item handlers
     * call the bulk methods above.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The trash view gets the restore and delete-forever actions, and every other view
            // gets the delete and move-to-category actions.
            if (navigationType.equalsIgnoreCase(Constants.NAVIGATION_TRASH)) {
                // Inflate menu for trash fragment
                mode.getMenuInflater().inflate(R.menu.menu_trash_edit, menu);
            } else {
                // Inflate menu
                mode.getMenuInflater().inflate(R.menu.menu_main_edit, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode the menu was not changed when invalidate is
            // called.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();

            // Delete and restore finish the mode right after acting, while the category and
            // delete-forever actions open dialogs that finish it themselves, so cancelling a
            // dialog keeps the selection.
            if (id == R.id.action_delete) {
                moveNoteListToTrash();
                mode.finish();
                return true;
            }

            if (id == R.id.action_category) {
                showCategoryDialog();
                return true;
            }

            if (id == R.id.action_delete_forever) {
                showDeleteForeverDialog();
                return true;
            }

            if (id == R.id.action_restore) {
                restoreNoteList();
                mode.finish();
                return true;
            }

            // Any other item is left unhandled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection highlights and resets actionMode, so the next long click starts
            // a new action mode.
            mAdapter.clearSelections();
            actionMode = null;
        }
    }
}
