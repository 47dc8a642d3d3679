package unnamed;

// Name of a chooser entry and its index in the stored list.
public class ConfigIndex {
    public final String name;
    public final int index;

    public ConfigIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
