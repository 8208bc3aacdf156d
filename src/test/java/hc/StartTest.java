/*
 * Robolectric test of the cold start on a landscape 1024×600 mdpi screen in Simplified Chinese. It
 * prepares the model file, resumes Act_Main and checks that RemoteManager holds a proxy. It then
 * lists the window's visible texts, renders the window to a PNG with native graphics and checks
 * the model label.
 */
package hc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import hc.activity.Act_Main;
import hc.service.RemoteManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start: the Application, the two services and Act_Main resumed. Prints what the main menu
 * shows and saves target/start.png. A model given as -Dmodel=X is written to HC-U9/type.txt first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w1024dp-h600dp-land-mdpi")
public class StartTest {

    /**
     * Shutting the host application down after every test keeps its state from reaching the next
     * test run in the same JVM.
     */
    @After
    public void tearDown() {
        HostApplication.shutDown();
    }

    @Test
    public void startShowsMainMenu() throws Exception {
        String model = System.getProperty("model", "");
        File type = new File(HostApplication.SDCARD, "HC-U9/type.txt");
        // Deleted first, so a model written by an earlier run does not carry over; with no -Dmodel
        // the file stays absent.
        type.delete();
        if (!model.isEmpty()) {
            try (FileOutputStream out = new FileOutputStream(type)) {
                out.write(model.getBytes("gbk"));
            }
        }
        // setup() takes the activity through create, start, resume and visible, so the window is
        // attached and the decor view has a size for the bitmap below.
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        // Runs what the start posted to the main looper, such as service connection callbacks,
        // before the proxy is checked.
        ShadowLooper.idleMainLooper();
        Act_Main act = controller.get();
        assertNotNull("the collection service is bound", RemoteManager.mProxy);

        StringBuilder menu = new StringBuilder();
        describe(act.getWindow().getDecorView(), menu);
        System.out.println("Main menu:\n" + menu);

        View root = act.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Example: -Dmodel=U95 expects HC-U95, and no model expects HC-U96.
        assertEquals("HC-" + (model.isEmpty() ? "U96" : model), act.m_tvYiQiType.getText().toString());
    }

    /** The visible texts, one line each. */
    static void describe(View v, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed; an empty text adds no line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        // Children are visited depth-first in child order, so the lines follow the layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
