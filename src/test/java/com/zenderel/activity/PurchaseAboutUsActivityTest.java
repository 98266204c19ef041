/*
 * Robolectric test that the purchase/about screen loads a web page chosen by its from extra. With
 * no network it loads nothing and shows a toast instead. loadedUrl opens the activity with the
 * given extra and returns the last URL the WebView shadow saw, or null when none was loaded.
 */
package com.zenderel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.zenderel.R;
import com.zenderel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAboutUsActivityTest {

    private static String loadedUrl(String from) {
        Intent intent = new Intent(TestApp.app(), PurchaseAboutUsActivity.class).putExtra("from", from);
        PurchaseAboutUsActivity activity = Robolectric.buildActivity(PurchaseAboutUsActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void opensTheProductOrHomePageAndOfflineOnlyToasts() {
        // "Purchase" opens the product page and "about" opens the site's home page.
        assertEquals("https://www.store-site.example/products/product-page", loadedUrl("Purchase"));
        assertEquals("https://www.store-site.example/", loadedUrl("about"));

        shadowOf((ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network cleared, the about page is not loaded at all.
        assertNull(loadedUrl("about"));
        assertEquals(TestApp.app().getString(R.string.toast_message_internet), ShadowToast.getTextOfLatestToast());
    }
}
