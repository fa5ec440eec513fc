/*
 * Plain holder for one saved bookmark row, which BookmarkDatabase fills field by field.
 */
package app.superheroes.ui;

public class BookmarkItem {
    public String title;
    public String thumbImageUrl;
    public String bigImageUrl;

    public BookmarkItem() {
    }
}
