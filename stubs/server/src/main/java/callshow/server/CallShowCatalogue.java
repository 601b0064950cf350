// Stand-in for the content server's call-show video list: the videos of stubs/server/callshow.json,
// paged as the app asks; each video and cover is a small file this server serves itself.
package callshow.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CallShowCatalogue {
    private final Path dataDir;
    private final StubServer server;

    CallShowCatalogue(Path dataDir, StubServer server) {
        this.dataDir = dataDir;
        this.server = server;
    }

    /** The columns, as the data file lists them (a column may hold columns). */
    JsonElement columns() throws IOException {
        try (Reader in = Files.newBufferedReader(dataDir.resolve("callshow.json"), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonObject();
            data.add("cols", JsonParser.parseReader(in).getAsJsonObject().get("cols"));
            return data;
        }
    }

    /** Page [px] (from 0) of [ps] videos of column [id]; an unknown column has none. */
    List<Map<String, Object>> videos(String id, String px, String ps) throws IOException {
        int page = Integer.parseInt(px == null ? "0" : px);
        int size = Integer.parseInt(ps == null ? "10" : ps);
        JsonArray all;
        try (Reader in = Files.newBufferedReader(dataDir.resolve("callshow.json"), StandardCharsets.UTF_8)) {
            all = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("videos");
        }
        List<Map<String, Object>> column = new ArrayList<>();
        for (JsonElement element : all) {
            JsonObject video = element.getAsJsonObject();
            if (!video.get("col").getAsString().equals(id)) continue;
            String videoId = video.get("id").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", videoId);
            item.put("nm", video.get("nm").getAsString());
            // one small file for every video; the query keeps each video's address its own
            item.put("url", server.fileUrl("callshow/video.mp4") + "?v=" + videoId);
            item.put("pvurl", server.fileUrl("callshow/cover.jpg") + "?v=" + videoId);
            column.add(item);
        }
        int from = Math.min(page * size, column.size());
        return new ArrayList<>(column.subList(from, Math.min(from + size, column.size())));
    }
}
