/*
 * Drives the profile screen the way a user reaches it, through the main screen's profile button,
 * and checks every step twice: on screen and in the SQLite rows that saved() reads. The one test
 * saves two profiles, edits one chosen in the spinner and removes the other. Toasts are read
 * through clickForToast and fields are set through type. Because saved() prints rows in the
 * database's order, the expected strings also pin that order.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.time.Duration;
import java.util.List;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.profile_btn).performClick();
        profile = AppTestSupport.open(ProfileActivity.class);
    }

    @Test
    public void createValidateSaveEditAndRemoveProfiles() throws Exception {
        // With no saved profile the profile spinner row stays hidden. It shows once the first
        // profile is saved, as checked further on.
        assertEquals(View.GONE, profile.findViewById(R.id.spinnercontainer).getVisibility());
        // The checks run in a fixed order: profile name, then name, then phone. Each toast is
        // asserted before the next field is filled, so reordering the checks would fail here.
        assertEquals("Введите название профиля.", clickForToast(R.id.save_profile));
        type(R.id.profile_name, "Дом");
        assertEquals("Введите Ваше имя.", clickForToast(R.id.save_profile));
        type(R.id.name, "Ирина");
        type(R.id.phone_number, "050123456");
        // A 9-digit number is refused and the 10-digit one below is accepted. The city is
        // optional, as the second profile shows.
        assertEquals("9 characters are too short", "Введите номер телефона.", clickForToast(R.id.save_profile));
        type(R.id.phone_number, "0501234567");
        type(R.id.city, "Донецк");
        assertEquals("Профиль сохранен", clickForToast(R.id.save_profile));
        // Each row prints as profile name, name, phone and city joined by spaces, for example "Дом
        // Ирина 0501234567 Донецк".
        assertEquals("[Дом Ирина 0501234567 Донецк]", saved());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.spinnercontainer).getVisibility());

        // The new-profile button clears the form, so the second save creates a row rather than
        // overwriting the first.
        profile.findViewById(R.id.new_profile).performClick();
        assertEquals("", text(R.id.name));
        type(R.id.profile_name, "Работа");
        type(R.id.name, "Олег");
        type(R.id.phone_number, "0671112233");
        assertEquals("Профиль сохранен", clickForToast(R.id.save_profile));
        // The second profile has no city, so its entry ends in a space. That means the city is
        // stored as empty text, not as null, which StringBuilder would print as "null".
        assertEquals("[Дом Ирина 0501234567 Донецк, Работа Олег 0671112233 ]", saved());

        Spinner spinner = (Spinner) profile.findViewById(R.id.profile_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        // setSelection delivers the selection callback through the main looper. Idling it lets the
        // form fill from the chosen profile before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Олег", text(R.id.name));
        assertEquals("0671112233", text(R.id.phone_number));
        type(R.id.name, "Олег Петрович");
        assertEquals("Профиль сохранен", clickForToast(R.id.save_profile));
        // Saving while the second profile is selected updates that row in place: there are still
        // two rows, and no third appears.
        assertEquals("[Дом Ирина 0501234567 Донецк, Работа Олег Петрович 0671112233 ]", saved());

        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ирина", text(R.id.name));
        assertEquals("Профиль удален", clickForToast(R.id.remove_profile));
        assertEquals("[Работа Олег Петрович 0671112233 ]", saved());
        // The removal must also reach AppManager's in-memory list, not only the database.
        assertEquals(1, AppTestSupport.app().getAppManager().getUsersList().size());
    }

    /** The profiles in SQLite, each as "profile name, name, phone, city". */
    private static String saved() {
        // Reads straight from the database helper, not from the in-memory list, so it shows what
        // was actually written.
        List<UserModel> users = AppTestSupport.app().getAppManager().getDbHelper().getUsers();
        StringBuilder s = new StringBuilder("[");
        for (UserModel u : users) {
            // A length above 1 means an entry already follows "[", so the separator goes only
            // between entries.
            if (s.length() > 1) s.append(", ");
            s.append(u.getProfileName()).append(' ').append(u.getName()).append(' ')
                    .append(u.getPhoneNumber()).append(' ').append(u.getCity());
        }
        return s.append(']').toString();
    }

    /**
     * Counts the toasts shown before the click and idles the main looper 400 ms for delayed posts.
     * It then waits until a newer toast appears, which also covers work finished off the main
     * thread. The text is read from the toast's toast_text view, so this works only for toasts
     * built with that layout.
     */
    private String clickForToast(int id) throws Exception {
        int before = ShadowToast.shownToastCount();
        profile.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) profile.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }
}
