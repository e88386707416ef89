/*
 * Serializable media record exposed through MediaEntity. It stores identifiers, a MIME type, image
 * and source URLs, an optional MetaData of creation time and pixel size, a nullable rating and a
 * highlight flag. The three constructors chain from the widest down to the five-string one, each
 * layer adding fields. The display helpers fall back when data is absent: the aspect ratio becomes
 * 1 without metadata or a positive height, and the URI comes from the image URL when no source URL
 * is set.
 */
package app.media;

import android.net.Uri;

import java.io.Serializable;
import java.util.Objects;

public class MediaItem implements com.talrivel.video.db.entyties.MediaEntity, Serializable {

    private String id;
    private String title;
    private String name;
    private String mimeType;
    private String imageUrl;
    private String sourceUrl;
    private MetaData metaData;
    private Integer rating;
    private boolean highlighted;

    /**
     * Serializable so that a serialized MediaItem can carry its metaData. Being a static nested
     * class, it holds no hidden reference to an enclosing MediaItem.
     */
    public static class MetaData implements Serializable {
        private long creationTime;
        private int width;
        private int height;

        public MetaData(long creationTime, int width, int height) {
            this.creationTime = creationTime;
            this.width = width;
            this.height = height;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public float getAspectRatio() {
            // Casts to float before dividing, so 1920 by 1080 gives about 1.78 instead of integer
            // 1. A zero or negative height returns 1 rather than Infinity or NaN.
            return getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MetaData metaData = (MetaData) o;
            // Compares all three fields, and hashCode hashes the same three, so equal metadata
            // hash equally.
            return creationTime == metaData.creationTime && width == metaData.width && height == metaData.height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int hashCode() {
            return Objects.hash(creationTime, width, height);
        }

        @Override
        public String toString() {
            return "MetaData{" +
                    "creationTime=" + creationTime +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Widest constructor. It passes sourceUrl and metaData to the seven-argument constructor in
     * that order, swapping its own metaData-before-sourceUrl order, then sets the nullable rating
     * and the highlight flag.
     */
    public MediaItem(String id, String title, String name, String mimeType, String imageUrl, MetaData metaData, String sourceUrl, Integer rating, boolean highlighted) {
        this(id, title, name, mimeType, imageUrl, sourceUrl, metaData);
        this.rating = rating;
        this.highlighted = highlighted;
    }

    public String getTitle() {
        return title;
    }

    public float getAspectRatio() {
        // Uses MetaData's ratio when metadata exists and 1 otherwise, so items built by the
        // shorter constructors still report a usable value.
        return hasMetaData() ? getMetaData().getAspectRatio() : 1f;
    }

    public String getId() {
        return id;
    }
    public String getSourceUrl() {
        return sourceUrl;
    }

    public Uri getImageUri() {
        // Parses imageUrl anew on each call; nothing is cached.
        return Uri.parse(getImageUrl());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRating() {
        return rating;
    }
    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem mediaItem = (MediaItem) o;
        // Compares all nine fields, using Objects.equals for the nullable references, including
        // the Integer rating and the nested MetaData.
        return highlighted == mediaItem.highlighted && Objects.equals(id, mediaItem.id) && Objects.equals(title, mediaItem.title) && Objects.equals(name, mediaItem.name) && Objects.equals(mimeType, mediaItem.mimeType) && Objects.equals(imageUrl, mediaItem.imageUrl) && Objects.equals(sourceUrl, mediaItem.sourceUrl) && Objects.equals(metaData, mediaItem.metaData) && Objects.equals(rating, mediaItem.rating);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
    @Override
    public long getDuration() {
        // Reports zero because no duration is stored.
        return 0;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public Uri getUri() {
        // Prefers the source URL and falls back to the image URI when sourceUrl is null. For
        // example, an item built with the five-argument constructor resolves to its image URL.
        return getSourceUrl() != null ? Uri.parse(getSourceUrl()) : getImageUri();
    }

    @Override
    public boolean hasHighlights() {
        // Only the nine-argument constructor sets this flag; the other constructors leave it
        // false.
        return highlighted;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares; changing one through a setter changes
        // the hash.
        return Objects.hash(id, title, name, mimeType, imageUrl, metaData, sourceUrl, rating, highlighted);
    }

    public boolean hasMetaData() {
        // getAspectRatio checks this first so that it never dereferences a null metaData.
        return metaData != null;
    }

    public boolean hasSourceUrl() {
        return getSourceUrl() != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Omits title, sourceUrl, rating and the highlight flag, so two unequal items can print
        // identically.
        return "MediaItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", metaData=" + metaData +
                '}';
    }

    /**
     * Fills the five strings through the base constructor, then sets the source URL and metadata.
     * The rating stays null and highlighted stays false.
     */
    public MediaItem(String id, String title, String name, String mimeType, String imageUrl, String sourceUrl, MetaData metaData) {
        this(id, title, name, mimeType, imageUrl);
        this.sourceUrl = sourceUrl;
        this.metaData  = metaData;
    }

    /**
     * Base constructor. It leaves sourceUrl, metaData and rating null and highlighted false, so
     * getUri falls back to the image URI and getAspectRatio to 1.
     */
    public MediaItem(String id, String title, String name, String mimeType, String imageUrl) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.mimeType = mimeType;
        this.imageUrl = imageUrl;
    }
}
