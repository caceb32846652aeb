/*
 * Exercises the retailer's side screens against the shared backend: the profile fetched after
 * sign-in, the help and support-guideline pages, the bundled privacy policy and the advertisement
 * upload. Clicks go through the real activities. Results that arrive asynchronously are awaited
 * with waitFor or waitForToast before asserting. The advertisement test feeds a gallery pick
 * through the content resolver, so the bytes the backend stores can be compared with the picked
 * image.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorlezo.keygen.activity.AdvertisementActivity;
import com.dorlezo.keygen.activity.HelpActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.PrivacyPolicyActivity;
import com.dorlezo.keygen.activity.ProfileActivity;
import com.dorlezo.keygen.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RetailerScreensTest extends AppTest {

    @Test
    public void profileComesFromTheBackend() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.profile).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        // The profile fills in only once the backend answers, so the name is polled before the
        // other fields are read.
        waitFor(() -> text(profile, R.id.profile_name).equals("Asha Mobiles"));
        assertEquals("9876543210", text(profile, R.id.profile_mobile));
        assertEquals("Asha Mobiles Pvt Ltd", text(profile, R.id.profile_company));
        assertEquals("Pune", text(profile, R.id.profile_city));
        assertEquals("Western Distributors", text(profile, R.id.profile_distributor));

        // Overwriting the stored AuthToken makes the next profile request carry a token the
        // backend does not accept, and the activity reports this with the session-expired toast.
        SharedPrefs.setStringValue("AuthToken", "expired", context);
        start(ProfileActivity.class);
        waitForToast("Session expired, please login again");
    }

    /**
     * The index extra picks the page: 1 gives the help title and 2 the support guidelines title,
     * as the test below checks.
     */
    private HelpActivity help(int index) {
        return start(HelpActivity.class, new Intent(context, HelpActivity.class).putExtra("index", index));
    }

    @Test
    public void helpAndSupportGuidelinesOpenTheSupportPage() {
        HelpActivity help = help(1);
        assertEquals(context.getString(R.string.help), help.getSupportActionBar().getTitle());
        // Only index 1's loaded URL is checked; index 2 is checked by its action bar title alone.
        assertEquals(BuildConfig.WEB_SUPPORT, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(context.getString(R.string.SupportGuidelines), help(2).getSupportActionBar().getTitle());
    }

    @Test
    public void privacyPolicyLoadsTheShippedPage() throws Exception {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class);
        assertEquals(context.getString(R.string.PrivacyPolicy), policy.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // Reading the asset itself proves that the file the WebView points at ships with the app
        // and is the policy page, not just that a URL was set.
        try (InputStream page = context.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy policy</h1>"));
        }
    }

    @Test
    public void anAdvertisementWithAPickedImageReachesTheBackend() {
        signIn();
        AdvertisementActivity ad = start(AdvertisementActivity.class);
        // Submitting an empty form checks the validation order: the title is required first, then
        // an image.
        ad.findViewById(R.id.Submit).performClick();
        assertEquals(context.getString(R.string.PleaseEnterTitle), ShadowToast.getTextOfLatestToast());
        ((EditText) ad.findViewById(R.id.Title)).setText("Diwali offer");
        ad.findViewById(R.id.Submit).performClick();
        assertEquals(context.getString(R.string.PleaseChooseImageFile), ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is enough to be a real image whose exact bytes can be compared once the
        // backend has them.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // Robolectric's content resolver returns this stream for the picked URI, so the activity
        // reads the PNG bytes as if from a gallery app.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        ad.findViewById(R.id.Upload).performClick();
        // The Upload button is expected to ask for content via ACTION_GET_CONTENT for a result;
        // receiveResult then returns the picked URI as a gallery would.
        Intent gallery = shadowOf(ad).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(ad).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        ad.findViewById(R.id.Submit).performClick();
        // Waiting for the activity to finish lets the upload complete before the toast and the
        // backend record are read.
        waitFor(ad::isFinishing);
        assertEquals("Advertisement sent to 4 devices", ShadowToast.getTextOfLatestToast());
        assertEquals("Diwali offer", backend.advertisements.get(0).title);
        // A byte-for-byte match means the upload sends the file read from the URI as it is.
        assertArrayEquals(png.toByteArray(), backend.advertisements.get(0).image);
    }
}
