package com.zalbera.zlibrary.text.model;

import java.util.ArrayList;

/**
 * One paragraph of a ZLTextModel: its kind and its entries in reading order.
 * <p>
 * Entries are of three types (Entry.*):
 * <ul>
 * <li>TEXT: characters, read as getTextData()[getTextOffset() .. +getTextLength());</li>
 * <li>CONTROL: the start or end of a run of a ZLTextKind (getControlKind(), getControlIsStart()),
 * e.g. a heading, a preface block or preformatted text;</li>
 * <li>IMAGE: a ZLImageEntry (getImageEntry()).</li>
 * </ul>
 * Control runs do not cross paragraphs: each paragraph starts with the start controls of the
 * kinds it is inside (e.g. every paragraph of a preface starts with a PREFACE start control), and
 * a run still open at the paragraph's end closes there. A TEXT_PARAGRAPH has at least one TEXT
 * or IMAGE entry.
 * <p>
 * Walk them with:
 * <pre>
 * ZLTextParagraph.EntryIterator it = paragraph.iterator();
 * while (it.hasNext()) {
 *     it.next();
 *     switch (it.getType()) { case ZLTextParagraph.Entry.TEXT: ... }
 * }
 * </pre>
 */
public final class ZLTextParagraph {
	/** Paragraph kinds. */
	public interface Kind {
		/** Ordinary paragraph with entries. */
		byte TEXT_PARAGRAPH = 0;
		/** A section break: the next paragraph starts a new page. No entries. */
		byte END_OF_SECTION_PARAGRAPH = 1;
	}

	/** Entry types. */
	public interface Entry {
		byte TEXT = 1;
		byte IMAGE = 2;
		byte CONTROL = 3;
	}

	static final class Control {
		final byte Kind;
		final boolean IsStart;

		Control(byte kind, boolean isStart) {
			Kind = kind;
			IsStart = isStart;
		}
	}

	private final byte myKind;
	private final ArrayList<Object> myEntries = new ArrayList<Object>();
	private final ArrayList<Byte> myTypes = new ArrayList<Byte>();

	ZLTextParagraph(byte kind) {
		myKind = kind;
	}

	void add(byte type, Object entry) {
		myTypes.add(type);
		myEntries.add(entry);
	}

	public byte getKind() {
		return myKind;
	}

	/** The paragraph's text, without controls and images. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < myEntries.size(); ++i) {
			if (myTypes.get(i) == Entry.TEXT) {
				text.append((char[]) myEntries.get(i));
			}
		}
		return text.toString();
	}

	/** A new iterator placed before the first entry. */
	public EntryIterator iterator() {
		return new EntryIterator();
	}

	public final class EntryIterator {
		private int myIndex = -1;

		public boolean hasNext() {
			return myIndex + 1 < myEntries.size();
		}

		/** Moves to the next entry; call hasNext() first. */
		public void next() {
			++myIndex;
		}

		public byte getType() {
			return myTypes.get(myIndex);
		}

		public char[] getTextData() {
			return (char[]) myEntries.get(myIndex);
		}

		public int getTextOffset() {
			return 0;
		}

		public int getTextLength() {
			return ((char[]) myEntries.get(myIndex)).length;
		}

		public byte getControlKind() {
			return ((Control) myEntries.get(myIndex)).Kind;
		}

		public boolean getControlIsStart() {
			return ((Control) myEntries.get(myIndex)).IsStart;
		}

		public ZLImageEntry getImageEntry() {
			return (ZLImageEntry) myEntries.get(myIndex);
		}
	}
}
