package com.telmelix.android.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import catalogserver.CatalogServer;

/**
 * The start command (README): brings up the backend's replacement, launches the app from its
 * launcher under Robolectric, follows the screens it opens until one waits for the user, prints
 * the chain and writes a picture of that screen to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CatalogServer.shared().reset();
        AppRunner.resetApp();
        AppRunner app = AppRunner.launch();
        // A screen waits for the user once nothing new has started for a few seconds.
        int seen = -1;
        while (seen != app.chain.size()) {
            seen = app.chain.size();
            app.settle(3000);
        }
        Activity screen = app.top();
        System.out.println("Screens: " + String.join(" -> ", app.chain));
        System.out.println("Waiting for the user: " + screen.getClass().getName());
        System.out.println("Picture: " + save(screen).getPath());
    }

    static File save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
