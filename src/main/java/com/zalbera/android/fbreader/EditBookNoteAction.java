/*
 * Opens a dialog for editing an existing note attached to a selection. run expects the selection
 * in params[0] and the Note in params[1], and reads the body from the selection. Confirm publishes
 * the note, writes the edited title and body with an empty label, updates the database and
 * redraws. Cancel deletes the note from the database, dismisses the dialog and clears that
 * selection.
 */
package com.zalbera.android.fbreader;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.NoteDialog;
import com.zalbera.zlibrary.text.view.ZLTextSelection;

/**
 * 编辑笔记
 *
 */
public class EditBookNoteAction extends FBAndroidAction {
    private ZLTextSelection zlText;
    private String strNote = null;
    private Note note;

    private FBReader baseActivity;


    EditBookNoteAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
        this.baseActivity = baseActivity;
    }

    private FBView fbview;

    @Override
    protected void run(Object... params) {
        fbview = Reader.getTextView();
        // With fewer than two parameters, zlText, strNote and note keep their values from an
        // earlier run.
        if (params.length >= 2) {
            zlText = (ZLTextSelection) params[0];
            strNote = zlText.getNoteContent();
            note = (Note) params[1];
        }
        ShowEditNote(strNote);
    }

    public void ShowEditNote(String strNote) {
        final NoteDialog noteDialog = new NoteDialog(baseActivity,
                R.style.notedialog);
        noteDialog.show();
        // The sync option is hidden while editing.
        noteDialog.synchronizedToSNS_layout.setVisibility(View.GONE);
        noteDialog.editText_note_title.setText(note.getNote_title());
        noteDialog.setTitle(R.string.editnotes);
        final EditText editText = noteDialog.getEditText();
        editText.setText(strNote);
        Editable ea = editText.getText();
        // Places the caret at the end of the pre-filled body.
        Selection.setSelection(ea, ea.length());
        final BooksDatabase database  = BooksDatabase.Instance();
        noteDialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // publishNote receives the note before the edited title and body are written into
                // it.
                noteDialog.publishNote(note);

                String noteContent = editText.getText().toString();
                note.setNote_label("");
                note.setNote_title(noteDialog.editText_note_title.getText()
                        .toString());
                note.setNoteContent(noteContent);
                database.updateNotesInfo(note);

                Reader.getViewWidget().reset();
                Reader.getViewWidget().repaint();
            }
        });
        noteDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel deletes the note, and does not just close the dialog; the selection's
                // highlight is then cleared.
                database.deleteNoteInfo(note.getId());
                noteDialog.dismiss();
                fbview.clearSelection(zlText);
            }
        });
    }
}
