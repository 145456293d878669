/*
 * Stand-in for the app's backend, which can't be had. A small HTTP server on loopback (JDK
 * com.sun.net.httpserver + gson) that serves every endpoint of Util.APIInterface. It loads users,
 * cases, case types with their questions and options, hold and reject reasons, designations,
 * comments, texts, broadcasts and versions from a JSON data file into memory, and computes each
 * answer from that store and the request. Uploaded files go to a temp dir and are served back
 * under /images/<name> (files next to the data file in images/ are served there too).
 * Dates in the data file are "yyyy-MM-dd HH:mm:ss", or "M<n>-dd HH:mm:ss" for day dd of the
 * month n months from now (M0 = this month, M-1 = last month).
 * Case status: 1 assigned, 2 accepted/in progress, 3 on hold, 4 FOS done, 5 approved, 6 audited,
 * 7 rejected.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class BackendServer {

    private static final DateTimeFormatter STORE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm", Locale.ENGLISH);
    private static final Pattern RELATIVE = Pattern.compile("M(-?\\d+)-(\\d{1,2}) (\\d{2}:\\d{2}:\\d{2})");
    private static final String[] COUNT_KEYS = {"", "AssignedFos", "ConfirmFos", "OnholdFos", "FosDone", "Approved", "Audited"};
    private static final String[] STATUS_LABELS = {"", "Assigned", "Confirmed", "On Hold", "FOS Done", "Approved", "Audited", "Rejected"};
    private static final String[] DOCS = {"aadharcarddocs", "pancarddocs", "drivinglicdocs", "bikeinsudocs"};

    private final HttpServer http;
    private final JsonObject data;
    private final File uploadDir;
    private final File dataImages;
    private int fileSeq = 0;

    private BackendServer(HttpServer http, JsonObject data, File uploadDir, File dataImages) {
        this.http = http;
        this.data = data;
        this.uploadDir = uploadDir;
        this.dataImages = dataImages;
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        resolveDates(data.getAsJsonArray("cases"), "assignedOn", "completedOn");
        resolveDates(data.getAsJsonArray("comments"), "createdOn");
        resolveDates(data.getAsJsonArray("broadcasts"), "addedOn");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, data, Files.createTempDirectory("backend-images").toFile(),
                new File(dataFile.getAbsoluteFile().getParentFile(), "images"));
        http.createContext("/", server::handle);
        // Each exchange on its own thread, so one slow connection holds up no other; the store is
        // guarded by answer() being synchronized.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops serving and removes the uploaded files. */
    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdown();
        for (File f : uploadDir.listFiles()) f.delete();
        uploadDir.delete();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File file = new File(args.length > 1 ? args[1] : "stubs/data/sample.json");
        BackendServer server = start(port, file);
        System.out.println("Backend serving " + file + " on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            Req req = parse(ex);
            JsonElement answer = answer(path.substring(1), req, "http://" + ex.getRequestHeaders().getFirst("Host") + "/images");
            if (answer == null) {
                send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        for (File dir : new File[]{uploadDir, dataImages}) {
            File f = new File(dir, name);
            if (f.isFile()) {
                send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
                return;
            }
        }
        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form fields, uploaded files and a JSON body of one request. */
    private static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;

        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        } else if (type.startsWith("application/json")) {
            req.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), req);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Req req) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** ISO-8859-1 maps bytes to chars one to one, so file contents survive the string search. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    req.files.put(name.group(1), content);
                } else {
                    req.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized JsonElement answer(String endpoint, Req q, String photopath) throws IOException {
        JsonObject user = find("users", "uId", q.get("user_id"));
        JsonObject kase = find("cases", "caseId", q.get("caseId"));
        switch (endpoint) {
            case "getLogin": {
                JsonObject u = find("users", "username", q.get("username"));
                if (u == null || !str(u, "password").equals(q.get("password"))) {
                    return obj("responseCode", "0", "responseMessage", "Invalid username or password");
                }
                JsonObject r = copy(u, "uId", "type", "company", "firstname", "middlename", "lastname", "gender", "dob", "mobileA", "email", "address");
                r.addProperty("responseCode", "1");
                r.addProperty("responseMessage", "Login successful");
                return r;
            }
            case "getForgotPass":
                return find("users", "username", q.get("username")) == null
                        ? obj("responseCode", "0", "responseMessage", "User is not registered")
                        : obj("responseCode", "1", "responseMessage", "Password reset details are sent to your registered mobile number");
            case "resetPass": {
                String msg = user == null ? "User not found"
                        : !str(user, "password").equals(q.get("old_pass")) ? "Old password does not match"
                        : q.get("new_pass").isEmpty() ? "Enter new password"
                        : !q.get("new_pass").equals(q.get("confirm_pass")) ? "Confirm password does not match" : null;
                if (msg != null) return obj("responseCode", "0", "responseMessage", msg);
                user.addProperty("password", q.get("new_pass"));
                return obj("responseCode", "1", "responseMessage", "Password changed successfully");
            }
            case "getTerm":
                return text("termsserviceResult", q.get("type"));
            case "getPolicy":
                return text("privacypolicyResult", q.get("type"));
            case "getCode":
                return text("codeofconductResult", q.get("type"));
            case "getSettingData": {
                JsonArray list = new JsonArray();
                if (user != null) {
                    JsonObject r = copy(user, "firstname", "middlename", "lastname", "gender", "dob", "mobileA", "mobileB", "landline", "email", "photo",
                            "taluka", "pincode", "address", "banknum", "bankname", "ifsc", "pan", "tax", "Reporting", "stateName", "cityName", "designation", "doj");
                    r.addProperty("conpanyname", str(user, "company"));
                    list.add(r);
                }
                JsonObject r = new JsonObject();
                r.add("fosUserResult", list);
                return r;
            }
            case "getCount":
            case "getDashboardData": {
                if (user == null) return obj("ResponseCode", "0", "ResponseMsg", "User not found");
                YearMonth month = endpoint.equals("getCount") ? null : YearMonth.parse(q.get("month"), DateTimeFormatter.ofPattern("MM-yyyy"));
                int[] counts = new int[STATUS_LABELS.length];
                for (JsonObject c : cases(q.get("user_id"), null, null)) {
                    if (month == null || YearMonth.from(date(str(c, "assignedOn"))).equals(month)) counts[Integer.parseInt(str(c, "status"))]++;
                }
                JsonObject r = obj("ResponseCode", "1", "ResponseMsg", "Success");
                for (int i = 1; i < COUNT_KEYS.length; i++) r.addProperty(COUNT_KEYS[i], String.valueOf(counts[i]));
                if (month != null) {
                    JsonArray msgs = new JsonArray();
                    for (JsonObject b : broadcasts(q.get("user_id"))) msgs.add(copy(b, "brodmsgtxt"));
                    r.add("BrodcastMsg", msgs);
                }
                return r;
            }
            case "getBroadcastHistory": {
                JsonArray msgs = new JsonArray();
                for (JsonObject b : broadcasts(q.get("user_id"))) {
                    JsonObject m = copy(b, "brodmsgtxt", "username");
                    m.addProperty("addedOn", date(str(b, "addedOn")).format(SHOW));
                    msgs.add(m);
                }
                JsonObject r = new JsonObject();
                r.add("BrodcastMsg", msgs);
                return r;
            }
            case "getVersion": {
                JsonArray list = new JsonArray();
                for (JsonElement v : data.getAsJsonArray("versions")) {
                    if (str(v.getAsJsonObject(), "apptype").equals(q.get("flag"))) list.add(copy(v.getAsJsonObject(), "Version", "fakeLocation"));
                }
                return list;
            }
            case "getSearch": {
                JsonArray list = new JsonArray();
                String query = q.get("query").toLowerCase(Locale.ROOT);
                for (JsonObject c : cases(q.get("user_id"), null, null)) {
                    if (!query.isEmpty() && (str(c, "customerName").toLowerCase(Locale.ROOT).contains(query) || str(c, "caseId").toLowerCase(Locale.ROOT).contains(query))) {
                        list.add(row(c));
                    }
                }
                return list;
            }
            case "getimageDocs": {
                JsonArray list = new JsonArray();
                if (user != null) {
                    JsonObject r = new JsonObject();
                    for (String doc : DOCS) r.addProperty(doc, str(user.getAsJsonObject("docs"), doc));
                    r.addProperty("photopath", photopath);
                    list.add(r);
                }
                return list;
            }
            case "uploadMultiDocument": {
                // The form field that carries the file names the document.
                JsonObject u = find("users", "uId", q.get("uId"));
                for (String doc : DOCS) {
                    if (u != null && q.files.containsKey(doc)) {
                        u.getAsJsonObject("docs").addProperty(doc, save("doc_" + q.get("uId"), q.files.get(doc)));
                        return obj("status", "1", "result", "Document uploaded successfully");
                    }
                }
                return obj("status", "0", "result", "No document received");
            }
            case "getCaseTypes": {
                JsonArray list = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("caseTypes")) list.add(copy(t.getAsJsonObject(), "typeId", "type", "ShortName"));
                return list;
            }
            case "getAssignCase":
                return rows(cases(q.get("user_id"), "1", q.get("typeId")), q.get("assignNo"));
            case "getConfirmCase":
                return rows(cases(q.get("user_id"), "2", q.get("typeId")), null);
            case "getConfirmCased":
                return rows(cases(q.get("user_id"), "2", null), null);
            case "getHoldCase":
                return rows(cases(q.get("user_id"), "3", q.get("typeId")), null);
            case "getFOSCase":
                return rows(cases(q.get("user_id"), "4", q.get("typeId")), null);
            case "getApproveCase":
                return rows(cases(q.get("user_id"), "5", null), null);
            case "getAuditCase":
                return rows(cases(q.get("user_id"), "6", null), null);
            case "getCaseAllInfo": {
                JsonArray list = new JsonArray();
                if (kase != null) list.add(row(kase));
                return list;
            }
            case "getCaseDetail": {
                JsonArray list = new JsonArray();
                if (kase != null && str(kase, "uId").equals(q.get("user_id"))) list.add(detail(kase));
                return list;
            }
            case "getOption": {
                JsonObject r = new JsonObject();
                r.add("OptReasonHoldResult", data.getAsJsonArray("holdReasons"));
                r.add("OptReasonRejectResult", data.getAsJsonArray("rejectReasons"));
                return r;
            }
            case "approve":
                return move(kase, q, "1", "2", "Case accepted successfully");
            case "reject":
                return move(kase, q, "1", "7", "Case rejected successfully");
            case "onHold":
                return move(kase, q, "2", "3", "Case put on hold successfully");
            case "onResume":
                return move(kase, q, "3", "2", "Case resumed successfully");
            case "get_statusStatic": {
                if (kase == null || !kase.has("fieldForm")) return obj("ResponseCode", "0", "ResponseSy", "0");
                JsonObject form = kase.getAsJsonObject("fieldForm");
                boolean toQuestions = str(form, "1").equals("4") && str(form, "2").equals("4") && str(form, "5").equals("4");
                return obj("ResponseCode", "1", "ResponseSy", toQuestions && !allAnswered(kase) ? "S" : "N");
            }
            case "submitData": {
                if (kase == null) return obj("ResponseCode", "0", "ResponseMsg", "Case not found");
                JsonObject form = new JsonObject();
                for (int i = 1; i <= 7; i++) form.addProperty(q.get("questId" + i), q.get("answer" + i));
                form.addProperty("submittedBy", q.get("user_id"));
                kase.add("fieldForm", form);
                return obj("ResponseCode", "1", "ResponseMsg", "Data submitted successfully");
            }
            case "uploadImgFile":
            case "uploadMultiFile":
            case "uploadDocument": {
                byte[] file = q.files.get("filePhoto[]");
                if (kase == null || file == null) return obj("status", "0", "result", "Image not uploaded");
                String name = save("case_" + str(kase, "caseId"), file);
                if (endpoint.equals("uploadMultiFile")) {
                    answers(kase).addProperty(q.get("questId"), name);
                } else {
                    String key = endpoint.equals("uploadDocument") ? "documents" : "fieldPhotos";
                    if (!kase.has(key)) kase.add(key, new JsonArray());
                    kase.getAsJsonArray(key).add(name);
                }
                return obj("status", "1", "result", endpoint.equals("uploadDocument") ? "Document uploaded successfully" : "Image uploaded successfully");
            }
            case "getDefaultImage": {
                JsonArray list = new JsonArray();
                JsonObject type = caseType(q.get("typeId"), kase);
                if (kase != null && type != null && !str(type, "refImage").isEmpty()) {
                    list.add(obj("filename", str(type, "refImage"), "photopath", photopath));
                }
                return list;
            }
            case "getQuiz": {
                JsonObject type = caseType(q.get("typeId"), kase);
                if (kase == null || type == null || type.getAsJsonArray("questions").size() == 0) {
                    return obj("ResponseCode", "0", "ResponseMsg", "No questions for this case");
                }
                JsonArray questions = new JsonArray(), options = new JsonArray();
                for (JsonElement e : type.getAsJsonArray("questions")) {
                    JsonObject qu = e.getAsJsonObject();
                    String answer = str(answers(kase), str(qu, "questId"));
                    questions.add(obj("questId", str(qu, "questId"), "type", str(qu, "type"), "question", str(qu, "question"), "caseId", str(kase, "caseId"),
                            "casetypeId", str(type, "typeId"), "answer", answer.isEmpty() ? "NA" : answer));
                    for (JsonElement o : qu.getAsJsonArray("options")) {
                        String id = str(o.getAsJsonObject(), "optId"), text = str(o.getAsJsonObject(), "options");
                        options.add(obj("questId", str(qu, "questId"), "optId", id, "options", text, "qoptId", id, "qoptions", text));
                    }
                }
                JsonObject r = obj("ResponseCode", "1", "ResponseMsg", "Success");
                r.add("typeResult", questions);
                r.add("optResult", options);
                JsonArray details = new JsonArray();
                details.add(obj("caseUid", str(kase, "caseUid"), "customer", str(kase, "customerName")));
                r.add("caseDetails", details);
                return r;
            }
            case "pushAnswerData": {
                if (kase == null || question(kase, q.get("questId")) == null) return obj("ResponseCode", "0", "ResponseMsg", "Question not found for this case");
                storeAnswer(kase, q.get("questId"), q.get("type"), q.get("answer"));
                return obj("ResponseCode", "1", "ResponseMsg", "Answer saved successfully");
            }
            case "submitAns": {
                JsonArray quiz = q.json.getAsJsonArray("quiz");
                if (quiz.size() == 0) return obj("ResponseCode", "0", "ResponseMsg", "No answers to submit");
                for (JsonElement e : quiz) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject c = find("cases", "caseId", str(a, "caseId"));
                    if (c == null) return obj("ResponseCode", "0", "ResponseMsg", "Case " + str(a, "caseId") + " not found");
                    String answer = str(a, "answers");
                    if (str(a, "type").equals("4") && !answer.equals("NA") && !answer.isEmpty()) {
                        answer = save("case_" + str(c, "caseId"), Base64.getMimeDecoder().decode(answer));
                    }
                    storeAnswer(c, str(a, "questId"), str(a, "type"), answer);
                }
                return obj("ResponseCode", "1", "ResponseMsg", "Answers submitted successfully");
            }
            case "getQuizHistory": {
                JsonArray list = new JsonArray();
                JsonObject type = caseType(q.get("typeId"), kase);
                if (kase != null && type != null) {
                    for (JsonElement e : type.getAsJsonArray("questions")) {
                        JsonObject qu = e.getAsJsonObject();
                        String answer = str(answers(kase), str(qu, "questId"));
                        if (answer.isEmpty()) continue;
                        if (str(qu, "type").equals("2") || str(qu, "type").equals("3")) {
                            List<String> labels = new ArrayList<>();
                            for (String id : answer.split(",")) {
                                for (JsonElement o : qu.getAsJsonArray("options")) {
                                    if (str(o.getAsJsonObject(), "optId").equals(id.trim())) labels.add(str(o.getAsJsonObject(), "options"));
                                }
                            }
                            answer = String.join(", ", labels);
                        }
                        list.add(obj("type", str(qu, "type"), "question", str(qu, "question"), "answer", answer));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("typeResult", list);
                return r;
            }
            case "getMesages": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "caseId").equals(q.get("caseId"))) {
                        JsonObject m = copy(c, "comments", "username");
                        m.addProperty("createdOn", date(str(c, "createdOn")).format(SHOW));
                        list.add(m);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("CommentRes", list);
                return r;
            }
            case "getUsers": {
                JsonObject r = new JsonObject();
                r.add("userlist", data.getAsJsonArray("designations"));
                return r;
            }
            case "saveComent": {
                if (user == null || kase == null || q.get("message").isEmpty()) return obj("ResponseCode", "0", "ResponseMsg", "Comment not saved");
                data.getAsJsonArray("comments").add(obj("caseId", str(kase, "caseId"), "username", str(user, "firstname") + " " + str(user, "lastname"),
                        "comments", q.get("message"), "to", q.get("to_ids"), "createdOn", LocalDateTime.now().format(STORE)));
                return obj("ResponseCode", "1", "ResponseMsg", "Comment saved successfully");
            }
            case "uploadSignature": {
                if (kase == null || !q.files.containsKey("image")) return obj("ResponseCode", "0", "ResponseMsg", "Signature not received");
                kase.addProperty("signature", save("sign_" + str(kase, "caseId"), q.files.get("image")));
                kase.addProperty("status", "4");
                kase.addProperty("completedOn", LocalDateTime.now().format(STORE));
                history(kase, "4", q.get("userId"), "signature", q.get("lat"), q.get("lng"));
                return obj("ResponseCode", "1", "ResponseMsg", "Case submitted successfully");
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- store helpers

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's cases, optionally of one status and one case type ("0" or null = all types). */
    private List<JsonObject> cases(String uId, String status, String typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("cases")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "uId").equals(uId) && (status == null || str(c, "status").equals(status))
                    && (typeId == null || typeId.equals("0") || str(c, "typeId").equals(typeId))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The case-list rows; assignNo, unless null or empty, keeps only that case id. */
    private JsonArray rows(List<JsonObject> cases, String assignNo) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cases) {
            if (assignNo == null || assignNo.isEmpty() || str(c, "caseId").equals(assignNo)) list.add(row(c));
        }
        return list;
    }

    /** One case as the list responses (Assigned, Confirm, OnHold, FOS, Approve, Search, CaseDet) read it. */
    private JsonObject row(JsonObject c) {
        JsonObject r = copy(c, "caseId", "typeId", "status", "fosTat", "appovernotes", "auditername", "auditednotes");
        r.addProperty("company", str(c, "companyName"));
        r.addProperty("customer", str(c, "customerName"));
        r.addProperty("shortname", str(caseType(str(c, "typeId"), null), "ShortName"));
        r.addProperty("Teamlead", str(c, "lead"));
        r.addProperty("Address", str(c, "currAddress"));
        r.addProperty("AssignedOn", date(str(c, "assignedOn")).format(SHOW));
        r.addProperty("completeUpto", completeUpto(c).format(STORE));
        r.addProperty("Compltedtill", c.has("completedOn") ? date(str(c, "completedOn")).format(SHOW) : "");
        r.addProperty("status1", STATUS_LABELS[Integer.parseInt(str(c, "status"))]);
        return r;
    }

    private JsonObject detail(JsonObject c) {
        JsonObject type = caseType(str(c, "typeId"), null);
        JsonObject r = copy(c, "companyName", "dealerName", "companyProduct", "lead", "manager", "customerName", "customerMobile", "customerAltmobile",
                "loanAmout", "customerDistrict", "customerTaluka", "customerCity", "currAddress", "typeId", "caseUid", "locality", "skip");
        r.addProperty("casetype", str(type, "type"));
        r.addProperty("shortname", str(type, "ShortName"));
        r.addProperty("allocate", date(str(c, "assignedOn")).format(SHOW));
        r.addProperty("cutTat", str(c, "fosTat"));
        r.addProperty("completeUpto", completeUpto(c).format(STORE));
        return r;
    }

    private static LocalDateTime completeUpto(JsonObject c) {
        String[] tat = str(c, "fosTat").split(":");
        return date(str(c, "assignedOn")).plusHours(Integer.parseInt(tat[0])).plusMinutes(Integer.parseInt(tat[1]));
    }

    /** Moves the user's case from one status to another, keeping remark and location in its history. */
    private JsonObject move(JsonObject kase, Req q, String from, String to, String message) {
        if (kase == null || !str(kase, "uId").equals(q.get("user_id")) || !str(kase, "status").equals(from)) {
            return obj("ResponseCode", "0", "ResponseMsg", "This case can not be changed now");
        }
        kase.addProperty("status", to);
        history(kase, to, q.get("user_id"), q.fields.containsKey("remark") ? q.get("remark") : q.get("reason"), q.get("lat"), q.get("lng"));
        return obj("ResponseCode", "1", "ResponseMsg", message);
    }

    private static void history(JsonObject kase, String status, String by, String remark, String lat, String lng) {
        if (!kase.has("history")) kase.add("history", new JsonArray());
        kase.getAsJsonArray("history").add(obj("status", status, "by", by, "remark", remark, "lat", lat, "lng", lng));
    }

    /** The case type named by typeId, or else the case's own type. */
    private JsonObject caseType(String typeId, JsonObject kase) {
        JsonObject type = find("caseTypes", "typeId", typeId);
        return type == null && kase != null ? find("caseTypes", "typeId", str(kase, "typeId")) : type;
    }

    private JsonObject question(JsonObject kase, String questId) {
        JsonObject type = caseType(null, kase);
        if (type != null) {
            for (JsonElement e : type.getAsJsonArray("questions")) {
                if (str(e.getAsJsonObject(), "questId").equals(questId)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answers(JsonObject kase) {
        if (!kase.has("answers")) kase.add("answers", new JsonObject());
        return kase.getAsJsonObject("answers");
    }

    /** "NA" means unanswered and leaves a stored answer alone; choice ids are kept as "11,12". */
    private static void storeAnswer(JsonObject kase, String questId, String type, String answer) {
        if (answer.isEmpty() || answer.equals("NA")) return;
        answers(kase).addProperty(questId, type.equals("3") ? answer.replaceAll("\\s*,\\s*", ",") : answer);
    }

    private boolean allAnswered(JsonObject kase) {
        JsonObject type = caseType(null, kase);
        for (JsonElement e : type.getAsJsonArray("questions")) {
            if (!answers(kase).has(str(e.getAsJsonObject(), "questId"))) return false;
        }
        return true;
    }

    /** Broadcasts meant for all or for this user, newest first. */
    private List<JsonObject> broadcasts(String uId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("broadcasts")) {
            String to = str(e.getAsJsonObject(), "to");
            if (to.equals("all") || to.equals(uId)) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> str(b, "addedOn").compareTo(str(a, "addedOn")));
        return list;
    }

    private JsonObject text(String key, String type) {
        JsonArray list = new JsonArray();
        String text = str(data.getAsJsonObject("texts"), type);
        if (!text.isEmpty()) list.add(obj("policy", text));
        JsonObject r = new JsonObject();
        r.add(key, list);
        return r;
    }

    private String save(String prefix, byte[] bytes) throws IOException {
        String name = prefix + "_" + (++fileSeq) + ".jpg";
        Files.write(new File(uploadDir, name).toPath(), bytes);
        return name;
    }

    // ---------------------------------------------------------------- small JSON and date helpers

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(from, k));
        return o;
    }

    private static LocalDateTime date(String value) {
        Matcher m = RELATIVE.matcher(value);
        if (m.matches()) {
            YearMonth ym = YearMonth.now().plusMonths(Integer.parseInt(m.group(1)));
            return LocalDateTime.of(ym.atDay(Integer.parseInt(m.group(2))), LocalTime.parse(m.group(3)));
        }
        return LocalDateTime.parse(value, STORE);
    }

    /** Turns relative data-file dates into absolute ones once, at load. */
    private static void resolveDates(JsonArray rows, String... keys) {
        for (JsonElement e : rows) {
            for (String k : keys) {
                if (e.getAsJsonObject().has(k)) e.getAsJsonObject().addProperty(k, date(str(e.getAsJsonObject(), k)).format(STORE));
            }
        }
    }
}
