/*
 * Checks that a view link from NotificationHelper leads back to its suggestion in SuggestionStore.
 * A link to an unstored suggestion, one whose created value is not a number, and a file link are
 * turned down. The helper builds an unsaved Suggestion from a flow id, a name and a creation time.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private static Suggestion suggestion(String flowId, String name, long created) {
        Suggestion suggestion = new Suggestion();
        suggestion.setFlowId(flowId);
        suggestion.setName(name);
        suggestion.setCreated(new Date(created));
        return suggestion;
    }

    /** The notification's link opens the stored suggestion it was built from. */
    @Test
    public void viewLinkLeadsBackToTheStoredSuggestion() {
        Suggestion stored = suggestion("summer", "Summer days", 1_700_000_000_000L);
        SuggestionStore.create(stored);
        // A second stored suggestion with the same creation time shows that the link finds summer
        // and not just any suggestion made then.
        SuggestionStore.create(suggestion("winter", "Winter days", 1_700_000_000_000L));

        Uri link = NotificationHelper.buildViewUri(stored);
        assertTrue(NotificationHelper.canHandle(link));
        Suggestion found = NotificationHelper.parse(link);
        assertEquals("summer", found.getFlowId());
        assertEquals("Summer days", found.getName());
    }

    /** A link to a suggestion that is gone, or a malformed one, opens nothing. */
    @Test
    public void staleOrMalformedLinksOpenNothing() {
        Suggestion gone = suggestion("autumn", "Autumn", 1_600_000_000_000L);
        // gone is never passed to SuggestionStore.create, so even its well-formed link finds
        // nothing.
        assertNull(NotificationHelper.parse(NotificationHelper.buildViewUri(gone)));
        // created=x is not a number, so the link gives null although the flow id is present.
        assertNull(NotificationHelper.parse(Uri.parse("suggestion://open?flow_id=autumn&created=x")));
        assertFalse(NotificationHelper.canHandle(Uri.parse("file:///sdcard/a/info.ws")));
    }
}
