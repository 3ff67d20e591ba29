/*
 * Opens Oak Chair from catalog 1's home and taps its "Seat height calculator" entry. It then
 * checks that the script screen receives scriptId 101 and enables JavaScript in its WebView. It
 * also checks that the page is handed over through loadData with base64 encoding: the data is
 * decoded as UTF-8 and must begin with an HTML5 doctype.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.view.View;
import android.webkit.WebView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScriptActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void aProductsScriptRunsItsCodeInTheWebView() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        ProductActivity product = (ProductActivity) Journeys.openProductFromCatalogHome(app, 1, "Oak Chair");
        View content = product.findViewById(R.id.ll_content);
        // Uses the product test's full-height layout so the script entry can be found in the
        // content.
        ProductActivityTest.layoutContent(content);
        Journeys.tapText(content, "Seat height calculator");

        ScriptActivity script = app.waitFor(ScriptActivity.class);
        assertEquals(101, script.getIntent().getIntExtra("scriptId", 0));
        WebView web = script.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Sent as base64, so characters such as '#' and '%' in the code stay part of the page.
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
        // The shadow keeps the raw data string given to loadData; decoding it gives back the HTML
        // the activity built.
        String html = new String(Base64.getDecoder().decode(shadowOf(web).getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<!DOCTYPE html>"));
    }
}
