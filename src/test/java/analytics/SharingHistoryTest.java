/*
 * Records three shares (WhatsApp, then Instagram, then WhatsApp again) and checks what
 * SharingHistory returns. There should be one entry per app, the most recent first, each carrying
 * its own use count.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.processors.HistoryInfoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The order of the share buttons: the app shared to last comes first, a repeat moves it up. */
@RunWith(RobolectricTestRunner.class)
public class SharingHistoryTest {

    @Test
    public void theLastUsedAppComesFirstAndARepeatIsCounted() {
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.WHATSAPP);
        // The pauses keep the accesses from sharing one time value, which would leave the expected
        // order undecided.
        SystemClock.sleep(5L);
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.INSTAGRAM);
        SystemClock.sleep(5L);
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.WHATSAPP);

        List<HistoryInfo> history = SharingHistory.getAll();
        assertEquals(2, history.size());
        assertEquals(SocialAppType.WHATSAPP.getId(), history.get(0).getId());
        // The repeat folds into WhatsApp's existing entry, giving count 2, rather than adding a
        // third row.
        assertEquals(2, history.get(0).getCount());
        assertEquals(SocialAppType.INSTAGRAM.getId(), history.get(1).getId());
        assertEquals(1, history.get(1).getCount());
    }
}
