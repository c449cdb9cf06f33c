/*
 * Plays an audio book either as one whole-book stream or chapter by chapter from a chapter list
 * held in GeneralRecorder. loadData picks the starting source (chapterPosition -1 for the whole
 * book, otherwise an index into mMusicList) and calls loadMusicUrl, which asks BookStoreService
 * for the playable resource. listenResourceCallBack then hands the returned URL to playMusic,
 * which resets and restarts the single shared MediaPlayer. The stop, pause, next and previous
 * buttons and the completion listener all drive that same player and keep the isPause and isStop
 * flags and the pause button's icon in step. finishView only pauses the player, so a later
 * loadData for the same content can resume it.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.Chapter;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;

import java.util.HashMap;
import java.util.List;

public class ListenPlayView extends SNSBaseView {

	/**
	 * Static, so it outlives any one view instance: maps a chapter id, as a string, to "played"
	 * each time playMusic starts that chapter, and loadData clears it when a different content id
	 * is opened.
	 */
	public static HashMap<String, String> playedRecord = new HashMap<String, String>();

    String TAG = "ListeninglView";

    ImageView listenbookPic;
    TextView listeninstro;
    Button stop;
    Button prev;
    Button pause;
    Button next;

    /**
     * Index of the current chapter in mMusicList, or -1 while the whole-book download URL is
     * playing; nextMusic and FrontMusic wrap it around both ends of the list.
     */
    int chapterPosition;

    ImageManager imageManager;
    String music_path;
    BookStoreService bookStoreService;
    Chapter chapter;
    ContentInfo contentInfo;
    List<Chapter> mMusicList;
    boolean fromTop;
    BooksDatabase myDatabase;
    /**
     * One player serves every track; playMusic calls reset on it before each new source instead of
     * creating another.
     */
    MediaPlayer mMediaPlayer = null;
    /**
     * isPause is set only by the pause button; isStop is set by the stop button, which pauses and
     * rewinds instead of stopping the player, so start() can resume without preparing again.
     */
    boolean isPause;
    boolean isStop;
    /**
     * Playback position in milliseconds, stored by finishView when it pauses a playing track.
     */
    int playPosition = 0;
    String contentId;
    Long time;

    public ListenPlayView(Context context) {
        super(context, R.layout.sns_v2_listening_page);

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        this.menuIndex = 2;

        this.isShowTopChannel = false;
        this.isShowTopBackButton = true;
        // The null check keeps an existing player if initView runs more than once.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        this.myDatabase = SQLiteBooksDatabase.Instance();
        this.grade = 2;

        //封面图
        listenbookPic = (ImageView) contentView.findViewById(R.id.listenbookPic);
        //详情
        listeninstro = (TextView) contentView.findViewById(R.id.listeninstro);
        //停止
        stop = (Button) contentView.findViewById(R.id.stop);
        //上一章
        prev = (Button) contentView.findViewById(R.id.prev);
        //暂停
        pause = (Button) contentView.findViewById(R.id.pause);
        //下一章
        next = (Button) contentView.findViewById(R.id.next);

        //停止
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果正在播放，执行停止方法
                if (mMediaPlayer.isPlaying()) {
                    pause.setBackgroundResource(R.drawable.sns_v2_public_radio_start_selector);
                    mMediaPlayer.pause();
                    mMediaPlayer.seekTo(0);
                    isStop = true;
                } else {
                    isStop = false;
                }
            }
        });
        //播放
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Three cases: playing and not stopped pauses; paused by this button resumes;
                // stopped by the stop button starts again from the rewound position 0.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    if (!isStop){
                        mMediaPlayer.pause();
                        pause.setBackgroundResource(R.drawable.sns_v2_public_radio_start_selector);
                        isPause = true;
                    }
                } else if (isPause) {
                    mMediaPlayer.start();
                    pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
                    isPause = false;
                } else if (isStop) {
                    mMediaPlayer.start();
                    pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
                    isStop = false;
                }
            }
        });
        //下一章
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // nextMusic loads the following chapter, which playMusic starts, so a pending
                // pause state is cleared and the icon set back to the pause image.
                nextMusic();
                if (isPause) {
                    pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
                    isPause = false;
                }
            }
        });
        //上一章
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same as the next button, but FrontMusic steps backwards.
                FrontMusic();
                if (isPause) {
                    pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
                    isPause = false;
                }
            }
        });
        imageManager = ImageManager.getInstance();
    }

    /**
     * prepare() is synchronous, so it blocks until the source is ready before start(). Any
     * exception (bad URL, network or player state) shows a load-failure toast, hides the dialog
     * and navigates back.
     */
    private void playMusic(String path) {
        try {
            TW.log("playMusic_url", path);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isStop = false;
            pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
            // Completion advances through nextMusic, so a chapter list keeps playing and wraps
            // back to the first chapter after the last; in whole-book mode nextMusic calls start()
            // on the finished player.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    nextMusic();
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    hideDialog();
                }
            });
            // Whole-book mode (position -1) records nothing in playedRecord.
            if (chapterPosition >= 0 && mMusicList != null) {
            	Chapter c = mMusicList.get(chapterPosition);
            	playedRecord.put("" + c.chapterId, "played");
            }
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(activity, "音频文件加载失败", Toast.LENGTH_SHORT).show();
            hideDialog();
            ((Read365Activity) activity).goBack(null);
        }
    }

    private void nextMusic() {

        TW.log(TAG, "chapterPosition" + chapterPosition);
        // Whole-book mode has no next chapter: a playing track is rewound to 0, otherwise playback
        // is started again and the stop flag cleared.
        if (chapterPosition == -1) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(0);
            } else {
                mMediaPlayer.start();
                isStop = false;
                pause.setBackgroundResource(R.drawable.sns_v2_public_radio_pause_selector);
            }
        } else {
            // Increment, then wrap: with 5 chapters at position 4 the index becomes 5, which is >=
            // 5, so it resets to 0.
            if (++chapterPosition >= mMusicList.size()) {
                chapterPosition = 0;
            }
            // Requires the chapter field set by loadData or the detail callback; the URL requested
            // is that of the new position, while the chapter field itself keeps its earlier value.
            if (chapter != null && chapter.chapterUrl != null) {
                showDialog();
                loadMusicUrl(mMusicList.get(chapterPosition).chapterUrl);
                ((Read365Activity) activity).setMainTitle(mMusicList.get(chapterPosition)
                        .chapterName);
            }
        }
    }

    private void FrontMusic() {
        // Mirror of nextMusic: in whole-book mode it only rewinds; otherwise position 0 in a
        // 5-chapter list becomes -1 and wraps to 4.
        if (chapterPosition == -1) {
            mMediaPlayer.seekTo(0);
        } else {
            if (--chapterPosition < 0) {
                chapterPosition = mMusicList.size() - 1;
            }
            if (chapter != null && chapter.chapterUrl != null) {
                showDialog();
                loadMusicUrl(mMusicList.get(chapterPosition).chapterUrl);
                ((Read365Activity) activity).setMainTitle(mMusicList.get(chapterPosition)
                        .chapterName);
            }
        }
    }

    /**
     * Receives the result of loadMusicUrl. On error it switches to the error view only while this
     * view is still the main one, putting LISTEN_PLAY under the "index" key of args and creating
     * args if needed.
     */
    IViewCallBack listenResourceCallBack = new IViewCallBack() {

        @Override
        public void loadDataErrorCallback(int reasonCode, String errorInfo) {
            hideDialog();
            
            if (((Read365Activity) activity).getMainView() instanceof ListenPlayView) {
            	if (args == null) {
            		args = new Bundle();
            	}
				args.putInt("index", SNSViewIndex.LISTEN_PLAY);
            	((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR, false, args);
            }
        }

        @Override
        public void loadDataCallBack(Object[] object) {
            // object[0] is the resolved Chapter; a null result or missing URL plays nothing.
            Chapter resource = (Chapter) object[0];
            if (resource != null && resource.chapterUrl != null) {
                //音频的路径
                music_path = resource.chapterUrl;
                TW.log("chapterUrl", music_path);
                playMusic(music_path);
            }

        }

    };

    /**
     * Expects object[1] to be the ContentInfo and object[2] the chapter list, and reads the
     * "chapterId" string from the view's args.
     */
    IViewCallBack listenDetailListCallBack = new IViewCallBack() {

        @Override
        public void loadDataCallBack(Object[] object) {
            Bundle bundle = getArgs();
            hideDialog();
            ContentInfo detailInfo = (ContentInfo) object[1];
            List<Chapter> chapters = (List<Chapter>) object[2];
            if (chapters != null) {
                String chapterId = bundle.getString("chapterId");
                mMusicList = chapters;
                // "-1" means the whole book is played instead of a chapter
                if (!chapterId.equals("-1")) {
                    // Linear search comparing ids as strings; if none matches, chapter and
                    // chapterPosition keep their previous values.
                    for (int i = 0; i < chapters.size(); i++) {
                        if (chapterId.equals("" + chapters.get(i).chapterId)) {
                            chapter = chapters.get(i);
                            chapterPosition = i;
                            break;
                        }
                    }
                } else {
                    chapterPosition = -1;
                }
            }
            // The literal text "null" is treated like a missing summary and shown as empty.
            if (detailInfo.summary != null && !(detailInfo.summary != null && detailInfo.summary.equals("null"))) {
                listeninstro.setText(detailInfo.summary);
            } else {
                listeninstro.setText("");
            }
            downLoadImg(detailInfo);
            // A non-negative position plays that chapter's URL under its name; -1 plays the book's
            // downloadUrl under the book title.
            if (chapterPosition >= 0) {
                ((Read365Activity) activity).setMainTitle(chapter.chapterName);
                loadMusicUrl(chapter.chapterUrl);
            } else {
                ((Read365Activity) activity).setMainTitle(detailInfo.title);
                loadMusicUrl(detailInfo.downloadUrl);
            }
        }

        @Override
        public void loadDataErrorCallback(int reasonCode, String errorInfo) {
            TW.log(TAG, reasonCode + " " + errorInfo);
        }

    };

    /**
     * Runs each time the view is shown. When the cached listen content has the same contentId as
     * the one already loaded, it resumes the existing player instead of reloading: always when
     * opened from the top, otherwise only if listen_position equals the current chapterPosition.
     * Different content clears playedRecord and falls through to a fresh load.
     */
    @Override
    public void loadData() {
        Bundle bundle = getArgs();
        showDialog();
        if (this.contentId != null) {
            ContentInfo cachedInfo = GeneralRecorder.getInstance().getListenContentInfo();
            GeneralRecorder.getInstance().getChapterList();
            if (cachedInfo != null) {
            	int p = bundle.getInt("listen_position"); 
                fromTop = bundle.getBoolean("fromTop");
                if (this.contentId.equals(cachedInfo.contentId)) {
                    hideDialog();
                    if (fromTop) {
                        if (chapterPosition == -1) {
                            ((Read365Activity) activity).setMainTitle(cachedInfo.title);
                        } else if (chapter != null && mMusicList != null && mMusicList.size() > 0) {
                            ((Read365Activity) activity).setMainTitle(chapter.chapterName);
                        }
                        mMediaPlayer.start();
                        return;
                    } else {
                        if (chapter != null && mMusicList != null && mMusicList.size() > 0) {
                            ((Read365Activity) activity).setMainTitle(chapter.chapterName);

                        }
                        if (p == chapterPosition) {
                        	mMediaPlayer.start();
                        	return;
                        }
                    }
                } else {
                	playedRecord.clear();
                }
            }
        }
        // The service is fetched on the first load and reused afterwards.
        if (bookStoreService == null) {
            bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
        }
        mMusicList = GeneralRecorder.getInstance().getChapterList();
        fromTop = getArgs().getBoolean("fromTop");
        contentInfo = GeneralRecorder.getInstance().getListenContentInfo();
        this.contentId = contentInfo.contentId;
        // fromTop prefers the whole-book downloadUrl (position -1) and falls back to the first
        // chapter when there is none; otherwise listen_position selects a chapter, loaded only if
        // it lies within the list, e.g. position 3 needs at least 4 chapters.
        if (fromTop) {
            if (contentInfo != null) {
                if (contentInfo.downloadUrl != null) {
                    chapterPosition = -1;
                    showDialog();
                    loadMusicUrl(contentInfo.downloadUrl);
                    ((Read365Activity) activity).setMainTitle(contentInfo.title);
                } else {
                    mMusicList = GeneralRecorder.getInstance().getChapterList();
                    if (mMusicList != null && mMusicList.size() > 0) {
                        chapter = mMusicList.get(0);
                        chapterPosition = 0;
                        showDialog();
                        loadMusicUrl(chapter.chapterUrl);
                        ((Read365Activity) activity).setMainTitle(chapter.chapterName);
                    }
                }
            }
        } else {
            mMusicList = GeneralRecorder.getInstance().getChapterList();
            chapterPosition = bundle.getInt("listen_position");
            if (mMusicList != null && (mMusicList.size() - 1) >= chapterPosition) {
                chapter = mMusicList.get(chapterPosition);
                showDialog();
                loadMusicUrl(chapter.chapterUrl);
                ((Read365Activity) activity).setMainTitle(chapter.chapterName);
            }
        }
        if (contentInfo != null) {
            String desc = contentInfo.summary;
            // A missing or literal "null" summary shows a placeholder text here, where the detail
            // callback shows an empty string.
            if (desc != null && !(desc !=null && desc.equals("null"))) {
                this.listeninstro.setText(contentInfo.summary);
            } else {
                this.listeninstro.setText("简介：暂无");
            }
        }

        if (contentInfo != null) {
            this.downLoadImg(contentInfo);
        }
    }
    
    /**
     * Only resolves the URL; playback starts later in listenResourceCallBack. loadData sets
     * bookStoreService before its own calls here.
     */
    public void loadMusicUrl(String chapterRequestUrl) {
        bookStoreService.getListenResourceByChapterRequest(listenResourceCallBack,
                chapterRequestUrl);
    }

    public void downLoadImg(ContentInfo contentInfo) {

        // Keys come from the content id, e.g. id 42 gives the cache key listenbookdetail_42 and
        // the icon name book_42.
        String saveCacherKey = "listenbookdetail_" + contentInfo.contentId;
        String iconName = "book_" + contentInfo.contentId;
        try {
            if (contentInfo.smallLogo != null && !"".equals(contentInfo.smallLogo)) {

                Drawable cached = this.imageManager.loadDrawable(this.activity,
                        contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER, saveCacherKey, iconName, saveCacherKey,
                        new ImageManager.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                if (imageDrawable != null) {
                                    listenbookPic.setImageDrawable(imageDrawable);
                                } else {
                                    listenbookPic
                                            .setImageResource(R.drawable.sns_booklist_cover_small);
                                }
                            }
                        }
                );

                // A drawable returned at once comes from the cache; otherwise the placeholder
                // cover is shown until the callback supplies the downloaded image.
                if (cached != null) {
                    listenbookPic.setImageDrawable(cached);
                } else {
                    listenbookPic.setImageResource(R.drawable.sns_booklist_cover_small);
                }
            } else {
                listenbookPic.setImageResource(R.drawable.sns_booklist_cover_small);
            }
        } catch (Exception e) {

            listenbookPic.setImageResource(R.drawable.sns_booklist_cover_small);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            listenbookPic.setImageResource(R.drawable.sns_booklist_cover_small);
            e.printStackTrace();
        }
    }

    @Override
    public void resetView() {
    }

    /**
     * Leaving the view pauses rather than releases the player and stores the position, so loadData
     * can resume with start(); an IllegalStateException from the player is printed and ignored.
     */
    @Override
    public void finishView() {
        super.finishView();
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                playPosition = mMediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void setTheme() {
        // Only the exact value "blue" picks the blue background; any other value, null included,
        // gives the default.
        if ("blue".equals(Constants.THEME)) {
            contentView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
        } else {
            contentView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
        }
    }
}
