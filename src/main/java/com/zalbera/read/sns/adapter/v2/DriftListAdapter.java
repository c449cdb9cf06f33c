/*
 * Binds a list of SimpleBook items to a ListView, one row per book showing cover, title, author
 * and reading progress. getView reuses recycled rows through a ViewHolder kept in the row tag,
 * then looks up the cover by contentId. Books with one fixed author string whose library file path
 * ends in default_book.epub get a bundled cover. Other covers come from ImageManager, with a
 * tagged callback so a late image reaches only a row still tagged for it. Rows alternate between
 * two backgrounds by position parity.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.Book;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.ImageManager.ImageCallback;
import com.zalbera.reader.vo.SimpleBook;

import java.util.List;

public class DriftListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ListView listView;
    private ImageManager imageManager;
    /**
     * Held by reference. getCount treats null as empty, but getItem and getView index into it
     * directly.
     */
    public List<SimpleBook> simpleBooks;

    /**
     * 构造函数
     *
     * @param context
     */
    public DriftListAdapter(Context context, List<SimpleBook> simpleBooks,
                            ListView listView) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.simpleBooks = simpleBooks;
        this.listView = listView;
        this.imageManager = ImageManager.getInstance();
    }

    public int getCount() {
        return simpleBooks != null ? simpleBooks.size() : 0;
    }

    public Object getItem(int position) {
        return simpleBooks.get(position);
    }

    /**
     * All items report id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is read before anything is bound, so position must be within simpleBooks.
        final SimpleBook simpleBook = simpleBooks.get(position);

        ViewHolder simpleBookViewHolder;
        // Only one layout is used, so any non-null recycled view already carries a ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = mInflater;
            convertView = inflater.inflate(R.layout.sns_drift_list_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            convertView.setLayoutParams(param);
            simpleBookViewHolder = new ViewHolder();
            simpleBookViewHolder.bookName = (TextView) convertView
                    .findViewById(R.id.drift_bookNameView);
            simpleBookViewHolder.bookAuthor = (TextView) convertView
                    .findViewById(R.id.drift_bookAuthorView);
            simpleBookViewHolder.bookProgress = (TextView) convertView
                    .findViewById(R.id.drift_progress);
            simpleBookViewHolder.bookCover = (ImageView) convertView
                    .findViewById(R.id.drift_bookCoverView);

            convertView.setTag(simpleBookViewHolder);
        } else {
            simpleBookViewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: contentId 7 at position 2 gives key book_7 and tag book_7_2. The position keeps
        // tags distinct when two rows show the same book.
        String key = "book_" + simpleBook.getContentId();

        String d1 = key;

        String uid = key + "_" + position;

        simpleBookViewHolder.bookCover.setTag(uid);

        Drawable cachedImage = null;

        try {
            // For the fixed author string only, the book is loaded from the library database by
            // bookId so its file path can be checked.
            if ("天闻数媒".equals(simpleBook.getAuthor())) {
                Book book;
                book = SQLiteBooksDatabase.Instance().loadBook(simpleBook.getBookId());
                // 内置默认图书使用本地封面
                if (book.File.getPath().endsWith("default_book.epub")) {
                    simpleBookViewHolder.bookCover.setImageResource(R.drawable.default_book_cover);
                } else {
                    // A non-null return is shown at once. A null return shows the placeholder, and
                    // the callback later sets the image on the row still tagged with uid.
                    cachedImage = imageManager.loadDrawableFromLocal(key, d1,
                            uid, new ImageCallback() {
                                public void imageLoaded(
                                        Drawable imageDrawable, String imageUID) {
                                    ImageView imageViewByTag = (ImageView) listView
                                            .findViewWithTag(imageUID);

                                    if (imageViewByTag != null) {
                                        if (imageDrawable != null) {
                                            imageViewByTag
                                                    .setImageDrawable(imageDrawable);
                                        } else {
                                            imageViewByTag
                                                    .setImageResource(R.drawable.sns_booklist_cover_small);
                                        }
                                    }
                                }
                            });

                    if (cachedImage != null) {
                        simpleBookViewHolder.bookCover
                                .setImageDrawable(cachedImage);
                    } else {
                        simpleBookViewHolder.bookCover
                                .setImageResource(R.drawable.sns_booklist_cover_small);
                    }
                }
            } else {
                cachedImage = imageManager.loadDrawableFromLocal(key, d1,
                        uid, new ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUID) {
                                ImageView imageViewByTag = (ImageView) listView
                                        .findViewWithTag(imageUID);
                                if (imageViewByTag != null) {
                                    if (imageDrawable != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);
                                    } else {
                                        imageViewByTag
                                                .setImageResource(R.drawable.sns_booklist_cover_small);
                                    }
                                }
                            }
                        });

                if (cachedImage != null) {
                    simpleBookViewHolder.bookCover
                            .setImageDrawable(cachedImage);
                } else {
                    simpleBookViewHolder.bookCover
                            .setImageResource(R.drawable.sns_booklist_cover_small);
                }
            }
        } catch (Exception e) {
            simpleBookViewHolder.bookCover
                    .setImageResource(R.drawable.sns_booklist_cover_small);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            simpleBookViewHolder.bookCover
                    .setImageResource(R.drawable.sns_booklist_cover_small);
            e.printStackTrace();
        }

        simpleBookViewHolder.bookName.setText(simpleBook.getBookName());
        // A null author and the literal string "null" both show the unknown-author text.
        if (null == simpleBook.getAuthor()
                || (null != simpleBook.getAuthor()
                && simpleBook.getAuthor().equals("null"))) {
            simpleBookViewHolder.bookAuthor.setText("作者：未知");
        } else {
            simpleBookViewHolder.bookAuthor.setText("作者：" + simpleBook.getAuthor());
        }
        // Progress is shown exactly as returned, with no unit added.
        simpleBookViewHolder.bookProgress.setText("阅读进度：" + simpleBook.getProgress());

        // Even positions use one background and odd positions the other. It is set on every bind,
        // so recycled rows are restyled for their new position.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
        }

        return convertView;
    }

    /**
     * Holds the row's views and is kept as its tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView bookName;
        TextView bookAuthor;
        TextView bookProgress;
        ImageView bookCover;
    }
}
