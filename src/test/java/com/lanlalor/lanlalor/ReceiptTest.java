package com.lanlalor.lanlalor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.fragments.ReceiptFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

public class ReceiptTest extends AppTestBase {
    private Activity main;

    private View receipts() {
        logIn();
        main = host.launch();
        main.findViewById(R.id.action_bottom_navigation_menu2).performClick();
        host.settle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReceiptFragment) return f.getView();
        throw new AssertionError("no receipt tab");
    }

    /** taps the view showing the text, as a finger does: the nearest clickable view around it */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in" + AppHost.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** the texts of the whole list, scrolling it through as a user does */
    private static String list(View tab) {
        RecyclerView rv = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.recycler_view)).getChildAt(0);
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        do {
            for (int i = 0; i < rv.getChildCount(); i++) seen.add(AppHost.texts(rv.getChildAt(i)));
            rv.scrollBy(0, 200);
        } while (rv.canScrollVertically(1));
        for (int i = 0; i < rv.getChildCount(); i++) seen.add(AppHost.texts(rv.getChildAt(i)));
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("", seen);
    }

    /** scrolls the list to the row showing the text and taps it */
    private static void tap(View tab, String text) {
        RecyclerView rv = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.recycler_view)).getChildAt(0);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        while (find(rv, text) == null && rv.canScrollVertically(1)) rv.scrollBy(0, 200);
        click(rv, text);
    }

    /** the alert that shows (a waiting spinner may have shown after it) */
    private static AlertDialog alert() {
        AlertDialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) shown = (AlertDialog) d;
        return shown;
    }

    private static String alertText() {
        return alert() == null ? "" : AppHost.texts(alert().getWindow().getDecorView());
    }

    /** presses OK on the alert */
    private static void ok() {
        alert().findViewById(R.id.btn_ok).performClick();
    }

    private static void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(R.id.vg_content_container).findViewById(field).findViewById(R.id.et_content)).setText(text);
    }

    @Test
    public void explore() {
        View tab = receipts();
        System.out.println("XX tab " + AppHost.texts(tab));
        System.out.println("XX " + screen(main));
    }

    @Test
    public void exploreWrite() {
        View tab = receipts();
        main.findViewById(R.id.fab_write_receipt).performClick();
        Activity sel = host.settle();
        System.out.println("XX " + screen(sel));
        click(sel.findViewById(R.id.gridview), "주유");
        Activity hw = host.settle();
        System.out.println("XX " + screen(hw));
        android.view.ViewGroup c = hw.findViewById(R.id.vg_content_container);
        for (int i = 0; i < c.getChildCount(); i++) System.out.println("XX child " + c.getChildAt(i).getId() + AppHost.texts(c.getChildAt(i)));
        type(hw, com.lanlalor.lanlalor.endpoint.AppConstants.ID_TOTAL_PRICE, "55,000");
        type(hw, com.lanlalor.lanlalor.endpoint.AppConstants.ID_MILEAGE, "31000");
        type(hw, com.lanlalor.lanlalor.endpoint.AppConstants.ID_STORE_NAME, "시청앞 주유소");
        type(hw, com.lanlalor.lanlalor.endpoint.AppConstants.ID_FUEL_QUANTITY, "30.5");
        System.out.println("XX enabled " + hw.findViewById(R.id.tv_complete).isEnabled());
        hw.findViewById(R.id.tv_complete).performClick();
        host.settle();
        System.out.println("XX " + screen(hw));
        System.out.println("XX store " + store().receipts);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) System.out.println("XX dlg " + d + d.isShowing() + AppHost.texts(d.getWindow().getDecorView()));
        ok();
        Activity top = host.settle();
        System.out.println("XX " + top + " " + screen(top));
        System.out.println("XX tab " + AppHost.texts(tab));
        System.out.println("XX list " + list(tab));
    }

    /** a small photo in the app's cache, as a gallery would hand it over */
    private Uri image() {
        File file = new File(AppHost.app().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }

    private void step(String name, Runnable r) {
        try {
            r.run();
        } catch (Throwable e) {
            System.out.println("XX FAIL " + name + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void exploreRest() {
        View tab = receipts();
        step("write", () -> {
            main.findViewById(R.id.fab_write_receipt).performClick();
            Activity sel = host.settle();
            click(sel.findViewById(R.id.gridview), "정비");
            Activity hw = host.settle();
            System.out.println("XX " + screen(hw));
            ViewGroup items = hw.findViewById(R.id.vg_line_item_container);
            ((TextView) items.getChildAt(0).findViewById(R.id.et_line_item_name)).setText("엔진오일");
            ((TextView) items.getChildAt(0).findViewById(R.id.et_total_price)).setText("70000");
            hw.findViewById(R.id.add_new_content).performClick();
            ((TextView) items.getChildAt(1).findViewById(R.id.et_line_item_name)).setText("필터");
            ((TextView) items.getChildAt(1).findViewById(R.id.et_total_price)).setText("15000");
            System.out.println("XX enabled " + hw.findViewById(R.id.tv_complete).isEnabled());
            hw.findViewById(R.id.tv_complete).performClick();
            host.settle();
            System.out.println("XX alert " + alertText());
            ok();
            host.settle();
            System.out.println("XX store " + store().receipts);
            System.out.println("XX list " + list(tab));
        });
        step("detail", () -> {
            tap(tab, "85,000원");
            Activity d = host.settle();
            System.out.println("XX " + screen(d));
            shadowOf(d).clickMenuItem(R.id.action_edit);
            Activity e = host.settle();
            System.out.println("XX " + screen(e));
            ViewGroup items = e.findViewById(R.id.vg_line_item_container);
            ((TextView) items.getChildAt(1).findViewById(R.id.et_total_price)).setText("20000");
            type(e, com.lanlalor.lanlalor.endpoint.AppConstants.ID_MEMO, "교환 완료");
            System.out.println("XX enabled " + e.findViewById(R.id.tv_complete).isEnabled());
            e.findViewById(R.id.tv_complete).performClick();
            Activity back = host.settle();
            System.out.println("XX back " + screen(back));
            System.out.println("XX store " + store().receipts);
            back.findViewById(R.id.delete).performClick();
            System.out.println("XX alert " + alertText());
            ok();
            Activity after = host.settle();
            System.out.println("XX after " + after.getClass() + " " + store().receipts);
            System.out.println("XX list " + list(tab));
        });
        step("yearly", () -> {
            tap(tab, "평균");
            Activity y = host.settle();
            System.out.println("XX " + screen(y));
            host.back();
        });
        step("photo", () -> {
            main.findViewById(R.id.fab_library).performClick();
            host.settle();
            Intent pick = shadowOf(main).peekNextStartedActivityForResult() == null ? null : shadowOf(main).peekNextStartedActivityForResult().intent;
            System.out.println("XX pick " + pick);
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image()));
            Activity pv = host.settle();
            System.out.println("XX " + screen(pv));
            pv.findViewById(R.id.tv_complete).performClick();
            host.settle();
            System.out.println("XX alert " + alertText());
            ok();
            host.settle();
            System.out.println("XX store " + store().receipts + " " + host.current());
            System.out.println("XX list " + list(tab));
            tap(tab, "검토중");
            Activity st = host.settle();
            System.out.println("XX " + screen(st));
        });
        step("chart", () -> {
            System.out.println("XX started " + shadowOf(AppHost.app()).getNextStartedActivity());
        });
    }
}
