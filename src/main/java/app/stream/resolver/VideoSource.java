package app.stream.resolver;

/**
 * One channel of a playlist: host is its name, key its stream URL and quality the id of the list
 * it belongs to.
 */
public class VideoSource {
    private String host, key, quality;

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getQuality() {
        return quality;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
