/*
 * Checks how the add screen hands off to the category list and to the cover grid. A click there
 * sends an intent, the test starts that screen from it and makes a choice, then looks at the add
 * screen's views, at the saved commemoration_day row, or at the sort table. The sort table starts
 * with three rows, so a new category gets id 4.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.sytatec.commemorationday.ui.activity.commemorationday.AddCommemorationDayActivity;
import com.sytatec.commemorationday.ui.activity.commemorationday.SelectThemesActivity;
import com.sytatec.commemorationday.ui.activity.commemorationday.ThemesSortActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The category screen and the cover-theme screen, as the add screen opens them. */
public class CategoryAndThemeTest extends AppTest {

    /**
     * Reads the name shown by the row at that child position, which equals the adapter position
     * only while every row is on screen.
     */
    private static String sortAt(RecyclerView bar, int position) {
        return ((TextView) bar.getChildAt(position).findViewById(R.id.sort_name)).getText().toString();
    }

    @Test
    public void sortButtonPicksACategory() throws Exception {
        AddCommemorationDayActivity add = LauncherTest.launch();
        // Picking the second category in the add screen's bar makes the sort button pass it on in
        // the intent's "sort" extra, and the list then opens with that row selected.
        click(((RecyclerView) add.findViewById(R.id.add_rv)).getChildAt(1));
        click(add, R.id.sort);
        Intent intent = nextStarted();
        assertEquals("事件", intent.getStringExtra("sort"));
        ThemesSortActivity sorts = start(intent);
        RecyclerView list = sorts.findViewById(R.id.sort_rv);
        assertTrue(list.getChildAt(1).findViewById(R.id.sort_name).isSelected());
        assertEquals("工作", sortAt(list, 2));

        // Choosing a row closes the list and writes its name back to the add screen; saving then
        // stores that name in the sort column.
        click(list.getChildAt(2));
        assertTrue(sorts.isFinishing());
        assertEquals("工作", ((TextView) add.findViewById(R.id.sort_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.title_et)).setText("项目");
        click(add, R.id.conserve);
        assertEquals(Arrays.asList(Arrays.asList("工作")), rows("SELECT sort FROM commemoration_day"));
    }

    @Test
    public void editButtonAddsACategory() throws Exception {
        AddCommemorationDayActivity add = LauncherTest.launch();
        click(add, R.id.edit);
        ThemesSortActivity sorts = start(nextStarted());
        // With the name field empty, the add button only shows a hint toast, and the sort table
        // keeps its three rows.
        click(sorts, R.id.add);
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows("SELECT * FROM sort").size());

        ((EditText) sorts.findViewById(R.id.name_et)).setText("纪念");
        click(sorts, R.id.add);
        assertEquals(Arrays.asList(Arrays.asList("纪念")), rows("SELECT name FROM sort WHERE id = 4"));
        // Adding a category posts the String "分类" on EventBus, and after that both the add
        // screen's bar and the open list hold four items.
        assertEquals(Arrays.asList("分类"), events);
        RecyclerView bar = add.findViewById(R.id.add_rv);
        assertEquals(4, bar.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) sorts.findViewById(R.id.sort_rv)).getAdapter().getItemCount());
    }

    @Test
    public void themesButtonPicksACover() throws Exception {
        AddCommemorationDayActivity add = LauncherTest.launch();
        click(add, R.id.select_themes);
        SelectThemesActivity themes = start(nextStarted());
        GridLayout grid = themes.findViewById(R.id.themes_grid);
        assertEquals(3, grid.getChildCount());

        // The third tile of the grid is the one that is saved below as dahai/dahai3.png.
        click(grid.getChildAt(2));
        assertTrue(themes.isFinishing());
        // Setting a reminder, adding a category and clearing the reminder all happen between
        // picking the cover and saving; the stored image_path shows that the pick outlives them.
        click(add, R.id.remind);
        ReminderTest.pick(-1, -1, -1, 8, 30);
        click(add, R.id.edit);
        ThemesSortActivity sorts = start(nextStarted());
        ((EditText) sorts.findViewById(R.id.name_et)).setText("旅行");
        click(sorts, R.id.add);
        // The reminder row stays visible after the new category has reloaded the add screen's bar.
        assertEquals(View.VISIBLE, add.findViewById(R.id.remind_ll).getVisibility());
        click(add, R.id.image_shanchu);
        ((EditText) add.findViewById(R.id.title_et)).setText("海边");
        click(add, R.id.conserve);
        assertEquals(Arrays.asList(Arrays.asList("dahai/dahai3.png")), rows("SELECT image_path FROM commemoration_day"));
    }
}
