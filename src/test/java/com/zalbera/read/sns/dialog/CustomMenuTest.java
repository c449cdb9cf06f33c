/*
 * Builds the popup menu on a bare activity around a list the test owns, fills that list with two
 * platform strings and icons, and shows the menu at the bottom of the window. The adapter count
 * and the second row's title check what the menu shows. The click listener dismisses the menu and
 * records the chosen item's title, which checks what the menu reports.
 */
package com.zalbera.read.sns.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbera.read.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The popup menu shows the items its caller puts in the shared list and reports the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomMenuTest {

    @Test
    public void showsItemsAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Menu> menus = new ArrayList<Menu>();
        final CustomMenu menu = new CustomMenu(activity, menus);
        final List<Integer> chosen = new ArrayList<Integer>();
        menus.add(new Menu(android.R.string.search_go, android.R.drawable.ic_menu_search));
        menus.add(new Menu(android.R.string.cancel, android.R.drawable.ic_menu_close_clear_cancel));
        // One column per item, here two.
        menu.gvMenu.setNumColumns(menus.size());
        menu.setMenuItemListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menu.dismiss();
                chosen.add(((Menu) parent.getItemAtPosition(position)).getTitle());
            }
        });
        // Called after the items are added and before the menu is shown.
        menu.dataUpdate();
        menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Runs pending main-looper work so the popup is showing before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShowing());
        assertEquals(2, menu.gvMenu.getAdapter().getCount());
        View second = menu.gvMenu.getAdapter().getView(1, null, menu.gvMenu);
        assertEquals(activity.getString(android.R.string.cancel),
                ((TextView) second.findViewById(R.id.tv_menu_item_title)).getText().toString());
        // Clicking position 1 goes through the listener, which records the cancel string's id and
        // dismisses the menu.
        menu.gvMenu.performItemClick(second, 1, 1);
        assertEquals(android.R.string.cancel, (int) chosen.get(0));
        assertFalse(menu.isShowing());
    }
}
