/*
 * Drives TestContentActivity through Robolectric with a "position" extra. It checks that the title
 * shown is the entry at that index of the functions string array, and that positions 3 and 7 each
 * launch TestSortActivity, whose list holds three entries.
 */
package com.zalbera.android.api.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The library's example screen shows the function its position names, and opens the sort screen for 3 and 7. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestContentActivityTest {

    /**
     * Puts the position in the starting intent and runs the activity through setup, so create,
     * start and resume have all run before the view fields are read.
     */
    private TestContentActivity open(int position) {
        Intent intent = new Intent().putExtra("position", position);
        return Robolectric.buildActivity(TestContentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFunctionAndOpensTheSortScreen() {
        String[] names = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.zalbera.android.api.R.array.functions);
        TestContentActivity detail = open(1);
        assertEquals(names[1], detail.titleView.getText().toString());
        // Position 1 shows its title and starts no further screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        for (int position : new int[] {3, 7}) {
            Intent started = shadowOf(open(position)).getNextStartedActivity();
            assertEquals(TestSortActivity.class.getName(), started.getComponent().getClassName());
            // The intent the detail screen recorded is fed to a fresh sort activity, so whatever
            // extras the detail screen put on it reach the sort screen.
            TestSortActivity sort = Robolectric.buildActivity(TestSortActivity.class, started).setup().get();
            ListView list = (ListView) sort.findViewById(com.zalbera.android.api.R.id.sort_list);
            assertEquals(3, list.getAdapter().getCount());
        }
    }
}
