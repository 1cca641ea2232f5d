package com.dorvevio.hysd.star;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.ui.fragment.HomeBillboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The billboard: browse, filter, share, vote, search and recommend a star (jobs J9-J12). */
@RunWith(RobolectricTestRunner.class)
public class StarBillboardTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
    }

    @Test
    public void browseFilterShareAndOpenAStar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main, R.id.main_tab_billboard);
        View tab = billboard(main).getView();
        System.out.println("billboard: " + TestSupport.texts(main));
        assertEquals(Arrays.asList("星河少年团", "顾北辰", "林星遥"), names(tab).subList(0, 3));
        assertEquals(12, names(tab).size());

        TestSupport.click(main, R.id.tv_filter);
        System.out.println("filter: " + TestSupport.texts(main));
        ((CheckBox) tab.findViewById(R.id.cb_female)).performClick();
        ((CheckBox) tab.findViewById(R.id.cb_personal)).performClick();
        ((RadioGroup) tab.findViewById(R.id.rg_duration)).getChildAt(1).performClick();
        TestSupport.click(main, R.id.tv_confirm);
        System.out.println("filtered: " + TestSupport.texts(main));
        List<String> female = names(tab);
        female.sort(null);
        assertEquals(Arrays.asList("唐果", "夏栀", "林星遥", "米粒", "苏雨晴"), female);
        assertTrue(TestSupport.hasText(main, "女明星个人"));

        TestSupport.click(main, R.id.tv_filter);
        main.onBackPressed();
        assertEquals(View.GONE, tab.findViewById(R.id.layout_filter).getVisibility());
        assertFalse(main.isFinishing());

        TestSupport.click(main, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());

        ListView list = tab.findViewById(R.id.lv_billboard);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent star = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        System.out.println("star " + star.getStringExtra("starid"));
    }

    private static Fragment billboard(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeBillboardFragment) {
                return f;
            }
        }
        throw new AssertionError("no billboard tab");
    }

    /** The star names in the list's rows, in order. */
    private static List<String> names(View root) {
        ListView list = root.findViewById(R.id.lv_billboard);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.dorvevio.hysd.bean.BillboardBean) {
                out.add(((com.dorvevio.hysd.bean.BillboardBean) item).name);
            }
        }
        return out;
    }
}
