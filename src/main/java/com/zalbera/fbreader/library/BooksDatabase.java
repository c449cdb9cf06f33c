/*
 * Declares the storage contract for the reader's library, covering books, file records, bookmarks,
 * notes, series, users, downloads, sync records, listening history and search keywords, each left
 * abstract for a concrete subclass. Constructing any subclass registers it as the process-wide
 * instance returned by Instance(), so callers reach storage without holding a reference. A few
 * concrete helpers turn stored values into Book, FileInfo and Bookmark objects and forward author,
 * tag and series data into a Book, giving subclasses one place to build model objects.
 */
package com.zalbera.fbreader.library;

import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.android.api.vo.HistoryInfo;
import com.zalbera.android.api.vo.HotwordInfo;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.reader.vo.SimpleBook;
import com.zalbera.reader.vo.Synchronization;
import com.zalbera.zlibrary.core.filesystem.ZLFile;
import com.zalbera.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BooksDatabase {
    /**
     * Holds the most recently constructed subclass instance; because it is static, a second
     * construction replaces the first and every later Instance() call sees the new one.
     */
    private static BooksDatabase ourInstance;

    /**
     * Returns null until some subclass has been constructed, since nothing here creates one
     * lazily, so a concrete database must be built before library code calls this.
     */
    public static BooksDatabase Instance() {
        return ourInstance;
    }

    /**
     * This runs before the subclass constructor body and its field initialisers, so the instance
     * is published while its subclass fields are still unset and anything reading Instance() in
     * that window sees a partly built object.
     */
    public BooksDatabase() {
        ourInstance = this;
    }

    // Book
    public abstract void setExistingFlag(Collection<Book> books, boolean flag);
    public abstract Map<Long, Book> loadBooks(FileInfoSet infos, boolean existingFlag);
    public abstract Book loadBook(long id);
    public abstract Book loadBookByFile(long fileId, ZLFile bookFile);
    public abstract void reloadBook(Book book);
    public abstract void updateBookLastActionTime(long bookId);

    /**
     * Looks up the BookType constant by exact enum name, so type must match a constant's spelling
     * and case; a null type throws NullPointerException and an unknown name throws
     * IllegalArgumentException, both before any Book is built.
     */
    public Book createBook(long id, String title, String coverPath, ZLFile file, String type) {
        return new Book(id, title, coverPath, file, Book.BookType.valueOf(type));
    }

    public Book createBook(long id, ZLFile file, String userId, String contentId,
                           String productId, String title, String encoding,
                           String language, String contentLicensePath, String productLicensePath,
                           String coverPath, String publisher, long lastActionTime, String type, String price) {
        // A null file short-circuits to null before type is converted, so a row with no file
        // yields no Book even if its type is invalid; with a file present, the same enum lookup
        // rules as the short form apply, so type "X" with no such constant throws.
        return file != null ? new Book(id, file, userId, contentId, productId, title, encoding,
                language, contentLicensePath, productLicensePath, coverPath, publisher, lastActionTime,
                Book.BookType.valueOf(type), price) : null;
    }

    /**
     * Forwards unchanged to Book.addAuthorWithNoCheck, and addTag and setSeriesInfo below follow
     * the same pattern with their own WithNoCheck methods, so this class adds no validation of its
     * own.
     */
    public void addAuthor(Book book, Author author) {
        book.addAuthorWithNoCheck(author);
    }

    public void addTag(Book book, Tag tag) {
        book.addTagWithNoCheck(tag);
    }

    public void setSeriesInfo(Book book, String name, int index) {
        book.setSeriesInfoWithNoCheck(name, index);
    }

    //  FileInfo
    public abstract Collection<FileInfo> loadFileInfos();
    public abstract Collection<FileInfo> loadFileInfos(ZLFile parent);
    public abstract Collection<FileInfo> loadFileInfos(long parent);
    public abstract void saveFileInfo(FileInfo info);
    public abstract void removeFileInfo(long fileId);

    /**
     * Reorders the arguments: the id comes first here but last in the FileInfo constructor, so
     * createFileInfo(5, "a", p) builds FileInfo("a", p, 5); since that constructor is
     * package-private, this public method lets a subclass outside the package create file records.
     */
    public FileInfo createFileInfo(long id, String name, FileInfo parent) {
        return new FileInfo(name, parent, id);
    }

    // VisitedHyperlinks
    public abstract void addVisitedHyperlink(long bookId, String link);
    public abstract Collection<String> loadVisitedHyperlinks(long bookId);

    // RecentBookList
    public abstract void saveRecentBookIds(List<Long> ids);
    public abstract List<Long> loadRecentBookIds();

    // Bookmark
    public abstract long saveBookmark(Bookmark bookmark);
    public abstract List<Bookmark> loadBookmarks(long bookId, boolean visibleOnly);
    public abstract List<Bookmark> loadAllVisibleBookmarks();
    public abstract int getBookmarkCount(long bookId);
    public abstract void deleteBookmark(Bookmark bookmark);

    /**
     * Passes all thirteen values to the Bookmark constructor in the same order, so a subclass
     * mapping stored columns must supply them exactly in this sequence, with the three Date
     * arguments and the three int indexes easy to swap unnoticed.
     */
    public Bookmark createBookmark(
            long id, long bookId, String bookTitle, String text,
            Date creationTimestamp, Date modificationTimestamp, Date accessTimestamp,
            int accessCounter, String modelId, int paragraphIndex, int wordIndex, int charIndex, boolean isVisible
    ) {
        return new Bookmark(
                id, bookId, bookTitle, text,
                creationTimestamp, modificationTimestamp, accessTimestamp,
                accessCounter, modelId, paragraphIndex, wordIndex, charIndex, isVisible
        );
    }
    
    // Favorites
    public abstract List<Long> loadFavoritesIds();
    public abstract void removeFromFavorites(long bookId);
    public abstract void addToFavorites(long bookId);

    // BookState
    public abstract void storePosition(long bookId, ZLTextPosition position);
    public abstract ZLTextPosition getStoredPosition(long bookId);

    // Helper structures
    public abstract void executeAsATransaction(Runnable actions);
    
    //Author
    public abstract List<Author> loadAuthors(long bookId);

    //Tag
    public abstract List<Tag> loadTags(long bookId);

    //series
    public abstract SeriesInfo loadSeriesInfo(long seriesIndex);
    public abstract boolean addBookSeriesInfo(long bookId, SeriesInfo info);

    // Note
    public abstract List<Note> loadNote(long bookId);
    /**
     * Takes the book id as an int, unlike the long ids used elsewhere, and identifies a note by
     * book, st, ed and paragraphIndex; deleteNoteInfo with the same four ints uses the same key,
     * while the String overload below removes by note id.
     */
    public abstract Note getNote(int bookId, int st, int ed,int paragraphIndex);
    public abstract int generateNoteId();
    public abstract void deleteNoteInfo(int bookId, int st, int ed,int paragraphIndex);
    public abstract List<Note> loadNote(long bookId,String mnoteID);
    public abstract void saveBookAuthorInfo(long bookID, long author_id, Author author);
    public abstract void saveBookTagInfo(long bookID, Tag tag);
    public abstract boolean addSeriesInfo(String seriesName1);
    public abstract void  saveBookSeriesInfo(long bookID, SeriesInfo info);
    public abstract void saveBookNoteInfo(Note note);
    public abstract void updateNotesInfo(Note note);
    public abstract void deleteNoteInfo(String noteID);

    public abstract SeriesInfo getSeriesInfoByName(String seriesName2);
    public abstract void insertBookSeries(long bookId, long seriesIndex);
    public abstract int selectIsAlreadyDrift(long bookID);
    public abstract void updateIsAlreadyDrift(long bookID);
    public abstract void updateBookSeriesIndexInof(long bookId, int index, String series_index);
    /**
     * Takes an existing long fileId, whereas insertBookInfo takes the ZLFile itself and returns a
     * long; after those leading arguments, the seventeen remaining parameters match in order, and
     * the String bookID is a separate value from the long bookId that names the row.
     */
    public abstract void updateBookInfo(long bookId, long fileId, String path, String bookID, String title,
                                        String language, String encoding, String productLicense,
                                        String distrLicense, String format, String seriesName,
                                        long seriesIndex, String cover, String publisher, long lastOpen,
                                        String drm, Book.BookType bookType, String remark, String price);
    public abstract boolean updateSeriesInfo(SeriesInfo info);
    public abstract List<Book> loadBookByContentId(String bookId);

    /**
     * User records are read by id string or with no argument through loadUser, and are updated,
     * saved and deleted by id string.
     */
    public abstract UserInfo loadUserById(String userID);
    public abstract UserInfo loadUser();
    public abstract void updateUserInfo(UserInfo user);
    public abstract void saveBookUserInfo(UserInfo user);
    public abstract void deleteUserInfo(String userID);

    /**
     * Download records are keyed by long ids: loadDownloadById and deleteDownloadInfo take one,
     * getDownloadIdByBookId maps a book id to one, and deleteFinishedDownloadInfo takes no id at
     * all.
     */
    public abstract void saveBookDownloadInfo(DownloadRecord info);
    public abstract List<DownloadRecord> loadDownload();
    public abstract void updateDownloadInfo(DownloadRecord info);
    public abstract void deleteDownloadInfo(long id);
    public abstract void deleteFinishedDownloadInfo();
    public abstract DownloadRecord loadDownloadById(long id);

    public abstract void savePageSateONClose(int bookCurrentID,
                                             long bookcurrentPaggeTotal,
                                             int bookcurrentParagraph,
                                             int wordIndex);

    /**
     * deleteSynchronInfoOnSuccess removes sync records by an int book id rather than by the
     * Synchronization object that addSynchronInfo takes.
     */
    public abstract List<Synchronization> getAllSynchInfo();
    public abstract boolean addSynchronInfo(Synchronization mysync);
    public abstract boolean deleteSynchronInfoOnSuccess(int bookID);

    public abstract List<SeriesInfo> getAllSeriesInfos();
    public abstract boolean deleteSeriesInfo(SeriesInfo series);
    public abstract Map<String, Integer> getPagetotalAndPagecurrent(long id);

    public abstract long getDownloadIdByBookId(long bookID);
    public abstract long insertBookInfo(ZLFile file, String path, String bookID, String title,
                                        String language, String encoding, String productLicense,
                                        String distrLicense, String format, String seriesName,
                                        long seriesIndex, String cover, String publisher, long lastOpen,
                                        String drm, Book.BookType bookType, String remark, String price);
    // The book's store fields that insertBookInfo/updateBookInfo do not take (user, product,
    // download, publish date, summary, drift share).
    public abstract void saveBookSaleInfo(Book book);
    /**
     * Book-list membership is added, checked and removed by long book id, while checkBook tests by
     * a content id string instead.
     */
    public abstract boolean insertIntoBookList(long bookId);
    public abstract  boolean checkBookList(long id);
    public abstract boolean checkBook(String contentID);
    public abstract boolean deleteFromBookList(long bookID);
    /**
     * The listen-history methods form a group: addlistenToDB records a book id with title and
     * author, getlistenData and getHistoryListenCount read, and deleteMorelisten takes a count;
     * the keyword methods below follow the same shape with deleteMoreKeyWords and
     * getHistoryKeyWordsCount.
     */
    public abstract boolean deleteMorelisten(int num);
    public abstract void addlistenToDB(Long bookUid,
                              String title, String author);
    public abstract List<HistoryInfo> getlistenData(int ct);
    public abstract boolean isKeyWordsExist(String keywords);
    public abstract void addKeyWordsToDB(String keywords);
    public abstract void removeAllKeyWordsDB();
    public abstract ArrayList<HotwordInfo> fetchKeyWordsData();

    public abstract int getHistoryKeyWordsCount();
    public abstract int getHistoryListenCount();

    public abstract boolean deleteMoreKeyWords(int num);
    public abstract List<SimpleBook> getAllBooks();
    public abstract List<DriftBook> getCollectBookAll();
    public abstract boolean isExist(Bookmark bookmark);
    public abstract int getDownloadingCount();
    /**
     * These clear author and tag links by book id; saveBookAuthorInfo and saveBookTagInfo above
     * are the matching writes.
     */
    public abstract void deleteAllBookAuthors(long bookId);
    public abstract void deleteAllBookTags(long bookId);
    public abstract String getAuthorByBookId(long bookId);
    public abstract boolean isBookExist(String path);
    public abstract List<SimpleBook> getAllFreeBook();
    public abstract List<SimpleBook> getDriftBookAll();
    public abstract List<DriftBook> getLastThreeDriftBooks();
    public abstract List<SimpleBook> loadSimpleBooks(String fileId);
    public abstract String getCategoryNameByCategoryId(int id);
    public abstract List<SimpleBook> getLastThreeBooks();
    public abstract void deleteBookByBookId(long bookID);

}
