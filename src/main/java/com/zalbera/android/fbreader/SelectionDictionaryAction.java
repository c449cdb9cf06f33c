/*
 * Looks up the selected text in an online dictionary by opening a web search page through a VIEW
 * intent, then clears the selection.
 */
package com.zalbera.android.fbreader;

import android.content.Intent;
import android.net.Uri;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用在线词典查询选中的文字
 *
 */
public class SelectionDictionaryAction extends FBAndroidAction {

    SelectionDictionaryAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        final FBView fbview = Reader.getTextView();
        String message = fbview.getSelectedText(Reader.getTextView().mySelection);
        if (message != null){
        	// Blank-separated line breaks are collapsed, then every whitespace character is
        	// removed, so "a b\nc" becomes "abc".
        	message = message.replace("\n \n", "\n").replaceAll("\\s+", "");
        	jumpToGoogleTranslate(message);
        }
        // The selection is cleared even when no text was selected.
        fbview.clearSelection();
    }

    private void jumpToGoogleTranslate(String source_text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String urlStr;
		try {
			// The query is encoded as GBK; if that charset is unsupported, the raw text goes into
			// the URL unencoded.
			urlStr = URLEncoder.encode(source_text, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			urlStr = source_text;
		}
		Uri content_url = Uri.parse("http://dict.baidu.com/s?wd="+urlStr+"&f=3&dt=explain");
		
		intent.setData(content_url);
		BaseActivity.startActivity(intent);
	}
}
