/*
 * Immutable value pairing a filter type's numeric id with its display name, both set once in the
 * constructor.
 */
package Model;

public class FilterTypeModel {

    private int id;
    private String name;

    public FilterTypeModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
