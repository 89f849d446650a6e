package app.stream.resolver;

/**
 * A saved playlist; its name is kept as url.
 */
public class UrlHolder {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
