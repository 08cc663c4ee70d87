package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubServers;
import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.ui.view.ActionBar;

import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void firstStartLoadsMenuFromNetworkAndOpensHome() throws Exception {
        MainActivity main = AppTestSupport.startApp();

        assertEquals(5, AppTestSupport.app().getAppManager().getMenuModels().size());
        assertEquals(GroupMenuModel.Type.bar, AppTestSupport.app().getAppManager().getMenuModels().get(3).getType());
        assertTrue("a new device gets the first-order discount", AppTestSupport.app().getDiscount());
        assertTrue(AppTestSupport.app().getAppManager().getDbHelper().isExistSourceMenuTable());
        ActionBar bar = (ActionBar) main.findViewById(R.id.action_bar);
        assertEquals("Home", ((TextView) bar.findViewById(R.id.action_title)).getText().toString());
        assertEquals(1, StubServers.restaurant().requests("menu"));
        assertFalse(main.isFinishing());
    }
}
