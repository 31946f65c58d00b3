/*
 * Starts HycServer and the home screen under Robolectric and waits for its content. It then prints
 * the texts of any showing dialog and of the screen, and draws the window into a PNG. The server
 * is stopped in finally, whether or not the steps succeed.
 */
package com.galraria.hyc;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import hycserver.HycServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (README): starts the stand-in server and the launcher under Robolectric, prints what
 * the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        HycServer server = AppHost.startServer();
        try {
            Activity activity = AppHost.launch();
            ListView list = activity.findViewById(R.id.xlv_home);
            // Neither wait is asserted, so the snapshot is taken in whatever state was reached.
            // The list counts as loaded once it has rows besides its headers and footers.
            AppHost.settle(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            AppHost.settle(() -> ((android.widget.ViewFlipper) activity.findViewById(R.id.vf_public_notice)).getChildCount() > 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                AppHost.texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("[dialog] " + String.join(" | ", texts));
            }
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            AppHost.texts(decor, texts);
            System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
            // The bitmap is sized to the laid-out window and filled by drawing the window into it;
            // native graphics mode makes that drawing produce real pixels. The PNG path is
            // relative to the working directory.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
