/*
 * Checks what a start through SplashScreen loads. On a first start the menu comes from the
 * network. On later starts it comes from SQLite, unless the stub server reports a newer update.
 * The tests also cover profiles, the first-order discount and the no-connection dialog. Tests
 * share the App and the stub restaurant server's request counters. restartProcess clears the
 * in-memory menu and profiles, so a second startApp acts like a fresh process reading the same
 * database. describe turns the menu tree into text, so a menu read back from the database can be
 * compared with the one parsed from the network.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import backend.StubServers;
import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.network.NetworkTools;
import ua.renlalix.suncitynew.network.parser.MenuParser;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.ui.view.ActionBar;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final App app = AppTestSupport.app();

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void firstStartLoadsMenuFromNetworkAndOpensHome() throws Exception {
        MainActivity main = AppTestSupport.startApp();

        // The network menu has five groups, and the fourth (index 3) is the bar.
        assertEquals(5, app.getAppManager().getMenuModels().size());
        assertEquals(GroupMenuModel.Type.bar, app.getAppManager().getMenuModels().get(3).getType());
        assertTrue("a new device gets the first-order discount", app.getDiscount());
        // The first start also writes the menu to the database, which the later-start tests rely
        // on.
        assertTrue(app.getAppManager().getDbHelper().isExistSourceMenuTable());
        ActionBar bar = (ActionBar) main.findViewById(R.id.action_bar);
        assertEquals("Home", ((TextView) bar.findViewById(R.id.action_title)).getText().toString());
        assertEquals(1, StubServers.restaurant().requests("menu"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterStartReadsMenuAndProfilesFromDatabase() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        String networkMenu = describe(app.getAppManager().getMenuModels());
        UserModel user = new UserModel();
        user.setProfileName("Дом");
        user.setName("Ирина");
        user.setPhoneNumber("0501234567");
        // Saved through MainActivity so the profile is in the database when the next start reads
        // it.
        main.saveProfileToBd(user);

        restartProcess();
        // Clears the close-guard errors from the first start, so openCursorsFrom counts only the
        // second start's database reads.
        ShadowCloseGuard.reset();
        AppTestSupport.startApp();

        assertEquals("cursors left open by the database reads", 0, openCursorsFrom("ua.renlalix.suncitynew.dbm"));
        // The count is still the one request from the first start, so the second start took the
        // menu from the database.
        assertEquals("no menu request at a start with no newer update", 1, StubServers.restaurant().requests("menu"));
        assertEquals(networkMenu, describe(app.getAppManager().getMenuModels()));
        assertEquals(1, app.getAppManager().getUsersList().size());
        assertEquals("Дом", app.getAppManager().getUsersList().get(0).getProfileName());
        assertEquals("0501234567", app.getAppManager().getUsersList().get(0).getPhoneNumber());
    }

    @Test
    public void newerUpdateLoadsFromNetworkAndKnownDeviceGetsNoDiscount() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        String firstMenu = describe(app.getAppManager().getMenuModels());
        // The device id is registered as the app does it after an order with the discount.
        NetworkManager.makeGetRequest(NetworkTools.setImei(app.getImei()));
        // Sets the server's last update one hour (3600 s) ahead of now, in seconds, so the next
        // start sees an update newer than the one it stored.
        StubServers.restaurant().setLastUpdate(System.currentTimeMillis() / 1000 + 3600);
        UserModel user = new UserModel();
        user.setProfileName("Дом");
        main.saveProfileToBd(user);

        restartProcess();
        AppTestSupport.startApp();

        assertEquals(2, StubServers.restaurant().requests("menu"));
        // A start that loads the menu from the network must still load the saved profiles from the
        // database.
        assertEquals("profiles load at a start that loads the menu", 1, app.getAppManager().getUsersList().size());
        assertEquals(firstMenu, describe(app.getAppManager().getMenuModels()));
        assertFalse("a device id the server knows has had its first order", app.getDiscount());

        restartProcess();
        AppTestSupport.startApp();
        // By the third start the newer update time has been stored, so no request is made and the
        // count stays at 2.
        assertEquals(2, StubServers.restaurant().requests("menu"));
        assertEquals("the menu written after the update reads back", firstMenu,
                describe(app.getAppManager().getMenuModels()));
    }

    @Test
    public void startAfterUpgradeFromDatabaseVersionOneLoadsMenu() throws Exception {
        // Builds a database by hand with only the three old tables and no source menu table.
        // Version 1 makes the app's open at its own version go through an upgrade, which must add
        // the source menu table and still load the menu.
        app.deleteDatabase("pizzas.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("pizzas.db"), null);
        old.execSQL("CREATE TABLE groupFoodTable (_id INTEGER PRIMARY KEY, type TEXT, image TEXT, name TEXT)");
        old.execSQL("CREATE TABLE groupMenuTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT, id_group_food INTEGER)");
        old.execSQL("CREATE TABLE ingridientsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        old.setVersion(1);
        old.close();

        AppTestSupport.startApp();

        assertEquals(5, app.getAppManager().getMenuModels().size());
        assertTrue(app.getAppManager().getDbHelper().isExistSourceMenuTable());
    }

    @Test
    public void failedDeviceIdCheckStillLoadsMenu() throws Exception {
        // an empty device id is refused by the server
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");

        AppTestSupport.startApp();

        // A refused device id check must not stop the menu load: five groups arrive with one
        // request.
        assertEquals(5, app.getAppManager().getMenuModels().size());
        assertEquals(1, StubServers.restaurant().requests("menu"));
    }

    @Test
    public void barMenuWithEmptyImageIsParsed() throws Exception {
        // Parses a bar group directly with an empty img element, without starting the app. The
        // path is group, then food group, then bar menu, then its items.
        List<GroupMenuModel> menu = new MenuParser().parse("<Request><groups><group><name>Бар</name><uid>bar</uid><categories>"
                + "<category><name>Напитки</name><categories><category><name>Чай</name><img/><menu><item><id>501</id>"
                + "<name>Чай чёрный</name><price>20</price></item></menu></category></categories></category>"
                + "</categories></group></groups></Request>");

        BarMenuModel tea = menu.get(0).getGroupFoodModels().get(0).getBarMenusModels().get(0);
        assertEquals("Чай", tea.getName());
        assertEquals("Чай чёрный", tea.getBarItems().get(0).getName());
    }

    @Test
    public void noNetworkShowsNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash screen shows the dialog and never asks the server for
        // settings.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Нет интернет соединения", shadowOf(dialog).getTitle().toString());
        assertEquals(0, StubServers.restaurant().requests("settings"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button's click finishes the splash screen, and idling the main looper runs
        // what it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** Cursor windows still open that the given package acquired. */
    private static int openCursorsFrom(String pkg) {
        int count = 0;
        // Each error ShadowCloseGuard collected carries a stack trace of where an unclosed
        // resource was opened. Only those passing through CursorWindow with the given package in
        // the trace are counted.
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            String trace = java.util.Arrays.toString(opened.getStackTrace());
            if (trace.contains("android.database.CursorWindow.") && trace.contains(pkg)) {
                count++;
            }
        }
        return count;
    }

    /** What a new process would have: no menu and no profiles in memory. */
    private void restartProcess() {
        // A null menu is what a new process starts with, so the next start must load it again.
        app.getAppManager().setMenuModels(null);
        app.getAppManager().getUsersList().clear();
    }

    /** The menu tree as text: groups, food groups, bar menus and items with ids and prices. */
    private static String describe(java.util.List<GroupMenuModel> menu) {
        StringBuilder s = new StringBuilder();
        for (GroupMenuModel group : menu) {
            s.append(group.getType()).append(' ').append(group.getName()).append('\n');
            for (GroupFoodModel food : group.getGroupFoodModels()) {
                s.append(" ").append(food.getName()).append('\n');
                for (IFoodItem item : food.getFoodItems()) {
                    s.append("  ").append(item.getId()).append(' ').append(item.getName()).append(' ').append(item.getAmt()).append('\n');
                }
                for (BarMenuModel bar : food.getBarMenusModels()) {
                    s.append("  bar ").append(bar.getName()).append('\n');
                    for (IFoodItem item : bar.getBarItems()) {
                        s.append("   ").append(item.getId()).append(' ').append(item.getName()).append('\n');
                    }
                }
            }
        }
        return s.toString();
    }
}
