/**
 * A saved headline; equality compares the titles' text.
 */
public final class FavoriteEntry {

    /**
     * Stays 0 unless set elsewhere; NewsForm.showFavorites stores it as text, and Read parses it
     * back.
     */
    int id;
    String title;
    String description;
    String advert;

    public FavoriteEntry(String title, String description, String advert) {
        this.title = title;
        this.description = description;
        this.advert = advert;
    }

    public final boolean equals(Object obj) {
        // Only titles are compared, case-sensitively; description and advert are ignored.
        FavoriteEntry other = (FavoriteEntry) obj;
        if (title.equals(other.title)) {
            return true;
        } else {
            return false;
        }
    }
}
