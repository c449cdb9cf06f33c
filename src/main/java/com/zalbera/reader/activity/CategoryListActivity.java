/*
 * Shows the book categories in a list and lets the user pick one as the shelf filter, rename or
 * delete a category, or add a new one; when started with a book id, a tap instead assigns that
 * book to the tapped category. The list holds the database categories followed by one trailing
 * placeholder row that opens the add popup. Taps and long presses open a popup window whose editor
 * and button are wired by initChildView or initGroupView. Each database change is followed by
 * addDateToList, which rebuilds both lists. The chosen category's name, id and row are saved in
 * config under categoryGroup. Picking a category plays a slide animation and then returns to the
 * shelf activity.
 */
package com.zalbera.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Library;
import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.read.R;
import com.zalbera.reader.TWActivityManager;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.view.CategoryListView;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function 分类设置 以及修改 书的分类信息
 *
 */
public class CategoryListActivity extends Activity {

    private static final String TAG = "ClassificationListActivity";

    /**
     * Custom list view; its inner CategoryAdapter is created over list in initData.
     */
    private CategoryListView dragListView;

    private CategoryListView.CategoryAdapter adapter = null;

    private SQLiteBooksDatabase sqliteBookDateBase = null;

    /**
     * Adapter rows: every category from listChilden plus a final SeriesInfo with a null name that
     * serves as the add row, so list.size() - 1 is the add row's index.
     */
    private List<SeriesInfo> list = null;
    /**
     * Categories exactly as read from the database, without the add row; row indexes match list
     * for every category row, and duplicate-name checks run against it.
     */
    private List<SeriesInfo> listChilden = null;
    private List<SeriesInfo> titleList = null;
    private Context mContext;

    /**
     * Name saved as the selection whenever no category is chosen or the chosen name cannot be
     * found.
     */
    private final String ALL = "全部";// 全部 永远是第一个

    /**
     * True only when a positive bookId was passed; taps then assign that book to the tapped
     * category, and long-press editing is refused.
     */
    private boolean isClassification = false;
    /**
     * Set when a popup is shown and cleared by its dismiss listener; while true, taps and long
     * presses on the list do nothing.
     */
    private boolean isClick = false;// 是否按下分类修改 或者新建打开了Popupwindown

    private PopupWindow popupWindow;

    private DialogMgr dialogMgr;

    /**
     * Saved selection read at start; the delete dialog compares against it to detect removal of
     * the selected category.
     */
    private String preCategoryName;
    private int pos;// 选中分类的下标

    private InputMethodManager inputMethodManager;

    /**
     * Matches 0 to 8 characters, each an ASCII letter, a digit or a CJK ideograph in the range
     * 4E00 to 9FA5; for example "Novels2" matches and "my list" fails on the space. The empty
     * string also matches, so callers reject empty text first.
     */
    private final String categoryPattern = "(([a-zA-Z0-9])|([\u4e00-\u9fa5])){0,8}";

    private ToastTool toastTool;

    private Library library;
    /**
     * Read from the intent extra; -1 when absent, and only values above 0 switch on classification
     * mode.
     */
    private long bookId;

    private Book bookItem;

    /**
     * Name of the last selected category; restored if loading books fails after a reassignment.
     */
    private String category; // 本书对应的分类

    private ZLConfig config;

    /**
     * Compared with the full database count in addCategoryNew, so once 20 categories are stored no
     * more can be added.
     */
    private static final int MSG_ADD_MAX = 20; // 最大添加20分类

    /**
     * Message code posted by the delay thread in initGroupView; the handler then scrolls to the
     * last row.
     */
    private static final int LIST_EXPAND = 30;// 新增分组后滚动到列表底部的消息

    /**
     * Root layout that the closing animation runs on.
     */
    private RelativeLayout llView;

    /**
     * Registers with the activity manager, then builds the view; initData must run before
     * initListViewListener because it looks up dragListView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables error reporting through the analytics agent.
        MobclickAgent.onError(this);

        TWActivityManager.getInstance().pushActivity(this);

        // Must come before setContentView; the platform refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.reader_category);
        llView = (RelativeLayout) findViewById(R.id.category_rl);
        this.mContext = this;
        config = ZLConfig.Instance();
        initData();
        initListViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes an existing popup so it stays in step after the activity returns to the
        // foreground.
        if (popupWindow != null) {
            popupWindow.update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Installs three list listeners: long press edits or deletes a category, tap selects, assigns
     * or adds, and any scroll dismisses the open popup.
     */
    public void initListViewListener() {
        dragListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Returns true, consuming the long press, only while a popup is open; every other
                // path returns false.
                if (!isClick) {// 如果已经按下过按钮而且没有关闭时 不再响应长按事件
                    // 是添加一本书的分类 只能 选择分类
                    if (isClassification) {
                        return false;
                    }

                    // 第一项和最后一项不能长按
                    if (position == 0 || position == list.size() - 1) {
                        return false;
                    }

                    int[] location = new int[2];
					/* 减去第一个可视child的position即可确定这个child在视野内position */
                    if (position != list.size() - 1) {
                        if (position == list.size() - 1) {
                            return false;
                        }

                        if (position == 0) {
                            toastTool.showTip(R.string.category_can_not_tip, Toast.LENGTH_SHORT);
                            return false;
                        }

                        // Row 1 is refused as well, with a tip, so editing starts at row 2.
                        if (position == 1) {
                            Toast.makeText(mContext, R.string.category_can_not_tip,
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // getChildAt indexes only the visible children, so the first visible
                        // position is subtracted; for example, position 7 with first visible 5 is
                        // child 2. The popup is then placed at that row's window coordinates.
                        dragListView.getChildAt(
                                position - dragListView.getFirstVisiblePosition()).getLocationInWindow(
                                location);
					/* 加载popwindown */
                        final View contentView = LayoutInflater.from(getApplicationContext()).inflate(
                                R.layout.reader_category_floatview, null);
                        // flag true selects the edit or delete popup for the listChilden entry at
                        // the same index as the tapped row.
                        createPopupWindown(contentView, view, location[0], location[1],
                                true, listChilden.get(position), position);
                    }
                    return false;
                }
                return true;
            }
        });

        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				/* 未按下分类修改某个分类时 */
                if (!isClick) {
                    // The trailing row opens the add popup; with flag false the SeriesInfo and
                    // position are not used, since initGroupView is given null.
                    if (position == list.size() - 1) {
                        int[] location = new int[2];
						/* 减去第一个可视child的position即可确定这个child在视野内position */
                        dragListView.getChildAt(
                                position - dragListView.getFirstVisiblePosition()).getLocationInWindow(
                                location);
					/* 加载popwindown */
                        final View contentView = LayoutInflater.from(getApplicationContext()).inflate(
                                R.layout.reader_category_floatview, null);
                        createPopupWindown(contentView, view, location[0], location[1],
                                false, listChilden.get(position - 1), 0);
                    }

                    // 不是添加的书的分类修改
                    if (!isClassification) {
                        if (position < list.size() - 1) {
                            // The load result decides the outcome: on success the choice is saved,
                            // checked and the screen closes; otherwise only a tip is shown.
                            if (library.loadBooksByCategroyId(list.get(position).Index)) {
                                category = list.get(position).Name;
                                initCategory(category, position);
                            } else {
                                toastTool.showTip(R.string.category_no_category,Toast.LENGTH_SHORT);

                            }
                        }
                        return;
                    }
					/*
					 * 是添加或者修改一本书的分类
					 */
                    if (position < list.size() - 1) {
                        // The old name is kept and category is switched first so initCategory
                        // saves the new name; it is put back at the else branch if loading the
                        // books fails.
                        String mcategory = category;
                        category = list.get(position).Name;
                        // Writes the book-to-category link; loading that category's books is
                        // attempted only after this succeeds.
                        if (updateCategory(list.get(position), bookItem)) {
                            if (library.loadBooksByCategroyId(list.get(position).Index)) {
                                initCategory(category, position);

                                toastTool.showTip(R.string.category_modify_category_success,
                                        Toast.LENGTH_SHORT);
                            } else {
                                category = mcategory;// 加载失败时恢复原分类
                                toastTool.showTip(R.string.category_modify_category_fail,
                                        Toast.LENGTH_SHORT);
                            }
                        } else {
                            toastTool.showTip(R.string.category_modify_category_fail,
                                    Toast.LENGTH_SHORT);
                        }

                    }
                }
            }

        });

        // 在Listview滚动的时候 关闭所有信息项下拉menu
        dragListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The popup sits at fixed window coordinates of a row, so any scroll state change
                // dismisses it.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

    }

    // 初始化选择的分类名称
    public void initCategory(String category, int position) {
        // Persists the choice, moves the check mark, then starts the closing animation, which ends
        // by returning to the shelf.
        saveCategory(category, position);
        adapter.setCheck(position);
        adapter.notifyDataSetChanged();

        closeThisView();
    }

    public void initData() {
        // Defaults to the ALL name and row 0 when nothing was saved.
        preCategoryName = config.getValue("categoryGroup", "category", ALL);
        // Integer.valueOf throws on non-numeric text; the value is written only by saveCategory as
        // a position number.
        pos = Integer.valueOf(config.getValue("categoryGroup", "category_pos", "0"));
        sqliteBookDateBase = (SQLiteBooksDatabase) SQLiteBooksDatabase.Instance();

        toastTool = ToastTool.getInstance(mContext);

        listChilden = new ArrayList<SeriesInfo>();
        titleList = new ArrayList<SeriesInfo>();
        list = new ArrayList<SeriesInfo>();

        library = Library.Instance();

        bookId = getIntent().getLongExtra("bookId", -1);
        // A missing extra yields -1, so only a real id loads the book and enters classification
        // mode.
        if (bookId > 0) {
            bookItem = sqliteBookDateBase.loadBook(bookId);
            // 传近来的ID 是添加书籍的分类 所以adapter内的list 的ischeck的修改操作要搁置.
            isClassification = true;
        }

        // initListData replaces listChilden with the list the database returns, so the ArrayList
        // created above is dropped.
        initListData();
        dragListView = (CategoryListView) findViewById(R.id.category);

        // Adds the null-named add row after the categories so it is always last.
        list.addAll(listChilden);
        list.add(new SeriesInfo(null, 0));
        adapter = dragListView.new CategoryAdapter(this, list);
        // Checks the row saved in config.
        adapter.setCheck(pos);
        if (isClassification) {
            adapter.setisClassification(true);
        }
        dragListView.setAdapter(adapter);

    }

    /**
     * 初始化 列表的数据
     */
    private void initListData() {// 完成对数据库的读取操作 获取分类信息
        // clear runs before the replacement, so it empties only the previous list.
        listChilden.clear();
        listChilden = sqliteBookDateBase.getAllSeriesInfos();
    }

    /**
     * 创建弹出的编辑窗口
     * 
     * @param contentView
     * @param parent
     * @param x
     * @param y
     */
    public void createPopupWindown(View contentView, View parent, int x, int y, boolean flag,
            SeriesInfo info, int position) {
		/*
		 * PopupWindow(View contentView, int width, int height) * contentView : the
		 * popup's content * width : the popup's width * height : the popup's height
		 */
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // flag true builds the edit or delete popup with the item color; false builds the add
        // popup with the group color and no SeriesInfo.
        if (flag) {
            popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.classification_item));
            initChildView(contentView, info, position);
        } else {
            popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.classification_group));
            initGroupView(contentView, null);

        }

        popupWindow.setTouchable(true);// 可以点击
        // Focus lets the EditText inside the popup take keyboard input.
        popupWindow.setFocusable(true);// 可获得焦点

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		/* 表明当前是点击状态 所以不能继续 popwindown其他的 */
        isClick = true;
        // Clearing isClick on dismiss re-enables taps and long presses on the list.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClick = false;
            }
        });
    }

    // 各种 弹出的布局

    /**
     * 
     * @param view
     * @param info
     * @param position 分类在列表中的位置
     */
    public void initChildView(View view, final SeriesInfo info, final int position) {
		/* findViewByid 加载弹出窗口的2个控件 */
        final EditText edit = (EditText) view.findViewById(R.id.category_item_down_widget_edit);
        final Button button = (Button) view.findViewById(R.id.category_item_down_widget_btn);
        button.setBackgroundResource(R.drawable.reader_category_item_delete_button);
        button.setText(R.string.delete);

        // Original name kept so the watcher can tell whether the text changed.
        final String text = info.Name;
        // 首先更新编辑框
        edit.setText(text);
		/* 添加EditText内容监听 */
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records where the edit began so an over-long insertion can be cut back out.
                selectionStart = edit.getSelectionStart();
            }

            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable s) {

                selectionEnd = edit.getSelectionEnd();
                // Once the text differs, the button shows the confirm label; nothing here sets it
                // back to delete, even if the original name is typed again.
                if (!(s.toString().equals(text))) {
                    button.setText(R.string.label_category_down);
                }

                // temp is set in onTextChanged, which runs before afterTextChanged; blank or
                // space-only text disables the button.
                if ((temp.toString() != null && !("".equals(temp.toString().trim())))) {
                    button.setEnabled(true);
                    // More than 8 characters removes the just-inserted range from selectionStart
                    // to selectionEnd; for example, typing "x" at the end of an 8-character name
                    // gives start 8 and end 9, so the name returns to 8 characters and the limit
                    // tip is shown.
                    if (temp.toString().length() > 8) {// 这里使用temp 或s 都一样

                        s.delete(selectionStart, selectionEnd);
                        edit.setText(s);
                        edit.setSelection(selectionStart);
                        toastTool.showTip(R.string.add_category_limit, Toast.LENGTH_SHORT);
                    }
                } else {
                    button.setEnabled(false);
                }

            }
        });

        // 响应各种按键行为 删除,修改
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = edit.getText().toString();
                // Emptiness is checked first because categoryPattern accepts the empty string.
                if (content == null || "".equals(content)) {// 分类名称为空
                    toastTool.showTip(R.string.category_modify_category_no,Toast.LENGTH_SHORT);

                    return;
                }

                if (!(content.matches(categoryPattern))) {
                    toastTool.showTip(R.string.msg_category_edit_wrong, Toast.LENGTH_SHORT);
                    return;

                }

                // The button label picks the action: the confirm label renames and the delete
                // label opens the confirmation dialog.
                if (button.getText().toString().equals(
                        getResources().getString(R.string.label_category_down))) {
                    onCategoryUpdate(info, content);
                }

				/* 删除 操作 */
                if (button.getText().toString().equals(getResources().getString(R.string.delete))) {
                    initDeleteDialog(info, content, position);
                }
                // The popup closes after either action has been started.
                popupWindow.dismiss();

            }

        });
        /* 键盘弹出显示 */
        showInputKeyboard(edit);

    }

    /**
     * Wires the add-category editor: the button stays disabled until the text has a non-blank
     * character, and a click validates, inserts, clears the field and later scrolls to the bottom.
     */
    public void initGroupView(View view, SeriesInfo info) {
        final EditText edit = (EditText) view.findViewById(R.id.category_item_down_widget_edit);
        final Button button = (Button) view.findViewById(R.id.category_item_down_widget_btn);
        button.setBackgroundResource(R.drawable.reader_category_group_delete_button);
        button.setEnabled(false);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                selectionStart = edit.getSelectionStart();
            }

            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable s) {

                selectionEnd = edit.getSelectionEnd();

                if ((temp.toString() != null && !("".equals(temp.toString().trim())))) {
                    button.setEnabled(true);
                    // Same 8-character limit as in initChildView, measured on the edited text.
                    if (s.toString().length() > 8) {

                        s.delete(selectionStart, selectionEnd);
                        edit.setText(s);
                        edit.setSelection(selectionStart);
                        toastTool.showTip(R.string.add_category_limit, Toast.LENGTH_SHORT);
                    }
                } else {
                    button.setEnabled(false);
                }

            }
        });
        // 响应按键行为 新建分类
        button.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                String content = edit.getText().toString();
                if (content == null || "".equals(content)) {
                    toastTool.showTip(R.string.category_modify_category_no,Toast.LENGTH_SHORT);

                    return;
                }
                if (!content.matches(categoryPattern)) {
                    toastTool.showTip(R.string.msg_category_edit_wrong, Toast.LENGTH_SHORT);
                    return;
                }
				 /*
                 * 新建分类
                 */
                if (addCategoryNew(content)) {
                    toastTool.showTip(R.string.msg_category_update_success,
                            Toast.LENGTH_SHORT);
                }
                edit.setText("");
                popupWindow.dismiss();

				/* 延迟200毫秒再将listview移动到底部 */
                new Thread() {
                    public void run() {
                        try {
                            sleep(200);
                            Message msg = new Message();
                            msg.what = LIST_EXPAND;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        super.run();
                    };
                }.start();
            }

        });
        /* 键盘弹出显示 */
        showInputKeyboard(edit);

    }

    /**
     * Created with the activity instance on the main thread, so handleMessage runs on the main
     * thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == LIST_EXPAND) {
                // Selects the last row, the add row, bringing the newest category into view just
                // above it.
                dragListView.setSelection(list.size() - 1);
            }
        }

    };

    // 实施保存分类信息的函数
    public void saveCategory(String category, int position) {
        // A null name, the ALL name after trimming, or a name missing from the database all fall
        // back to ALL with id "1" and row "0"; otherwise the found name, its Index and the given
        // row are saved, all as strings.
        SeriesInfo seriesInfo = null;
        if ((category != null && !ALL.equals(category.trim()))) {
            seriesInfo = sqliteBookDateBase.getSeriesInfoByName(category);
        }

        if (seriesInfo != null) {
            config.setValue("categoryGroup", "category", seriesInfo.Name);
            config.setValue("categoryGroup", "category_id", seriesInfo.Index + "");
            config.setValue("categoryGroup", "category_pos", position + "");
        } else {
            config.setValue("categoryGroup", "category", ALL);
            config.setValue("categoryGroup", "category_id", "1");
            config.setValue("categoryGroup", "category_pos", "0");
        }
    }

    /* 初始化删除分类的dialog */
    public void initDeleteDialog(final SeriesInfo info, final String classiffication_name,
            final int position) {
        // Builds a confirmation dialog naming the category; confirming deletes it and then repairs
        // the saved selection.
        dialogMgr = new DialogMgr();
        dialogMgr.showCustomDialog(this, R.layout.reader_category_dialog, true);
        TextView contentView = (TextView) dialogMgr.dialog.findViewById(R.id.category_content);
        Button confirmButton = (Button) dialogMgr.dialog.findViewById(R.id.category_delete_confirm);
        Button negativeButton = (Button) dialogMgr.dialog.findViewById(R.id.category_delete_negative);
        contentView.setText("确定删除分类 “" + classiffication_name + "”");

        confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                onCategoryRemove(info);
                // Success is judged by looking the name up again; if it still exists, the dialog
                // just closes with the selection unchanged.
                if (sqliteBookDateBase.getSeriesInfoByName(info.Name) != null) {
                    dialogMgr.dismissDialog();
                    return;
                }
                // The deleted category was the saved selection, so the selection resets to ALL at
                // row 0 and row 0's books are loaded.
                if (classiffication_name.equals(preCategoryName)) {

                    saveCategory(ALL, 0);
                    adapter.setCheck(0);
                    pos = 0;
                    library.loadBooksByCategroyId(list.get(0).Index);
                } else {

                    // Deleting a row above the checked row shifts the check up by one; for
                    // example, with pos 5, deleting row 2 moves the check to row 4 and saves the
                    // same name with row 4.
                    if (position < pos && (pos - 1) >= 0) {

                        adapter.setCheck(pos - 1);
                        saveCategory(preCategoryName, pos - 1);
                        pos = pos - 1;
                    }

                }
                adapter.notifyDataSetChanged();
                dialogMgr.dismissDialog();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMgr.dismissDialog();
            }
        });

    }

    // 显示输入法键盘
    public void showInputKeyboard(View v) {
        inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so it appears when hidden and hides when already shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换软键盘的显示状态

    }

    /**
     * 增加一个分类
     */
    public boolean addCategoryNew(String name) {
        boolean bAddSuccess = false;

        if (findCategoryName(listChilden, name)) {
            toastTool.showTip(mContext.getResources().getString(R.string.msg_category_exists),
                    Toast.LENGTH_SHORT);
        } else if (sqliteBookDateBase.getAllSeriesInfos().size() >= MSG_ADD_MAX) {
            toastTool.showTip(R.string.msg_max_category_reached, Toast.LENGTH_SHORT);
        } else if (sqliteBookDateBase.addSeriesInfo(name)) {
            addDateToList();
            bAddSuccess = true;
        } else {
            toastTool.showTip(mContext.getResources().getString(R.string.msg_category_add_failed),
                    Toast.LENGTH_SHORT);
        }

        return bAddSuccess;
    }

    /**
     * 查找是否存在已有的某个分类
     * 
     * @param list
     * @param name
     * @return
     */
    private boolean findCategoryName(List<SeriesInfo> list, String name) {
        // Exact, case-sensitive comparison that stops at the first match.
        boolean findMatch = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).Name.equals(name)) {
                findMatch = true;
                break;
            }

        }
        return findMatch;
    }

    /**
     * 更新指定书的分类
     * 
     * @param info
     * @param bookItem
     * @return 是否更新成功
     */
    public boolean updateCategory(SeriesInfo info, Book bookItem) {
        // Reached only from the classification-mode tap path, the one path where bookItem is
        // loaded.
        return sqliteBookDateBase.addBookSeriesInfo(bookItem.getId(), info);

    }

    public void onClassificationChanged(int groupId, String newName) {
        SeriesInfo classificationParent = listChilden.get(groupId);
    }

    /**
     * 删除分组
     * 
     * @param info
     */
    public void onCategoryRemove(SeriesInfo info) {

        // On success the lists are rebuilt and the books of row 0 are loaded.
        if (sqliteBookDateBase.deleteSeriesInfo(info)) {
            addDateToList();
            library.loadBooksByCategroyId(list.get(0).Index);
        } else {
            toastTool.showTip(mContext.getResources().getString(R.string.msg_category_remove_def),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 修改分组的分组名称
     * 
     * @param info
     * @param name
     */
    public void onCategoryUpdate(SeriesInfo info, String name) {
        // Refuses any name already used by a category, which also blocks renaming a category to
        // its own current name.
        for (SeriesInfo entry : listChilden) {

            if (entry.Name != null && entry.Name.equals(name)) {
                toastTool.showTip(
                        mContext.getResources().getString(R.string.msg_category_already_exist),
                        Toast.LENGTH_SHORT);
                return;
            }
        }

        // Keeps the old Index so the database row for that category is updated with the new name.
        SeriesInfo seriesInfo = new SeriesInfo(name, info.Index);

        if (sqliteBookDateBase.updateSeriesInfo(seriesInfo)) {
            addDateToList();
            // Reloads the renamed category's books so the change shows on the shelf.
            library.loadBooksByCategroyId(seriesInfo.Index);
            toastTool.showTip(R.string.msg_category_modify_success, Toast.LENGTH_SHORT);
        } else {
            toastTool.showTip(mContext.getResources().getString(R.string.msg_category_update_failed),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 增加、删除、修改分类后刷新列表数据
     */
    public void addDateToList() {
        // listChilden and list are refilled in place rather than replaced, so the adapter, which
        // holds list, sees the new rows; the null-named add row is appended last again.
        listChilden.clear();
        listChilden.addAll(sqliteBookDateBase.getAllSeriesInfos());

        list.clear();
        list.addAll(listChilden);
        list.add(new SeriesInfo(null, 0));
        adapter.notifyDataSetChanged();
    }

    /* *********************其他事件无关的代码******************************* */
    // 执行退出动画
    private boolean notReAnimation = true;// 退出动画尚未执行

    private void closeThisView() {
        Animation anim = AnimationUtils.loadAnimation(CategoryListActivity.this,
                R.anim.reader_category_downtoup);
        // Keeps the final frame so the layout does not snap back before the screen is left.
        anim.setFillAfter(true);
        // Sets the duration to 700 ms whatever the animation resource specifies.
        anim.setDuration(700);
        llView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaving the screen waits for the animation to finish.
                exit();
            };
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press plays the closing animation and consumes the key; later presses get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && notReAnimation) {
            closeThisView();
            notReAnimation = false;
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {// 退出正常执行..
        // Looked up by name through reflection; if the class cannot be found, the exception is
        // printed and this activity stays open.
        String classPathname = "com.zalbera.reader.activity.ShelfActivity";
        // SINGLE_TOP reuses the target activity if it is already at the top of the task instead of
        // creating another.
        int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;
        try {
            showOtherActivity(Class.forName(classPathname), flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOtherActivity(Class<?> cls, int flag)
    {
        Intent intent = new Intent(CategoryListActivity.this, cls);
        intent.setFlags(flag);
        startActivity(intent);
        // Closes any open tip and finishes this activity after starting the next one.
        toastTool.closeTip();
        finish();
    }
}
