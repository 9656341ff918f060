/*
 * Shows an editable checklist in a RecyclerView and writes each edit straight back to the
 * ChecklistContent objects in the list it was given. Binding a row attaches listeners for the
 * checkbox, text, focus, delete icon and keyboard Next action. Deletes and Next go to the
 * ItemListener by current adapter position, while touching the handle asks the OnStartDragListener
 * to start a drag. Drag moves then arrive through onItemMove, which reorders the same shared list,
 * and onItemSelected and onItemClear tint the row while it is dragged. Drags can start only after
 * setDragListener has been called.
 */
package com.valrario.notebook.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.notebook.R;
import com.valrario.notebook.helpers.DragItemTouchHelper;
import com.valrario.notebook.models.ChecklistContent;
import com.valrario.notebook.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ViewHolder> implements
        DragItemTouchHelper.MoveHelperAdapter {

    private final List<ChecklistContent> mChecklistContents;
    private final Context mContext;
    private ItemListener mListener;
    private Typeface typeface;
    /**
     * This stays null until setDragListener is called, and until then touching the drag handle
     * does nothing.
     */
    private OnStartDragListener mDragStartListener = null;

    public ChecklistAdapter(List<ChecklistContent> checklistContents,
                            Context context,
                            ItemListener listener) {
        mChecklistContents = checklistContents;
        mContext = context;
        mListener = listener;
        // The font is chosen once, here. Only a stored value equal to HANDLEE_FONT, ignoring case,
        // loads the Handlee font; any other value leaves typeface null, and the rows keep the
        // layout's font.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String fontKey = preferences.getString(Constants.FONT_KEY, Constants.DEFAULT_FONT);
        if (fontKey != null && fontKey.equalsIgnoreCase(Constants.HANDLEE_FONT)) {
            typeface = ResourcesCompat.getFont(context, R.font.handlee_regular);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checklist_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.setData(mChecklistContents.get(position), position);
        // The touch listener is replaced on each bind and captures this holder, so a drag started
        // here moves whichever item the holder shows now.
        holder.imgDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (mDragStartListener != null) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                // Returning false leaves the touch unconsumed, so the event still reaches the
                // view's other handling after the drag is requested.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChecklistContents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            DragItemTouchHelper.TouchViewHolder {
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.textCheckboxTitle)
        EditText textCheckboxTitle;
        @BindView(R.id.imgDelete)
        ImageView imgDelete;
        @BindView(R.id.imgDrag)
        ImageView imgDrag;

        ChecklistContent checklistContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The font is applied once per holder, so the font read in the constructor holds for
            // the adapter's whole life.
            if (typeface != null) {
                textCheckboxTitle.setTypeface(typeface);
            }
        }

        /**
         * The delete and editor-action callbacks below report the row's current adapter position,
         * which a drag changes without binding again.
         */
        void setData(ChecklistContent content, int position) {
            checklistContent = content;
            checkBox.setChecked(checklistContent.getChecked());
            // setChecked above runs before this listener replaces the old one. Every such listener
            // reads the holder's checklistContent field rather than a captured item, so a toggle
            // always updates the item bound last.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checklistContent.setChecked(isChecked);
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onItemDelete(getAdapterPosition());
                    }
                }
            });
            textCheckboxTitle.setText(checklistContent.getContent());
            // Sets capitalised sentence text with a Next key; the editor-action listener below
            // turns that key into an onEditorActionListener call.
            textCheckboxTitle.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_CLASS_TEXT);
            textCheckboxTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // Like the checkbox listener, the watcher writes to the holder's field, so each text
            // change is stored in the item currently bound.
            textCheckboxTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    checklistContent.setContent(editable.toString());
                }
            });
            textCheckboxTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Returning true consumes Next and leaves the ItemListener to decide where
                    // focus goes. Other actions, or a row with no position, fall through with
                    // false.
                    if ( actionId == EditorInfo.IME_ACTION_NEXT && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onEditorActionListener(getAdapterPosition());
                        return true;
                    }

                    return false;
                }
            });

            textCheckboxTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The delete icon shows only while this row's text has focus, and gaining
                    // focus puts the cursor after the last character.
                    if (hasFocus) {
                        imgDelete.setVisibility(View.VISIBLE);
                        textCheckboxTitle.setSelection(textCheckboxTitle.getText().length());
                    } else {
                        imgDelete.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Grey highlight while the row is being dragged; onItemClear sets it back to
            // transparent.
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_5));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public interface ItemListener {
        void onItemDelete(int index);
        void onEditorActionListener(int index);
    }

    public interface OnStartDragListener{
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap changes the list passed to the constructor, so the caller's own list follows
        // the new order. For example, a move from 2 to 3 exchanges those two entries and tells the
        // view that the row at 2 now sits at 3.
        Collections.swap(mChecklistContents, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void setDragListener(OnStartDragListener listener) {
        mDragStartListener = listener;
    }

}
