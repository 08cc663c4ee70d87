/*
 * Checks the app's dialogs and toast on a started MainActivity: the info, progress and two-button
 * dialogs show their texts and report clicks, dialog requests made while a screen leaves the
 * foreground wait for its return, and showToast shows a full-screen toast with a blurred image.
 * Dialogs are DialogFragments looked up by tag, and shownDialog waits until the fragment exists
 * and its dialog is showing, because fragment transactions run later on the main looper.
 */
package ua.renlalix.suncitynew.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.ui.activities.MainActivity;
import ua.renlalix.suncitynew.ui.view.TwoButtonDialog;
import ua.renlalix.suncitynew.ui.widgets.CustomInfoDialog;
import ua.renlalix.suncitynew.ui.widgets.CustomProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndToastTest {

    /**
     * Static, so setUp clears it to keep clicks from an earlier test out.
     */
    private static final List<String> clicks = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        clicks.clear();
        // startApp runs the full launch, so main has its menu loaded.
        main = AppTestSupport.startApp();
    }

    @Test
    public void infoDialogShowsItsTextsAndReportsTheClickedButton() throws Exception {
        main.showInfoDialog("Заказ не отправлен", "Повторить", "Отмена", new CustomInfoDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClicked() {
                clicks.add("left");
            }

            @Override
            public void onRightBtnClicked() {
                clicks.add("right");
            }
        }, 0);
        View dialog = shownDialog("CustomInfoDialog").getView();
        assertEquals("Заказ не отправлен", text(dialog, R.id.dialog_title));
        assertEquals("Повторить", text(dialog, R.id.left_btn));
        assertEquals("Отмена", text(dialog, R.id.right_btn));

        // The click calls onRightBtnClicked and closes the dialog; idling lets the removal run
        // before the checks.
        dialog.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("right"), clicks);
        assertNull("the click closes the dialog", main.getSupportFragmentManager().findFragmentByTag("CustomInfoDialog"));
    }

    @Test
    public void progressDialogShowsItsTitleAndIsHandedToTheCaller() throws Exception {
        final CustomProgressDialog[] handed = new CustomProgressDialog[1];
        // onShow hands over the dialog instance, which the test expects to be the fragment shown
        // under the CustomProgressDialog tag.
        CustomProgressDialog.showDialog(main, "Отправка заказа", main.getBackground(), new CustomProgressDialog.DialogBus() {
            @Override
            public void onShow(CustomProgressDialog dialog) {
                handed[0] = dialog;
            }
        });
        DialogFragment shown = shownDialog("CustomProgressDialog");
        assertSame(shown, handed[0]);
        assertEquals("Отправка заказа", text(shown.getView(), R.id.dialog_title));
    }

    @Test
    public void dialogsAskedForAsTheScreenGoesShowOnItsReturnOrNotAtAll() throws Exception {
        // Two more MainActivity instances outside startApp: one will only stop after saving state,
        // the other will be destroyed.
        ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // Requests made while both screens are resumed, with no listener.
        stopped.get().showInfoDialog("Заказ не отправлен", "Повторить", "Отмена", null, 0);
        CustomProgressDialog.showDialog(stopped.get(), "Отправка заказа", stopped.get().getBackground(), dialog -> { });
        destroyed.get().showInfoDialog("Заказ не отправлен", "Повторить", "Отмена", null, 0);
        // The looper has not run since the requests, so they are handled only after one screen has
        // stopped with saved state and the other is destroyed.
        stopped.pause().saveInstanceState(new Bundle()).stop();
        destroyed.pause().stop().destroy();

        // shownDialog searches main, so it now points at the stopped screen.
        main = stopped.get();
        // The fragments appear on the stopped screen; nothing is asserted of the destroyed one
        // beyond the run not failing.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CustomInfoDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog") != null);
        // Only after restart and resume are the dialogs expected to be showing.
        stopped.restart().resume();
        assertEquals("Заказ не отправлен", text(shownDialog("CustomInfoDialog").getView(), R.id.dialog_title));
        assertEquals("Отправка заказа", text(shownDialog("CustomProgressDialog").getView(), R.id.dialog_title));
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndCallsBack() throws Exception {
        TwoButtonDialog.ClickCallback callback = new TwoButtonDialog.ClickCallback() {
            @Override
            public void onOkClicked() {
                clicks.add("ok");
            }

            @Override
            public void onNoClicked() {
                clicks.add("no");
            }
        };
        // Positive then negative, so the expected order is ok, no; each pass shows a new dialog
        // under the same tag.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            TwoButtonDialog.newInstance("Очистить корзину?", "Да", "Нет", callback).show(main.getSupportFragmentManager(), "two");
            AlertDialog dialog = (AlertDialog) shownDialog("two").getDialog();
            assertEquals("Очистить корзину?", shadowOf(dialog).getMessage().toString());
            assertEquals("Да", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("Нет", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(which).performClick();
            // Runs what the click posted before the next pass looks up the tag.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("ok", "no"), clicks);
    }

    @Test
    public void showToastShowsTheBlurredToast() throws Exception {
        main.showToast("Раздел в разработке", 0);
        // The toast appears only after the main looper runs, hence the wait.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Раздел в разработке", text(toast.getView(), R.id.toast_text));
        // FILL gravity makes the toast cover the screen, behind which sits the blurred image.
        assertEquals(Gravity.FILL, toast.getGravity());
        assertNotNull("the blurred screen behind the text",
                ((ImageView) toast.getView().findViewById(R.id.toast_img)).getDrawable());
    }

    /**
     * Fragment commits run on the main looper, so the fragment and then its dialog may appear only
     * after a few passes; returns the fragment once its dialog is showing.
     */
    private DialogFragment shownDialog(final String tag) throws Exception {
        AppTestSupport.waitFor(() -> {
            DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Text of the TextView with that id under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
