/*
 * Helpers for Robolectric tests that find and drive the views of a running activity: fragments,
 * list rows, title-bar buttons, dialogs, popup menus and a picture request. Row lookups lay the
 * list out again before reading a child view, because a ListView holds child views only for the
 * rows its last layout placed. Every step that clicks or answers a request calls
 * TestSupport.settle before it returns, so a test can check the outcome on the next line.
 */
package com.dorvevio.hysd.star;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dorvevio.hysd.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.imageio.ImageIO;

/** Steps that the star job tests share: list rows, title bars, pickers and dialogs. */
final class StarSteps {

    private StarSteps() {
    }

    /** The shown fragment of this type in the activity (or in one of its fragments). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Copied so that the loop can append each added fragment's children to the same list. This
        // gives a breadth-first walk that reaches nested fragments at any depth. A fragment of the
        // right type is returned only once its view exists.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            // Children of a fragment that is not added are never searched, so a fragment nested
            // under one is not found.
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        // Reached only after the whole tree has been walked without a match.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The items of a list's adapter (headers and footers left out), mapped to a text. */
    static <T> List<String> rows(ListView list, Class<T> type, Function<T, String> text) {
        List<String> out = new ArrayList<>();
        // getAdapter also counts header and footer items. They drop out only because their items
        // fail the type check, so items of any other type are dropped in the same way.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item)) {
                out.add(text.apply(type.cast(item)));
            }
        }
        return out;
    }

    /** The texts of the view with this id in each data row of the list, as shown. */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only data rows are counted. For example, 1 header, 5 items and no footer give a count of
        // 6, so the loop reads 5 rows.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            // Each row must hold a TextView with this id, or the cast or the getText call fails.
            out.add(((android.widget.TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The view of data row i (headers skipped), laid out anew so it shows the current data. */
    static View row(ListView list, int i) {
        // The list is measured and laid out at 720 by 4000 pixels, so only rows that fit within
        // 4000 pixels get a child view. A row beyond that gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // The adapter position is turned into a child index. With 1 header, i = 2 and the first
        // visible position at 0, this gives child 3.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** Clicks data row i of the list as a tap would. */
    static void clickRow(ListView list, int i) {
        // The position counts the headers, and the item id is read at that same position, as a tap
        // would report it.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        TestSupport.settle();
    }

    /** Clicks the right-hand button of a view.TitleBar (it has no id). */
    static void clickTitleRight(Activity activity, int titleBarId) {
        // The first Button child is taken as the right-hand button, so the bar must hold no other
        // Button before it.
        ViewGroup bar = activity.findViewById(titleBarId);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) {
                bar.getChildAt(i).performClick();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("title bar without a right button");
    }

    /** The dialog shown last, or an error when none shows. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed fails this check too.
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows");
        }
        return dialog;
    }

    /** The text of the dialog's message (android.R.id.message). */
    static String dialogMessage() {
        // The dialog must have a TextView with android.R.id.message, as a dialog built with a
        // message does.
        return ((android.widget.TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Answers the picture request the activity started last (the album, or a screen that returns
     * a picture) with a small PNG file, as the gallery does.
     */
    static void pickPicture(Activity activity) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // A request for a result must have been started, or request is null. Each call consumes
        // one request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The identity hash gives each request its own file name in the cache directory.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick_" + System.identityHashCode(request) + ".png");
        // A 48 by 48 RGB image is written, with its pixels left at zero.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // The result is matched to the request's intent and carries RESULT_OK with the file's URI
        // as data.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.settle();
    }

    /** Clicks the item with this text in the list dialog (or popup list) shown last. */
    static void clickListItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by String.valueOf, so a null item matches only the text "null".
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                // The position is passed as the id, and the child at index i is passed as the
                // view. The view is the item's own row only while the list has no headers and is
                // scrolled to the top.
                list.performItemClick(list.getChildAt(i), i, i);
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Clicks the item with this title in the popup menu shown last (util.PopUtils). */
    static void clickPopupItem(String title) {
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content must hold lv_pop, and each of its items must be a PopItem, or the
        // cast fails.
        ListView list = popup.getContentView().findViewById(com.dorvevio.hysd.R.id.lv_pop);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.dorvevio.hysd.bean.PopItem) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                // No row view is passed, so a listener that reads the clicked view gets null.
                list.performItemClick(null, i, i);
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    static ListView dialogList() {
        // The shown dialog must be a support AlertDialog, or the cast fails. getListView gives a
        // list only for dialogs built with items.
        return ((android.support.v7.app.AlertDialog) shownDialog()).getListView();
    }

    static String str(int id) {
        // Resolves a string resource through the application's resources, in the test's current
        // configuration.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
