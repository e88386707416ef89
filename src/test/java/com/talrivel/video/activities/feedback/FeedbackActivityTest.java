package com.talrivel.video.activities.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static String text(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) ('a' + i % 26));
        }
        return sb.toString();
    }

    /** A text under 20 characters is refused with an error; nothing is sent. */
    @Test
    public void refusesAShortText() {
        FeedbackActivity_ activity = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        activity.feedbackInput.setText(text(19));
        activity.submitButton.performClick();

        assertNotNull(activity.feedbackInput.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An accepted text opens the e-mail to the feedback address, with the text as body. */
    @Test
    public void sendsAnAcceptedTextByEmail() {
        FeedbackActivity_ activity = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        activity.feedbackInput.setText(text(20));
        activity.submitButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@app.example?subject=Suggestion&body=" + text(20), mail.getData().getSchemeSpecificPart());
        assertNull(activity.feedbackInput.getError());
    }

    /** A text with "&" and "#" in it reaches the e-mail's body whole, not cut at them. */
    @Test
    public void sendsATextWithAmpersandAndHashWhole() {
        FeedbackActivity_ activity = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        String feedback = "Please add Tom & Jerry music, like track #2 of the album";
        activity.feedbackInput.setText(feedback);
        activity.submitButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        // A mail app splits the link's query at "&" into its fields and decodes each.
        Uri fields = Uri.parse("mailto://" + mail.getData().getEncodedSchemeSpecificPart());
        assertEquals("Suggestion", fields.getQueryParameter("subject"));
        assertEquals(feedback, fields.getQueryParameter("body"));
    }

    /** The 2000-character upper bound is refused too. */
    @Test
    public void refusesATooLongText() {
        FeedbackActivity_ activity = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        activity.feedbackInput.setText(text(2001));
        activity.submitButton.performClick();

        assertNotNull(activity.feedbackInput.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
