/*
 * Holds the channels M3uParser reads; getSources returns the list itself, and callers add to it
 * directly.
 */
package app.stream.resolver;

import java.util.ArrayList;
import java.util.List;

public class SourceList {
    private final List<VideoSource> sources = new ArrayList<>();

    public List<VideoSource> getSources() {
        return sources;
    }
}
