/*
 * Drives the note flow end to end through the reader activity. A long press and release on the
 * text view selects text, and the note button opens a NoteDialog. Its photo chooser's album entry
 * starts a pick request, which is answered with a small PNG served by the content resolver. The
 * save button then writes the note, which is read back from BooksDatabase for the book that
 * LongClickDialogTest.openEpub leaves open in the shared app().
 */
package com.zalbera.reader.dialog;

import static com.zalbera.reader.dialog.LongClickDialogTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** A note on selected text, with a photo from the album, is saved for the book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteDialogTest {

	@Test
	public void aNoteWithAPhotoIsSaved() throws Exception {
		FBReader reader = LongClickDialogTest.openEpub();
		View widget = reader.findViewById(R.id.main_view);
		FBView view = app().getTextView();
		// Integer division keeps the point inside the widget, a quarter in from the top-left
		// corner; a 480 by 800 widget gives (120, 200).
		int x = widget.getWidth() / 4, y = widget.getHeight() / 4;
		view.onFingerLongPress(x, y);
		view.onFingerReleaseAfterLongPress(x, y);
		// Idling the main looper runs whatever the release posted, so the note button's visibility
		// is checked only after that work has run.
		shadowOf(Looper.getMainLooper()).idle();
		View noteButton = reader.findViewById(R.id.note_btn);
		assertEquals(View.VISIBLE, noteButton.getVisibility());
		noteButton.performClick();
		NoteDialog note = (NoteDialog) ShadowDialog.getLatestDialog();

		note.findViewById(R.id.photograph).performClick();
		// The photo button opens a second dialog, so the album entry is looked up on the latest
		// dialog rather than on the note dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.reader_v2_user_album).performClick();
		Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x3 PNG is encoded and registered under the picked URI, so reading the result
		// finds decodable image bytes.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(reader.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// The pick request is answered with RESULT_OK and the photo URI; isTakePhoto turning true
		// shows that the dialog handled the result.
		shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(note.isTakePhoto);

		note.editText_note_content.setText("worth reading again");
		note.findViewById(R.id.topCommonButton).performClick();
		// Idling lets any work posted by the save button finish before the database is read, so
		// the count of 1 is not checked too early.
		shadowOf(Looper.getMainLooper()).idle();
		List<Note> saved = BooksDatabase.Instance().loadNote(app().currentBook.getId());
		assertEquals(1, saved.size());
		assertEquals("worth reading again", saved.get(0).getNoteContent());
		assertTrue(saved.get(0).getSelectText().length() > 0);
	}
}
