/*
 * Immutable id and display name of one month option; MonthNameAdapter shows the name as a radio
 * label, and the id is kept as a String.
 */
package Model;

public class MonthNameModel {

    private String id;
    private String name;

    public MonthNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
