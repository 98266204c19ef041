/*
 * Robolectric tests for the licence screen. An unknown licence number is refused without touching
 * the user document, and empty input or a missing network stops the check with a toast. Skip
 * behaves according to the from extra the screen was opened with. open passes from, email and
 * username as extras; submit types a number, taps Submit and drains the main looper so
 * asynchronous callbacks finish before the asserts.
 */
package com.zenderel.activity;

import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenderel.R;
import com.zenderel.TestApp;
import com.zenderel.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLicenceActivityTest {

    private static AddLicenceActivity open(String from) {
        Intent intent = new Intent(TestApp.app(), AddLicenceActivity.class)
                .putExtra("from", from).putExtra("email", "eve@example.com").putExtra("username", "Eve");
        return Robolectric.buildActivity(AddLicenceActivity.class, intent).setup().get();
    }

    private static void submit(AddLicenceActivity activity, String licence) {
        ((EditText) activity.findViewById(R.id.et_licence_number)).setText(licence);
        activity.findViewById(R.id.tv_submit).performClick();
        // Without idling, the lookup callback would not have run yet, and the toast and
        // progress-bar checks would still see the state from before it.
        idle();
    }

    @Test
    public void aLicenceNumberThatIsNotInTheLicenceCollectionIsRefused() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("eve@example.com", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The user document exists before the check so the test can show that a refused number
        // leaves it as it was.
        FirebaseFirestore.getInstance().collection("user").document(uid).set(new User("eve@example.com", "Eve", null));
        AddLicenceActivity activity = open("purchase");

        submit(activity, "ZR-2026-0001");

        assertEquals(TestApp.app().getString(R.string.valid_licence), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("user").document(uid).get().getResult();
        // No licencenumber field was added and the username written above is still there, so the
        // document was neither updated nor replaced.
        assertNull(user.getString("licencenumber"));
        assertEquals("Eve", user.getString("username"));
    }

    @Test
    public void anEmptyNumberOrNoNetworkStopsTheCheck() {
        AddLicenceActivity activity = open("purchase");
        submit(activity, "");
        assertEquals(TestApp.app().getString(R.string.enter_licence_no), ShadowToast.getTextOfLatestToast());

        // With no active network reported, a non-empty number now gets the internet toast instead
        // of a lookup.
        shadowOf((ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(activity, "ZR-2026-0001");
        assertEquals(TestApp.app().getString(R.string.toast_message_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipDuringRegistrationLeadsToLogInAndOtherwiseGoesBack() {
        AddLicenceActivity register = open("register");
        register.findViewById(R.id.tv_skip).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // Coming from registration, Skip moves on to log-in with isSubmit set to "0". Coming from
        // purchase, it starts nothing and only closes the screen.
        assertEquals("0", next.getStringExtra("isSubmit"));

        AddLicenceActivity purchase = open("purchase");
        purchase.findViewById(R.id.tv_skip).performClick();
        assertNull(shadowOf(purchase).getNextStartedActivity());
        assertTrue(purchase.isFinishing());
    }
}
