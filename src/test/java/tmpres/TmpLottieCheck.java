package tmpres;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieComposition;
import com.talrivel.video.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpLottieCheck {
    @Test
    public void parses() throws Exception {
        for (int id : new int[] {R.raw.anim_preview_option, R.raw.resolution_upgrade, R.raw.resolution_downgrade}) {
            LottieResult<LottieComposition> r = LottieCompositionFactory.fromRawResSync(RuntimeEnvironment.getApplication(), id);
            assertNull(String.valueOf(r.getException()), r.getException());
            assertEquals(1, r.getValue().getLayers().size());
        }
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.blank)) {
            assertEquals(31149, in.available() > 0 ? countBytes(in) : 0);
        }
    }
    static int countBytes(java.io.InputStream in) throws java.io.IOException { int n = 0; while (in.read() >= 0) n++; return n; }
}
