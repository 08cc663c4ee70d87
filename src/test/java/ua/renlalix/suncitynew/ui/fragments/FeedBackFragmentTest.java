/*
 * Checks the feedback tab of MainActivity. It covers the form prefilled from the last order's
 * profile, the city, restaurant and addressee spinners, the checks before sending, and the e-mail
 * chooser that the send button starts. setUp stores that profile with ProfileUtils before the app
 * starts. It then waits for the city spinner's adapter, which exists only once the restaurants are
 * there. reopenWithNothingLoaded empties AppManager's restaurant and destination lists so the tab
 * must download them again. Two tests use this to leave the tab mid-download or to make the
 * download fail.
 */
package ua.renlalix.suncitynew.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ua.renlalix.suncitynew.AppTestSupport.nextStarted;
import static ua.renlalix.suncitynew.AppTestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.tools.ProfileUtils;
import ua.renlalix.suncitynew.ui.activities.MainActivity;

/** The feedback tab, from the prefilled form to the e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        UserModel last = new UserModel(); // the profile of the last sent order
        last.setName("Иван Петров");
        last.setEmail("ivan@example.com");
        ProfileUtils.setProfile(AppTestSupport.app(), last);
        main = AppTestSupport.startApp();
        main.findViewById(R.id.feedback_btn).performClick();
        // The spinner is null until the fragment's view exists, and it has no adapter until the
        // restaurants load.
        waitFor(() -> spinner(R.id.sity_spinner) != null && spinner(R.id.sity_spinner).getAdapter() != null);
    }

    @Test
    public void feedbackGoesToChosenAddresseeAndRestaurant() throws Exception {
        assertEquals("Иван Петров", field(R.id.FIO).getText().toString());
        assertEquals("ivan@example.com", field(R.id.sender_email).getText().toString());
        assertEquals(2, spinner(R.id.sity_spinner).getAdapter().getCount());
        spinner(R.id.sity_spinner).setSelection(1);
        // Choosing the second city refills the restaurant spinner. The wait ends when its
        // selection is that city's single restaurant.
        waitFor(() -> spinner(R.id.destination).getAdapter() != null
                && "ул. Условная, 7".equals(String.valueOf(spinner(R.id.destination).getSelectedItem())));
        assertEquals(1, spinner(R.id.destination).getAdapter().getCount());
        spinner(R.id.adm_spinner).setSelection(1);
        assertEquals("Служба качества", spinner(R.id.adm_spinner).getSelectedItem().toString());
        field(R.id.feedback).setText("Спасибо за ужин");
        main.findViewById(R.id.send_btn).performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The recipients are the chosen addressee's address first, then the office, then the
        // chosen restaurant's address.
        assertArrayEquals(new String[]{"quality@restaurant.example", "office@restaurant.example",
                "makeevka1@restaurant.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is each label, a newline, its value and a blank line, in the order city,
        // restaurant, addressee, text, name, e-mail.
        assertEquals("Город: \nМакеевка\n\nКуда: \nул. Условная, 7\n\nКому: \nСлужба качества\n\nСодержание: \n"
                + "Спасибо за ужин\n\nОт кого: \nИван Петров\n\nОбратный E-mail: \nivan@example.com",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void invalidFieldsAreRefusedWithToasts() throws Exception {
        // Checks run in a fixed order: the feedback text, then the name, then the e-mail. A
        // two-letter name is refused and a four-letter one passes.
        assertEquals("Отзыв не может быть пустым.", sendAndReadToast());
        field(R.id.feedback).setText("Спасибо");
        field(R.id.FIO).setText("Ив");
        assertEquals("Неправильно введено имя.", sendAndReadToast());
        field(R.id.FIO).setText("Иван");
        field(R.id.sender_email).setText("ivan@");
        assertEquals("Неверно введен E-mail.", sendAndReadToast());
        // None of the refused sends starts an intent.
        assertNull(nextStarted());
    }

    @Test
    public void formLeftWhileLoadingIsFilledWhenShownAgain() throws Exception {
        reopenWithNothingLoaded();
        // The progress bar shows while the restaurants download.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        main.findViewById(R.id.home_btn).performClick(); // left before the download ends
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        main.findViewById(R.id.feedback_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the tab again after the download ended fills the city spinner from the finished
        // download.
        assertEquals(2, spinner(R.id.sity_spinner).getAdapter().getCount());
    }

    @Test
    public void failedDownloadLeavesEmptyChoicesThatTheMailStillOpensWith() throws Exception {
        // Binds a free port and closes it at once, so nothing listens on the port the proxy
        // setting then points at.
        ServerSocket closed = new ServerSocket(0); // the server can't be reached
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        reopenWithNothingLoaded();
        waitFor(() -> spinner(R.id.sity_spinner) != null && spinner(R.id.sity_spinner).getAdapter() != null);
        field(R.id.feedback).setText("Спасибо");
        main.findViewById(R.id.send_btn).performClick();

        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // With nothing downloaded the mail still opens, with no recipients and empty city,
        // restaurant and addressee lines.
        assertEquals(0, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals("Город: \n\n\nКуда: \n\n\nКому: \n\n\nСодержание: \nСпасибо\n\nОт кого: \nИван Петров\n\n"
                + "Обратный E-mail: \nivan@example.com", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    /** Home, then the feedback tab again as at a start that has not loaded restaurants yet. */
    private void reopenWithNothingLoaded() {
        main.findViewById(R.id.home_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.app().getAppManager().getRestaurants().clear();
        AppTestSupport.app().getAppManager().getDestinationModels().clear();
        main.findViewById(R.id.feedback_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sendAndReadToast() throws Exception {
        // Resetting makes getLatestToast null until the send shows a new toast, which the wait
        // below relies on.
        ShadowToast.reset();
        main.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private Spinner spinner(int id) {
        return (Spinner) main.findViewById(id);
    }

    private EditText field(int id) {
        return (EditText) main.findViewById(id);
    }
}
