package unnamed;

// One row of the server/network chooser: its id and the entry's JSON text.
public class ConfigItem {
    public final Long id;
    public final String json;

    public ConfigItem(Long id, String json) {
        this.id = id;
        this.json = json;
    }
}
