package driverapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ride service's driver backend (driver.aspx), which can't be had here. It keeps
 * drivers, localities, bookings, wallet and collection rows loaded from a JSON data file, changes
 * them as the requests say and computes every reply from them. Requests are told apart by
 * Request_Id; parameters come from the query string, url-encoded form fields and multipart parts.
 * Uses only the JDK. Run: java -cp CLASSES driverapi.DriverApi PORT DATA_FILE
 */
public class DriverApi {
    static final String TIME = "dd-MM-yyyy HH:mm:ss";
    /** Booking keys that stay on the server. */
    static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("OTP", "charges", "answerWithinSeconds", "photo"));
    /** Keys every booking reply carries, empty until the ride sets them. */
    static final List<String> RIDE_KEYS = Arrays.asList("Allocation_intime", "ActualRideStrartTime", "ActualRideEndTime",
            "ActualRide", "PaymentType", "number_platepic", "Cash_collect_otp", "BookingStatus", "DestinatinReached");

    private final HttpServer server;
    private final String host;
    private List<Map<String, Object>> drivers, localities, bookings, wallet, collections;
    private String appVersion;
    private long loadedAt;

    public DriverApi(int port, String dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new DriverApi(Integer.parseInt(args[0]), args[1]);
        System.out.println("driver-api stand-in on port " + args[0] + " with " + args[1]);
    }

    /** Replaces all records with the data file's; answer windows count from now. */
    @SuppressWarnings("unchecked")
    public synchronized void load(String dataFile) throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8)).value();
        drivers = list(data, "drivers");
        localities = list(data, "localities");
        bookings = list(data, "bookings");
        Map<String, Object> defaults = (Map<String, Object>) data.getOrDefault("bookingDefaults", new HashMap<>());
        for (Map<String, Object> b : bookings) {
            for (Map.Entry<String, Object> d : defaults.entrySet()) b.putIfAbsent(d.getKey(), d.getValue());
        }
        wallet = list(data, "wallet");
        collections = list(data, "collections");
        appVersion = data.containsKey("appVersion") ? str(data.get("appVersion")) : "1";
        loadedAt = System.currentTimeMillis();
    }

    public void stop() {
        server.stop(0);
    }

    /** The booking with this BookingID, as the server holds it. */
    public synchronized Map<String, Object> booking(String bookingId) {
        return find(bookings, "BookingID", bookingId);
    }

    public synchronized Map<String, Object> driver(String driverId) {
        return find(drivers, "DriverId", driverId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.contains("/photo/")) {
                Map<String, Object> booking = booking(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
                byte[] photo = booking == null ? null : (byte[]) booking.get("photo");
                send(exchange, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            Map<String, Object> params = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], params);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                reply = answer(params);
            }
        } catch (RuntimeException e) {
            reply = "Server error: " + e;
        }
        send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    String answer(Map<String, Object> p) {
        String id = str(p.get("Request_Id"));
        switch (id) {
            case "854151": {
                Map<String, Object> d = find(drivers, "MobileNo", str(p.get("mobileno")));
                return String.valueOf(d != null && str(d.get("Password")).equals(str(p.get("password"))));
            }
            case "854155": {
                Map<String, Object> d = find(drivers, "MobileNo", str(p.get("mobileno")));
                return success(d == null ? new ArrayList<>() : rows(pick(d, "Name", "DriverId", "CityId", "LocalityId")));
            }
            case "854153": {
                Map<String, Object> d = find(drivers, "MobileNo", str(p.get("mobileno")));
                if (d == null) return "false";
                d.put("firebaseid", str(p.get("firebaseid")));
                return "true";
            }
            case "854162": {
                Map<String, Object> d = driver(str(p.get("DriverId")));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> l : localities) {
                    if (d != null && str(l.get("CityId")).equals(str(d.get("CityId")))) out.add(pick(l, "LocalityId", "Locality"));
                }
                return success(out);
            }
            case "854163": {
                Map<String, Object> d = driver(str(p.get("DriverId")));
                if (d == null) return "No record found";
                return Boolean.TRUE.equals(d.get("online")) + "-" + str(d.get("type"));
            }
            case "854165":
            case "854164": {
                Map<String, Object> d = driver(str(p.get("DriverId")));
                Map<String, Object> locality = find(localities, "LocalityId", str(p.get("CityId")));
                String city = locality == null ? str(p.get("CityId")) : str(locality.get("CityId"));
                if (d == null || !city.equals(str(d.get("CityId")))) return "false";
                boolean online = id.equals("854165");
                if (!online && !driverBookings(str(d.get("DriverId")), "5").isEmpty()) {
                    return "You have an ongoing ride. Please end it before going offline.";
                }
                d.put("online", online);
                return "true";
            }
            case "854152":
                return success(replies(driverBookings(str(p.get("driverid")))));
            case "854152A": {
                for (Map<String, Object> b : driverBookings(str(p.get("DriverId")), "0")) {
                    if (windowOpen(b)) return success(rows(offer(b)));
                }
                return success(new ArrayList<>());
            }
            case "854166": {
                Map<String, Object> b = driverBooking(p, "DriverId", "bookingid");
                if (b == null || !str(b.get("accept")).equals("0") || !windowOpen(b)) return success(new ArrayList<>());
                Map<String, Object> row = offer(b);
                row.put("bookedtime", b.get("bookedat"));
                row.put("bookindId", b.get("BookingID"));
                return success(rows(row));
            }
            case "854157": {
                Map<String, Object> b = driverBooking(p, "driverid", "bookingid");
                if (b == null) return success(new ArrayList<>());
                Map<String, Object> row = pick(b, "Id", "BookingID", "Name", "MobileNo", "bookedat", "dateride", "startat", "examt", "pickuplocation", "droplocation");
                row.put("duration", b.get("ExpectedRide"));
                return success(rows(row));
            }
            case "854156":
                return answerOffer(p, "1", "Accepted");
            case "854158":
                return answerOffer(p, "2", "Rejected");
            case "854158A":
                return answerOffer(p, "6", "Missed");
            case "8541521A": {
                Map<String, Object> b = booking(str(p.get("BookingId")));
                if (b == null || !str(b.get("accept")).equals("1")) return "No record found";
                b.put("DestinatinReached", "1");
                return "success#param#" + success(replies(driverBookings(str(b.get("DriverId")))));
            }
            case "854159": {
                Map<String, Object> b = driverBooking(p, "driverid", "bookingid");
                if (b == null || !str(b.get("accept")).equals("1")) return "No record found";
                if (!str(b.get("OTP")).equals(str(p.get("otp")))) return "OTP incorrect";
                Object photo = p.get("51254125150");
                if (!(photo instanceof byte[])) return "Number plate photo missing";
                b.put("photo", photo);
                b.put("number_platepic", host + "/WebApi/photo/" + b.get("BookingID") + ".jpg");
                b.put("ActualRideStrartTime", now());
                b.put("accept", "5");
                b.put("ridestatus", "Ongoing");
                return "true";
            }
            case "854169":
                return success(replies(driverBookings(str(p.get("driverid")), "5")));
            case "854167": {
                Map<String, Object> b = booking(str(p.get("bookingid")));
                if (b == null || !str(b.get("accept")).equals("5")) return success(new ArrayList<>());
                if (str(b.get("ActualRideEndTime")).isEmpty()) b.put("ActualRideEndTime", now());
                b.put("ActualRide", minutes(str(b.get("ActualRideStrartTime")), str(b.get("ActualRideEndTime"))));
                Map<String, Object> bill = pick(b, "BookingID", "DiscountAmount", "WalletAdjustment", "ActualRide", "Name", "MobileNo",
                        "UserId", "ActualRideStrartTime", "ActualRideEndTime");
                bill.put("ActualRideAmount", money(charges(b)));
                bill.put("NetAmount", money(charges(b) - num(b.get("DiscountAmount"))));
                bill.put("RideStrartTime", str(b.get("dateride")) + " " + str(b.get("startat")));
                bill.put("RideEndTime", str(b.get("dateride")) + " " + str(b.get("endat")));
                return success(rows(bill)) + "#param#" + Json.write(b.get("charges"));
            }
            case "854184": {
                Map<String, Object> b = booking(str(p.get("BookingID")));
                if (b == null || !str(b.get("accept")).equals("5")) return "This ride is not ongoing.";
                b.put("paymentRequested", str(p.get("TotalAmount")));
                return "success";
            }
            case "854168": {
                Map<String, Object> b = driverBooking(p, "driverid", "bookingid");
                if (b == null || !str(b.get("accept")).equals("5")) return "false";
                String date = now();
                if (str(b.get("ActualRideEndTime")).isEmpty()) b.put("ActualRideEndTime", date);
                b.put("ActualRide", minutes(str(b.get("ActualRideStrartTime")), str(b.get("ActualRideEndTime"))));
                b.put("accept", "7");
                b.put("ridestatus", "Completed");
                b.put("Payment_status", "16");
                b.put("PaymentType", str(p.get("paymettype")));
                b.put("NetAmount", str(p.get("final_amt")));
                wallet.add(entry(b, "Earning for ride " + b.get("BookingID"), date, money(num(p.get("amount_pay")))));
                collections.add(entry(b, "Collected for ride " + b.get("BookingID"), date, money(num(p.get("final_amt")))));
                return "true";
            }
            case "854160": {
                Map<String, Object> b = driverBooking(p, "driverid", "bookingid");
                if (b == null) return "No record found";
                String net = str(b.get("NetAmount")).isEmpty() ? money(charges(b) - num(b.get("DiscountAmount"))) : str(b.get("NetAmount"));
                return "Final amount of ride " + b.get("BookingID") + " : RS " + net;
            }
            case "854170": {
                String type = str(p.get("type"));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> b : driverBookings(str(p.get("driverid")))) {
                    String accept = str(b.get("accept"));
                    boolean canceled = str(b.get("BookingStatus")).equals("Canceled");
                    if (type.equals("Completed") ? accept.equals("7") : type.equals("Missed") ? accept.equals("6")
                            : type.equals("RideHistory") && (accept.equals("2") || accept.equals("6") || accept.equals("7") || canceled)) {
                        out.add(b);
                    }
                }
                return success(replies(out));
            }
            case "854181": {
                Map<String, Object> b = booking(str(p.get("booking_id")));
                if (b == null || !str(b.get("accept")).equals("7")) return "No record found";
                List<Object> rows = new ArrayList<>((List<?>) b.get("charges"));
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("Particular", "Total");
                total.put("Total", money(charges(b)));
                rows.add(total);
                return "success#param#" + Json.write(rows);
            }
            case "854183A":
                return "success#param#" + money(balance(str(p.get("DriverId")), wallet)) + "#param#" + Json.write(driverRows(str(p.get("DriverId")), wallet));
            case "854183A1": {
                Map<String, Object> b = booking(str(p.get("BookingId")));
                if (b == null) return "No record found";
                return "success#param#" + Json.write(b.get("charges"));
            }
            case "854183":
                return "success#param#" + money(balance(str(p.get("DriverId")), collections)) + "#param#" + Json.write(driverRows(str(p.get("DriverId")), collections));
            case "854150":
                return appVersion;
            default:
                return "Unknown request: " + id;
        }
    }

    private String answerOffer(Map<String, Object> p, String accept, String status) {
        Map<String, Object> b = driverBooking(p, "driverid", "bookingid");
        if (b == null || !str(b.get("Id")).equals(str(p.get("id"))) || !str(b.get("accept")).equals("0")) return "false";
        b.put("accept", accept);
        b.put("ridestatus", status);
        if (accept.equals("6")) b.put("Allocation_intime", now());
        return "true";
    }

    private Map<String, Object> offer(Map<String, Object> b) {
        Map<String, Object> row = reply(b);
        row.put("CurrentTime", now());
        row.put("bookedintime", new SimpleDateFormat(TIME, Locale.US).format(new Date(windowEnd(b))));
        return row;
    }

    private long windowEnd(Map<String, Object> b) {
        return loadedAt + (long) (1000 * (b.containsKey("answerWithinSeconds") ? num(b.get("answerWithinSeconds")) : 300));
    }

    private boolean windowOpen(Map<String, Object> b) {
        return System.currentTimeMillis() < windowEnd(b);
    }

    private Map<String, Object> driverBooking(Map<String, Object> p, String driverKey, String bookingKey) {
        Map<String, Object> b = booking(str(p.get(bookingKey)));
        return b != null && str(b.get("DriverId")).equals(str(p.get(driverKey))) ? b : null;
    }

    private List<Map<String, Object>> driverBookings(String driverId, String... accepts) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : bookings) {
            if (str(b.get("DriverId")).equals(driverId) && (accepts.length == 0 || Arrays.asList(accepts).contains(str(b.get("accept"))))) {
                out.add(b);
            }
        }
        return out;
    }

    private List<Object> driverRows(String driverId, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (str(r.get("DriverId")).equals(driverId)) out.add(pick(r, "Description", "Date", "Deducted", "Deposited", "BookingId"));
        }
        return out;
    }

    private double balance(String driverId, List<Map<String, Object>> rows) {
        double sum = 0;
        for (Map<String, Object> r : rows) {
            if (str(r.get("DriverId")).equals(driverId)) sum += num(r.get("Deposited")) - num(r.get("Deducted"));
        }
        return sum;
    }

    private static Map<String, Object> entry(Map<String, Object> b, String description, String date, String deposited) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DriverId", b.get("DriverId"));
        row.put("Description", description);
        row.put("Date", date);
        row.put("Deducted", "0");
        row.put("Deposited", deposited);
        row.put("BookingId", b.get("BookingID"));
        return row;
    }

    private static double charges(Map<String, Object> b) {
        double sum = 0;
        for (Object c : (List<?>) b.get("charges")) sum += num(((Map<?, ?>) c).get("Total"));
        return sum;
    }

    private static String minutes(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.US);
            return (f.parse(end).getTime() - f.parse(start).getTime()) / 60000 + " min";
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, Object> reply(Map<String, Object> b) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : RIDE_KEYS) row.put(key, "");
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (!HIDDEN.contains(e.getKey())) row.put(e.getKey(), e.getValue());
        }
        return row;
    }

    private static List<Object> replies(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : list) out.add(reply(b));
        return out;
    }

    private static List<Object> rows(Map<String, Object> row) {
        List<Object> out = new ArrayList<>();
        out.add(row);
        return out;
    }

    private static String success(List<Object> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", rows);
        return Json.write(m);
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, from.containsKey(k) ? from.get(k) : "");
        return out;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (str(m.get(key)).equals(value)) return m;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (data.get(key) != null) {
            for (Object o : (List<Object>) data.get(key)) out.add((Map<String, Object>) o);
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static double num(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseQuery(String query, Map<String, Object> params) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become strings, file parts (those with a filename) byte arrays. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> params) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            params.put(name, headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The little JSON this stand-in needs: objects, arrays, strings, numbers, true, false, null. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                for (skip(); text.charAt(pos) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    pos++; // ':'
                    map.put(key, value());
                    skip();
                    if (text.charAt(pos) == ',') pos++;
                }
                pos++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                for (skip(); text.charAt(pos) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (text.charAt(pos) == ',') pos++;
                }
                pos++;
                return list;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char ch = text.charAt(pos);
                    if (ch == '\\') {
                        ch = text.charAt(++pos);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    s.append(ch);
                }
                pos++;
                return s.toString();
            }
            int end = pos;
            while (end < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(end)) < 0) end++;
            String word = text.substring(pos, end);
            pos = end;
            return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : word.equals("null") ? null : (Object) Double.valueOf(word);
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (s.length() > 1) s.append(',');
                    s.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return s.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Object item : (List<?>) o) {
                    if (s.length() > 1) s.append(',');
                    s.append(write(item));
                }
                return s.append(']').toString();
            }
            if (o instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char ch : ((String) o).toCharArray()) {
                    if (ch == '"' || ch == '\\') s.append('\\').append(ch);
                    else if (ch < 0x20) s.append(String.format("\\u%04x", (int) ch));
                    else s.append(ch);
                }
                return s.append('"').toString();
            }
            if (o == null) return "null";
            return o instanceof Double ? str(o) : String.valueOf(o);
        }
    }
}
