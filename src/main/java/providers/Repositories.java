/*
 * Lazily built, class-locked holders for the account session and the photos repository. Because
 * both methods lock the same class monitor, each object is built once even under concurrent first
 * calls, and neither is ever reset afterwards.
 */
package providers;

import app.data.AccountSession;
import app.data.PhotosRepository;

import com.talrivel.video.photos.data.db.DataBase;
import com.talrivel.video.photos.data.db.DatabaseHolder;
import com.talrivel.video.photos.data.remote.RemoteDataSource;

/**
 * The process-wide repositories, each built on first use.
 */
public class Repositories {
    private static PhotosRepository photosRepository;
    private static AccountSession accountRepository;

    public static synchronized AccountSession accountRepository() {
        if (accountRepository == null) {
            accountRepository = new AccountSession();
        }
        return accountRepository;
    }

    /**
     * Reads the remote albums with the signed-in account's token into the photos database.
     */
    public static synchronized PhotosRepository photosRepository() {
        if (photosRepository == null) {
            DataBase database = DatabaseHolder.getInstance().getDatabase();
            // The nested synchronized call re-enters the class monitor this thread already holds,
            // so the repository reads remote data through the very AccountSession that
            // accountRepository() hands out elsewhere.
            photosRepository = new PhotosRepository(new RemoteDataSource(accountRepository()),
                    database.getAlbumDao(), database.getPageTokenDao(), database.getMediaItemDao());
        }
        return photosRepository;
    }
}
