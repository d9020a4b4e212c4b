/*
 * A stand-in for the app's web service. The real service cannot be had, so this one was
 * written from the calls the app makes (the URLs it builds and the JSON fields it reads).
 * It is used by the app's tests and by the start command (main). It keeps its data in
 * memory, seeded from stubs/seed.json (or the file named by -Dbackend.seed=...), and
 * computes every answer from that state.
 *
 * Layout: service calls under /service/, citizen photos at /photos/{name}, complaint
 * images at /images/{name}.jpg, resolve images at /resolved/{name}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    // ---- data (field names are the keys used in seed.json) ----
    static class Named { String ID, Name, WARD_ID, CAT_ID; }
    static class Citizen { String ID, NAME, MOBILE, EMAIL, WARD_ID, AREA_ID, IMAGE, IMAGE_FLAG; }
    static class Official { String ID, NAME, DESIGNATION; }
    static class Invitation { String REGD_ID, FROM, TO; }
    static class Complaint {
        String REGD_ID, TICKET_ID, CITIZEN_ID, NAME, WARD_ID, AREA_ID, TYPE_ID, CAT_ID, LANDMARK, DETAIL,
               LATLONG, GRIEV_MODE, IMAGE, RECIEVED_DATE, RESOLVED_BY, RESOLVE_DATE, RESLV_RMRK,
               RESOLVE_IMG, RESOLV_LATLONG;
        List<String> SUPPORTS, CLAPS;
    }
    static class Seed {
        List<Named> wards, areas, complaintTypes;
        List<Citizen> citizens;
        List<Official> officials;
        List<Complaint> complaints;
        List<Invitation> invitations;
    }

    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String msg) { super(msg); this.code = code; }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String DATE_FMT = "dd-MM-yyyy HH:mm";
    private static final int PAGE = 10;

    private final Seed db;
    private final Map<String, byte[]> images = new HashMap<String, byte[]>(); // key: request path
    private int photoCounter;
    private final HttpServer server;
    private final ExecutorService pool;

    // ---- public API ----
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(loadSeed(), port);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("http://127.0.0.1:" + port + "/service/");
    }

    private BackendServer(Seed seed, int port) throws IOException {
        db = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    private static Seed loadSeed() throws IOException {
        String file = System.getProperty("backend.seed", "stubs/seed.json");
        Seed s;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            s = GSON.fromJson(r, Seed.class);
        }
        clean(s);
        for (Object o : new Object[] {s.wards, s.areas, s.complaintTypes, s.citizens, s.officials, s.complaints, s.invitations})
            for (Object item : (List<?>) o) clean(item);
        for (Complaint c : s.complaints) {
            if (c.CAT_ID.isEmpty()) c.CAT_ID = find(s.complaintTypes, c.TYPE_ID).CAT_ID;
            if (c.GRIEV_MODE.isEmpty()) c.GRIEV_MODE = "1";
        }
        return s;
    }

    /** Replaces null String fields with "" and null lists with empty lists. */
    private static void clean(Object o) {
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.get(o) != null) continue;
                if (f.getType() == String.class) f.set(o, "");
                else if (f.getType() == List.class) f.set(o, new ArrayList<Object>());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = read(ex.getRequestBody());
            if (path.startsWith("/service/")) {
                Object out = service(method, path.substring("/service/".length()).split("/"), body);
                send(ex, 200, JSON, (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && (path.startsWith("/photos/") || path.startsWith("/images/") || path.startsWith("/resolved/"))) {
                byte[] img;
                synchronized (this) { img = images.get(path); }
                if (img == null) throw new HttpError(404, "no such image");
                send(ex, 200, "image/jpeg", img);
            } else {
                throw new HttpError(404, "unknown path");
            }
        } catch (HttpError e) {
            error(ex, e.code, e.getMessage());
        } catch (JsonParseException | IllegalArgumentException e) {
            error(ex, 400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static void error(HttpExchange ex, int code, String msg) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("error", msg);
        send(ex, code, JSON, GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    // ---- routing ----
    private synchronized Object service(String method, String[] p, String body) {
        String name = p[0];
        int n = p.length;
        if ("GET".equals(method)) {
            if (name.equals("allComplaint") && n == 6) return allComplaint(p[1], p[2], start(p[3]), p[4], p[5]);
            if (name.equals("myComplaint") && n == 5) return myComplaint(p[2], start(p[4]));
            if (name.equals("notificatioDetails") && n == 3) return notificatioDetails(p[1], p[2]);
            if (name.equals("supportCall") && n == 4) return supportCall(p[1], p[2], p[3]);
            if (name.equals("clappCall") && n == 3) return clappCall(p[1], p[2]);
            if (name.equals("neighbourVoterList") && n == 3) return neighbourVoterList(p[1], p[2]);
            if (name.equals("getMyAreaUser") && n == 2) return getMyAreaUser(p[1]);
            if (name.equals("changeAgent") && n == 2) return changeAgent(start(p[1]));
            if (name.equals("getActionHeros") && n == 2) return getActionHeros(start(p[1]));
            if (name.equals("citizenLogin") && n == 2) return citizenLogin(p[1]);
        } else if ("POST".equals(method) && n == 1) {
            if (name.equals("inviteFriendsV3")) return inviteFriends(jsonBody(body));
            if (name.equals("complainRegistration")) return complainRegistration(jsonBody(body));
            if (name.equals("citizenRegistration")) return citizenRegistration(jsonBody(body));
        }
        throw new HttpError(404, "unknown path");
    }

    // ---- calls ----
    private Object allComplaint(String flag, String asker, int start, final String wardId, final String areaId) {
        if (!flag.equals("M") && !flag.equals("T") && !flag.equals("R")) throw new HttpError(400, "bad flag");
        List<Complaint> list = new ArrayList<Complaint>();
        for (Complaint c : db.complaints) {
            if (flag.equals("T") || (flag.equals("R") && resolved(c))
                    || (flag.equals("M") && ("0".equals(areaId) ? c.WARD_ID.equals(wardId) : c.AREA_ID.equals(areaId)))) list.add(c);
        }
        if (flag.equals("T")) Collections.sort(list, new Comparator<Complaint>() {
            public int compare(Complaint a, Complaint b) {
                int d = b.SUPPORTS.size() - a.SUPPORTS.size();
                return d != 0 ? d : NEWEST.compare(a, b);
            }
        });
        else if (flag.equals("R")) Collections.sort(list, new Comparator<Complaint>() {
            public int compare(Complaint a, Complaint b) {
                int d = Long.compare(time(b.RESOLVE_DATE), time(a.RESOLVE_DATE));
                return d != 0 ? d : NEWEST.compare(a, b);
            }
        });
        else Collections.sort(list, NEWEST);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("MyallComplaintCnt", String.valueOf(list.size()));
        r.put("MyallComplaint", complaintsJson(page(list, start), asker));
        return wrap("allComplaintResult", Collections.singletonList(r));
    }

    private Object myComplaint(String citizenId, int start) {
        List<Complaint> mine = new ArrayList<Complaint>();
        int supports = 0;
        for (Complaint c : db.complaints) {
            if (c.CITIZEN_ID.equals(citizenId)) mine.add(c);
            if (c.SUPPORTS.contains(citizenId)) supports++;
        }
        Collections.sort(mine, NEWEST);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("TOTAL_MINE", String.valueOf(mine.size()));
        r.put("TOTAL_SUPPORT", String.valueOf(supports));
        r.put("TOTAL_INVITE", String.valueOf(invitesFrom(citizenId)));
        r.put("MyComplaintCnt", String.valueOf(mine.size()));
        r.put("MyComplaint", complaintsJson(page(mine, start), citizenId));
        return wrap("myComplaintResult", Collections.singletonList(r));
    }

    private Object notificatioDetails(String ticketId, String asker) {
        List<Object> out = new ArrayList<Object>();
        for (Complaint c : db.complaints) {
            if (!c.TICKET_ID.equals(ticketId)) continue;
            Citizen who = find(db.citizens, c.CITIZEN_ID);
            Official o = find(db.officials, c.RESOLVED_BY);
            boolean res = resolved(c);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("CITIZEN_IMAGE", who == null ? "" : who.IMAGE);
            m.put("IMAGE_FLAG", who == null ? "" : who.IMAGE_FLAG);
            m.put("REGD_ID", c.REGD_ID);
            m.put("COMPLAINANT_NAME", c.NAME);
            m.put("GRIEV_MODE", c.GRIEV_MODE);
            m.put("RECIEVED_DATE", c.RECIEVED_DATE);
            m.put("TICKET_ID", c.TICKET_ID);
            m.put("AREA_NAME", name(db.areas, c.AREA_ID));
            m.put("COMPLAINT_STATUS", res ? "Resolved" : "Pending");
            m.put("COMPLAINANT_DETAIL", c.DETAIL);
            m.put("SUPPORT_COUNT", String.valueOf(c.SUPPORTS.size()));
            m.put("SUPPORT_STATUS", yn(c.SUPPORTS.contains(asker)));
            m.put("COMPLAINT_IMAGE", c.IMAGE);
            m.put("AUTHORITY_NAME", res && o != null ? o.NAME : "");
            m.put("AUTHORITY_DETAILS", res ? (o != null ? o.DESIGNATION + ": " : "") + c.RESLV_RMRK : "");
            m.put("RESOLVE_TIME", res ? took(c) : "");
            m.put("RESOLVE_IMAGE", res ? c.RESOLVE_IMG : "");
            m.put("CLAP_COUNT", String.valueOf(c.CLAPS.size()));
            m.put("CLAP_STATUS", yn(c.CLAPS.contains(asker)));
            out.add(m);
        }
        return wrap("notificatioDetailsResult", out);
    }

    private Object supportCall(String citizenId, String regdId, String flag) {
        Complaint c = complaint(regdId);
        knownCitizen(citizenId);
        if (flag.equals("0")) { if (!c.SUPPORTS.contains(citizenId)) c.SUPPORTS.add(citizenId); }
        else if (flag.equals("1")) c.SUPPORTS.remove(citizenId);
        else throw new HttpError(400, "bad flag");
        return wrap("supportCallResult", String.valueOf(c.SUPPORTS.size()));
    }

    private Object clappCall(String citizenId, String regdId) {
        Complaint c = complaint(regdId);
        knownCitizen(citizenId);
        if (!c.CLAPS.contains(citizenId)) c.CLAPS.add(citizenId);
        return wrap("clappCallResult", String.valueOf(c.CLAPS.size()));
    }

    private Object neighbourVoterList(String flag, String regdId) {
        Complaint c = complaint(regdId);
        List<String> ids;
        if (flag.equals("S")) ids = c.SUPPORTS;
        else if (flag.equals("C")) ids = c.CLAPS;
        else throw new HttpError(400, "bad flag");
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Citizen v = find(db.citizens, id);
            if (v == null) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("VOTER_NAME", v.NAME);
            m.put("VOTER_AREA", name(db.areas, v.AREA_ID));
            m.put("VOTER_IMAGE", v.IMAGE);
            m.put("VOTER_IMAGE_FLAG", v.IMAGE_FLAG);
            out.add(m);
        }
        return wrap("neighbourVoterListResult", out);
    }

    private Object getMyAreaUser(String wardId) {
        List<Object> out = new ArrayList<Object>();
        for (Citizen v : db.citizens) {
            if (!v.WARD_ID.equals(wardId)) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("INT_ID", v.ID);
            m.put("VCH_NAME", v.NAME);
            m.put("VCH_MOBILE_NO", v.MOBILE);
            m.put("AREA", name(db.areas, v.AREA_ID));
            m.put("VCH_IMAGE_NAME", v.IMAGE);
            m.put("VCH_IMAGE_FLAG", v.IMAGE_FLAG);
            out.add(m);
        }
        return wrap("getMyAreaUserResult", out);
    }

    private Object changeAgent(int start) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Citizen v : db.citizens) {
            int reg = 0, sup = 0, aff = 0, inv = invitesFrom(v.ID);
            for (Complaint c : db.complaints) {
                if (c.CITIZEN_ID.equals(v.ID)) { reg++; aff += c.SUPPORTS.size(); }
                if (c.SUPPORTS.contains(v.ID)) sup++;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("ROWNUM", "");
            m.put("CITIZEN_ID", v.ID);
            m.put("NAME", v.NAME);
            m.put("ADDRESS", name(db.areas, v.AREA_ID));
            m.put("IMAGENAME", v.IMAGE);
            m.put("IMG_FLAG", v.IMAGE_FLAG);
            m.put("COM_REG", String.valueOf(reg));
            m.put("SUPPORT", String.valueOf(sup));
            m.put("INVITATION", String.valueOf(inv));
            m.put("AFFECTED", String.valueOf(aff));
            m.put("SCORE", String.valueOf(10 * reg + 2 * sup + inv + aff));
            rows.add(m);
        }
        rank(rows, "NAME", "ROWNUM");
        Map<String, Object> count = new LinkedHashMap<String, Object>();
        count.put("COUNT", String.valueOf(db.citizens.size()));
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("AGENTCOUNT", Collections.singletonList(count));
        r.put("AGENTDTLS", page(rows, start));
        return Collections.singletonList(r);
    }

    private Object getActionHeros(int start) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Official o : db.officials) {
            int res = 0, claps = 0;
            for (Complaint c : db.complaints) {
                if (resolved(c) && c.RESOLVED_BY.equals(o.ID)) { res++; claps += c.CLAPS.size(); }
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("SRL_NO", "");
            m.put("FUNC_ID", o.ID);
            m.put("FUNC_NAME", o.NAME);
            m.put("RESOLVE_CNT", String.valueOf(res));
            m.put("CLAP_CNT", String.valueOf(claps));
            m.put("SCORE", String.valueOf(10 * res + claps));
            rows.add(m);
        }
        rank(rows, "FUNC_NAME", "SRL_NO");
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("TotalCnt", String.valueOf(db.officials.size()));
        r.put("HerosList", page(rows, start));
        return wrap("getActionHerosResult", Collections.singletonList(r));
    }

    private Object citizenLogin(String mobile) {
        List<Object> out = new ArrayList<Object>();
        Citizen v = byMobile(mobile.trim());
        if (v != null) out.add(citizenJson(v));
        return wrap("citizenLoginResult", out);
    }

    private Object inviteFriends(JsonObject b) {
        String regdId = required(b, "strComplaintRegID"), from = required(b, "strInviteFromUerID"), to = required(b, "strInviteToUerID");
        complaint(regdId);
        for (String t : to.split(",")) {
            t = t.trim();
            if (t.isEmpty() || invited(regdId, from, t)) continue;
            Invitation i = new Invitation();
            i.REGD_ID = regdId; i.FROM = from; i.TO = t;
            db.invitations.add(i);
        }
        return GSON.toJson("Invited");
    }

    private Object complainRegistration(JsonObject b) {
        String details = required(b, "strCompDetails"), cat = required(b, "strCatagory");
        byte[] img = image(b);
        String lat = opt(b, "strLat", ""), lng = opt(b, "strLong", "");
        Complaint c = new Complaint();
        c.REGD_ID = String.valueOf(maxId(true) + 1);
        c.TICKET_ID = String.valueOf(maxId(false) + 1);
        c.CITIZEN_ID = opt(b, "strLastUpdateBy", "");
        c.NAME = opt(b, "strApplicantName", "");
        c.AREA_ID = opt(b, "strAreaValue", "");
        c.WARD_ID = opt(b, "strWardValue", "");
        Named area = find(db.areas, c.AREA_ID);
        if ((c.WARD_ID.isEmpty() || c.WARD_ID.equals("0")) && area != null) c.WARD_ID = area.WARD_ID;
        c.TYPE_ID = opt(b, "strType", "");
        c.CAT_ID = cat;
        c.LANDMARK = opt(b, "strLandMark", "");
        c.DETAIL = details;
        c.LATLONG = lat.trim().isEmpty() || lng.trim().isEmpty() ? "" : lat.trim() + "," + lng.trim();
        c.GRIEV_MODE = "1";
        c.RECIEVED_DATE = new SimpleDateFormat(DATE_FMT).format(new Date());
        c.IMAGE = img == null ? "" : "IMG_" + c.TICKET_ID;
        clean(c);
        if (img != null) images.put("/images/" + c.IMAGE + ".jpg", img);
        db.complaints.add(c);
        return GSON.toJson(c.REGD_ID + "," + c.TICKET_ID);
    }

    private Object citizenRegistration(JsonObject b) {
        String id = opt(b, "strCitizenId", "0").trim();
        String name = required(b, "strName"), mobile = required(b, "strMobileNo").trim();
        byte[] img = image(b);
        Citizen other = byMobile(mobile), v;
        if (id.isEmpty() || id.equals("0")) {
            if (other != null) return Collections.emptyList();
            v = new Citizen();
            int max = 0;
            for (Citizen x : db.citizens) max = Math.max(max, num(x.ID));
            v.ID = String.valueOf(max + 1);
            clean(v);
            db.citizens.add(v);
        } else {
            v = find(db.citizens, id);
            if (v == null || (other != null && other != v)) return Collections.emptyList();
        }
        v.NAME = name;
        v.MOBILE = mobile;
        v.EMAIL = opt(b, "strEmail", v.EMAIL);
        v.AREA_ID = opt(b, "strAreaId", v.AREA_ID);
        v.WARD_ID = opt(b, "strWardId", v.WARD_ID);
        Named area = find(db.areas, v.AREA_ID);
        if ((v.WARD_ID.isEmpty() || v.WARD_ID.equals("0")) && area != null) v.WARD_ID = area.WARD_ID;
        if (img != null) {
            v.IMAGE = "citizen_" + v.ID + "_" + (++photoCounter) + ".jpg";
            v.IMAGE_FLAG = "";
            images.put("/photos/" + v.IMAGE, img);
        }
        return Collections.singletonList(citizenJson(v));
    }

    // ---- helpers ----
    private static final Comparator<Complaint> NEWEST = new Comparator<Complaint>() {
        public int compare(Complaint a, Complaint b) {
            int d = Long.compare(time(b.RECIEVED_DATE), time(a.RECIEVED_DATE));
            return d != 0 ? d : num(b.REGD_ID) - num(a.REGD_ID);
        }
    };

    private List<Object> complaintsJson(List<Complaint> list, String asker) {
        List<Object> out = new ArrayList<Object>();
        for (Complaint c : list) {
            Citizen who = find(db.citizens, c.CITIZEN_ID);
            Official o = find(db.officials, c.RESOLVED_BY);
            boolean res = resolved(c);
            Named type = find(db.complaintTypes, c.TYPE_ID);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("AREA_NAME", name(db.areas, c.AREA_ID));
            m.put("CITIZEN_ID", c.CITIZEN_ID);
            m.put("CITIZEN_IMAGE", who == null ? "" : who.IMAGE);
            m.put("COMPLAINANT_LOCATION", c.LANDMARK);
            m.put("COMPLAINANT_NAME", c.NAME);
            m.put("COMPLAINT_CAT", c.CAT_ID);
            m.put("COMPLAINT_IMAGE", c.IMAGE);
            m.put("COMPLAINT_LATLONG", c.LATLONG);
            m.put("COMPLAINT_STATUS", res ? "Resolved" : "Pending");
            m.put("COMPLAINT_TYPE", type == null ? "" : type.Name);
            m.put("GRIEV_MODE", c.GRIEV_MODE);
            m.put("IMAGE_FLAG", who == null ? "" : who.IMAGE_FLAG);
            m.put("RECIEVED_DATE", c.RECIEVED_DATE);
            m.put("SUPPORT_COUNT", String.valueOf(c.SUPPORTS.size()));
            m.put("SUPPORT_STATUS", yn(c.SUPPORTS.contains(asker)));
            m.put("TICKET_ID", c.TICKET_ID);
            m.put("REGD_ID", c.REGD_ID);
            m.put("COMPLAINANT_DETAIL", c.DETAIL);
            m.put("CLAP_COUNT", String.valueOf(c.CLAPS.size()));
            m.put("CLAP_STATUS", yn(c.CLAPS.contains(asker)));
            m.put("RESLV_RMRK", res ? c.RESLV_RMRK : "");
            m.put("RESOLVE_IMG", res ? c.RESOLVE_IMG : "");
            m.put("RESOLVE_TIME", res ? c.RESOLVE_DATE : "");
            m.put("RESOLV_LATLONG", res ? c.RESOLV_LATLONG : "");
            m.put("UPDT_BY", res && o != null ? o.NAME : "");
            m.put("WORD_NAME", name(db.wards, c.WARD_ID));
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> citizenJson(Citizen v) {
        String area = name(db.areas, v.AREA_ID), ward = name(db.wards, v.WARD_ID);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("CITIZEN_ID", v.ID);
        m.put("USER_NAME", v.NAME);
        m.put("MOBILENO", v.MOBILE);
        m.put("EMAIL", v.EMAIL);
        m.put("WARD_ID", v.WARD_ID);
        m.put("AREA_ID", v.AREA_ID);
        m.put("IMAGE", v.IMAGE);
        m.put("IMAGE_FLAG", v.IMAGE_FLAG);
        m.put("ADDRESS", area.isEmpty() || ward.isEmpty() ? area + ward : area + ", " + ward);
        return m;
    }

    /** Sorts rows by SCORE (highest first), then by name, and numbers them 1, 2, ... */
    private static void rank(List<Map<String, Object>> rows, final String nameKey, String rankKey) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int d = num((String) b.get("SCORE")) - num((String) a.get("SCORE"));
                return d != 0 ? d : ((String) a.get(nameKey)).compareToIgnoreCase((String) b.get(nameKey));
            }
        });
        for (int i = 0; i < rows.size(); i++) rows.get(i).put(rankKey, String.valueOf(i + 1));
    }

    private static <T> List<T> page(List<T> list, int start) {
        return start >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(start, Math.min(list.size(), start + PAGE)));
    }

    private static int start(String s) {
        int n = num(s);
        if (n < 0) throw new HttpError(400, "bad start: " + s);
        return n;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static long time(String s) {
        try { return new SimpleDateFormat(DATE_FMT).parse(s).getTime(); } catch (ParseException e) { return 0; }
    }

    /** How long a resolved complaint took, e.g. "3 days". */
    private static String took(Complaint c) {
        long min = Math.max(0, (time(c.RESOLVE_DATE) - time(c.RECIEVED_DATE)) / 60000);
        if (min < 60) return plural(Math.max(1, min), "minute");
        if (min < 24 * 60) return plural((min + 30) / 60, "hour");
        return plural((min + 12 * 60) / (24 * 60), "day");
    }

    private static String plural(long n, String unit) { return n + " " + unit + (n == 1 ? "" : "s"); }

    private static String yn(boolean b) { return b ? "Y" : "N"; }

    private static boolean resolved(Complaint c) { return !c.RESOLVE_DATE.isEmpty(); }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    /** Finds a seed record by its ID field (Named, Citizen, Official); null if none. */
    private static <T> T find(List<T> list, String id) {
        try {
            for (T t : list) {
                Field f = t.getClass().getDeclaredField("ID");
                if (id.equals(f.get(t))) return t;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(List<Named> list, String id) {
        Named n = find(list, id);
        return n == null ? "" : n.Name;
    }

    private Complaint complaint(String regdId) {
        for (Complaint c : db.complaints) if (c.REGD_ID.equals(regdId)) return c;
        throw new HttpError(404, "unknown complaint " + regdId);
    }

    private void knownCitizen(String id) {
        if (find(db.citizens, id) == null) throw new HttpError(404, "unknown citizen " + id);
    }

    private Citizen byMobile(String mobile) {
        for (Citizen v : db.citizens) if (v.MOBILE.equals(mobile)) return v;
        return null;
    }

    private int invitesFrom(String citizenId) {
        int n = 0;
        for (Invitation i : db.invitations) if (i.FROM.equals(citizenId)) n++;
        return n;
    }

    private boolean invited(String regdId, String from, String to) {
        for (Invitation i : db.invitations) if (i.REGD_ID.equals(regdId) && i.FROM.equals(from) && i.TO.equals(to)) return true;
        return false;
    }

    private int maxId(boolean regd) {
        int max = 0;
        for (Complaint c : db.complaints) max = Math.max(max, num(regd ? c.REGD_ID : c.TICKET_ID));
        return max;
    }

    private static JsonObject jsonBody(String body) {
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new HttpError(400, "body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static String opt(JsonObject b, String key, String dflt) {
        JsonElement v = b.get(key);
        if (v == null || v.isJsonNull()) return dflt;
        if (!v.isJsonPrimitive()) throw new HttpError(400, key + " must be a string");
        return v.getAsString();
    }

    private static String required(JsonObject b, String key) {
        String v = opt(b, key, "");
        if (v.trim().isEmpty()) throw new HttpError(400, "missing " + key);
        return v;
    }

    /** Decodes the "image" field (Base64 JPEG, possibly with line breaks); null when empty. */
    private static byte[] image(JsonObject b) {
        String s = opt(b, "image", "").trim();
        if (s.isEmpty()) return null;
        byte[] data = Base64.getMimeDecoder().decode(s);
        if (data.length == 0) throw new HttpError(400, "bad image");
        return data;
    }
}
