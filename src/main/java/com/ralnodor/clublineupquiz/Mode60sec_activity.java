/*
 * Runs a timed logo quiz. A shuffled list of indices into quizlist.imagelist() sets the order of
 * questions. setqst shows the drawable for the current id, and reloadoption fills four answer
 * buttons with the right name plus three random others. Each option listener compares the tapped
 * text with the shared rightanswer, then either moves to the next shuffled index (adding one point
 * and one gold) or takes a point away. Gold persists in default shared preferences and is spent by
 * the half-hint and the hidden solve button. The round ends when the countdown finishes or when an
 * option is tapped on the last shuffled question, and both paths open Mode60done with the score;
 * ad requests wait for the consent lookup started in onCreate.
 */
package com.ralnodor.clublineupquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class Mode60sec_activity extends AppCompatActivity {
    ImageView logo;
    FancyButton btn_50;
    private InterstitialAd interstitialAd;
    /**
     * Static, so every instance of this class shares the current correct name; reloadoption sets
     * it, and checkanswer and hint50 read it.
     */
    public static String rightanswer;
    Button opt1, opt2, opt3, opt4;
    TextView lvl_txt, gold_txt;
    TextView timer_txt;
    Button solvebtn;
    /**
     * Index into imagelist and the number in the "a"+id drawable name for the question on screen;
     * the option listeners set it from the shuffled order, while the solve button simply
     * increments it.
     */
    int id = 0;
    /**
     * Replaced in onCreate by the stored "gold" value, which again defaults to 25 when nothing is
     * stored.
     */
    int gold = 25;
    int hightScore;
    /**
     * Read once from "pollfishcount"; above 6 it hides the banner and stops showInterstitial from
     * showing anything.
     */
    int pollfishconter;
    int score = 0;
    /**
     * Position in the shuffled order rather than an imagelist index; setqst shows it plus one as
     * the level number.
     */
    public int nid = 0;
    /**
     * Log lines from this activity are tagged with MainActivity's simple name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Assigned in requestConsent before load() is called, and read by showForm.
     */
    private ConsentForm form;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private AdView mAdView;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mode_60sec_activity);
        MobileAds.initialize(this);

        // The lookup is asynchronous, so no banner or interstitial request is made until its
        // callback picks a mode; if the lookup fails, no ad is requested at all.
        checkForConsent();

        // Created here but loaded only by showPersonalizedAds or showNonPersonalizedAds once
        // consent is known.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        pollfishconter = mPreferences.getInt("pollfishcount", 0);
        mEditor.apply();
        gold = mPreferences.getInt("gold", 25);
        mEditor.apply();
        logo = findViewById(R.id.logo);
        btn_50 = findViewById(R.id.btn_50);
        opt1 = findViewById(R.id.op1);
        opt2 = findViewById(R.id.op2);
        opt3 = findViewById(R.id.op3);
        opt4 = findViewById(R.id.op4);
        lvl_txt = findViewById(R.id.txt_lvl);
        gold_txt = findViewById(R.id.gold_txt);
        timer_txt = findViewById(R.id.timer_txt);
        solvebtn = findViewById(R.id.solvebtn);

        // Only indices 0 to length-2 go into the order, so the last imagelist entry is never
        // asked; with 10 names the list holds 0..8.
        final ArrayList<Integer> randomid = new ArrayList<>();
        for (int i = 0; i < quizlist.imagelist().length - 1; i++) {
            randomid.add(i);
        }
        Collections.shuffle(randomid);
        // nid is still 0, so the first question is the first shuffled index; id must be set before
        // reloadoption, which reads imagelist[id].
        id = randomid.get(nid);
        setqst(id);
        reloadoption();

        // Sixty-second round with one tick per second. The display shows whole seconds rounded
        // down, so 59 999 ms shows as 59. When it finishes, it opens the result screen with the
        // current score; this activity is not finished here. It is cancelled when the activity is
        // destroyed, so a round that ended early opens no second result screen.
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                timer_txt.setText("Times: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                timer_txt.setText("done!");
                Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                intent.putExtra("score", score);
                startActivity(intent);
            }
        }.start();
        btn_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint50();
            }
        });
        // The solve button is hidden from the start, although its listener is still attached.
        solvebtn.setVisibility(View.GONE);
        solvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imagelist = quizlist.imagelist();
                // Once nid has reached the last shuffled position, this ends the round the same
                // way the option buttons do. Otherwise, for 25 gold it moves id to the next
                // imagelist index (not the next shuffled one), stores "id" and "gold", and redraws
                // only the image and level text. rightanswer and the option texts stay as
                // reloadoption last set them.
                if (nid >= imagelist.length - 2) {
                    timer_txt.setText("done!");
                    Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                    finish();
                } else {
                    if (gold >= 25) {
                        id++;
                        gold = gold - 25;
                        gold_txt.setText(String.valueOf(gold));
                        mEditor.putInt("id", id);
                        mEditor.putInt("gold", gold);
                        mEditor.apply();
                        setqst(id);
                    } else {
                        notenoughgold();
                    }
                }
            }
        });
        opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imagelist = quizlist.imagelist();
                // With 10 names, randomid has 9 entries and nid 8 is its last position, so a tap
                // at that point ends the round without checking the answer. finish() then leads to
                // onDestroy, which cancels the timer.
                if (nid >= imagelist.length - 2) {
                    timer_txt.setText("done!");
                    Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                    finish();
                } else {
                    // A correct answer only gets here while nid <= length-3, so the incremented
                    // nid is at most length-2, the last index of randomid. Gold is saved on each
                    // correct answer; score is not saved.
                    if (checkanswer(opt1.getText().toString())) {
                        nid++;
                        id = randomid.get(nid);
                        gold = gold + 1;
                        score++;
                        mEditor.putInt("gold", gold);
                        mEditor.apply();
                        setqst(id);
                        reloadoption();
                    } else {
                        wronganswer();
                    }
                }
            }
        });
        // Same flow as opt1, using opt2's text.
        opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imagelist = quizlist.imagelist();
                if (nid >= imagelist.length - 2) {
                    timer_txt.setText("done!");
                    Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                    finish();
                } else {
                    if (checkanswer(opt2.getText().toString())) {
                        nid++;
                        id = randomid.get(nid);
                        gold = gold + 1;
                        score++;
                        mEditor.putInt("gold", gold);
                        mEditor.apply();
                        setqst(id);
                        reloadoption();
                    } else {
                        wronganswer();
                    }
                }
            }
        });
        // Same flow as opt1, using opt3's text.
        opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imagelist = quizlist.imagelist();
                if (nid >= imagelist.length - 2) {
                    timer_txt.setText("done!");
                    Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                    finish();
                } else {
                    if (checkanswer(opt3.getText().toString())) {
                        nid++;
                        id = randomid.get(nid);
                        gold = gold + 1;
                        score++;
                        mEditor.putInt("gold", gold);
                        mEditor.apply();
                        setqst(id);
                        reloadoption();
                    } else {
                        wronganswer();
                    }
                }
            }
        });
        // Same flow as opt1, using opt4's text.
        opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imagelist = quizlist.imagelist();
                if (nid >= imagelist.length - 2) {
                    timer_txt.setText("done!");
                    Intent intent = new Intent(Mode60sec_activity.this, Mode60done.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                    finish();
                } else {
                    if (checkanswer(opt4.getText().toString())) {
                        nid++;
                        id = randomid.get(nid);
                        gold = gold + 1;
                        score++;
                        mEditor.putInt("gold", gold);
                        mEditor.apply();
                        setqst(id);
                        reloadoption();
                    } else {
                        wronganswer();
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
    /**
     * Used by the solve button; hint50 shows its own toast with the same text.
     */
    private void notenoughgold()
    {
        Toast.makeText(this, "Not Enough Gold", Toast.LENGTH_SHORT).show();
    }
    private void checkForConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisherid)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Known statuses choose the request type directly. For UNKNOWN, the form is shown
                // only when the request is located in the EEA or its location is unknown; anywhere
                // else it falls back to personalized ads.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext())
                                .isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            // On failure nothing is loaded, so this activity shows no ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    private void requestConsent() {
        URL privacyUrl = null;
        try {
            // If the privacy URL resource is malformed, the stack trace is printed and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both personalized and non-personalized choices; load() is asynchronous,
        // and the form is shown from onConsentFormLoaded.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // If the user chooses ad-free, no banner or interstitial is requested in
                        // this activity.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");
                            // A status that is still UNKNOWN after the form closes is treated as
                            // non-personalized.
                            switch (consentStatus) {
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    /**
     * The banner is still requested when hidden; INVISIBLE keeps its layout space. After each
     * close, the interstitial listener loads a new one so one can be ready for showInterstitial.
     */
    private void showPersonalizedAds() {
        mAdView = findViewById(R.id.ad_view);
        if (pollfishconter > 6)
            mAdView.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);
        // This first interstitial request has no test device, while the reloads after a close mark
        // the emulator as one.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build());
            }
        });
    }

    /**
     * Same steps as showPersonalizedAds, except that every request carries the non-personalized
     * extras bundle.
     */
    private void showNonPersonalizedAds() {
        mAdView = findViewById(R.id.ad_view);
        if (pollfishconter > 6)
            mAdView.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        mAdView.loadAd(adRequest);
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build());
            }
        });
    }

    /**
     * The AdMob network extra "npa" set to "1" marks a request as non-personalized; each call
     * builds a new Bundle.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * In the shown flow this is called from onConsentFormLoaded, after requestConsent has assigned
     * form, so the null branch only logs.
     */
    private void showForm() {
        if (form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (form != null) {
            Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }
    private void showInterstitial() {
        // Shows the interstitial only when the count is at most 6 and an ad has finished loading;
        // otherwise it silently does nothing.
        if (pollfishconter <= 6) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Each wrong tap costs one point with no lower limit, so two wrong taps at the start leave the
     * score at -2; the same question stays on screen.
     */
    public void wronganswer() {
        Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
        score--;
    }

    public void setqst(int id) { // set image logo and id
        final Resources resources = this.getResources();
        // Looks up the drawable by name, e.g. id 7 gives "a7". getIdentifier returns 0 when no
        // such drawable exists, and getDrawable then throws.
        Drawable drawable = resources.getDrawable(resources.getIdentifier("a" + Integer.toString(id), "drawable", this.getPackageName()));
        logo.setImageDrawable(drawable);
        lvl_txt.setText(String.valueOf(nid + 1));
    }

    /**
     * id must already point at the current question; this also refreshes the gold text, which the
     * option listeners rely on after a correct answer.
     */
    public void reloadoption() { // set text option
        String[] imagelist = quizlist.imagelist();
        gold_txt.setText(String.valueOf(gold));
        rightanswer = imagelist[id];
        List<String> list = new ArrayList<String>();
        // Wrong answers come from the same 0..length-2 range as randomid, minus id. Three are
        // needed, so imagelist needs at least 5 entries or array[i] goes out of bounds; with 10
        // names there are 8 candidates.
        for (int i = 0; i < imagelist.length - 1; i++) {
            if (i != id) {
                list.add(imagelist[i]);
            }

        }
        Collections.shuffle(list);
        List<String> options = new ArrayList<String>();
        String[] array = list.toArray(new String[list.size()]);
        // The right answer is added first, then three wrong names, and the four are shuffled so
        // the right one lands on a random button. A name that appears again at another index would
        // make two buttons count as correct.
        options.add(rightanswer);
        for (int i = 0; i < 3; i++) {
            options.add(array[i]);
        }
        Collections.shuffle(options);
        // The text is uppercased for display only; checkanswer and hint50 lowercase both sides, so
        // the comparison still matches.
        opt1.setText(options.get(0).toUpperCase());
        opt2.setText(options.get(1).toUpperCase());
        opt3.setText(options.get(2).toUpperCase());
        opt4.setText(options.get(3).toUpperCase());

        // Undoes what hint50 did to the previous question: all four buttons and the hint button
        // are enabled again and the text colours reset.
        opt1.setEnabled(true);
        opt2.setEnabled(true);
        opt3.setEnabled(true);
        opt4.setEnabled(true);
        btn_50.setEnabled(true);

        opt1.setTextColor(getResources().getColor(R.color.btntxtcolor));
        opt2.setTextColor(getResources().getColor(R.color.btntxtcolor));
        opt3.setTextColor(getResources().getColor(R.color.btntxtcolor));
        opt4.setTextColor(getResources().getColor(R.color.btntxtcolor));
    }

    public boolean checkanswer(String opta) {
        // Lowercases both sides, so the match ignores case. rightanswer is set by reloadoption in
        // onCreate before any listener can run.
        if (rightanswer.toLowerCase().equals(opta.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    public void checkquiz() {
    }

    public void hint50() {
        String a = opt1.getText().toString();
        String b = opt2.getText().toString();
        String c = opt3.getText().toString();
        String d = opt4.getText().toString();
        // The hint costs 15, so exactly 15 gold is enough and leaves 0.
        if (gold < 15) {
            Toast.makeText(this, "Not Enough Gold", Toast.LENGTH_SHORT).show();
        } else {
            // The hint button stays disabled until reloadoption re-enables it for the next
            // question.
            btn_50.setEnabled(false);
            gold =  gold -15;
            mEditor.putInt("gold", gold);
            mEditor.apply();
            gold_txt.setText(String.valueOf(gold));
            // cnt counts disabled buttons. opt1 is checked without a limit and later buttons only
            // while fewer than two are disabled, so exactly two wrong options go, in button order.
            // For example, with the answer on opt2, opt1 and opt3 are disabled and opt4 stays
            // enabled.
            int cnt = 0;
            if (!a.toLowerCase().equals(rightanswer.toLowerCase())) {
                opt1.setEnabled(false);
                opt1.setTextColor(getResources().getColor(R.color.hint50));
                cnt++;
            }
            if (!b.toLowerCase().equals(rightanswer.toLowerCase()) && cnt <= 1) {
                opt2.setEnabled(false);
                opt2.setTextColor(getResources().getColor(R.color.hint50));
                cnt++;
            }
            if (!c.toLowerCase().equals(rightanswer.toLowerCase()) && cnt <= 1) {
                opt3.setEnabled(false);
                opt3.setTextColor(getResources().getColor(R.color.hint50));
                cnt++;
            }
            // No increment here, since no button is checked after opt4.
            if (!d.toLowerCase().equals(rightanswer.toLowerCase()) && cnt <= 1) {
                opt4.setEnabled(false);
                opt4.setTextColor(getResources().getColor(R.color.hint50));

            }
        }
    }
}
