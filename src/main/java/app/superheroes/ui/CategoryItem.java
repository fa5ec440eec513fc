/*
 * Holds a category's display name; the constructor's uuid argument is not stored.
 */
package app.superheroes.ui;

public class CategoryItem {
    public String name;

    public CategoryItem(String name, String uuid) {
        this.name = name;
    }
}
