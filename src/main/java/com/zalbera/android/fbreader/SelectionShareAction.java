/*
 * Shares the selected text as plain text through the system chooser, wrapped in a fixed prefix and
 * a suffix naming the book title, then clears the selection.
 */
package com.zalbera.android.fbreader;

import android.content.Intent;

import com.zalbera.fbreader.fbreader.FBReaderApp;

public class SelectionShareAction extends FBAndroidAction {

	SelectionShareAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	//分享至
	@Override
	protected void run(Object... params) {
	     Intent intent=new Intent(Intent.ACTION_SEND);  
	     intent.setType("text/plain"); // 分享发送的数据类型  
	     
	     String selectedText = Reader.getTextView().getSelectedText(Reader.getTextView().mySelection);
	     if (selectedText != null){
	     	// Blank-separated line breaks are collapsed, then all whitespace is stripped from the
	     	// selection.
	     	selectedText = selectedText.replaceAll("\\n \\n", "\n").replaceAll("\\s+", "");
	     }
	     String text1 = "在#Read365#上读到一段文字，和大家分享 \"";
	     String text2 = "\" 来自#" + Reader.currentBook.getTitle() + "#";
	     String bookname =text1 + selectedText + text2;
	     // Over 140 characters, only the first 140 - prefix - suffix characters of the selection
	     // are kept, so the message is exactly 140. If prefix and suffix alone exceed 140, the
	     // selection is dropped entirely.
	     if (bookname.length() > 140) {
			bookname = text1
					+ bookname.substring(text1.length(), text1.length()
							+ Math.max(0, 140 - text1.length() - text2.length())) + text2;
		}
	 	 intent.putExtra(Intent.EXTRA_TEXT, bookname); // 分享的内容  
	 	    // 目标应用选择对话框的标题  
	 	 BaseActivity.startActivity(Intent.createChooser(intent, "分享至"));
	 	 Reader.getTextView().clearSelection();
	}
}
