/*
 * Mutable record of an id, name, image URL and item count, with value equality and hashing over
 * all four fields.
 */
package app.media;

import java.util.Objects;

public class Album {
    private String id;
    private String name;
    private String imageUrl;
    private long countItems;

    public Album(String id, String name, String imageUrl, long countItems) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.countItems = countItems;
    }

    public long getCountItems() {
        return countItems;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setCountItems(long countItems) {
        this.countItems = countItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Album, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Album album = (Album) o;
        return countItems == album.countItems && Objects.equals(id, album.id) && Objects.equals(name, album.name) && Objects.equals(imageUrl, album.imageUrl);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal albums hash equally. Changing
        // a field through a setter changes the hash, so an album already used as a HashMap key or
        // HashSet element would then not be found.
        return Objects.hash(id, name, imageUrl, countItems);
    }

    @Override
    public String toString() {
        return "Album{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", countItems=" + countItems +
                '}';
    }
}
