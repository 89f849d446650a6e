package app.stream.resolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an M3U playlist: each "#EXTINF:...,name" line names a channel, and the next line that is
 * not a comment is its URL. Other lines are skipped.
 */
public class M3uParser {
    public SourceList parse(InputStream in) throws IOException {
        SourceList list = new SourceList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String name = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                // The name is everything after the first comma. For example, "#EXTINF:-1,News 24"
                // gives "News 24". An EXTINF line without a comma clears the name, so its URL line
                // is skipped.
                int comma = line.indexOf(',');
                name = comma < 0 ? null : line.substring(comma + 1).trim();
            } else if (!line.isEmpty() && !line.startsWith("#") && name != null) {
                VideoSource source = new VideoSource();
                source.setName(name);
                source.setUrl(line);
                list.getSources().add(source);
                // The name is cleared so that a second URL line without its own EXTINF is dropped.
                name = null;
            }
        }
        // Closing the reader also closes the stream passed in.
        reader.close();
        return list;
    }
}
