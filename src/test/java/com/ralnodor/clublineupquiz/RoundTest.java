/*
 * Drives Mode60sec_activity through its package-private fields and buttons, checking the question,
 * score, level, gold, the hint that disables wrong options, the countdown and the hand-off to
 * Mode60done. Gold persists in the default SharedPreferences between activity starts, so tests
 * read it back there or from a freshly started activity. Timers advance only when a test idles the
 * main looper for a virtual duration, which keeps the countdown deterministic.
 */
package com.ralnodor.clublineupquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    /**
     * Robolectric gives each test empty preferences, so every round starts at the activity's
     * default gold, which these tests expect to be 25.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static Mode60sec_activity start() {
        return Robolectric.buildActivity(Mode60sec_activity.class).setup().get();
    }

    private static Button[] options(Mode60sec_activity round) {
        return new Button[]{round.opt1, round.opt2, round.opt3, round.opt4};
    }

    /**
     * Returns the first option whose text matches the current answer, ignoring case, when right is
     * true, or the first one that does not match when it is false; e.g. with id 3 the answer is
     * "Liverpool", so a button reading "LIVERPOOL" counts as right.
     */
    private static Button option(Mode60sec_activity round, boolean right) {
        for (Button option : options(round)) {
            if (text(option).equalsIgnoreCase(quizlist.imagelist()[round.id]) == right) {
                return option;
            }
        }
        throw new AssertionError("no such option");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheQuestionAndCountsDown() {
        Mode60sec_activity round = start();
        // The logo must come from drawable a<id>; e.g. id 4 should load a4.
        assertEquals(round.getResources().getIdentifier("a" + round.id, "drawable", round.getPackageName()),
                shadowOf(round.logo.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(round.lvl_txt));
        assertEquals("25", text(round.gold_txt));
        int right = 0;
        for (Button option : options(round)) {
            assertEquals(text(option).toUpperCase(), text(option));
            if (text(option).equalsIgnoreCase(quizlist.imagelist()[round.id])) {
                right++;
            }
        }
        // Exactly one of the four options may match the answer.
        assertEquals(1, right);
        assertTrue(round.btn_50.isEnabled());
        // Strips the "Times: " prefix; if it reads "Times: 59", one virtual second later it must
        // read "Times: 58".
        int seconds = Integer.parseInt(text(round.timer_txt).substring("Times: ".length()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Times: " + (seconds - 1), text(round.timer_txt));
    }

    @Test
    public void rightAnswerMovesOnAndStoresGoldForTheNextRound() {
        Mode60sec_activity round = start();
        int first = round.id;
        option(round, true).performClick();
        // A right answer loads a new question, moves to level 2, adds one point and one gold (25 +
        // 1 = 26). It also writes the gold to preferences, so the next round opens with 26.
        assertNotEquals(first, round.id);
        assertEquals("2", text(round.lvl_txt));
        assertEquals(1, round.score);
        assertEquals("26", text(round.gold_txt));
        assertEquals(26, preferences.getInt("gold", 0));
        assertEquals("26", text(start().gold_txt));
    }

    @Test
    public void wrongAnswerCostsAPointAndKeepsTheQuestion() {
        Mode60sec_activity round = start();
        int first = round.id;
        // A wrong answer shows a "Wrong" toast and takes one point (0 - 1 = -1), but the question
        // and level stay the same.
        option(round, false).performClick();
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, round.score);
        assertEquals(first, round.id);
        assertEquals("1", text(round.lvl_txt));
    }

    @Test
    public void hintDisablesTwoWrongOptionsForFifteenGold() {
        Mode60sec_activity round = start();
        // The hint costs 15 gold (25 - 15 = 10), is saved at once and can be used once per
        // question. It greys out exactly two wrong options in hint50 colour and leaves the right
        // one enabled.
        round.btn_50.performClick();
        assertEquals("10", text(round.gold_txt));
        assertEquals(10, preferences.getInt("gold", 0));
        assertFalse(round.btn_50.isEnabled());
        assertTrue(option(round, true).isEnabled());
        int disabled = 0;
        for (Button option : options(round)) {
            if (!option.isEnabled()) {
                assertEquals(round.getResources().getColor(R.color.hint50), option.getCurrentTextColor());
                disabled++;
            }
        }
        assertEquals(2, disabled);
    }

    @Test
    public void hintIsRefusedBelowFifteenGold() {
        // With 14 gold, one short of the price, the hint is refused with a toast and nothing
        // changes.
        preferences.edit().putInt("gold", 14).commit();
        Mode60sec_activity round = start();
        round.btn_50.performClick();
        assertEquals("Not Enough Gold", ShadowToast.getTextOfLatestToast());
        assertEquals("14", text(round.gold_txt));
        assertTrue(round.btn_50.isEnabled());
        for (Button option : options(round)) {
            assertTrue(option.isEnabled());
        }
    }

    @Test
    public void roundEndsAfterSixtySeconds() {
        Mode60sec_activity round = start();
        option(round, true).performClick();
        // One right answer, then sixty virtual seconds: the timer shows "done!" and Mode60done is
        // started with the score of 1 carried in its intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("done!", text(round.timer_txt));
        Intent done = shadowOf(round).getNextStartedActivity();
        assertEquals(Mode60done.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("score", 0));
    }

    @Test
    public void anyTapOnTheNinthQuestionEndsTheRoundAndItsTimer() {
        ActivityController<Mode60sec_activity> controller = Robolectric.buildActivity(Mode60sec_activity.class).setup();
        Mode60sec_activity round = controller.get();
        // Eight right answers bring the round to level 9, where even a wrong tap ends it. The
        // score stays 8, so that tap does not deduct a point.
        for (int i = 0; i < 8; i++) {
            option(round, true).performClick();
        }
        assertEquals("9", text(round.lvl_txt));
        option(round, false).performClick();
        Intent done = shadowOf(round).getNextStartedActivity();
        assertEquals(Mode60done.class.getName(), done.getComponent().getClassName());
        assertEquals(8, done.getIntExtra("score", 0));
        assertTrue(round.isFinishing());
        // Destroying the activity and then idling past the full minute must start nothing more,
        // which shows the countdown was stopped and not merely ignored.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(round).getNextStartedActivity());
    }

    @Test
    public void resultScreenShowsTheScore() {
        // Starts the result screen on its own with a hand-made intent carrying score 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mode60done.class).putExtra("score", 7);
        Mode60done done = Robolectric.buildActivity(Mode60done.class, intent).setup().get();
        assertEquals("Score: 7", text(done.findViewById(R.id.score_txt)));
    }
}
