/*
 * Stand-in for the app's REST server (Util/Urls.java), which can't be had here. It runs on
 * 127.0.0.1 on a free port, keeps its state in memory and answers every path the app posts to,
 * with the keys and texts the app reads: registering stores a user, login checks the stored
 * password, search filters the stored users, a counted call lowers the stored balance. start()
 * points Urls.BASEURL at it through the system property "ira.baseurl".
 * Subscriptions are bought through a payment gateway that is not rebuilt: a new user has none,
 * and only a test's own call of subscribe() records one.
 */
package com.example.ira.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * An in-memory HTTP server on the loopback address that answers the app's form POSTs under /api/
 * with a JSON envelope of status and data. A request runs through handle, which waits out any
 * delay and then, unless the path is an image or the server is broken, reads the form with
 * parseForm and gets the reply from answer. answer dispatches by path to the helpers below, which
 * all share the users map, the query list and the id counter; answer is synchronized, so one
 * request at a time changes them. Tests steer the answers with breakDown, delay, heal and reset
 * without restarting the server, and every image/ path gets the same generated PNG.
 */
public class TutorServer {

    /**
     * Rows of id and name: list() serves them in this order, and idOf maps a stored name back to
     * its id.
     */
    static final String[][] CLASSES = {{"1", "Class 5"}, {"2", "Class 8"}, {"3", "Class 10"}, {"4", "Class 12"}};
    static final String[][] SUBJECTS = {{"1", "Maths"}, {"2", "Science"}, {"3", "English"}, {"4", "History"}};
    static final String[][] LOCATIONS = {{"1", "North Town"}, {"2", "South Town"}, {"3", "East Town"}, {"4", "West Town"}};
    /**
     * Read by index in contact_us: website, then email, then phone.
     */
    static final String[] ADMIN = {"https://tutors.example/", "admin@tutors.example", "5550100001"};
    /**
     * The id idOf gives for a name that no row of the given table matches, null included; it is
     * used for classes and locations as well as subjects.
     */
    static final String NO_SUBJECT_ID = "00";
    /**
     * Format of a subscription's expiry and a payment's date_time; subscribed() parses expiry with
     * it, so an expiry passed to subscribe() in another format throws DateTimeParseException when
     * a call is checked.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once, under start()'s class lock, and kept for the rest of the JVM.
     */
    private static TutorServer running;

    private final HttpServer http;
    private final String baseUrl;
    private final byte[] picture;
    private final SecureRandom random = new SecureRandom();
    /**
     * Keyed by id; the insertion order means search results and otpOf lookups go oldest
     * registration first.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> queries = new ArrayList<>();
    /**
     * Never reset, so ids are not reused: after users 1 and 2 and a reset(), the next registration
     * gets id 3.
     */
    private int nextId = 1;
    /**
     * Zero means healthy; volatile because handle reads it on server threads without the lock.
     */
    private volatile int brokenStatus;
    /**
     * Keyed by the path after "/api/", such as "login"; a concurrent map because handle reads it
     * outside the lock.
     */
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    /**
     * Fields set to "" are optional for one of the two types; the rest stay null until apply()
     * writes them. inCall and outCall are calls bought, doInCall and doOutCall calls used; a null
     * expiry means no subscription was ever recorded.
     */
    static class User {
        String id, type, name, phone, phone2 = "", email, password, address, address2 = "";
        String quali = "", exp = "", className = "", subject, subject2, subject3, rating = "0";
        String otp;
        boolean otpChecked;
        int inCall, outCall, doInCall, doOutCall;
        String expiry;
        final List<JSONObject> payments = new ArrayList<>();
    }

    /** Starts the one server of this run, or gives the one started already. */
    public static synchronized TutorServer start() {
        if (running == null) {
            try {
                running = new TutorServer();
            } catch (IOException e) {
                // A failure to bind the socket surfaces as an unchecked exception, so callers need
                // no throws clause.
                throw new UncheckedIOException(e);
            }
            // The property is set only when the server is created, so later calls leave it as it
            // is.
            System.setProperty("ira.baseurl", running.baseUrl);
        }
        return running;
    }

    private TutorServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 asks for the system's default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        picture = makePicture();
        http.createContext("/api/", this::handle);
        // Each request on a thread of its own, so that a slow answer holds up no other.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    private static byte[] makePicture() throws IOException {
        // A 32 by 32 square of one colour, encoded once as PNG and served for every picture.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Forgets every user and query, for a test that needs a clean server. */
    public synchronized void reset() {
        users.clear();
        queries.clear();
        // Also clears the failure settings, so a reset server answers normally.
        heal();
    }

    /** Ends what breakDown() and delay() set: every answer comes at once and whole again. */
    public void heal() {
        // Not synchronized, as both fields can be written safely from any thread.
        brokenStatus = 0;
        delays.clear();
    }

    /**
     * For a test: from now on every request is answered with this HTTP status and a body that is
     * no JSON: with 500 a server error, with 200 a broken reply.
     */
    public void breakDown(int httpStatus) {
        // Any non-zero status takes effect; image paths are still answered with the picture.
        brokenStatus = httpStatus;
    }

    /** For a test: answers on this path come only after the given time, as from a slow server. */
    public void delay(String path, long millis) {
        // The path is given without "/api/"; the wait also applies to broken answers and images,
        // since handle sleeps before choosing the reply.
        delays.put(path, millis);
    }

    /** The queries sent through contact_us's form, oldest first. */
    public synchronized List<Map<String, String>> queries() {
        // A new list, so the caller cannot add or remove entries, though the maps in it are the
        // stored ones.
        return new ArrayList<>(queries);
    }

    /** The OTP that forget_password made for this phone, or null. */
    public synchronized String otpOf(String phone) {
        // forgetPassword gives every account with this phone its own code, so where a parent and a
        // teacher share a phone this returns the older account's code.
        for (User u : users.values()) {
            if (u.phone.equals(phone) && u.otp != null) {
                return u.otp;
            }
        }
        return null;
    }

    /** Records a bought subscription, as the payment gateway would; only tests call it. */
    public synchronized void subscribe(String uId, String plan, int inCalls, int outCalls,
                                       String amount, String paymentMethod, String expiry) {
        // An unknown uId gives a null user here and a NullPointerException on the next line.
        User u = users.get(uId);
        // Bought calls add to any calls left from before, while expiry is replaced outright.
        u.inCall += inCalls;
        u.outCall += outCalls;
        u.expiry = expiry;
        // A one-based payment count: the second payment of user 3 gets ps_id "3-2" and pt_id
        // "TXN32".
        int n = u.payments.size() + 1;
        u.payments.add(new JSONObject(map("name", plan, "ps_id", uId + "-" + n, "image", imageOf(u),
                "pt_id", "TXN" + uId + n, "pm_id", plan, "amt", amount, "payment_method", paymentMethod,
                "date_time", LocalDateTime.now().format(TIME))));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // For example /api/login gives "login", the key used by delays and answer.
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            Thread.sleep(delays.getOrDefault(path, 0L));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        // Checked before brokenStatus, so pictures keep loading while the server is broken.
        if (path.startsWith("image/")) {
            body = picture;
            type = "image/png";
        } else if (brokenStatus != 0) {
            status = brokenStatus;
            body = "Server is down".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else {
            // The form is read only when it will be answered; the other branches leave the request
            // body unread.
            Map<String, String> params = parseForm(exchange.getRequestBody());
            body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is known, so the reply is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads the whole body, splits it on "&" and each pair on its first "="; a pair without "="
     * gets the value "", and a repeated key keeps its last value. For example "name=A+B&x" gives
     * name "A B" and x "".
     */
    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** The answer to one POST of the app: {"status": "success"|"error", "data": ...}. */
    public synchronized JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "get_class":
                return ok(list(CLASSES, "c_id", "class"));
            case "get_subject":
                return ok(list(SUBJECTS, "s_id", "subject"));
            case "get_location":
                return ok(list(LOCATIONS, "l_id", "location_name"));
            case "parent_registration":
            case "teacher_registration":
                // The path's prefix fixes the account type for register.
                return register(path.startsWith("parent") ? "parent" : "teacher", p);
            case "login":
                return login(p);
            case "forget_password":
                return forgetPassword(p.get("phone"));
            case "get_otp":
                return checkOtp(p.get("phone"), p.get("otp"));
            case "check_password":
                return newPassword(p.get("phone"), p.get("new_pass"));
            case "search":
                return search(p);
            case "teacher_details":
            case "parent_details":
            case "view_profile_parent":
            case "view_profile_teacher":
                // All four read the user by u_id; an unknown id reaches profile as null and gets
                // an error.
                return profile(path, users.get(p.get("u_id")));
            case "edit_profile_parent":
            case "edit_profile_teacher":
                // The edit forms name the user by "id", not "u_id".
                return edit(users.get(p.get("id")), p);
            case "contact_us":
                return ok(new JSONArray().put(new JSONObject(map("website", ADMIN[0], "email", ADMIN[1], "phone", ADMIN[2]))));
            case "query":
                // A copy of every field of the form is kept for queries().
                queries.add(new HashMap<>(p));
                return ok("Thank you, " + p.get("name") + ". Your query has been sent to the admin.");
            case "subcription_status_parent":
            case "subcription_status_teacher":
                return status(users.get(p.get("u_id")));
            case "check_subcripbe_parent_call":
                // For a parent's check the parent is the caller; the teacher case below swaps the
                // roles.
                return checkCall(users.get(p.get("p_id")), users.get(p.get("t_id")), "teacher");
            case "check_subcribe_teacher_call":
                return checkCall(users.get(p.get("t_id")), users.get(p.get("p_id")), "parent");
            case "parent_call":
                return countCall(users.get(p.get("p_id")), users.get(p.get("t_id")), "teacher");
            case "teacher_call":
                return countCall(users.get(p.get("t_id")), users.get(p.get("p_id")), "parent");
            case "view_parent_subscribe":
            case "view_teacher_subscribe":
                User u = users.get(p.get("u_id"));
                // Payments are added only by subscribe(), so a user who never subscribed gets the
                // error.
                return u == null || u.payments.isEmpty() ? error("No data found") : ok(new JSONArray(u.payments));
            default:
                return error("Unknown request " + path);
        }
    }

    private JSONObject register(String type, Map<String, String> p) {
        // Duplicates are checked only within one type, so one phone can register once as a parent
        // and once as a teacher.
        if (findByPhone(type, p.get("phone")) != null) {
            return error("This number is already exists");
        }
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.type = type;
        u.password = p.get("password");
        boolean parent = type.equals("parent");
        // The two registration forms name their fields differently: a parent sends "address" and
        // "subject", a teacher "address1" and "sub".
        apply(u, p, parent ? "address" : "address1", "phone", parent ? "subject" : "sub");
        users.put(u.id, u);
        return ok("Registration successful");
    }

    /** Writes the form's values on the user, under the keys its request uses. */
    private static void apply(User u, Map<String, String> p, String addressKey, String phoneKey, String subjectKey) {
        // A key missing from the form writes null; map() turns such nulls into "" in replies.
        u.name = p.get("name");
        u.email = p.get("email");
        u.phone = p.get(phoneKey);
        u.address = p.get(addressKey);
        u.subject = p.get(subjectKey);
        u.subject2 = p.get("subject2");
        u.subject3 = p.get("subject3");
        // u.type must be set before this call; the fields of the other type are left as they were.
        if (u.type.equals("parent")) {
            u.className = p.get("class");
        } else {
            u.address2 = p.get("address2");
            u.phone2 = p.get("phone2");
            u.quali = p.get("quali");
            u.exp = p.get("exp");
        }
    }

    /**
     * Gives the first user of that type with that phone, in registration order.
     */
    private User findByPhone(String type, String phone) {
        for (User u : users.values()) {
            if (u.type.equals(type) && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) {
        User u = findByPhone(p.get("user_type"), p.get("phone"));
        if (u == null || !u.password.equals(p.get("password"))) {
            return error("Entered wrong phone number and password");
        }
        // Keys such as qualification and exp are sent for both types, empty for a parent.
        return ok(new JSONObject(map("name", u.name, "address", u.address, "phone", u.phone,
                "qualification", u.quali, "exp", u.exp, "class", u.className, "subject", u.subject,
                "user_type", u.type, "address2", u.address2, "u_id", u.id, "email", u.email, "image", imageOf(u))));
    }

    private JSONObject forgetPassword(String phone) {
        boolean found = false;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                // Zero-padded to four digits, e.g. 42 gives "0042"; clearing otpChecked makes an
                // earlier verification no longer count.
                u.otp = String.format("%04d", random.nextInt(10000));
                u.otpChecked = false;
                found = true;
            }
        }
        return found ? ok("OTP sent to " + phone) : error("This number is not registered");
    }

    private JSONObject checkOtp(String phone, String otp) {
        boolean found = false;
        for (User u : users.values()) {
            // Marks each account with this phone whose own code matches.
            if (u.phone.equals(phone) && u.otp != null && u.otp.equals(otp)) {
                u.otpChecked = true;
                found = true;
            }
        }
        return found ? ok("OTP verified") : error("Invalid OTP");
    }

    private JSONObject newPassword(String phone, String newPassword) {
        boolean changed = false;
        for (User u : users.values()) {
            // Only accounts that passed get_otp change; clearing otp stops the same code from
            // being used a second time.
            if (u.phone.equals(phone) && u.otpChecked) {
                u.password = newPassword;
                u.otp = null;
                u.otpChecked = false;
                changed = true;
            }
        }
        return changed ? ok("Password changed") : error("Please verify the OTP first");
    }

    private JSONObject search(Map<String, String> p) {
        // Any user_type other than "parent" is taken as a teacher searching for parents.
        boolean parentSearching = "parent".equals(p.get("user_type"));
        String subject = p.get("subject");
        JSONArray found = new JSONArray();
        for (User u : users.values()) {
            // The form must carry subject, and location or class for the matching side, as
            // equalsIgnoreCase is called on them; matching ignores case, so "maths" finds "Maths".
            boolean hasSubject = subject.equalsIgnoreCase(u.subject) || subject.equalsIgnoreCase(u.subject2)
                    || subject.equalsIgnoreCase(u.subject3);
            // A parent finds teachers teaching the subject in either of their two places; a
            // teacher finds parents asking for the subject in that class.
            boolean match = parentSearching
                    ? u.type.equals("teacher") && hasSubject && (p.get("location").equalsIgnoreCase(u.address)
                            || p.get("location").equalsIgnoreCase(u.address2))
                    : u.type.equals("parent") && hasSubject && p.get("class").equalsIgnoreCase(u.className);
            if (match) {
                JSONObject row = new JSONObject(map("u_id", u.id, "name", u.name, "address", u.address,
                        "phone", u.phone, "qualification", u.quali, "exp", u.exp, "class", u.className,
                        "subject", u.subject, "user_type", u.type, "image", imageOf(u), "rating", u.rating));
                // Only teacher rows, the ones a parent sees, carry the second phone.
                if (parentSearching) {
                    put(row, "phone2", u.phone2);
                }
                found.put(row);
            }
        }
        // An empty result is an error with the message "no data found".
        return found.length() == 0 ? error("no data found") : ok(found);
    }

    private JSONObject profile(String path, User u) {
        if (u == null) {
            return error("No data found");
        }
        switch (path) {
            case "teacher_details":
                return ok(new JSONObject(map("name", u.name, "address", u.address, "address2", u.address2,
                        "qualification", u.quali, "exp", u.exp, "subject", u.subject, "image", imageOf(u))));
            case "parent_details":
                return ok(new JSONObject(map("name", u.name, "address", u.address, "class", u.className,
                        "subject", u.subject, "image", imageOf(u))));
            case "view_profile_parent":
                return ok(new JSONObject(map("name", u.name, "phone", u.phone, "address", u.address,
                        "email", u.email, "class", u.className, "subject", u.subject, "image", imageOf(u),
                        "address_id", idOf(LOCATIONS, u.address), "class_id", idOf(CLASSES, u.className),
                        "subject_id", idOf(SUBJECTS, u.subject), "subject2_id", idOf(SUBJECTS, u.subject2),
                        "subject3_id", idOf(SUBJECTS, u.subject3))));
            // The default covers view_profile_teacher; names that match no table row give "00" as
            // their id.
            default:
                return ok(new JSONObject(map("name", u.name, "phone", u.phone, "phone2", u.phone2,
                        "address", u.address, "address2", u.address2, "email", u.email, "subject", u.subject,
                        "qualification", u.quali, "exp", u.exp, "image", imageOf(u),
                        "address_id1", idOf(LOCATIONS, u.address), "address_id2", idOf(LOCATIONS, u.address2),
                        "subject_id", idOf(SUBJECTS, u.subject), "subject2_id", idOf(SUBJECTS, u.subject2),
                        "subject3_id", idOf(SUBJECTS, u.subject3))));
        }
    }

    private JSONObject edit(User u, Map<String, String> p) {
        if (u == null) {
            return error("No data found");
        }
        // Both edit forms use "address1", "phn" and "subject"; the user's type is kept, so apply()
        // writes the fields of that type.
        apply(u, p, "address1", "phn", "subject");
        return ok("Profile updated successfully");
    }

    private static JSONObject status(User u) {
        if (u == null || u.expiry == null) {
            return error("No data found");
        }
        // Counts are sent as strings, with the calls left derived: 10 bought and 3 used give
        // in_call_left "7".
        return ok(new JSONObject(map("in_call", String.valueOf(u.inCall), "out_call", String.valueOf(u.outCall),
                "do_in_call", String.valueOf(u.doInCall), "do_out_call", String.valueOf(u.doOutCall),
                "in_call_left", String.valueOf(u.inCall - u.doInCall),
                "out_call_left", String.valueOf(u.outCall - u.doOutCall), "exp_date_time", u.expiry)));
    }

    private static boolean subscribed(User u) {
        // The expiry must lie strictly after the current time.
        return u != null && u.expiry != null && LocalDateTime.parse(u.expiry, TIME).isAfter(LocalDateTime.now());
    }

    /**
     * The order of checks picks the message: the caller's subscription and outgoing calls first,
     * then the callee's subscription, then its incoming calls. A null user fails subscribed() and
     * returns early, so the counts are read only for users that exist.
     */
    private static JSONObject checkCall(User caller, User callee, String calleeType) {
        if (!subscribed(caller) || caller.outCall - caller.doOutCall <= 0) {
            return error("You don't have any outgoing call left");
        }
        if (!subscribed(callee)) {
            return error("This " + calleeType + " doesn't have subscription");
        }
        if (callee.inCall - callee.doInCall <= 0) {
            return error("This " + calleeType + " has no incoming call left");
        }
        return ok("You can call");
    }

    private static JSONObject countCall(User caller, User callee, String calleeType) {
        JSONObject check = checkCall(caller, callee, calleeType);
        // Counts only when the check passes, one call used on each side: a caller with 5 outgoing
        // calls and 4 used has 0 left afterwards, and the next check fails.
        if (check.optString("status").equals("success")) {
            caller.doOutCall++;
            callee.doInCall++;
            return ok("Call counted");
        }
        return check;
    }

    private String imageOf(User u) {
        // Each user gets its own URL, but handle serves the same picture for every image/ path.
        return baseUrl + "image/" + u.id + ".png";
    }

    private static String idOf(String[][] table, String name) {
        for (String[] row : table) {
            if (row[1].equalsIgnoreCase(name)) {
                return row[0];
            }
        }
        // Reached for a null name too, because equalsIgnoreCase(null) is false.
        return NO_SUBJECT_ID;
    }

    private static JSONArray list(String[][] table, String idKey, String nameKey) {
        JSONArray array = new JSONArray();
        for (String[] row : table) {
            array.put(new JSONObject(map(idKey, row[0], nameKey, row[1])));
        }
        return array;
    }

    /**
     * Takes alternating keys and values, so the argument count must be even; a null value becomes
     * "" so the key still appears in the JSON.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return m;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            // Wraps org.json's checked JSONException so that callers need not catch it.
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject ok(Object data) {
        return put(put(new JSONObject(), "status", "success"), "data", data);
    }

    private static JSONObject error(String message) {
        return put(put(new JSONObject(), "status", "error"), "data", message);
    }
}
