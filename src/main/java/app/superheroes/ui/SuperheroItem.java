/*
 * One hero entry from the server response, holding a title and the thumbnail and large image URLs;
 * the result listeners build these.
 */
package app.superheroes.ui;

public class SuperheroItem {
    public String title;
    public String thumbImageUrl;
    public String bigImageUrl;

    public SuperheroItem(String title, String thumbImageUrl, String bigImageUrl) {
        this.title = title;
        this.thumbImageUrl = thumbImageUrl;
        this.bigImageUrl = bigImageUrl;
    }
}
