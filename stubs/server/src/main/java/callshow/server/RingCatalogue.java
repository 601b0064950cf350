// Part of the stand-in server: the content catalogue's rings, from stubs/server/rings.json (each
// category with its rings as [title, singer]). A ring's id is its category's id and its place; its
// audio and cover are files this server serves itself (files/ring.aac, files/ring_cover.png).
package callshow.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

class RingCatalogue {
    private final JsonArray cols;

    RingCatalogue(Path dataDir) throws IOException {
        try (Reader in = Files.newBufferedReader(dataDir.resolve("rings.json"), StandardCharsets.UTF_8)) {
            cols = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("cols");
        }
    }

    /** The categories: {cols: [{id, name}]}. */
    Map<String, Object> columns() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement col : cols) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", col.getAsJsonObject().get("id").getAsString());
            item.put("name", col.getAsJsonObject().get("name").getAsString());
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cols", list);
        return data;
    }

    /** Page px (from 0) of ps rings of category id; past the end, an empty page. */
    List<Map<String, Object>> rings(Map<String, String> query, StubServer server) {
        String id = query.get("id");
        int page = Integer.parseInt(query.getOrDefault("px", "0"));
        int size = Integer.parseInt(query.getOrDefault("ps", "20"));
        JsonArray rings = null;
        for (JsonElement col : cols) {
            if (col.getAsJsonObject().get("id").getAsString().equals(id)) {
                rings = col.getAsJsonObject().getAsJsonArray("rings");
            }
        }
        if (rings == null) throw new IllegalArgumentException("no such category: " + id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = page * size; i < Math.min(rings.size(), (page + 1) * size); i++) {
            JsonArray ring = rings.get(i).getAsJsonArray();
            String ringId = id + String.format("%02d", i + 1);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", ringId);
            item.put("title", ring.get(0).getAsString());
            item.put("singer", ring.get(1).getAsString());
            item.put("imgurl", server.fileUrl("ring_cover.png"));
            // One audio file serves every ring; the id keeps each ring's address (and download) apart.
            item.put("audiourl", server.fileUrl("ring.aac") + "?ring=" + ringId);
            list.add(item);
        }
        return list;
    }
}
