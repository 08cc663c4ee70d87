/*
 * Starts the app once, prints the home screen's title and writes a PNG of its whole window. It
 * asserts nothing. The native graphics mode is what lets the window draw real pixels into the
 * bitmap.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.ui.activities.MainActivity;

/**
 * Starts the app under Robolectric, its host here, as the launcher would: the replacement servers
 * from stubs/ run in-process, SplashScreen loads the menu and the home screen opens. Prints the
 * home screen's title and saves a picture of it to target/home.png. Not part of the tests: run it
 * with the start command in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.prepareDevice();
        MainActivity main = AppTestSupport.startApp();
        System.out.println("Home screen title: " + ((TextView) main.findViewById(R.id.action_title)).getText());

        View screen = main.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }
}
