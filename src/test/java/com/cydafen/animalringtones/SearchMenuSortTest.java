/*
 * Robolectric tests of the animal list screen's search field, main menu and sort dialog. Helpers
 * work out the expected titles straight from the app resources and compare them, in order, with
 * the titles held by the list adapter from Screens.adapter. Other helpers drive the screen as a
 * user would: click the menu button, find the sort row by its ActionItem id, tap it, then read
 * whatever dialog ShadowDialog reports as latest. Each tap calls Screens.idle before returning.
 * Sort choices are checked both on screen and in the "ARpreferences" shared preferences under
 * "sortingType".
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ActionItem;
import unnamed.ActionList;
import unnamed.ListItem;
import unnamed.SortingAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchMenuSortTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The titles come back in the adapter's own order, so callers that compare lists check the
     * ordering as well as the membership.
     */
    private static List<String> shown(ImagesActivity activity) {
        ArrayList<String> titles = new ArrayList<>();
        for (Object row : Screens.adapter(activity).items) titles.add(((ListItem) row).title);
        return titles;
    }

    /**
     * The titles of an animal category (all_images for every animal) in list order, optionally
     * only those containing a phrase.
     */
    private static List<String> titles(int category, String phrase) {
        // All three resource arrays are indexed by the same position, so an entry in list_size is
        // an index into both titles and the category's flag array.
        String[] titles = app().getResources().getStringArray(R.array.titles);
        int[] flags = app().getResources().getIntArray(category);
        ArrayList<String> result = new ArrayList<>();
        // The list_size order sets the result order; a nonzero flag puts that animal in the
        // category.
        for (int position : app().getResources().getIntArray(R.array.list_size)) {
            // Only the title is lower-cased, so callers must pass a lower-case phrase; the tests
            // type "DZ" but expect titles(..., "dz"). An empty phrase matches every title.
            if (flags[position] != 0 && titles[position].toLowerCase().contains(phrase)) result.add(titles[position]);
        }
        return result;
    }

    /**
     * Titles in the app language's collation order (which ignores the spaces), reversed if asked.
     */
    private static List<String> collated(List<String> titles, boolean reversed) {
        ArrayList<String> sorted = new ArrayList<>(titles);
        Collator collator = Collator.getInstance(Locale.getDefault());
        // Collections.reverseOrder flips the collator so the result is Z to A, the order sort row
        // 2 must give.
        sorted.sort(reversed ? Collections.reverseOrder(collator) : collator);
        return sorted;
    }

    private static List<String> zToA(List<String> titles) {
        return collated(titles, true);
    }

    private static boolean keyboardShown() {
        // Robolectric has no real keyboard; the InputMethodManager shadow only records whether
        // soft input was asked to show or hide.
        return shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private static void tap(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view; the position and item id are passed as in a real click, so the list's item-click
        // listener runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        Screens.idle(10);
    }

    /**
     * Opens the main menu with its button and returns it.
     */
    private static AlertDialog menu(ImagesActivity activity) {
        activity.findViewById(R.id.menu_fab).performClick();
        Screens.idle(10);
        // getLatestDialog gives the most recently shown dialog; the cast needs the menu to be an
        // androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the sort dialog through the menu and returns its rows.
     */
    private static ListView sortRows(ImagesActivity activity) {
        ListView items = menu(activity).getListView();
        ActionList actions = (ActionList) items.getAdapter();
        // The sort row is found by its icon id, not by position, so a change to the menu's order
        // does not break this helper.
        for (int i = 0; i < actions.getCount(); i++) {
            if (((ActionItem) actions.getItem(i)).id == R.drawable.menu_sort) tap(items, i);
        }
        // After the tap, the latest dialog is the sort dialog and no longer the menu; the menu
        // test below checks that the menu closes and a different dialog is showing.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void sort(ImagesActivity activity, int row) {
        // Row 0 keeps the resource list order, row 1 sorts A to Z and row 2 sorts Z to A, as the
        // sort test's assertions show.
        tap(sortRows(activity), row);
    }

    @Test
    public void searchButtonOpensTheFieldTypingFiltersAndTheArrowClosesIt() {
        ImagesActivity activity = Screens.main();
        SearchView search = activity.findViewById(R.id.search_view);
        // On this screen the info button opens the search field, and it hides itself while the
        // field is shown.
        activity.findViewById(R.id.info_button).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_button).getVisibility());
        assertTrue(keyboardShown());

        // With submit false the list filters as the text is typed. The isEmpty check stops the
        // next equality from passing with two empty lists.
        search.setQuery("ko", false);
        assertFalse(titles(R.array.all_images, "ko").isEmpty());
        assertEquals(titles(R.array.all_images, "ko"), shown(activity));

        // The back arrow closes the field, hides the keyboard and brings back the unfiltered list.
        activity.findViewById(R.id.back_image).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_button).getVisibility());
        assertFalse(keyboardShown());
        assertEquals(titles(R.array.all_images, ""), shown(activity));
    }

    @Test
    public void searchKeepsToTheTabIgnoresCaseSurvivesRecreationAndBackClosesIt() {
        ActivityController<ImagesActivity> controller = Screens.start(new Intent(app(), ImagesActivity.class));
        ImagesActivity activity = controller.get();
        // The birds tab is chosen first, so the search must filter within the birds_ar flags.
        activity.findViewById(R.id.radio_birds).performClick();
        activity.findViewById(R.id.info_button).performClick();
        assertTrue(keyboardShown());
        // Submitting only hides the keyboard.
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("DZ", true);
        assertFalse(keyboardShown());
        List<String> birds = titles(R.array.birds_ar, "dz");
        assertFalse(birds.isEmpty());
        // The all-animal result for the same phrase differs, which proves that the search keeps to
        // the tab.
        assertNotEquals(titles(R.array.all_images, "dz"), birds);
        assertEquals(birds, shown(activity));

        // recreate destroys and rebuilds the activity, as on a configuration change, so the
        // field's visibility, the query and the filtered list must all come back from saved state.
        controller.recreate();
        activity = controller.get();
        Screens.layout(activity);
        SearchView search = activity.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals("DZ", search.getQuery().toString());
        assertEquals(birds, shown(activity));

        // dispatchKeyEvent returns true when Back is consumed; isFinishing false shows that Back
        // closed the search and not the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(titles(R.array.birds_ar, ""), shown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuButtonOpensTheActionsAndAnItemClosesTheMenu() {
        ImagesActivity activity = Screens.main();
        AlertDialog menu = menu(activity);
        assertTrue(menu.isShowing());
        ActionList actions = (ActionList) menu.getListView().getAdapter();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < actions.getCount(); i++) ids.add(((ActionItem) actions.getItem(i)).id);
        // The menu must list exactly these ten actions in this order.
        assertEquals(Arrays.asList(R.drawable.menu_delete_all, R.drawable.menu_language, R.drawable.menu_sort,
                R.drawable.menu_rate, R.drawable.menu_share, R.drawable.menu_feedback, R.drawable.menu_remove_ads,
                R.drawable.menu_privacy, R.drawable.menu_terms, R.drawable.menu_info), ids);
        int sortRow = ids.indexOf(R.drawable.menu_sort);
        assertEquals(activity.getString(R.string.menu_sort),
                ((TextView) actions.getView(sortRow, null, menu.getListView())).getText().toString());

        tap(menu.getListView(), sortRow);
        // Tapping an item dismisses the menu, and the sort dialog it opens is a different, showing
        // dialog.
        assertFalse(menu.isShowing());
        assertNotSame(menu, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sortDialogOrdersTheListAndTheChoiceOutlivesARestart() {
        ImagesActivity activity = Screens.main();
        sort(activity, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> all = titles(R.array.all_images, "");
        assertEquals(zToA(all), shown(activity));
        // After sorting, each of the first 190 rows must report its new position and not its old
        // one.
        for (int i = 0; i < 190; i++) assertEquals(i, Screens.row(activity, i).position);
        // The choice is stored as the row index, so Z to A is saved as 2.
        assertEquals(2, app().getSharedPreferences("ARpreferences", 0).getInt("sortingType", 0));

        // A fresh activity reads the stored choice and starts in Z to A order.
        ImagesActivity next = Screens.main();
        assertEquals(zToA(all), shown(next));
        sort(next, 1);
        // Resource order must differ from A to Z order, or the next check could not tell row 1
        // apart from row 0.
        assertNotEquals(all, collated(all, false));
        assertEquals(collated(all, false), shown(next));
        sort(next, 0);
        assertEquals(all, shown(next));
        // The default here is -1, so a missing key fails the check and is not mistaken for 0.
        assertEquals(0, app().getSharedPreferences("ARpreferences", 0).getInt("sortingType", -1));
    }

    @Test
    public void sortOrderHoldsAcrossTabsSearchAndRecreation() {
        ActivityController<ImagesActivity> controller = Screens.start(new Intent(app(), ImagesActivity.class));
        ImagesActivity activity = controller.get();
        sort(activity, 2);
        activity.findViewById(R.id.radio_farm).performClick();
        // The Z to A choice made on the all-animals list carries over to the farm tab.
        assertEquals(zToA(titles(R.array.farm_ar, "")), shown(activity));
        activity.findViewById(R.id.info_button).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("k", false);
        // The phrase is lower-case because titles() compares against lower-cased titles.
        assertEquals(zToA(titles(R.array.farm_ar, "k")), shown(activity));

        // The dialog opens on the current choice.
        ListView rows = sortRows(activity);
        // The dialog's adapter field and the ListView's choice state must both mark row 2.
        assertEquals(2, ((SortingAdapter) rows.getAdapter()).checkedItem);
        assertEquals(2, rows.getCheckedItemPosition());
        // Dismissing the dialog without a choice leaves the sort as it was.
        ShadowDialog.getLatestDialog().dismiss();

        controller.recreate();
        activity = controller.get();
        // After recreation the restored search still shows its results in Z to A order.
        assertEquals(zToA(titles(R.array.farm_ar, "k")), shown(activity));
    }
}
