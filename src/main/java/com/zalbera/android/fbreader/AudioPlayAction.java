/*
 * Reads the book aloud, one sentence at a time, through the speech player. Each instance is built
 * for one action code. Cancel stops playback and clears the highlight, and pause and resume go
 * straight to the player. Play cancels any earlier playback and starts from the page's start
 * cursor. The listener's onEnd then fetches the next sentence from the same cursor and plays it,
 * so reading chains until the text ends or the audio-play flag is cleared. getSentenceText
 * advances that cursor, turns pages at the page end or at an image, and highlights the span it
 * read.
 */
package com.zalbera.android.fbreader;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.zlibrary.text.view.ZLTextElement;
import com.zalbera.zlibrary.text.view.ZLTextFixedPosition;
import com.zalbera.zlibrary.text.view.ZLTextImageElement;
import com.zalbera.zlibrary.text.view.ZLTextWord;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;

public class AudioPlayAction extends FBAndroidAction{
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	public static final int RESUME = 2;
	public static final int CANCEL = 3;
	/**
	 * Holds the app passed to the constructor; every call in this class goes through this field.
	 */
	private FBReaderApp Reader;
	private FBReader baseActivity;
	private int actionCode;
	boolean isEndText = false;

	public AudioPlayAction(FBReader baseActivity, FBReaderApp fbreader,int actionCode) {
		super(baseActivity, fbreader);
		this.baseActivity = baseActivity;
		this.Reader = fbreader;
		this.actionCode = actionCode;
	}

	@Override
	protected void run(Object... params) {
		// Cancel has no effect unless the audio-play flag is set, so repeated cancels do nothing.
		if(actionCode == AudioPlayAction.CANCEL){
			if(Reader.isAudioPlay()){
				Reader.setAudioPlay(false);
				Reader.player.cancel();
				Reader.clearTextCaches();
				Reader.getTextView().clearHighlighting();
				Reader.getViewWidget().repaint();
			}
		}else if(actionCode == AudioPlayAction.PLAY){
			if (ViewUtils.CheckNetwork(baseActivity)) {
				// Running audio_cancel first stops any earlier playback and clears its highlight
				// before the flag is set again.
				Reader.doAction("audio_cancel");
				Reader.setAudioPlay(true);
				ZLTextWordCursor startCursor = Reader.BookTextView.getStartCursor();
				// getSentenceText advances this cursor. Because it is final and captured by the
				// listener, each sentence continues where the previous one stopped.
				final ZLTextWordCursor cursor = new ZLTextWordCursor(startCursor);
				SynthesizerPlayerListener listener = new SynthesizerPlayerListener() {
					
					@Override
					public void onPlayResumed() {}
					
					@Override
					public void onPlayPercent(int arg0, int arg1, int arg2) {}
					
					@Override
					public void onPlayPaused() {}
					
					@Override
					public void onPlayBegin() {}
					
					@Override
					public void onEnd(SpeechError error) {
						// A synthesis error shows the error text and requests no further
						// sentences.
						if(error != null){
							ToastTool.getInstance(baseActivity).showTip(error.toString(), 3000);
						}else{
							// Once cancel clears the flag, onEnd stops chaining even though the
							// player reported a normal end.
							if(Reader.isAudioPlay()){
								if(cursor!=null && !cursor.isNull() 
										&& !(cursor.isEndOfParagraph() && cursor.getParagraphCursor().isLast())
										&& !cursor.isEndOfText()){
									String txt = getText(cursor);
									// An empty sentence is treated as the end of the text: a
									// finished tip is shown and playback is cancelled.
									if(txt!=null && !"".equals(txt)){
										// The same listener is passed again, so each finished
										// sentence triggers the next one.
										Reader.player.playText(txt,null,this);
									}else {
										ToastTool.getInstance(baseActivity).showTip("全文朗读完毕", 3000);
										Reader.doAction("audio_cancel");
									}
								}else{
									ToastTool.getInstance(baseActivity).showTip("全文朗读完毕", 3000);
									Reader.doAction("audio_cancel");
								}
							}
						}
					}
					
					@Override
					public void onBufferPercent(int arg0, int arg1, int arg2) {}
				};

				Reader.player.playText(getText(cursor), null, listener);
			}else {
				ToastTool.getInstance(baseActivity).showTip("此功能需要网络支持，请设置您的网络连接", 3000);
			}
		}else if(actionCode == AudioPlayAction.PAUSE){
			Reader.player.pause();
		}else if(actionCode == AudioPlayAction.RESUME){
			Reader.player.resume();
		}

	}


	private String getText(ZLTextWordCursor cursor) {
		
		if (cursor != null && !cursor.isNull()) {
			String txt = getSentenceText(cursor);
			return txt;
		}
		return null;
	}
	/**
	 * Collects word elements until one ends in sentence punctuation, then steps past it. Words are
	 * appended without separators, so "Hi" followed by "there." gives "Hithere.". The start
	 * position is captured first so the read span can be highlighted.
	 */
	private String getSentenceText(ZLTextWordCursor cursor) {
		ZLTextFixedPosition startPosition = new ZLTextFixedPosition(cursor);

		StringBuilder builder = new StringBuilder();
		StringBuilder temp = new StringBuilder();
		boolean isEndOfPara = false;
		while (cursor != null && !cursor.isNull() && !(cursor.isEndOfParagraph() && cursor.getParagraphCursor().isLast()) && !cursor.isEndOfText()) {
	
			System.out.println("cursor.getParagraphCursor().isLast()=" + cursor.getParagraphCursor().isLast());
			System.out.println("cursor.isEndOfParagraph()=" + cursor.isEndOfParagraph());
			
			// Skips paragraph ends to the start of the next paragraph, stopping if there is no
			// next paragraph.
			while (cursor.isEndOfParagraph()) {	//获得段落结尾
				if (!cursor.nextParagraph()) break;	//移到下一个段首
			}
			// The end of the last paragraph has been reached, so the loop ends and the flag
			// suppresses the highlight below.
			if (cursor.isEndOfParagraph() && cursor.getParagraphCursor().isLast()) {
				isEndOfPara = true;
				break;
			}
			// Reaching the view's end cursor turns the page, so the reading position stays on
			// screen. An image element turns the page too.
			if(isPageEnd(cursor)){
				Reader.doAction("nextPage");
			}
			final ZLTextElement element = cursor.getElement();
			if(element instanceof ZLTextImageElement){
				Reader.doAction("nextPage");
			}
			if (element instanceof ZLTextWord) {
				final ZLTextWord word = (ZLTextWord) element;
				temp.append(word.Data, word.Offset, word.Length);
				// Only the last character of the word decides whether the sentence ends, so "end."
				// or "好。" closes it.
				char endOfSen = word.Data[word.Offset + word.Length - 1];
				switch (endOfSen) {
				case '.':
				case '!':
				case '?':
				case '。':
				case '？':
				case '！':
				case '\"':
				case '”':builder.append(temp);temp.delete(0, temp.length());break;
				}
				builder.append(temp);
				temp.delete(0, temp.length());
				// After sentence-ending punctuation, the cursor moves past that word so the next
				// call starts with the following word.
				if(endOfSen == '.' || endOfSen == '!' || endOfSen == '?' || endOfSen == '。' || endOfSen == '？' || endOfSen == '！' || endOfSen == '\"' || endOfSen == '”'){
					temp.delete(0, temp.length());
					cursor.nextWord();
					break;
				}
			} 
			cursor.nextWord();
		}

		// Highlights from the captured start to the cursor's stopping point, unless the text
		// ended.
		if (!isEndOfPara) {
	    Reader.BookTextView.highlight(startPosition, cursor);
		}

		return builder.toString();
	}



	/**
	 * Compares the cursor with the view's end cursor using equals.
	 */
	private boolean isPageEnd(ZLTextWordCursor cursor) {
		ZLTextWordCursor endCursor = Reader.BookTextView.getEndCursor();
		if(cursor.equals(endCursor)){
			return true;
		}
		return false;
	}
}
