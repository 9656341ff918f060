/*
 * Shows a read-only dialog with a note's last modified and created timestamps, using the details
 * layout and a single OK button.
 */
package com.valrario.notebook.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrario.notebook.R;
import com.valrario.notebook.database.NoteEntity;

import java.text.DateFormat;

public class DialogUtils {

    public static void showNoteDetailDialog(Context context, NoteEntity note) {
        AlertDialog.Builder detailsDialog = new AlertDialog.Builder(context);
        detailsDialog.setTitle(context.getString(R.string.menu_note_details));

        // Inflated with no parent because the builder attaches the view to the dialog through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.details, null);

        detailsDialog.setView(view);
        // A null listener means tapping OK just closes the dialog with no further action.
        detailsDialog.setPositiveButton(android.R.string.ok, null);

        TextView modifiedTextView = view.findViewById(R.id.textModifiedDate);
        // Medium date style with short time style, in the device's default locale, so the text
        // shows a date followed by hour and minute.
        modifiedTextView.setText(DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT)
                .format(note.getModifiedDate())
        );

        // Same format as the modified date so both lines read alike.
        TextView createdTextView = view.findViewById(R.id.textCreatedDate);
        createdTextView.setText(DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT)
                .format(note.getCreatedDate())
        );

        detailsDialog.show();
    }

}
