/*
 * Builds Intents that open EditorActivity either for a new note or for an existing one, with the
 * NEW_NOTE_KEY boolean marking which case applies.
 */
package com.valrario.notebook.utilities;

import android.content.Context;
import android.content.Intent;

import com.valrario.notebook.activities.EditorActivity;
import com.valrario.notebook.database.NoteEntity;

public class NavigationUtils {

    public static Intent createNavigationAddNoteIntent(Context context, int category, int type) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra(Constants.NEW_NOTE_KEY, true);
        intent.putExtra(Constants.CATEGORY_ID_KEY, category);

        // Any type other than TYPE_TEXT, such as 0 or 3, is sent as TYPE_CHECKLIST.
        if(type == Constants.TYPE_TEXT) {
            intent.putExtra(Constants.TYPE_KEY, Constants.TYPE_TEXT);
        }else {
            intent.putExtra(Constants.TYPE_KEY, Constants.TYPE_CHECKLIST);
        }

        return intent;
    }

    public static Intent createNavigationViewNoteIntent(Context context, NoteEntity note) {
        Intent intent = new Intent(context, EditorActivity.class);
        // Carries id, trash flag and type but no category, while the new-note Intent carries
        // category but no id.
        intent.putExtra(Constants.NEW_NOTE_KEY, false);
        intent.putExtra(Constants.NOTE_ID_KEY, note.getId());
        intent.putExtra(Constants.TRASH_KEY, note.getTrash());
        intent.putExtra(Constants.TYPE_KEY, note.getType());
        return intent;
    }

}
