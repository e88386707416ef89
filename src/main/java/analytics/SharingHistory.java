/*
 * Reads the history repository's entries of the social type, sorted on the single field timeMs in
 * descending order, so the latest entry comes first.
 */
package analytics;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.processors.HistoryInfoRepository;

import io.realm.Sort;

import java.util.List;

/**
 * The share targets the user picked, most recently used first.
 */
public final class SharingHistory {
    private SharingHistory() {
    }

    @NonNull
    public static List<HistoryInfo> getAll() {
        return HistoryInfoRepository.listSortedInfos(HistoryInfoRepository.TYPE_SOCIAL,
                new String[]{"timeMs"}, new Sort[]{Sort.DESCENDING}, null);
    }
}
