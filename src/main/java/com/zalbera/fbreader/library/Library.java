package com.zalbera.fbreader.library;

import android.os.Handler;
import android.os.Looper;

import com.zalbera.reader.activity.ShelfCallBackListener;
import com.zalbera.reader.vo.SimpleBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf: the books of the chosen category (1 all, 2 downloaded, 3 drift, 4 local, or a category
 * of the user), read from and written to the books database.
 */
public final class Library {
	private static Library ourInstance;

	public static synchronized Library Instance() {
		if (ourInstance == null) {
			ourInstance = new Library();
		}
		return ourInstance;
	}

	private final List<SimpleBook> myBookItems = new ArrayList<SimpleBook>();
	private int myCategoryId = 1;
	private ShelfCallBackListener myShelfCallBack;

	private Library() {
	}

	/** Loads the books of the category; false when there is no such category. */
	public synchronized boolean loadBooksByCategroyId(int categoryId) {
		final BooksDatabase database = BooksDatabase.Instance();
		if (database.getCategoryNameByCategoryId(categoryId) == null) {
			return false;
		}
		myCategoryId = categoryId;
		myBookItems.clear();
		myBookItems.addAll(database.loadSimpleBooks(String.valueOf(categoryId)));
		return true;
	}

	public List<SimpleBook> getBookItems() {
		return myBookItems;
	}

	/** Stores the book (a new one gets its id) with its authors and category, and shows the shelf again. */
	public void addBook(Book book) {
		final BooksDatabase database = BooksDatabase.Instance();
		if (!book.isSaved()) {
			final SeriesInfo series = book.getSeriesInfo();
			final String seriesName = series != null ? series.Name : null;
			final long seriesIndex = series != null ? series.Index : 0;
			final String path = book.File != null ? book.File.getPath() : null;
			final String format = book.File != null ? book.File.getExtension() : null;
			if (book.getId() == -1) {
				book.setMyId(database.insertBookInfo(book.File, path, book.getContentId(), book.getTitle(),
					book.getLanguage(), book.getEncoding(), book.getProductLicensePath(),
					book.getContentLicensePath(), format, seriesName, seriesIndex, book.getCoverPath(),
					book.getPublisher(), book.getLastActionTime(), null, book.getType(), null, book.getPrice()));
			} else {
				final long fileId = book.File != null ? new FileInfoSet(book.File).getId(book.File) : -1;
				database.updateBookInfo(book.getId(), fileId, path, book.getContentId(), book.getTitle(),
					book.getLanguage(), book.getEncoding(), book.getProductLicensePath(),
					book.getContentLicensePath(), format, seriesName, seriesIndex, book.getCoverPath(),
					book.getPublisher(), book.getLastActionTime(), null, book.getType(), null, book.getPrice());
			}
			database.saveBookSaleInfo(book);
			database.deleteAllBookAuthors(book.getId());
			final List<Author> authors = book.authors();
			for (int i = 0; i < authors.size(); ++i) {
				database.saveBookAuthorInfo(book.getId(), i, authors.get(i));
			}
			if (series != null) {
				database.saveBookSeriesInfo(book.getId(), series);
			}
			book.setMyIsSaved(true);
		}
		reload();
	}

	public void deleteBook(Book book) {
		BooksDatabase.Instance().deleteBookByBookId(book.getId());
		reload();
	}

	public synchronized void moveBookItem(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= myBookItems.size() || to >= myBookItems.size()) {
			return;
		}
		myBookItems.add(to, myBookItems.remove(from));
	}

	public void setShelfCallBack(ShelfCallBackListener listener) {
		myShelfCallBack = listener;
	}

	private void reload() {
		if (!loadBooksByCategroyId(myCategoryId)) {
			loadBooksByCategroyId(1);
		}
		final ShelfCallBackListener listener = myShelfCallBack;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.notifyBookShelfRefresh();
				}
			});
		}
	}
}
