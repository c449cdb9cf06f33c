/*
 * Flattens a text model into one string per paragraph for assertions. A section-end paragraph
 * starts with "|", text entries are copied, control entries become <kind> or </kind>, and image
 * entries become their id in brackets. Entries of any other type add nothing.
 */
package com.zalbera.fbreader.formats;

import com.zalbera.zlibrary.text.model.ZLTextModel;
import com.zalbera.zlibrary.text.model.ZLTextParagraph;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a model's paragraphs as strings; "|" = section break, <k> = start control, [id] = image. */
final class ModelDump {
	static List<String> paragraphs(ZLTextModel model) {
		final List<String> result = new ArrayList<String>();
		for (int i = 0; i < model.getParagraphsNumber(); ++i) {
			final ZLTextParagraph paragraph = model.getParagraph(i);
			final StringBuilder text = new StringBuilder();
			if (paragraph.getKind() == ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH) {
				text.append('|');
			}
			for (ZLTextParagraph.EntryIterator it = paragraph.iterator(); it.hasNext(); ) {
				it.next();
				switch (it.getType()) {
					case ZLTextParagraph.Entry.TEXT:
						// Text entries are slices of a shared char array, so the offset and length
						// pick out this entry's characters.
						text.append(it.getTextData(), it.getTextOffset(), it.getTextLength());
						break;
					case ZLTextParagraph.Entry.CONTROL:
						text.append(it.getControlIsStart() ? "<" : "</").append(it.getControlKind()).append('>');
						break;
					case ZLTextParagraph.Entry.IMAGE:
						text.append('[').append(it.getImageEntry().Id).append(']');
						break;
				}
			}
			result.add(text.toString());
		}
		return result;
	}
}
