/*
 * Checks how Mode60sec_activity's ad banner follows the stored ad-consent answer. A Robolectric
 * shadow on AdRequest.Builder records every AdRequest built while a test runs. Each test seeds
 * SharedPreferences, starts the activity through its full lifecycle, then inspects the banner, the
 * AdMob "npa" extra of the recorded requests and the dialogs shown. The recorded list is static,
 * so it is cleared before every test.
 */
package com.ralnodor.clublineupquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConsentTest.ShadowAdRequestBuilder.class)
public class ConsentTest {
    // Keeps every ad request the real SDK builds, so that its extras can be read.
    @Implements(AdRequest.Builder.class)
    public static class ShadowAdRequestBuilder {
        /**
         * Static, so one list collects requests from every builder instance; clearRequests empties
         * it so counts never include an earlier test's requests.
         */
        static final List<AdRequest> requests = new ArrayList<>();
        @RealObject
        AdRequest.Builder builder;

        @Implementation
        protected AdRequest build() {
            // The reflector runs the real build method directly instead of this shadow again, so
            // there is no recursion and the returned request is the one the SDK produced.
            AdRequest request = reflector(BuilderReflector.class, builder).build();
            requests.add(request);
            return request;
        }
    }

    @ForType(AdRequest.Builder.class)
    interface BuilderReflector {
        @Direct
        AdRequest build();
    }

    @Before
    public void clearRequests() {
        ShadowAdRequestBuilder.requests.clear();
    }

    /**
     * Writes the file and key that ConsentInformation reads in this build; commit is synchronous,
     * so the value is in place before the activity starts.
     */
    private static void storeConsent(String status) {
        RuntimeEnvironment.getApplication().getSharedPreferences("consent", Context.MODE_PRIVATE)
                .edit().putString("status", status).commit();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the banner and any
     * consent form exist when it returns.
     */
    private static AdView startAndGetBanner() {
        return Robolectric.buildActivity(Mode60sec_activity.class).setup().get().findViewById(R.id.ad_view);
    }

    /**
     * Two requests are expected per start. A null npa means no AdMobAdapter extras at all, which
     * is how personalized ads are requested; otherwise each request must carry exactly that npa
     * string.
     */
    private static void assertRequests(String npa) {
        assertEquals(2, ShadowAdRequestBuilder.requests.size());
        for (AdRequest request : ShadowAdRequestBuilder.requests) {
            if (npa == null) {
                assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
            } else {
                assertEquals(npa, request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
            }
        }
    }

    @Test
    public void personalizedConsentLoadsPersonalizedAds() {
        storeConsent("PERSONALIZED");
        AdView banner = startAndGetBanner();
        assertTrue(banner.isLoading());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertRequests(null);
        // A consent answer that is already stored means no form is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void unknownConsentAsksThenLoadsNonPersonalizedAds() {
        // Nothing is stored under "status", so the consent is read as UNKNOWN and a form is shown;
        // no ad is requested until it is answered.
        AdView banner = startAndGetBanner();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, form.getListView().getCount());
        assertTrue(ShadowAdRequestBuilder.requests.isEmpty());
        // Item 1 is "Non-personalized ads", because the form lists the personalized option first.
        // Choosing it stores NON_PERSONALIZED, so both requests carry npa "1".
        shadowOf(form).clickOnItem(1);
        assertTrue(banner.isLoading());
        assertRequests("1");

        ShadowAdRequestBuilder.requests.clear();
        startAndGetBanner();
        assertRequests("1");
        // The second start reads the stored answer instead of asking again, so the shown-dialog
        // total stays at the single form from the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pollfishCountAboveSixHidesTheBanner() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // pollfishcount lives in the default preferences, not in the consent file; with 7 stored,
        // the banner must come up INVISIBLE even though consent is known.
        preferences.edit().putInt("pollfishcount", 7).commit();
        storeConsent("PERSONALIZED");
        assertEquals(View.INVISIBLE, startAndGetBanner().getVisibility());
    }
}
