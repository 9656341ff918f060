/*
 * Shows notes in a RecyclerView and tracks a multiple selection by row position. Each row has a
 * title, a content preview, a short date and a star icon. setList swaps in a new list along with
 * the search text, which setData uses to bold and colour the first match in the title and, for
 * notes that are not checklists, in the content. Clicks, long clicks and star taps go to the
 * OnClickListener with the note and its bind-time position; the listener decides when to call
 * toggleSelection, clearSelections or getSelectedItems. Fonts are fixed by the preference read in
 * the constructor.
 */
package com.valrario.notebook.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.notebook.R;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.utilities.ChecklistUtils;
import com.valrario.notebook.utilities.Constants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    private List<NoteEntity> mNotes;
    private Context mContext;
    private Typeface typefaceTitle;
    private Typeface typefaceSubtitle;
    /**
     * Starts empty, so nothing is highlighted until setList passes a search string. A null search
     * is also treated as no search.
     */
    private String searchText = "";
    private OnClickListener onClickListener = null;
    /**
     * Maps adapter positions to true for selected rows. Unselected positions are removed rather
     * than set to false, so size() equals the selected count.
     */
    private SparseBooleanArray selected_items;

    public NotesAdapter(List<NoteEntity> notes, Context context) {
        mNotes = notes;
        mContext = context;
        selected_items = new SparseBooleanArray();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Both fonts load only when the stored font equals HANDLEE_FONT, ignoring case; otherwise
        // both stay null and the rows keep the layout fonts.
        String fontKey = preferences.getString(Constants.FONT_KEY, Constants.DEFAULT_FONT);
        if (fontKey != null && fontKey.equalsIgnoreCase(Constants.HANDLEE_FONT)) {
            typefaceTitle = ResourcesCompat.getFont(context, R.font.itim_regular);
            typefaceSubtitle = ResourcesCompat.getFont(context, R.font.handlee_regular);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mNotes.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    public void setList(List<NoteEntity> notes, String search) {
        mNotes = notes;
        searchText = search;
        // The whole list is redrawn because a new search text can change every row's highlight.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }
    public void toggleSelection(int pos) {
        // Deleting instead of storing false keeps getSelectedItemCount equal to the number of
        // selected rows, and only this one row is redrawn.
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        // Every row is redrawn so that each drops its activated state and selected background.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        // SparseBooleanArray keeps its keys in ascending order, so positions come out lowest
        // first. For example, selecting 4 and then 1 yields [1, 4].
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    public NoteEntity getNote(int index) {
        return mNotes.get(index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mainView)
        LinearLayout mainView;
        @BindView(R.id.textNoteTitle)
        TextView textNoteTitle;
        @BindView(R.id.textNoteContent)
        TextView textNoteContent;
        @BindView(R.id.textNoteHint)
        TextView textNoteHint;
        @BindView(R.id.imgStar)
        ImageView imgStar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fonts are applied only when both have loaded, which the constructor does together.
            if (typefaceTitle != null && typefaceSubtitle != null) {
                textNoteTitle.setTypeface(typefaceTitle);
                textNoteContent.setTypeface(typefaceSubtitle);
                textNoteHint.setTypeface(typefaceSubtitle);
            }
        }

        void setData(final NoteEntity note, final int index) {
            // An empty or null title shows the default title string instead.
            if (TextUtils.isEmpty(note.getTitle())) {
                textNoteTitle.setText(mContext.getString(R.string.default_title));
            }
            else {
                textNoteTitle.setText(note.getTitle());
            }

            // TYPE_TEXT shows the content as it is. Every other type is shown through
            // ChecklistUtils.getCheckListContent.
            if (note.getType() == Constants.TYPE_TEXT) {
                textNoteContent.setText(note.getContent());
            }
            else {
                textNoteContent.setText(ChecklistUtils.getCheckListContent(note.getContent()));
            }

            // SORT_NOTE_BY_CREATED_DATE shows the created date. Any other sort type shows the
            // modified date.
            final int sortBy = Preferences.getInstance().getNoteSortType(mContext);
            Date date;
            if (sortBy == Preferences.SORT_NOTE_BY_CREATED_DATE) {
                date = note.getCreatedDate();
            }
            else if (sortBy == Preferences.SORT_NOTE_BY_MODIFIED_DATE) {
                date = note.getModifiedDate();
            }
            else {
                date = note.getModifiedDate();
            }
            // SHORT gives the device locale's compact numeric date.
            String noteHint = DateFormat.getDateInstance(DateFormat.SHORT)
                    .format(date);
            textNoteHint.setText(noteHint);
            if (note.getStar()) {
                imgStar.setImageResource(R.drawable.ic_star_black_24dp);
            }
            else {
                imgStar.setImageResource(R.drawable.ic_un_star_black_24dp);
            }

            // The star, click and long-click handlers capture this note and the position passed at
            // bind time, and a null OnClickListener makes taps do nothing.
            imgStar.setOnClickListener(view -> {
                if (onClickListener == null) return;
                onClickListener.onStarClick(view, note, index);
            });

            // Activating the selected note
            mainView.setActivated(selected_items.get(index, false));

            mainView.setOnClickListener(view -> {
                if (onClickListener == null) return;
                onClickListener.onItemClick(view, note, index, searchText);
            });

            mainView.setOnLongClickListener(view -> {
                // With a listener present, returning true consumes the long click, so a normal
                // click does not also fire after it.
                if (onClickListener == null) return false;
                onClickListener.onItemLongClick(view, note, index);
                return true;
            });

            // Selection shows in two ways: the activated state set above and this background
            // colour.
            toggleSelected(mainView, index);
            if (searchText != null && !searchText.isEmpty()) {
                Log.d("Search_Debug", "Have search text: " + searchText);
                String title = note.getTitle();
                // Matching ignores case. With the title "Shopping List" and the search "list",
                // indexIn is 9 and indexEnd is 13, so the span covers "List". indexEnd is computed
                // before the -1 check but is used only when a match exists.
                int indexIn = title.toLowerCase().indexOf(searchText.toLowerCase());
                int indexEnd = indexIn + searchText.length();
                if (indexIn != -1) {
                    Spannable wordToSpan = new SpannableString(title);
                    // A single empty state set matches every state, so the span colour is always
                    // colorSearchText.
                    ColorStateList colorSearchText =
                            new ColorStateList(
                                    new int[][]{new int[]{}},
                                    new int[]{
                                            mContext.getResources().getColor(R.color.colorSearchText)
                                    }
                            );
                    // A null family and size -1 keep the title's own font family and size; only
                    // the bold style and colour change.
                    TextAppearanceSpan textSpan =
                            new TextAppearanceSpan(
                                    null,
                                    Typeface.BOLD,
                                    -1,
                                    colorSearchText,
                                    null
                            );
                    wordToSpan.setSpan(
                            textSpan,
                            indexIn,
                            indexEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textNoteTitle.setText(wordToSpan);
                }
                else {
                    // Without a match, the plain title, or the default title when it is empty, is
                    // shown as at the start of setData.
                    if (TextUtils.isEmpty(title)) {
                        textNoteTitle.setText(mContext.getString(R.string.default_title));
                    } else {
                        textNoteTitle.setText(title);
                    }
                }
                // Checklist notes (TYPE_CHECKLIST) keep the summary set above, and their content is never
                // highlighted.
                if (note.getType() != Constants.TYPE_CHECKLIST) {
                    String content = note.getContent();
                    // For every type except TYPE_CHECKLIST, this replaces the preview set earlier
                    // with the raw content, highlighted at the first case-insensitive match or
                    // shown plain.
                    indexIn = content.toLowerCase().indexOf(searchText.toLowerCase());
                    indexEnd = indexIn + searchText.length();
                    if (indexIn != -1) {
                        Spannable wordToSpan = new SpannableString(content);
                        ColorStateList colorSearchText =
                                new ColorStateList(
                                        new int[][]{new int[]{}},
                                        new int[]{
                                                mContext.getResources().getColor(R.color.colorSearchText)
                                        }
                                );
                        TextAppearanceSpan textSpan =
                                new TextAppearanceSpan(
                                        null,
                                        Typeface.BOLD,
                                        -1,
                                        colorSearchText,
                                        null
                                );
                        wordToSpan.setSpan(
                                textSpan,
                                indexIn,
                                indexEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        textNoteContent.setText(wordToSpan);
                    } else {
                        textNoteContent.setText(content);
                    }
                }
            }
        }
    }

    /**
     * Uses the bind-time position to pick colorSelectedBackground for selected rows and
     * transparent for all others.
     */
    private void toggleSelected(LinearLayout layout, int position) {
        if (selected_items.get(position, false)) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorSelectedBackground));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Positions passed here are those given at bind time, the same values the selection methods
     * use as keys.
     */
    public interface OnClickListener {
        void onItemClick(View view, NoteEntity note, int position, String searchText);
        void onItemLongClick(View view, NoteEntity note, int position);
        void onStarClick(View view, NoteEntity note, int position);
    }
}
