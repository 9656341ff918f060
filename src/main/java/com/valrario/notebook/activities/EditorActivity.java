/*
 * Edits a single note, either as plain text or as a checklist, depending on an intent extra.
 * onCreate picks the layout, sets up the toolbar and the banner ad, then either fills defaults for
 * a new note or asks EditorViewModel to load an existing one by id. When that note arrives through
 * mLiveNote, the views are filled and the note is kept as the baseline for change checks. Back, up
 * and onStop all go through validateSave, guarded by shouldSave, and store the returned id in
 * tempNoteId so that onStart reloads the note as an existing one. Checklist rows live in one list
 * shared with ChecklistAdapter, and the ItemListener callbacks change that list and then notify
 * the adapter.
 */
package com.valrario.notebook.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.notebook.R;
import com.valrario.notebook.adapter.ChecklistAdapter;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.helpers.DragItemTouchHelper;
import com.valrario.notebook.models.ChecklistContent;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.utilities.ChecklistUtils;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.DialogUtils;
import com.valrario.notebook.utilities.Utils;
import com.valrario.notebook.viewmodel.CategoryViewModel;
import com.valrario.notebook.viewmodel.EditorViewModel;
import com.valrario.notebook.views.LinedEditText;
import com.valrario.notebook.widgets.AppWidgetOne;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ChecklistAdapter.ItemListener so the adapter can report Enter presses and row
 * deletions back here, where the shared checklist list is changed.
 */
@SuppressWarnings("ConstantConditions")
public class EditorActivity extends AppCompatActivity implements ChecklistAdapter.ItemListener {

    private static final String TAG = "EditorActivity_Debug";
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.editNoteTitle)
    TextView mNoteTitle;
    // Constants.TYPE_TEXT or Constants.TYPE_CHECKLIST
    int mNoteType = Constants.TYPE_TEXT;
    LinedEditText mNoteContent;
    RecyclerView mRecyclerView;
    ChecklistAdapter mAdapter;
    /**
     * Created in initChecklist right after the adapter's drag listener, which calls startDrag on
     * it when a row's drag begins.
     */
    ItemTouchHelper mItemTouchHelper;
    /**
     * Read from NEW_NOTE_KEY and cleared by reloadNoteIfNecessary once a save has produced an id.
     * It decides whether validateSave uses the non-empty rule or the changed-from-baseline rule.
     */
    boolean mNewNote;
    /**
     * Baseline loaded from the database; stays null for a new note until a save and reload.
     * validateSave compares against it and updateWidget takes its id.
     */
    NoteEntity mOriginalNote;
    EditorViewModel mViewModel;
    /**
     * A fresh Date for new notes, otherwise the loaded value; passed to every insertNote so
     * resaving keeps the original creation date.
     */
    Date mNoteCreationDate;
    /**
     * Filled by the category observer; its order matches the item indexes in categoryClick's
     * dialog.
     */
    List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    /**
     * 0 means uncategorised: setCategoryText shows the un-category label for it, and the remove
     * button resets to it.
     */
    int mNoteCategoryId = 0;
    boolean mStar;
    private MenuItem menuItemStar;
    private AdView adView;
    private FrameLayout adContainerView;
    // temporary variable for category selection
    int categoryIdTemp;
    /**
     * The same list object is handed to ChecklistAdapter. It is null until the checklist JSON is
     * parsed or initChecklist creates a blank row.
     */
    List<ChecklistContent> mNoteChecklistContent;
    /**
     * -1 means nothing has been saved in this session; otherwise it is the id returned by the last
     * insertNote.
     */
    long tempNoteId = -1;
    boolean shouldSave = true;

    /**
     * Tapping the category title in the toolbar opens the same chooser as the category menu item.
     */
    @OnClick(R.id.toolbarTitle)
    void toolbarClick() {
        categoryClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayoutType must come first: it sets the content view and binds the views that the
        // later steps look up or fill.
        initLayoutType();
        initToolbar();
        initAd();
        initViewModel();
        initNoteTitleEditorActionListener();
    }

    private void initLayoutType() {
        // Only HANDLEE_FONT changes typefaces; any other value leaves both typefaces null, so the
        // layout defaults stay.
        String font = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.FONT_KEY, Constants.DEFAULT_FONT);
        Typeface titleTF = null;
        Typeface contentTF = null;
        if (font != null && font.equalsIgnoreCase(Constants.HANDLEE_FONT)) {
            titleTF = ResourcesCompat.getFont(this, R.font.itim_regular);
            contentTF = ResourcesCompat.getFont(this, R.font.handlee_regular);
        }

        // The layout, and which views exist, depends on the type extra. mNoteContent is only set
        // for TYPE_TEXT and mRecyclerView only for TYPE_CHECKLIST, so every later use checks
        // mNoteType first.
        mNoteType = getIntent().getIntExtra(Constants.TYPE_KEY, Constants.DEFAULT_TYPE);
        if (mNoteType == Constants.TYPE_TEXT) {
            setContentView(R.layout.activity_text_editor);
            mNoteContent = findViewById(R.id.editNoteContent);
            if (contentTF != null) {
                mNoteContent.setTypeface(contentTF);
            }
        } else {
            setContentView(R.layout.activity_checklist_editor);
            mRecyclerView = findViewById(R.id.recycler_view);
            // A span count of 1 lays the rows out as a single column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            if (contentTF != null) {
                TextView textAddItem = findViewById(R.id.textAddItem);
                textAddItem.setTypeface(contentTF);
            }
        }
        // Bound after setContentView because toolbarTitle and mNoteTitle are looked up in
        // whichever layout was just chosen.
        ButterKnife.bind(this);
        if (titleTF != null) {
            mNoteTitle.setTypeface(titleTF);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initAd() {
        // Initialised whether or not ads are removed; only the banner creation depends on the
        // preference.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        if (!Preferences.getInstance().isAdRemoved(this)) {
            adContainerView = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_detail));
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int adError) {
                    // A failed load hides the banner view so it takes no space inside its
                    // container.
                    adView.setVisibility(View.GONE);
                }
            });
            adContainerView.addView(adView);
            loadBanner();
        } else {
            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.GONE);
        }
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // getLayoutParams is non-null here because initAd adds the AdView to its container before
        // calling loadBanner. Setting the height first makes the container reserve the banner's
        // height.
        AdSize adSize = Utils.getAdSize(this);

        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        layoutParams.height = adSize.getHeightInPixels(this);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    private void initViewModel() {
        // Scoped to this activity, so the loaded note and its LiveData outlive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
        // The field mOriginalNote is only assigned at the end of the block, after the views have
        // been filled from the loaded note.
        mViewModel.mLiveNote.observe(this, loadedNote -> {
            // A null emission leaves the views untouched, but the category observer below is still
            // registered.
            if (loadedNote != null) {
                mNoteTitle.setText(loadedNote.getTitle());
                mNoteCategoryId = loadedNote.getCategoryId();
                mNoteCreationDate = loadedNote.getCreatedDate();
                mStar = loadedNote.getStar();
                // Does nothing until the menu exists; onCreateOptionsMenu calls toggleStar again,
                // so the icon matches mStar whichever runs first.
                toggleStar();
                if (mNoteType == Constants.TYPE_TEXT) {
                    mNoteContent.setText(loadedNote.getContent());
                } else {
                    // Checklist JSON is parsed off the main thread. onPostExecute runs on the main
                    // thread, where it builds the adapter and shows the add-item row.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            mNoteChecklistContent = ChecklistUtils.convertToList(loadedNote.getContent());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            initChecklist();
                            findViewById(R.id.llAddItem).setVisibility(View.VISIBLE);
                        }
                    }.execute();
                }

                // May replace the title and text content just set with a highlighted, spanned
                // version.
                highlightSearchText(loadedNote);
                mOriginalNote = loadedNote;
            }
            // Categories are read after the note fields are set, so setCategoryText resolves the
            // loaded mNoteCategoryId.
            ViewModelProviders.of(EditorActivity.this).get(CategoryViewModel.class).getAllCategories()
                    .observe(EditorActivity.this, categoryEntities -> {
                        mCategoryEntities.clear();
                        mCategoryEntities.addAll(categoryEntities);
                        setCategoryText();
                    });
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras mNewNote stays false.
            mNewNote = bundle.getBoolean(Constants.NEW_NOTE_KEY);
        }
        if (mNewNote) {
            toolbarTitle.setText(getString(R.string.menu_un_category));
            // A caller can preselect a category; otherwise DEFAULT_CATEGORY is used.
            mNoteCategoryId = getIntent().getIntExtra(Constants.CATEGORY_ID_KEY, Constants.DEFAULT_CATEGORY);
            mNoteCreationDate = new Date();
            if (mNoteType == Constants.TYPE_TEXT) {
                // Optional text to prefill the body; without it the body takes focus and the
                // window resizes for the keyboard.
                String editContent = getIntent().getStringExtra(Constants.NOTE_CONTENT_KEY);
                if (editContent != null) {
                    mNoteContent.setText(editContent);
                } else {
                    mNoteContent.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } else {
                mNoteTitle.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // mNoteChecklistContent is still null here, so initChecklist starts the checklist
                // with one blank row.
                initChecklist();
                findViewById(R.id.llAddItem).setVisibility(View.VISIBLE);
            }
            ViewModelProviders.of(EditorActivity.this).get(CategoryViewModel.class).getAllCategories()
                    .observe(EditorActivity.this, categoryEntities -> {
                        mCategoryEntities.clear();
                        mCategoryEntities.addAll(categoryEntities);
                        setCategoryText();
                    });
        } else {
            // The note arrives asynchronously through the mLiveNote observer registered above.
            int editId = bundle.getInt(Constants.NOTE_ID_KEY);
            mViewModel.loadData(editId);
        }
    }

    private void setCategoryText() {
        // A category id not in the list (for example 5 when the loaded ids are 3 and 7) falls
        // through the loop to the un-category label, just like 0.
        if (mNoteCategoryId == 0) {
            toolbarTitle.setText(getString(R.string.menu_un_category));
        } else {
            for (int i = 0; i < mCategoryEntities.size(); i++) {
                if (mCategoryEntities.get(i).getId() == mNoteCategoryId) {
                    toolbarTitle.setText(mCategoryEntities.get(i).getTitle());
                    return;
                }
            }
            toolbarTitle.setText(getString(R.string.menu_un_category));
        }
    }

    final void initChecklist() {
        // Null means a new checklist, so it starts with one blank, unchecked row for the user to
        // type in.
        if (mNoteChecklistContent == null) {
            mNoteChecklistContent = new ArrayList<>();
            mNoteChecklistContent.add(new ChecklistContent("", false));
        }
        // The adapter works on this list reference, and the activity's callbacks change the same
        // list before notifying the adapter.
        mAdapter = new ChecklistAdapter(mNoteChecklistContent, this, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDragListener(new ChecklistAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        // DragItemTouchHelper is given the adapter so it can apply moves to it.
        ItemTouchHelper.Callback callback = new DragItemTouchHelper(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initNoteTitleEditorActionListener() {
        // Sets the IME to show a Next action, which the listener below turns into a focus move.
        mNoteTitle.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        mNoteTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mNoteTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // move focus to the next widget
                if (mNoteType == Constants.TYPE_CHECKLIST) {
                    // Focuses the first checklist row only if its view holder is laid out;
                    // otherwise the action is still consumed but focus stays put.
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        EditText editText = viewHolder.itemView.findViewById(R.id.textCheckboxTitle);
                        editText.requestFocus();
                    }
                } else {
                    mNoteContent.requestFocus();
                }
                // Returning true consumes Next so the IME does not move focus on its own.
                return true;
            }
            return false;
        });
    }

    private void highlightSearchText(NoteEntity originalNote) {
        // Present only when the editor is opened from a search. Without it, the texts set by the
        // observer are left as they are.
        String searchText = getIntent().getStringExtra(Constants.SEARCH_TEXT_KEY);
        if (searchText == null || searchText.isEmpty()) {
            return;
        }
        Log.d("Search_Debug", "Have search text: " + searchText);
        String title = originalNote.getTitle();
        // Both strings are lowercased for a case-insensitive match, and only the first hit is
        // highlighted. For example, title "Shopping List" and search "list" give start 9 and end
        // 13.
        int titleStartIndex = title.toLowerCase().indexOf(searchText.toLowerCase());
        int titleEndIndex = titleStartIndex + searchText.length();
        if (titleStartIndex != -1) {
            Spannable spannable = new SpannableString(title);
            // A single empty state set makes one colour apply in every view state.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{getResources().getColor(R.color.colorSearchText)});
            //noinspection ConstantConditions
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
            spannable.setSpan(highlightSpan, titleStartIndex, titleEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoteTitle.setText(spannable);
        } else if (!TextUtils.isEmpty(title)) {
            mNoteTitle.setText(title);
        }

        // TYPE_CHECKLIST content is checklist JSON, not shown in mNoteContent, so only text notes get
        // content highlighting.
        if (originalNote.getType() != Constants.TYPE_CHECKLIST) {
            String content = originalNote.getContent();
            // Same first-match, case-insensitive rule as for the title, applied to the note body.
            int contentStartIndex = content.toLowerCase().indexOf(searchText.toLowerCase());
            int contentEndIndex = contentStartIndex + searchText.length();
            if (contentStartIndex != -1) {
                Spannable spannable = new SpannableString(content);
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{getResources().getColor(R.color.colorSearchText)});
                //noinspection ConstantConditions
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
                spannable.setSpan(highlightSpan, contentStartIndex, contentEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNoteContent.setText(spannable);
            } else {
                mNoteContent.setText(content);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has saved, the activity reloads the stored row by its id when it returns to
        // the foreground. From then on it is treated as an existing note, and later saves are
        // compared against it. Edits made after any return are checked again in onStop.
        shouldSave = true;
        reloadNoteIfNecessary();
    }

    private void reloadNoteIfNecessary() {
        // A reload replaces mOriginalNote through the observer, so later saves compare against the
        // stored row.
        if (tempNoteId != -1) {
            mViewModel.loadData((int) tempNoteId);
            mNewNote = false;
            shouldSave = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shouldSave is cleared by validateSave and by the trash, restore and delete actions, and set
        // again by onStart. This stops onStop from saving a second time after back or up has
        // already saved, or after the note was removed.
        if (shouldSave) {
            Log.d(TAG, "validateSave in onStop called");
            validateSave();
        }
    }

    private void validateSave() {
        // Cleared first so that the onStop following back or up does not repeat the save.
        shouldSave = false;
        String content;
        if (mNoteType == Constants.TYPE_TEXT) {
            content = mNoteContent.getText().toString().trim();
        } else {
            // A new checklist whose JSON equals CHECKLIST_NO_CONTENT_FORMAT counts as empty, so an
            // untitled blank checklist is not stored.
            content = ChecklistUtils.convertToJsonString(mNoteChecklistContent);
            if (mNewNote && content.equals(Constants.CHECKLIST_NO_CONTENT_FORMAT)) {
                content = "";
            }
        }
        if (mNewNote) {
            // A new note is stored when either its trimmed title or its content is non-empty.
            if (!mNoteTitle.getText().toString().trim().equals("") || !content.equals("")) {
                saveNote();
            }
        } else if (mOriginalNote != null) {
            // An existing note is saved only when its title, content, star or category differs
            // from the loaded note. Before the note has loaded there is nothing to compare or keep.
            if (!mOriginalNote.getTitle().trim().equals(mNoteTitle.getText().toString().trim()) ||
                    !mOriginalNote.getContent().trim().equals(content) ||
                    mOriginalNote.getStar() != mStar ||
                    mOriginalNote.getCategoryId() != mNoteCategoryId) {
                // Text content is compared trimmed, while saveNote stores the untrimmed text.
                saveNote();
            }
        }
    }

    private void saveNote() {
        if (mNoteType == Constants.TYPE_TEXT) {
            // insertNote is used for both new and existing notes; its returned id lets onStart
            // reload the note.
            tempNoteId = mViewModel.insertNote(mNoteTitle.getText().toString(),
                    mNoteContent.getText().toString(), Constants.TYPE_TEXT, mNoteCategoryId, mNoteCreationDate, mStar);
        } else {
            String content = ChecklistUtils.convertToJsonString(mNoteChecklistContent);
            tempNoteId = mViewModel.insertNote(mNoteTitle.getText().toString(),
                    content, Constants.TYPE_CHECKLIST, mNoteCategoryId, mNoteCreationDate, mStar);
        }
        // updateWidget only broadcasts for a note that was loaded from storage.
        updateWidget();
        // Tells the calling screen that a note was saved.
        setResult(RESULT_OK, new Intent());
        Log.d(TAG, "Saved");
    }

    @Override
    public void onBackPressed() {
        // Saves first, then finishes; validateSave has already cleared shouldSave, so onStop will
        // not save again.
        validateSave();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Releases the banner; adView is null when ads are removed.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        Intent intent = getIntent();
        // Trash mode shows the trash menu and makes the note read-only.
        boolean trash = intent.getBooleanExtra(Constants.TRASH_KEY, false);
        if (trash) {
            inflater.inflate(R.menu.menu_editor_trash, menu);
            mNoteTitle.setFocusable(false);
            if (mNoteType == Constants.TYPE_TEXT) {
                mNoteContent.setFocusable(false);
            } else {
                // For checklists, the ll_mask view is shown over the rows instead of making each
                // row unfocusable.
                findViewById(R.id.ll_mask).setVisibility(View.VISIBLE);
            }

        } else {
            inflater.inflate(R.menu.menu_editor, menu);
            menuItemStar = menu.findItem(R.id.action_star);
            // menuItemStar exists only from here on, so the star icon is synced now.
            toggleStar();
            if (mNewNote) {
                // A new note has no stored version to show details for, revert to or send.
                menu.findItem(R.id.action_details).setVisible(false);
                menu.findItem(R.id.action_revert).setVisible(false);
                menu.findItem(R.id.action_send).setVisible(false);
            }
            // Revert and send read mNoteContent, which checklists do not have.
            if (mNoteType == Constants.TYPE_CHECKLIST) {
                menu.findItem(R.id.action_revert).setVisible(false);
                menu.findItem(R.id.action_send).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            validateSave();
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            moveNoteToTrash();
            return true;
        } else if (item.getItemId() == R.id.action_send) {
            Utils.sendNote(this, mNoteTitle.getText().toString(), mNoteContent.getText().toString());
            return true;
        } else if (item.getItemId() == R.id.action_revert) {
            revertNote();
            return true;
        } else if (item.getItemId() == R.id.action_category) {
            categoryClick();
            return true;
        } else if (item.getItemId() == R.id.action_details) {
            // Shows the loaded note, not the unsaved edits.
            DialogUtils.showNoteDetailDialog(this, mOriginalNote);
            return true;
        } else if (item.getItemId() == R.id.action_delete_forever) {
            deleteNoteForever();
            return true;
        } else if (item.getItemId() == R.id.action_restore) {
            restoreNoteFromTrash();
            return true;
        } else if (item.getItemId() == R.id.action_star) {
            // The star changes only in memory; validateSave compares mStar, so the change is
            // stored on the next save.
            mStar = !mStar;
            toggleStar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleStar() {
        // Null before onCreateOptionsMenu has run, or in trash mode.
        if (menuItemStar == null) {
            return;
        }
        if (mStar) {
            menuItemStar.setIcon(R.drawable.ic_star_white_24dp);
        } else {
            menuItemStar.setIcon(R.drawable.ic_un_star_white_24dp);
        }
    }

    private void deleteNoteForever() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_note_permanently_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mViewModel.deleteNote();
                        updateWidget();
                        // Cleared after deleting so onStop does not insert the deleted note again.
                        shouldSave = false;
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }

    private void restoreNoteFromTrash() {
        mViewModel.restoreNote();
        updateWidget();
        // Cleared so onStop does not save over the restored note.
        shouldSave = false;
        finish();
    }

    private void moveNoteToTrash() {
        // A new note was never stored, so there is nothing to trash; leaving still skips the save,
        // which discards it.
        if (!mNewNote) {
            mViewModel.moveToTrash();
            updateWidget();
            Toast.makeText(this, getString(R.string.note_moved_to_trash), Toast.LENGTH_SHORT).show();
        }
        shouldSave = false;
        finish();
    }

    private void revertNote() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_revert_title))
                .setMessage(getString(R.string.dg_revert_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Title, content and category go back to the loaded values; the star is
                        // left as it is.
                        mNoteTitle.setText(mOriginalNote.getTitle());
                        mNoteContent.setText(mOriginalNote.getContent());
                        mNoteCategoryId = mOriginalNote.getCategoryId();
                        setCategoryText();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void categoryClick() {
        String[] categoryTitles = new String[mCategoryEntities.size()];
        // Stays -1 when no category matches (for example id 0), so the dialog opens with nothing
        // checked.
        int selectedIndex = -1;
        for (int i = 0; i < mCategoryEntities.size(); i++) {
            categoryTitles[i] = mCategoryEntities.get(i).getTitle();
            if (mCategoryEntities.get(i).getId() == mNoteCategoryId) {
                selectedIndex = i;
            }
        }
        categoryIdTemp = mNoteCategoryId;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_choose_category_title));
        builder.setSingleChoiceItems(categoryTitles, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes mCategoryEntities because the titles were built in the same order.
                categoryIdTemp = mCategoryEntities.get(which).getId();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton(getString(R.string.dg_btn_remove_category), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Applies at once and ignores any pending pick in categoryIdTemp.
                mNoteCategoryId = 0;
                setCategoryText();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoteCategoryId = categoryIdTemp;
                setCategoryText();
            }
        });
        builder.show();
    }

    public void addItemClick(View view) {
        // Appends a blank row and notifies its insertion at the last index.
        mNoteChecklistContent.add(new ChecklistContent("", false));
        mAdapter.notifyItemInserted(mNoteChecklistContent.size() - 1);
        // Posting defers the focus request until the RecyclerView has laid out the new row; a
        // lookup right away could return null.
        new Handler().post(new Runnable() {
            public void run() {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mNoteChecklistContent.size() - 1);
                if (viewHolder != null) {
                    EditText editText = viewHolder.itemView.findViewById(R.id.textCheckboxTitle);
                    editText.requestFocus();
                }
            }
        });
    }

    @Override
    public void onEditorActionListener(final int position) {
        Log.d(EditorActivity.class.getSimpleName(), "Enter clicked: " + position);
        mNoteChecklistContent.add(position + 1, new ChecklistContent("", false));
        mAdapter.notifyItemInserted(position + 1);
        // Rebinds the rows from the new one onward so each holder sees its shifted position.
        mAdapter.notifyItemRangeChanged(position + 1, mAdapter.getItemCount());
        new Handler().post(new Runnable() {
            public void run() {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position + 1);
                if (viewHolder != null) {
                    EditText editText = viewHolder.itemView.findViewById(R.id.textCheckboxTitle);
                    editText.requestFocus();
                }
            }
        });
    }

    @Override
    public void onItemDelete(int position) {
        // After removing the first row, focus moves on a later frame to whichever row is now
        // first.
        mNoteChecklistContent.remove(position);
        if (position == 0) {
            new Handler().post(new Runnable() {
                public void run() {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        EditText editText = viewHolder.itemView.findViewById(R.id.textCheckboxTitle);
                        editText.requestFocus();
                    }
                }
            });
        }
        mAdapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their positions match the list again.
        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
    }

    private void updateWidget() {
        // Only a note loaded from storage has an id to send; new notes and notes not yet loaded
        // skip the broadcast.
        if (!mNewNote && mOriginalNote != null) {
            Intent intent = new Intent(this, AppWidgetOne.class);
            intent.setAction(Constants.ACTION_UPDATE_WIDGET);
            intent.putExtra(Constants.NOTE_ID_KEY, mOriginalNote.getId());
            sendBroadcast(intent);
        }
    }
}
