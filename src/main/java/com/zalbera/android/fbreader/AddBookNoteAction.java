/*
 * Lets the user attach a typed note to the current text selection. run stores the text view, then
 * showNoteDialog opens a NoteDialog and wires its buttons. Confirm checks the note body, builds a
 * Note from the selection bounds and the first area of the current page, passes it to the dialog's
 * publishNote and saves it. Cancel dismisses the dialog, and both the note listener and the close
 * listener clear the selection. fbview must be set by run before any listener fires.
 */
package com.zalbera.android.fbreader;

import android.view.View;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.NoteDialog;
import com.zalbera.reader.dialog.NoteListener;
import com.zalbera.reader.interfaces.NoteDialogCloseListener;
import com.zalbera.reader.util.ToastTool;

/**
 * 添加笔记
 * 
 */
public class AddBookNoteAction extends FBAndroidAction {

	private FBReader baseActivity;
	AddBookNoteAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		this.baseActivity=baseActivity;
	}
	private FBView fbview;


	@Override
	protected void run(Object... params) {
		// Kept in a field because the dialog listeners read it later, after showNoteDialog has
		// returned.
		fbview = Reader.getTextView();
		showNoteDialog();
	}

	// 显示添加笔记对话框
	public void showNoteDialog() {
		final NoteDialog noteDialog = new NoteDialog(baseActivity,
				android.R.style.Theme_NoTitleBar);
		noteDialog.show();
		noteDialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String noteContent = noteDialog.editText_note_content
						.getText().toString();
				// An empty body shows a tip and returns without dismissing, so the user can keep
				// typing in the open dialog.
				if (noteContent == null || "".equals(noteContent)) {
					ToastTool
							.getInstance(
									noteDialog.getContext())
							.showTip(
									noteDialog
											.getContext()
											.getResources()
											.getString(
													R.string.writeorforwardblog_check_null), 0);
					return;
				} else {
					BooksDatabase database = BooksDatabase.Instance();
					String selectedText = fbview
							.getSelectedText(fbview.mySelection);
					if (selectedText != null) {
						// The first replace matches literal backslash-n text, not real newlines.
						// Then every whitespace run is removed, so "a b\tc" becomes "abc".
						selectedText = selectedText.replace("\\n \\n", "\\n").replaceAll("\\s+",
						"");
					}
					// This runs before the Note reads mySelection's region bounds, so whatever it
					// does to the selection is reflected in the stored positions.
					fbview.handleExistSelection(fbview.mySelection);
						// Arguments in order: generated id, book id cast to int, body, creation
						// time in milliseconds as a string, start and end paragraph, start and end
						// element of the selection, paragraph and element of the page's first
						// area, cleaned text, title, an empty string, and 1 or 0 from the sync
						// checkbox.
						Note note = new Note(
							String.valueOf(database.generateNoteId()),
							(int) Reader.currentBook.getId(), noteContent,
							String.valueOf(System.currentTimeMillis()),
							fbview.mySelection.getMyLeftMostRegionSoul().ParagraphIndex,
							fbview.mySelection.getMyRightMostRegionSoul().ParagraphIndex,
							fbview.mySelection.getMyLeftMostRegionSoul().StartElementIndex,
							fbview.mySelection.getMyRightMostRegionSoul().EndElementIndex,
							fbview.myCurrentPage.TextElementMap.getFirstArea().ParagraphIndex,
							fbview.myCurrentPage.TextElementMap.getFirstArea().ElementIndex,
							selectedText, 
							noteDialog.editText_note_title.getText().toString(),
							"",
							(noteDialog.synchronizedToSNS_check.isChecked() ? 1 : 0));
					// Publishing is handed to the dialog before the local save, and the dialog is
					// not dismissed here.
					noteDialog.publishNote(note);
					database.saveBookNoteInfo(note);
				}
			}
		});

		noteDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					noteDialog.dismiss();

			}
		});

		//清除高亮
		noteDialog.setNoteListener(new NoteListener() {
			@Override
			public void removeWordHeight() {
				fbview.clearSelection();
			}
		});

		//监听noteDialog关闭方法
		noteDialog.setCloseListener(new NoteDialogCloseListener() {

			@Override
			public void onCloseListener() {
				fbview.clearSelection();

			}
		});
	}
}
