/*
 * Stand-in for the measuring server (demo-server.example and the other measuring hosts, port 18081), which can't be
 * had here: image analysis is not rebuilt. Written from the app's own callers (sdk/data/MHttpTask_*, sdk/api/ApiManager).
 * It keeps uploaded photos and their JSON in memory and serves them back under /mfoot-3.0; its explorer answer places
 * a card quadrilateral in the photo; it measures the foot from the points the user placed and the card's size
 * (85.6 x 54 mm). The sample photos of the unlock challenges are plain placeholders drawn from their reference values
 * in data/samples.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeasuringServer {

    public static final int PORT = 18081;
    static final String ROOT = "/mfoot-3.0";
    static final double CARD_LONG_MM = 85.6;
    static final double CARD_SHORT_MM = 54;
    /** The sample photo of the standard foot model, which holds its length. */
    static final String FOOT_MODEL = "/server0/china/2022/1/15/a18c548e1a39e8a6-session-1642226709534-right";

    /** Stored files by their path under ROOT. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The unlock challenges' samples, by their path under ROOT without the file's suffix. */
    private JsonObject samples;
    private HttpServer http;

    public static MeasuringServer start() throws IOException {
        MeasuringServer server = new MeasuringServer();
        server.samples = ApiServer.data("samples.json").getAsJsonObject();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, List<byte[]>> parts = new LinkedHashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(body, type, fields, parts);
            }
            JsonObject answer;
            switch (path) {
                case ROOT + "/measure/uploadFile":
                case ROOT + "/measure/uploadWholePhoto":
                    answer = upload(path.endsWith("uploadFile") ? "-src.jpg" : "-whole.jpg", fields, parts);
                    break;
                case ROOT + "/measure/explorerPhoto":
                    answer = explorer(store("-src.jpg", fields, parts));
                    break;
                case ROOT + "/measure/explorerPhotoAfterUpload":
                case ROOT + "/measure/explorerPhotoAfterUpload_fast":
                    answer = explorer(fields.get("path").substring(ROOT.length()));
                    break;
                case ROOT + "/measure/measureOnePhotoResult":
                    answer = measure(JsonParser.parseString(fields.get("inputParam")).getAsJsonObject());
                    break;
                default:
                    byte[] file = path.startsWith(ROOT) ? file(path.substring(ROOT.length())) : null;
                    if (file == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        ApiServer.send(exchange, 200, path.endsWith(".json") ? "application/json" : "image/png", file);
                    }
                    return;
            }
            ApiServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ApiServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A stored file, or a sample of the unlock challenges, or a placeholder for an edge (canny) image. */
    byte[] file(String path) throws IOException {
        byte[] file = files.get(path);
        if (file != null) {
            return file;
        }
        String base = path.replaceAll("-(src\\.jpg|base-\\.json|explorer-\\.json|src-canny\\.png|src-canny-more\\.png)$", "");
        JsonObject sample = samples.getAsJsonObject(base);
        if (sample != null) {
            JsonObject explorer = sample.getAsJsonObject("explorer");
            if (path.endsWith(".png")) {
                file = Placeholder.edges(explorer.get("srcMatWidth").getAsInt(), explorer.get("srcMatHeight").getAsInt(), boxes(explorer));
            } else if (path.endsWith("-src.jpg")) {
                double[][] boxes = boxes(explorer);
                file = Placeholder.png(explorer.get("srcMatWidth").getAsInt(), explorer.get("srcMatHeight").getAsInt(), boxes[0], boxes[1]);
            } else {
                file = sample.get(path.endsWith("-base-.json") ? "base" : "explorer").toString().getBytes(StandardCharsets.UTF_8);
            }
            files.put(path, file);
        } else if (path.endsWith(".png") && files.containsKey(base + "-explorer-.json")) {
            // No image analysis here: the edge image of an uploaded photo shows no edges.
            JsonObject explorer = JsonParser.parseString(new String(files.get(base + "-explorer-.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            file = Placeholder.edges(explorer.get("srcMatWidth").getAsInt(), explorer.get("srcMatHeight").getAsInt());
        }
        return file;
    }

    /** Where a sample photo shows the card and the foot ({left, top, right, bottom}), from its reference values. */
    static double[][] boxes(JsonObject explorer) {
        int w = explorer.get("srcMatWidth").getAsInt();
        int h = explorer.get("srcMatHeight").getAsInt();
        double[] cardBox = {w, h, 0, 0};
        for (JsonElement p : explorer.getAsJsonArray("srcFourPointList")) {
            cardBox = new double[]{Math.min(cardBox[0], x(p)), Math.min(cardBox[1], y(p)), Math.max(cardBox[2], x(p)), Math.max(cardBox[3], y(p))};
        }
        double[] footBox;
        if (explorer.has("unlock_normal_head")) {
            double x = (x(explorer.get("unlock_normal_head")) + x(explorer.get("unlock_normal_tail"))) / 2 * w;
            footBox = new double[]{x - w / 8.0, y(explorer.get("unlock_normal_head")) * h, x + w / 8.0, y(explorer.get("unlock_normal_tail")) * h};
        } else {
            footBox = new double[]{x(explorer.get("unlock_photoPoint0")), h * 0.15, x(explorer.get("unlock_photoPoint2")), h * 0.93};
        }
        return new double[][]{cardBox, footBox};
    }

    /** Keeps an uploaded photo and its JSON ("-base-.json") and answers the photo's path. */
    JsonObject upload(String suffix, Map<String, String> fields, Map<String, List<byte[]>> parts) {
        long begin = System.currentTimeMillis();
        String path = store(suffix, fields, parts);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("srcFilePath", ROOT + path);
        answer.addProperty("step2_spendTime", System.currentTimeMillis() - begin);
        return answer;
    }

    String store(String suffix, Map<String, String> fields, Map<String, List<byte[]>> parts) {
        JsonObject param = JsonParser.parseString(fields.get("inputParam")).getAsJsonObject();
        Calendar today = Calendar.getInstance();
        String base = "/server0/" + str(param, "customerName") + "/" + today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1)
                + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + str(param, "userId") + "-" + str(param, "sessionId") + "-" + str(param, "footType");
        files.put(base + suffix, parts.get("file").get(0));
        files.put(base + "-base-.json", param.toString().getBytes(StandardCharsets.UTF_8));
        return base + suffix;
    }

    /**
     * The explorer answer for a stored photo: the card found upright on the photo's left, a quarter of its width
     * wide, as the guide frame asks the user to place it; the photo's URL and its edge images. Kept as
     * "-explorer-.json" beside the photo.
     */
    JsonObject explorer(String path) throws IOException {
        String base = path.substring(0, path.lastIndexOf("-src"));
        JsonObject param = JsonParser.parseString(new String(file(base + "-base-.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject info = param.getAsJsonObject("photoInfo");
        JsonObject rect = info.getAsJsonObject("normalizationViewRectInPhoto");
        int w = Math.round((rect.get("right").getAsFloat() - rect.get("left").getAsFloat()) * info.get("virtualPhotoWidth").getAsInt());
        int h = Math.round((rect.get("bottom").getAsFloat() - rect.get("top").getAsFloat()) * info.get("virtualPhotoHeight").getAsInt());
        double cardW = w / 4.0;
        double cardH = cardW * CARD_LONG_MM / CARD_SHORT_MM;
        double left = w * 0.08;
        double top = (h - cardH) / 2;
        JsonArray card = new JsonArray();
        card.add(point(left, top));
        card.add(point(left, top + cardH));
        card.add(point(left + cardW, top + cardH));
        card.add(point(left + cardW, top));
        JsonArray canny = new JsonArray();
        canny.add(base + "-src-canny.png");
        canny.add(base + "-src-canny-more.png");

        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("fourPointList", card.toString());
        answer.add("srcFourPointList", card);
        answer.addProperty("srcMatWidth", w);
        answer.addProperty("srcMatHeight", h);
        answer.addProperty("markerWidth", CARD_LONG_MM);
        answer.addProperty("markerHeight", CARD_SHORT_MM);
        answer.addProperty("mmPerPixel", CARD_LONG_MM / cardH);
        answer.addProperty("srcFilePath", ROOT + path);
        answer.addProperty("photoUrl", "http://files.host.example:" + PORT + ROOT + path);
        answer.add("cannyImagePaths", canny);
        if (str(param, "targetType").equals("foot_model")) {
            // A photo of the standard foot model: the unlock challenge checks the length measured against its own.
            answer.add("unlock_footLength", samples.getAsJsonObject(FOOT_MODEL).getAsJsonObject("explorer").get("unlock_footLength"));
        }
        files.put(base + "-explorer-.json", answer.toString().getBytes(StandardCharsets.UTF_8));
        return answer;
    }

    /**
     * Foot length from heel and toe, width across the two width pins, both in mm at the card's scale: its long
     * side, in pixels, is 85.6 mm. The card is the one the user placed, else the one the explorer found.
     */
    JsonObject measure(JsonObject param) throws IOException {
        long begin = System.currentTimeMillis();
        JsonArray card = param.has("manualLocateMarkerPoints") ? param.getAsJsonArray("manualLocateMarkerPoints")
                : param.getAsJsonArray("srcFourPointList");
        double side1 = (distance(card.get(0), card.get(1)) + distance(card.get(2), card.get(3))) / 2;
        double side2 = (distance(card.get(1), card.get(2)) + distance(card.get(3), card.get(0))) / 2;
        double mmPerPixel = CARD_LONG_MM / Math.max(side1, side2);
        double w = param.get("paperMatWidth").getAsDouble();
        double h = param.get("paperMatHeight").getAsDouble();
        JsonObject answer = new JsonObject();
        if (param.has("manualDragNormalizationKeyPoint_head")) {
            JsonElement head = param.get("manualDragNormalizationKeyPoint_head");
            JsonElement tail = param.get("manualDragNormalizationKeyPoint_tail");
            double length = Math.hypot((x(head) - x(tail)) * w, (y(head) - y(tail)) * h) * mmPerPixel;
            answer.addProperty("footLength", Math.round(length * 10) / 10.0);
        }
        if (param.has("footWidth")) {
            JsonObject width = param.getAsJsonObject("footWidth");
            double dx = (x(width.get("photoPoint0")) + x(width.get("photoPoint1")) - x(width.get("photoPoint2")) - x(width.get("photoPoint3"))) / 2;
            double dy = (y(width.get("photoPoint0")) + y(width.get("photoPoint1")) - y(width.get("photoPoint2")) - y(width.get("photoPoint3"))) / 2;
            answer.addProperty("footWidth", Math.round(Math.hypot(dx, dy) * mmPerPixel * 10) / 10.0);
        }
        answer.add("sizeTable", ApiServer.data("sizes.json"));
        answer.addProperty("step3_spendTime", System.currentTimeMillis() - begin);
        return answer;
    }

    static JsonObject point(double x, double y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }

    static double x(JsonElement p) {
        return p.getAsJsonObject().get("x").getAsDouble();
    }

    static double y(JsonElement p) {
        return p.getAsJsonObject().get("y").getAsDouble();
    }

    static double distance(JsonElement a, JsonElement b) {
        return Math.hypot(x(a) - x(b), y(a) - y(b));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
