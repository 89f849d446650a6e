package app.stream.resolver;

/**
 * One channel of a playlist: its name, its stream URL and the id of the list it belongs to.
 */
public class VideoSource {
    /**
     * listId is a listas id as text, stored in items.lista. It stays null after M3uParser until it
     * is set.
     */
    private String name, url, listId;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getListId() {
        return listId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
