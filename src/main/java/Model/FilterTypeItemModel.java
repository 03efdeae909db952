/*
 * Immutable value for one selectable option of a filter: its own id, the id of the filter type it
 * belongs to, and its display name.
 */
package Model;

public class FilterTypeItemModel {

    private int id;
    private int typeId;
    private String name;

    public FilterTypeItemModel(int id, int typeId, String name) {
        this.id = id;
        this.typeId = typeId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
