/*
 * Fetches album and media-item pages from RemoteDataSource, converts the protobuf results into app
 * models, and writes them to the local DAOs inside a database transaction, together with the next
 * page token so a later call can ask for the following page. An album page with its clear flag set
 * wipes every table, while a media page clears only that album's rows and token. Re-fetched media
 * items keep their locally cached image path and file link and are numbered after the rows already
 * stored. The static helpers forward to the private converters and writers.
 */
package app.data;

import app.media.Album;
import app.media.MediaItem;

import com.google.photos.library.v1.internal.InternalPhotosLibraryClient;
import com.google.photos.types.proto.MediaMetadata;
import com.talrivel.video.photos.data.db.AlbumDao;
import com.talrivel.video.photos.data.db.AlbumEntity;
import com.talrivel.video.photos.data.db.DatabaseHolder;
import com.talrivel.video.photos.data.db.MediaItemDao;
import com.talrivel.video.photos.data.db.MediaItemDao2;
import com.talrivel.video.photos.data.db.MediaItemEntity;
import com.talrivel.video.photos.data.db.PageTokenEntity;
import com.talrivel.video.photos.data.remote.RemoteDataSource;

import domain.AlbumPreferences;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotosRepository implements AlbumPreferences {

	private final RemoteDataSource remoteSource;
	/**
	 * Holds next-page tokens keyed by album id, and for album pages by the fixed key "albumId".
	 */
	private final MediaItemDao2 pageTokenDao;
	private final MediaItemDao mediaItemDao;
	private final AlbumDao localAlbumDao;

	public PhotosRepository(RemoteDataSource remoteSource,
			AlbumDao albumDao,
			MediaItemDao mediaItemDao,
			MediaItemDao2 pageTokenDao) {
		this.remoteSource = remoteSource;
		this.localAlbumDao = albumDao;
		this.mediaItemDao = mediaItemDao;
		this.pageTokenDao = pageTokenDao;
	}

	/**
	 * Fetches up to maxResults items of albumId starting at pageToken, converts them, and stores
	 * them with the next token in one transaction; returns false when the fetched page held no
	 * items.
	 */
	@Override
	public boolean loadMediaPage(String albumId, String pageToken, boolean shouldClearData, int maxResults) {

		InternalPhotosLibraryClient.SearchMediaItemsPagedResponse response =
				remoteSource.searchMediaItems(albumId, maxResults, pageToken);

		// Only the current page's values are taken; the next page needs another call with the
		// stored next token.
		List<com.google.photos.types.proto.MediaItem> mediaItems =
				Observable.fromIterable(response.getPage().getValues())
						.toList()
						.blockingGet();

		List<MediaItem> items =
				Observable.fromIterable(mediaItems)
						.map(item -> buildMediaItem(albumId, item))
						.toList()
						.blockingGet();

		// Running syncMediaPage inside one transaction commits the optional delete, the new token
		// and the inserted rows together.
		DatabaseHolder.getInstance()
				.getDatabase()
				.runInTransaction(() -> syncMediaPage(albumId, items, shouldClearData, response));

		return !mediaItems.isEmpty();
	}

	@Override
	public long getMediaLastUpdated(String albumName) {
		return mediaItemDao.getLastTimeUpdated(albumName);
	}

	/**
	 * Copies the stored album row into the model; a row for albumId is expected to exist, since
	 * the entity is used without a null check.
	 */
	@Override
	public Album getAlbum(String albumId) {

		AlbumEntity entity = localAlbumDao.getById(albumId);

		return new Album(
				entity.getId(),
				entity.getName(),
				entity.getImageUrl(),
				entity.getCountItems()
		);
	}

	@Override
	public long getAlbumsLastUpdated() {
		return localAlbumDao.getLastUpdateTime();
	}

	/**
	 * Returns the token saved by the last page load under this key, or null when no token row
	 * exists for it.
	 */
	@Override
	public String getNextPageToken(String albumId) {

		PageTokenEntity entity = pageTokenDao.getByKey(albumId);

		return (entity != null) ? entity.getNextKey() : null;
	}

	/**
	 * Re-fetches one item and, if the remote source returns it, overwrites the stored row while
	 * keeping its index, image path and file link; it then returns whatever row is stored, so a
	 * missing remote item still yields the cached one, and null only when nothing is stored.
	 */
	@Override
	public MediaItem refreshMediaItem(String albumName, String itemId) {

		com.google.photos.types.proto.MediaItem item = remoteSource.getMediaItem(itemId);

		if (item != null) {

			MediaItemEntity itemEntity = new MediaItemEntity(buildMediaItem(albumName, item));

			// Read before insertAll replaces the row, so the cached fields still come from the
			// previous version.
			MediaItemEntity old = mediaItemDao.getMediaItem(albumName, itemId);

			copyCachedFields(itemEntity, old);

			mediaItemDao.insertAll(Collections.singletonList(itemEntity));
		}

		MediaItemEntity updated = mediaItemDao.getMediaItem(albumName, itemId);

		return (updated != null) ?
				new MediaItem(
						updated.getId(),
						albumName,
						updated.getName(),
						updated.getMimeType(),
						updated.getImageUrl(),
						updated.getMetaData(),
						updated.getImagePath(),
						updated.getMediaFileLink(),
						false
				) :
				null;
	}

	/**
	 * Fetches one page of up to maxResults albums, converts them and stores them with the next
	 * token in one transaction; returns false when the page held no albums.
	 */
	@Override
	public boolean loadAlbumPage(String pageToken, boolean shouldClearData, int maxResults) {

		InternalPhotosLibraryClient.ListAlbumsPagedResponse response =
				remoteSource.listAlbums(maxResults, pageToken);

		List<Album> albums =
				Observable.fromIterable(response.getPage().getValues())
						.map(album -> convertAlbum(this, album))
						.toList()
						.blockingGet();

		DatabaseHolder.getInstance()
				.getDatabase()
				.runInTransaction(() -> persistPage(shouldClearData, response, albums));

		return !albums.isEmpty();
	}

	/**
	 * Writes an already-built item back in its own transaction, keeping the stored index and
	 * update time.
	 */
	@Override
	public void updateMediaItem(MediaItem remoteItem) {
		DatabaseHolder.getInstance()
				.getDatabase()
				.runInTransaction(() -> upsertMediaItem(remoteItem));

	}

	/**
	 * The stored row is looked up with remoteItem.getTitle() as the album key; when found, its
	 * index and last-update time carry over so the item keeps its position and age.
	 */
	private void upsertMediaItem(MediaItem remoteItem) {

		MediaItemEntity item =
				new MediaItemEntity(remoteItem);

		MediaItemEntity old =
				mediaItemDao.getMediaItem(remoteItem.getTitle(), remoteItem.getId());

		if (old != null) {
			item.setIndexInResponse(old.getIndexInResponse());
			item.setLastTimeUpdated(old.getLastTimeUpdated());
		}

		mediaItemDao.update(item);
	}

	/**
	 * Carries the fields that exist only locally (index, image path, file link) from the stored
	 * row to a freshly built one; with no stored row the new entity is left unchanged.
	 */
	private void copyCachedFields(MediaItemEntity item, MediaItemEntity old) {

		if (old != null) {
			item.setIndexInResponse(old.getIndexInResponse());
			item.setImagePath(old.getImagePath());
			item.setMediaFileLink(old.getMediaFileLink());
		}
	}

	/**
	 * Stamps the entity with the current time and returns the same instance, which lets it serve
	 * as a map step.
	 */
	public static AlbumEntity touchAlbum(AlbumEntity t) {
		return stampLastUpdated(t);
	}

	private static AlbumEntity stampLastUpdated(AlbumEntity t) {
		t.setLastTimeUpdated(System.currentTimeMillis());
		return t;
	}

	/**
	 * Builds the app model from the protobuf item; metadata is set only when the item has it.
	 */
	private MediaItem buildMediaItem(String albumId, com.google.photos.types.proto.MediaItem item) {

		MediaItem model =
				new MediaItem(
						item.getId(),
						albumId,
						item.getFilename(),
						item.getMimeType(),
						item.getBaseUrl()
				);

		if (item.hasMediaMetadata()) {

			MediaMetadata meta = item.getMediaMetadata();

			// Creation time goes from seconds to milliseconds, e.g. 12 s becomes 12000 ms, and
			// width and height are narrowed from long to int.
			model.setMetaData(new MediaItem.MetaData(
					meta.getCreationTime().getSeconds() * 1000L,
					(int) meta.getWidth(),
					(int) meta.getHeight()
			));
		}

		return model;
	}

	/**
	 * Forwards to the private album converter so it can be called from outside the instance.
	 */
	public static Album convertAlbum(PhotosRepository repository,
			com.google.photos.types.proto.Album album) {
		return repository.toAlbumModel(album);
	}

	private Album toAlbumModel(com.google.photos.types.proto.Album album) {
		return new Album(
				album.getId(),
				album.getTitle(),
				album.getCoverPhotoBaseUrl(),
				album.getMediaItemsCount()
		);
	}

	/**
	 * Forwards to persistPage and starts no transaction of its own, so a caller needing atomic
	 * writes must supply one.
	 */
	public static void persistPageFromSync(PhotosRepository repository,
			boolean clear,
			InternalPhotosLibraryClient.ListAlbumsPagedResponse resp,
			List<Album> albums) {
		repository.persistPage(clear, resp, albums);
	}

	/**
	 * With clear set, deletes page tokens, media items and albums for every album, then saves the
	 * next token and inserts the albums stamped with the current time.
	 */
	private void persistPage(boolean clear, InternalPhotosLibraryClient.ListAlbumsPagedResponse response, List<Album> albums) {
		if (clear) {
			pageTokenDao.deleteAll();
			mediaItemDao.deleteAll();
			localAlbumDao.deleteAll();
		}

		// The key is the literal string "albumId", so getNextPageToken("albumId") returns the
		// token for the next album page.
		pageTokenDao.insert(new PageTokenEntity("albumId", response.getNextPageToken()));

		List<AlbumEntity> entities = Observable.fromIterable(albums)
				.map(album -> new AlbumEntity(album))
				.map(PhotosRepository::touchAlbum)
				.toList()
				.blockingGet();

		localAlbumDao.insertAll(entities);
	}

	/**
	 * Forwards to upsertMediaItem without the transaction that updateMediaItem adds.
	 */
	public static void saveMediaItem(PhotosRepository repository, MediaItem entity) {
		repository.upsertMediaItem(entity);
	}

	/**
	 * Forwards to buildMediaItem through toMediaItem.
	 */
	public static MediaItem convertMediaItem(PhotosRepository repository,
			String albumId,
			com.google.photos.types.proto.MediaItem mediaItem) {
		return repository.toMediaItem(albumId, mediaItem);
	}

	private MediaItem toMediaItem(String albumName, com.google.photos.types.proto.MediaItem mediaItem) {
		return buildMediaItem(albumName, mediaItem);
	}

	/**
	 * Runs inside the transaction opened by loadMediaPage.
	 */
	private void syncMediaPage(String albumId,
			List<MediaItem> items,
			boolean shouldClearData,
			InternalPhotosLibraryClient.SearchMediaItemsPagedResponse response) {

		// Stored rows are read before any delete, so their cached fields survive even when
		// shouldClearData wipes the album.
		List<MediaItemEntity> oldEntities =
				mediaItemDao.getMediaItemsByIds(
						albumId,
						Observable.fromIterable(items)
								.map(MediaItem::getId)
								.toList()
								.blockingGet()
				);

		if (shouldClearData) {
			pageTokenDao.deleteByKey(albumId);
			mediaItemDao.deleteByAlbumId(albumId);
		}

		// Counted after the optional delete: 0 after a clear, otherwise the number of rows already
		// stored, so a new page continues the numbering.
		int baseIndex = mediaItemDao.countByAlbumId(albumId);

		pageTokenDao.insert(new PageTokenEntity(albumId, response.getNextPageToken()));

		// Shared by every map step so each item takes the next number in page order.
		AtomicInteger counter = new AtomicInteger();

		List<MediaItemEntity> entities =
				Observable.fromIterable(items)
						.map(item -> new MediaItemEntity(item))
						.map(item -> mergeMediaItem(oldEntities, baseIndex, counter, item))
						.toList()
						.blockingGet();

		mediaItemDao.insertAll(entities);
	}

	/**
	 * Finds the stored row with the same id by linear search, copies its cached fields, then
	 * assigns a fresh index and timestamp.
	 */
	private MediaItemEntity mergeMediaItem(
			List<MediaItemEntity> oldEntities,
			int baseIndex,
			AtomicInteger counter,
			MediaItemEntity newItem) {

		MediaItemEntity old = null;

		for (MediaItemEntity entity : oldEntities) {
			if (Objects.equals(newItem.getId(), entity.getId())) {
				old = entity;
				break;
			}
		}

		// copyCachedFields also copies the old index, but it is overwritten next: with baseIndex 5
		// the first item becomes 6 and the second 7.
		copyCachedFields(newItem, old);

		// Numbering continues after the items already stored for the album
		newItem.setIndexInResponse(counter.incrementAndGet() + baseIndex);
		newItem.setLastTimeUpdated(System.currentTimeMillis());

		return newItem;
	}
}
