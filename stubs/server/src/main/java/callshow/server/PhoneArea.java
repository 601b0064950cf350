// Stand-in for the phone-location service (the app's ApiProvider(5) queryPhoneAddress): looks the
// number asked up in the number-prefix table of stubs/server/phone_area.json, longest prefix first.
package callshow.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

class PhoneArea {
    private final Path dataDir;

    PhoneArea(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** The answer to queryPhoneAddress: the area of [number], or 404 when no prefix matches. */
    Map<String, Object> reply(String number) throws IOException {
        Map<String, Object> area = lookUp(number);
        return area == null ? StubServer.envelope(404, "未知号码", null) : StubServer.envelope(200, "success", area);
    }

    /** {province, city, sp} of [number] (digits, an optional +86 in front), or null when unknown. */
    Map<String, Object> lookUp(String number) throws IOException {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
        JsonObject best = null;
        try (Reader in = Files.newBufferedReader(dataDir.resolve("phone_area.json"), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("prefixes")) {
                JsonObject row = element.getAsJsonObject();
                String prefix = row.get("prefix").getAsString();
                if (digits.startsWith(prefix)
                        && (best == null || prefix.length() > best.get("prefix").getAsString().length())) {
                    best = row;
                }
            }
        }
        if (best == null) return null;
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("province", best.get("province").getAsString());
        area.put("city", best.get("city").getAsString());
        area.put("sp", best.get("sp").getAsString());
        return area;
    }
}
