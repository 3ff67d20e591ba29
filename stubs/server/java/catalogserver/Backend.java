/*
 * Stand-in (replacement) of the app's backend for runs and tests: the state (in memory, seeded from
 * stubs/server/data) and every endpoint the app's APICall sends, each reply computed from that
 * state and the request. Not part of the app.
 */
package catalogserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Backend {
    static final String P = "/api/v2/user";

    /** One HTTP reply. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object tree) {
            return new Reply(code, "application/json; charset=utf-8", Json.write(tree).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A token was sent but is not a live login session, or a call that needs one came without it. */
    private static final class Unauthorized extends RuntimeException {
        Unauthorized() {
            super(null, null, false, false);
        }
    }

    /** A request the server refuses with {"status":"fail","message":...}. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private final File dataDir;
    private final Map<String, Object> seed;
    private final List<CatalogData> catalogs;
    private final SecureRandom random = new SecureRandom();

    /** Where the plain HTTP server answers, e.g. http://127.0.0.1:40123. Set by CatalogServer. */
    volatile String httpBase = "";

    // State, rebuilt from the seed by reset().
    private List<Map<String, Object>> users, addresses, sessions, appSessions, devices, catalogUsers,
            threads, messages, broadcasts, broadcastUsers, orders, formResponses, cloudFiles;
    private final Map<String, byte[]> zips = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    // Switches (see CatalogServer).
    boolean newerVersionRequired;
    int enterpriseCatalogId;
    int cloudFilePolls;
    final Map<Integer, Map<String, List<Long>>> withheld = new HashMap<>();
    final Map<Integer, List<String>> permissionOverride = new HashMap<>();
    boolean wrongZipSha256;

    @SuppressWarnings("unchecked")
    Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File seedFile = new File(dataDir, CatalogServer.SEED_FILE);
        this.seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        this.catalogs = CatalogData.loadAll(new File(dataDir, "catalogs"));
        reset();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> seedTable(String name) {
        List<Map<String, Object>> t = new ArrayList<>();
        List<Object> l = Json.arr(seed, name);
        if (l != null) for (Object o : l) if (o instanceof Map) t.add((Map<String, Object>) Json.copy(o));
        long max = 0;
        for (Map<String, Object> r : t) max = Math.max(max, Json.num(r, "id"));
        lastIds.put(name, Math.max(max, 1000));
        return t;
    }

    synchronized void reset() {
        lastIds.clear();
        users = seedTable("users");
        addresses = seedTable("user_addresses");
        sessions = seedTable("sessions");
        for (Map<String, Object> s : sessions) s.putIfAbsent("active", true);
        appSessions = seedTable("app_sessions");
        devices = seedTable("devices");
        catalogUsers = seedTable("catalog_users");
        threads = seedTable("message_threads");
        messages = seedTable("messages");
        broadcasts = seedTable("message_broadcasts");
        broadcastUsers = seedTable("message_broadcast_users");
        orders = seedTable("orders");
        formResponses = seedTable("form_responses");
        cloudFiles = seedTable("cloud_files");
        zips.clear();
        for (CatalogData c : catalogs) if (c.changed) c.restore();
        newerVersionRequired = false;
        enterpriseCatalogId = 0;
        cloudFilePolls = 0;
        withheld.clear();
        permissionOverride.clear();
        wrongZipSha256 = false;
    }

    private long nextId(String table) {
        long id = lastIds.getOrDefault(table, 1000L) + 1;
        lastIds.put(table, id);
        return id;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one request; method is the effective one (X-HTTP-Method-Override applied). */
    synchronized Reply handle(String method, String path, String body, String range) {
        try {
            if (path.startsWith("/files/")) return file(method, path.substring("/files/".length()), range);
            if (path.startsWith("/web/")) return web(path.substring("/web/".length()));
            if (!path.startsWith(P + "/")) return Reply.json(404, Json.of("status", "error", "message", "Not found"));
            Map<String, Object> req = parseBody(body);
            if (req == null) return Reply.json(400, Json.of("status", "error", "message", "The body is not a JSON object"));
            Map<String, Object> out = api(method + " " + path.substring(P.length()), req);
            if (out == null) return Reply.json(404, Json.of("status", "error", "message", "No such endpoint: " + method + " " + path));
            return Reply.json(200, out);
        } catch (Unauthorized e) {
            return Reply.json(401, Json.of("status", "error", "status_code", 401, "error", "invalid_login_session",
                    "error_code", 401, "message", "Invalid login session"));
        } catch (Fail e) {
            return Reply.json(200, Json.of("status", "fail", "status_code", 200, "message", e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseBody(String body) {
        if (body == null || body.trim().isEmpty()) return new LinkedHashMap<>();
        try {
            Object o = Json.parse(body);
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> api(String call, Map<String, Object> r) {
        switch (call) {
            case "POST /environment": return environment(r);
            case "PUT /session": return session(r);
            case "POST /enterprise": return enterprise(r);
            case "PUT /register": return register(r);
            case "PUT /auth/login": return login(r);
            case "PATCH /auth/logout": return logout(r);
            case "POST /countries": return Json.of("status", "success", "countries", Json.copy(seedList("countries")));
            case "POST /user": return userRead(r);
            case "PATCH /user": return userUpdate(r);
            case "PUT /user/address": return addressSave(r, false);
            case "PATCH /user/address": return addressSave(r, true);
            case "DELETE /user/address": return addressDelete(r);
            case "POST /catalogs": return catalogsOfUser(r);
            case "POST /catalogs/featured": return featured(r);
            case "POST /catalogs/search": return search(r);
            case "PUT /catalog/user": return catalogUserAdd(r);
            case "DELETE /catalog/user": return catalogUserRemove(r);
            case "PUT /catalog/users": return catalogShare(r);
            case "PUT /catalog/sync": return catalogSync(r);
            case "POST /catalog/status": return catalogStatus(r);
            case "PUT /catalog/patch": return catalogPatch(r);
            case "PUT /form/response": return formResponse(r);
            case "POST /messages": return messageThreads(r);
            case "PUT /message": return messageCreate(r);
            case "PUT /message/reply": return messageReply(r);
            case "POST /broadcasts": return broadcastsOfUser(r);
            case "POST /orders": return ordersOfUser(r);
            case "POST /order/packages": return packages(r);
            case "PUT /order": return orderCreate(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- lookups

    private List<Object> seedList(String name) {
        List<Object> l = Json.arr(seed, name);
        return l == null ? new ArrayList<>() : l;
    }

    CatalogData catalog(long id) {
        for (CatalogData c : catalogs) if (c.id == id) return c;
        return null;
    }

    private CatalogData publishedCatalog(Map<String, Object> r) {
        CatalogData c = catalog(Json.num(r, "catalog_id"));
        if (c == null || !c.isPublished()) throw new Fail("Catalog not available");
        return c;
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String key, long value) {
        for (Map<String, Object> row : table) if (Json.num(row, key) == value) return row;
        return null;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** "+91 98000-00001" -> "+919800000001". */
    private static String normalizePhone(String phone) {
        String d = digits(phone);
        return phone != null && phone.trim().startsWith("+") ? "+" + d : d;
    }

    private Map<String, Object> userByPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (Map<String, Object> u : users) if (digits(Json.str(u, "mobile")).equals(d)) return u;
        // a number without its country code matches a stored one that ends with it
        for (Map<String, Object> u : users) {
            String m = digits(Json.str(u, "mobile"));
            if (d.length() >= 10 && m.length() >= 10 && (m.endsWith(d) || d.endsWith(m))) return u;
        }
        return null;
    }

    /** The logged-in user, null for an anonymous call when anonymous calls are allowed. */
    private Map<String, Object> auth(Map<String, Object> r, boolean required) {
        String token = Json.str(r, "api_token");
        if (token.isEmpty()) {
            if (required) throw new Unauthorized();
            return null;
        }
        for (Map<String, Object> s : sessions) {
            if (token.equals(Json.str(s, "api_token")) && Json.bool(s, "active")) {
                String ls = Json.str(r, "login_session");
                if (!ls.isEmpty() && Json.num(r, "login_session") != Json.num(s, "id")) throw new Unauthorized();
                Map<String, Object> u = find(users, "id", Json.num(s, "user_id"));
                if (u == null) throw new Unauthorized();
                return u;
            }
        }
        throw new Unauthorized();
    }

    private Map<String, Object> sourceType(String title) {
        Map<String, Object> unknown = null;
        for (Object o : seedList("source_types")) {
            if (Json.str(o, "title").equalsIgnoreCase(title == null ? "" : title)) return Json.of("id", Json.num(o, "id"), "title", Json.str(o, "title"), "description", Json.str(o, "description"));
            if ("unknown".equals(Json.str(o, "title"))) unknown = Json.of("id", Json.num(o, "id"), "title", "unknown", "description", Json.str(o, "description"));
        }
        return unknown != null ? unknown : Json.of("id", 0, "title", "unknown", "description", "");
    }

    private Map<String, Object> sourceTypeById(long id) {
        for (Object o : seedList("source_types")) if (Json.num(o, "id") == id) return sourceType(Json.str(o, "title"));
        return sourceType("unknown");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> typeRow(String table, long id) {
        for (Object o : seedList(table)) if (Json.num(o, "id") == id) return (Map<String, Object>) Json.copy(o);
        return Json.of("id", id, "title", "", "description", "");
    }

    private long typeId(String table, String title) {
        for (Object o : seedList(table)) if (Json.str(o, "title").equalsIgnoreCase(title)) return Json.num(o, "id");
        return 0;
    }

    /** The state with its country, as an address carries it, or null for an unknown state id. */
    private Map<String, Object> state(long stateId) {
        for (Object c : seedList("countries")) {
            List<Object> states = Json.arr(c, "states");
            if (states == null) continue;
            for (Object s : states) {
                if (Json.num(s, "id") == stateId) {
                    return Json.of("id", stateId, "title", Json.str(s, "title"), "country_id", Json.num(c, "id"),
                            "country", Json.of("id", Json.num(c, "id"), "title", Json.str(c, "title"),
                                    "country_codes_iso2", Json.str(c, "country_codes_iso2"),
                                    "country_codes_iso3", Json.str(c, "country_codes_iso3"),
                                    "dial_code", Json.str(c, "dial_code")));
                }
            }
        }
        return null;
    }

    private long countryOfPhone(String phone) {
        String d = phone.startsWith("+") ? digits(phone) : "";
        long best = 0;
        int bestLen = 0;
        for (Object c : seedList("countries")) {
            String dial = digits(Json.str(c, "dial_code"));
            if (!dial.isEmpty() && d.startsWith(dial) && dial.length() > bestLen) {
                best = Json.num(c, "id");
                bestLen = dial.length();
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- JSON shapes the app parses

    private Map<String, Object> userJson(Map<String, Object> u) {
        if (u == null) return null;
        String first = Json.str(u, "first_name"), last = Json.str(u, "last_name");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : addresses) if (Json.num(a, "user_id") == Json.num(u, "id")) list.add(addressJson(a));
        return Json.of("id", Json.num(u, "id"), "created_at", Json.str(u, "created_at"), "updated_at", Json.str(u, "updated_at"),
                "activated_at", Json.str(u, "activated_at"), "prefix_name", "", "first_name", first, "middle_name", "",
                "last_name", last, "email", Json.str(u, "email"), "mobile", Json.str(u, "mobile"),
                "country_id", Json.num(u, "country_id"), "is_enabled", true,
                "is_email_verified", Json.bool(u, "is_email_verified"), "is_mobile_verified", Json.bool(u, "is_mobile_verified"),
                "is_portal_user", false, "user_portal_role_id", 0, "is_business_user", Json.bool(u, "is_business_user"),
                "name", (first + " " + last).trim(),
                "user_profile", Json.of("id", Json.num(u, "id"), "created_at", Json.str(u, "created_at"), "updated_at", Json.str(u, "updated_at"),
                        "user_id", Json.num(u, "id"), "dob", Json.str(u, "dob"), "gender", Json.str(u, "gender")),
                "user_addresses", list);
    }

    private Map<String, Object> shortUserJson(long userId) {
        Map<String, Object> u = userJson(find(users, "id", userId));
        if (u == null) return null;
        u.remove("user_profile");
        u.remove("user_addresses");
        return u;
    }

    private Map<String, Object> addressJson(Map<String, Object> a) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (String k : new String[]{"id", "user_id", "full_name", "phone_number", "alternate_phone_number", "title",
                "line_1", "line_2", "city", "pin", "state_id", "latitude", "longitude", "landmark", "rank"}) {
            Object v = a.get(k);
            j.put(k, v == null ? ("id".equals(k) || "user_id".equals(k) || "state_id".equals(k) || "rank".equals(k) ? (Object) 0L : "") : v);
        }
        j.put("state", state(Json.num(a, "state_id")));
        return j;
    }

    private Map<String, Object> deviceJson(Map<String, Object> d) {
        return Json.of("bundle_package", Json.str(d, "package"), "version_code", Json.num(d, "version_code"),
                "version_name", Json.str(d, "version_name"), "online_at", Json.str(d, "online_at"),
                "source_type_id", Json.num(d, "source_type_id"), "user_id", Json.num(d, "user_id"),
                "catalog_id", Json.num(d, "catalog_id"), "latitude", Json.str(d, "latitude"), "longitude", Json.str(d, "longitude"),
                "city", "", "state", "", "sub_state", "", "country", "");
    }

    private Map<String, Object> listing(CatalogData c) {
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) Json.copy(c.listing);
        l.put("id", (long) c.id);
        l.remove("permissions");
        return l;
    }

    private Map<String, Object> catalogUserJson(Map<String, Object> cu) {
        CatalogData c = catalog(Json.num(cu, "catalog_id"));
        long sharer = Json.num(cu, "sharedby_user_id");
        return Json.of("id", Json.num(cu, "id"), "catalog_id", Json.num(cu, "catalog_id"), "user_id", Json.num(cu, "user_id"),
                "is_added", Json.bool(cu, "is_added"), "created_at", Json.str(cu, "created_at"),
                "catalog", c == null ? null : listing(c), "sharedby_user", sharer > 0 ? shortUserJson(sharer) : null);
    }

    /** The permission objects for a catalog: its permissions.json, all seeded kinds when absent, or the switch. */
    private List<Object> permissionsJson(CatalogData c) {
        List<Object> out = new ArrayList<>();
        List<String> only = permissionOverride.get(c.id);
        List<Object> kinds = seedList("permissions");
        if (only == null && c.permissions != null) {
            for (Object p : c.permissions) out.add(Json.copy(p));
            return out;
        }
        for (int k = 0; k < kinds.size(); k++) {
            String slug = Json.str(kinds.get(k), "slug");
            if (only != null && !only.contains(slug)) continue;
            Object own = null;
            if (c.permissions != null) for (Object p : c.permissions) if (slug.equals(Json.str(p, "slug"))) own = p;
            out.add(own != null ? Json.copy(own) : Json.of("id", (long) c.id * 100 + k + 1, "name", Json.str(kinds.get(k), "name"),
                    "slug", slug, "description", Json.str(kinds.get(k), "description")));
        }
        return out;
    }

    private List<String> permissionSlugs(CatalogData c) {
        List<String> out = new ArrayList<>();
        for (Object p : permissionsJson(c)) out.add(Json.str(p, "slug"));
        return out;
    }

    // ---------------------------------------------------------------- start-up calls

    private boolean isEnterprisePackage(String pkg) {
        return enterpriseCatalogFor(pkg) > 0;
    }

    private long enterpriseCatalogFor(String pkg) {
        if (enterpriseCatalogId > 0) return enterpriseCatalogId;
        Map<String, Object> apps = Json.obj(seed, "enterprise_apps");
        if (apps != null && apps.containsKey(pkg)) return Json.num(apps, pkg);
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        if (last.length() > 1 && (last.charAt(0) == 'c' || last.charAt(0) == 'C') && last.substring(1).matches("\\d+")) {
            return Long.parseLong(last.substring(1));
        }
        return 0;
    }

    private Map<String, Object> environment(Map<String, Object> r) {
        String pkg = Json.str(Json.obj(r, "data"), "package");
        Map<String, Object> env = Json.obj(seed, "environment");
        String base = httpBase;
        List<Object> configs = new ArrayList<>();
        configs.add(Json.of("id", 1, "title", "api_base_url", "config", base));
        configs.add(Json.of("id", 2, "title", "image_base_url", "config", base + "/files"));
        configs.add(Json.of("id", 3, "title", "shortlink_base_url", "config", base + "/s"));
        configs.add(Json.of("id", 4, "title", "website_base_url", "config", base + "/web"));
        return Json.of("status", "success", "package", pkg,
                "source", isEnterprisePackage(pkg) ? "enterprise_app" : "mini_app",
                "environment", Json.of("id", Json.num(env, "id"), "title", Json.str(env, "title"),
                        "description", Json.str(env, "description"), "environment_configs", configs));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Json.toLong(x[i].replaceAll("[^0-9]", "")) : 0;
            long q = i < y.length ? Json.toLong(y[i].replaceAll("[^0-9]", "")) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private Map<String, Object> session(Map<String, Object> r) {
        Map<String, Object> data = Json.obj(r, "data");
        String platform = Json.str(data, "platform");
        String version = Json.str(data, "version");
        Map<String, Object> pv = Json.obj(Json.obj(seed, "app_versions"), platform.isEmpty() ? "android" : platform);
        Map<String, Object> current = null;
        String latest = "";
        List<Object> versions = Json.arr(pv, "versions");
        if (versions != null) {
            for (Object v : versions) {
                String vv = Json.str(v, "version");
                if (latest.isEmpty() || compareVersions(vv, latest) > 0) latest = vv;
                if (!version.isEmpty() && compareVersions(vv, version) <= 0
                        && (current == null || compareVersions(vv, Json.str(current, "version")) > 0)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) v;
                    current = m;
                }
            }
        }
        String minimum = Json.str(pv, "minimum");
        boolean required = newerVersionRequired || current == null || version.isEmpty()
                || (!minimum.isEmpty() && compareVersions(version, minimum) < 0);
        if (required) {
            return Json.of("status", "success", "message", "A newer version of the app is required",
                    "latest_version", latest);
        }
        Map<String, Object> s = Json.of("id", nextId("app_sessions"), "uid", Json.str(data, "uid"), "version", version,
                "package", Json.str(data, "package"), "platform", platform, "catalog_id", Json.num(r, "catalog_id"),
                "created_at", now());
        appSessions.add(s);
        return Json.of("status", "success",
                "app_version", Json.of("id", Json.num(current, "id"), "version", Json.str(current, "version"),
                        "change_log", Json.str(current, "change_log"), "platform", platform),
                "app_session", Json.of("id", Json.num(s, "id")));
    }

    private Map<String, Object> enterprise(Map<String, Object> r) {
        String pkg = Json.str(Json.obj(r, "data"), "package");
        long id = enterpriseCatalogFor(pkg);
        CatalogData c = id > 0 ? catalog(id) : null;
        if (c == null) throw new Fail("No enterprise catalog for " + pkg);
        return Json.of("status", "success", "catalog", listing(c));
    }

    private Map<String, Object> storeDevice(Map<String, Object> device, Map<String, Object> r, long userId) {
        String udid = Json.str(device, "device_udid");
        Map<String, Object> d = null;
        for (Map<String, Object> x : devices) if (Json.str(x, "device_udid").equals(udid)) d = x;
        if (d == null) {
            d = Json.of("id", nextId("devices"), "device_udid", udid);
            devices.add(d);
        }
        if (device.containsKey("package")) d.put("package", Json.str(device, "package"));
        if (device.containsKey("version_code")) d.put("version_code", Json.num(device, "version_code"));
        if (device.containsKey("version_name")) d.put("version_name", Json.str(device, "version_name"));
        if (device.containsKey("push_token")) d.put("push_token", Json.str(device, "push_token"));
        if (device.containsKey("catalog_id")) d.put("catalog_id", Json.num(device, "catalog_id"));
        d.put("user_id", userId);
        d.put("source_type_id", Json.num(sourceType(Json.str(r, "source")), "id"));
        d.put("latitude", Json.str(r, "latitude"));
        d.put("longitude", Json.str(r, "longitude"));
        d.put("app_session", Json.num(r, "app_session"));
        d.put("online_at", now());
        return d;
    }

    private Map<String, Object> register(Map<String, Object> r) {
        Map<String, Object> device = Json.obj(Json.obj(r, "data"), "device");
        if (device == null || Json.str(device, "device_udid").isEmpty()) throw new Fail("device is required");
        Map<String, Object> d = storeDevice(device, r, Json.num(device, "user_id"));
        return Json.of("status", "success", "device", deviceJson(d));
    }

    private Map<String, Object> login(Map<String, Object> r) {
        Map<String, Object> data = Json.obj(r, "data");
        String phone = normalizePhone(Json.str(data, "phone"));
        if (digits(phone).length() < 6) throw new Fail("A valid phone number is required");
        Map<String, Object> u = userByPhone(phone);
        String now = now();
        if (u == null) {
            u = Json.of("id", nextId("users"), "mobile", phone, "first_name", "", "last_name", "", "email", "",
                    "country_id", countryOfPhone(phone), "created_at", now);
            users.add(u);
        }
        if (!Json.bool(u, "is_mobile_verified")) {
            u.put("is_mobile_verified", true);
            u.put("activated_at", now);
        }
        u.put("updated_at", now);
        Map<String, Object> s = Json.of("id", nextId("sessions"), "user_id", Json.num(u, "id"), "api_token", hex(20),
                "app_session", Json.num(r, "app_session"), "active", true, "created_at", now);
        sessions.add(s);
        Map<String, Object> device = Json.obj(data, "device");
        Map<String, Object> d = device == null ? null : storeDevice(device, r, Json.num(u, "id"));
        return Json.of("status", "success",
                "login_session", Json.of("id", Json.num(s, "id"), "user_id", Json.num(s, "user_id"), "api_token", Json.str(s, "api_token")),
                "user", userJson(u), "device", d == null ? null : deviceJson(d));
    }

    private Map<String, Object> logout(Map<String, Object> r) {
        auth(r, true);
        String token = Json.str(r, "api_token");
        for (Map<String, Object> s : sessions) if (token.equals(Json.str(s, "api_token"))) s.put("active", false);
        Map<String, Object> device = Json.obj(Json.obj(r, "data"), "device");
        Map<String, Object> d = device == null ? null : storeDevice(device, r, 0);
        return Json.of("status", "success", "device", d == null ? null : deviceJson(d));
    }

    // ---------------------------------------------------------------- user and addresses

    private Map<String, Object> userRead(Map<String, Object> r) {
        return Json.of("status", "success", "user", userJson(auth(r, true)));
    }

    private Map<String, Object> userUpdate(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        Map<String, Object> data = Json.obj(r, "data");
        if (data == null || data.isEmpty()) throw new Fail("Nothing to update");
        String email = Json.str(data, "email").trim();
        if (data.containsKey("email") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("The email address is not valid");
        for (String k : new String[]{"first_name", "last_name"}) if (data.containsKey(k)) u.put(k, Json.str(data, k).trim());
        if (data.containsKey("email") && !email.equalsIgnoreCase(Json.str(u, "email"))) {
            u.put("email", email);
            u.put("is_email_verified", false);
        }
        u.put("updated_at", now());
        return Json.of("status", "success", "user", userJson(u));
    }

    private Map<String, Object> addressSave(Map<String, Object> r, boolean update) {
        Map<String, Object> u = auth(r, true);
        Map<String, Object> in = Json.obj(Json.obj(r, "data"), "address");
        if (in == null) throw new Fail("address is required");
        for (String k : new String[]{"full_name", "line_1", "city", "pin", "phone_number"}) {
            if (Json.str(in, k).trim().isEmpty()) throw new Fail(k + " is required");
        }
        long stateId = Json.num(in, "state_id");
        if (state(stateId) == null) throw new Fail("Choose a state");
        Map<String, Object> a;
        if (update) {
            a = find(addresses, "id", Json.num(r, "user_address_id"));
            if (a == null || Json.num(a, "user_id") != Json.num(u, "id")) throw new Fail("Address not found");
        } else {
            long rank = 0;
            for (Map<String, Object> x : addresses) if (Json.num(x, "user_id") == Json.num(u, "id")) rank = Math.max(rank, Json.num(x, "rank"));
            a = Json.of("id", nextId("user_addresses"), "user_id", Json.num(u, "id"), "rank", rank + 1);
            addresses.add(a);
        }
        for (String k : new String[]{"full_name", "title", "line_1", "line_2", "landmark", "city", "pin", "phone_number", "alternate_phone_number"}) {
            a.put(k, Json.str(in, k).trim());
        }
        a.put("state_id", stateId);
        a.put("latitude", Json.str(r, "latitude"));
        a.put("longitude", Json.str(r, "longitude"));
        return Json.of("status", "success", "user_address", addressJson(a));
    }

    private Map<String, Object> addressDelete(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        Map<String, Object> a = find(addresses, "id", Json.num(r, "user_address_id"));
        if (a == null || Json.num(a, "user_id") != Json.num(u, "id")) throw new Fail("Address not found");
        addresses.remove(a);
        return Json.of("status", "success", "user_address", Json.of("id", Json.num(a, "id")));
    }

    // ---------------------------------------------------------------- catalog lists

    private Map<String, Object> catalogsOfUser(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> cu : catalogUsers) {
            if (Json.num(cu, "user_id") == Json.num(u, "id") && catalog(Json.num(cu, "catalog_id")) != null) list.add(catalogUserJson(cu));
        }
        Map<String, Object> user = userJson(u);
        user.put("catalog_users", list);
        return Json.of("status", "success", "user", user);
    }

    private Map<String, Object> featured(Map<String, Object> r) {
        auth(r, false);
        List<Object> out = new ArrayList<>();
        List<Object> seeded = seedList("featured_catalogs");
        if (!seeded.isEmpty()) {
            List<Object> sorted = new ArrayList<>(seeded);
            sorted.sort((a, b) -> Long.compare(Json.num(a, "rank"), Json.num(b, "rank")));
            for (Object f : sorted) {
                CatalogData c = catalog(Json.num(f, "catalog_id"));
                if (c != null && c.isPublished()) {
                    out.add(Json.of("id", Json.num(f, "id"), "rank", Json.num(f, "rank"), "catalog_id", (long) c.id, "catalog", listing(c)));
                }
            }
        } else {
            int rank = 0;
            for (CatalogData c : catalogs) {
                if (c.isPublished()) out.add(Json.of("id", (long) c.id, "rank", ++rank, "catalog_id", (long) c.id, "catalog", listing(c)));
            }
        }
        return Json.of("status", "success", "catalogs", out);
    }

    private Map<String, Object> search(Map<String, Object> r) {
        auth(r, false);
        String q = Json.str(Json.obj(r, "data"), "query").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw new Fail("Type something to search for");
        List<Object> out = new ArrayList<>();
        for (CatalogData c : catalogs) {
            if (!c.isPublished()) continue;
            String hay = (c.id + " " + Json.str(c.listing, "title") + " " + Json.str(c.listing, "description") + " "
                    + Json.str(c.listing, "uid") + " " + Json.str(c.listing, "hash_id")).toLowerCase(Locale.ROOT);
            if (hay.contains(q)) out.add(listing(c));
        }
        return Json.of("status", "success", "query", q, "catalogs", out);
    }

    private Map<String, Object> catalogUser(long catalogId, long userId) {
        for (Map<String, Object> cu : catalogUsers) {
            if (Json.num(cu, "catalog_id") == catalogId && Json.num(cu, "user_id") == userId) return cu;
        }
        return null;
    }

    private Map<String, Object> catalogUserAdd(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        CatalogData c = catalog(Json.num(r, "catalog_id"));
        if (c == null) throw new Fail("Catalog not available");
        Map<String, Object> cu = catalogUser(c.id, Json.num(u, "id"));
        if (cu == null) {
            cu = Json.of("id", nextId("catalog_users"), "catalog_id", (long) c.id, "user_id", Json.num(u, "id"), "created_at", now());
            catalogUsers.add(cu);
        }
        cu.put("is_added", true);
        return Json.of("status", "success", "catalog_user", catalogUserJson(cu));
    }

    private Map<String, Object> catalogUserRemove(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        Map<String, Object> cu = catalogUser(Json.num(r, "catalog_id"), Json.num(u, "id"));
        if (cu == null) throw new Fail("The catalog is not in your list");
        catalogUsers.remove(cu);
        return Json.of("status", "success", "catalog_id", Json.num(r, "catalog_id"));
    }

    private Map<String, Object> catalogShare(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        CatalogData c = publishedCatalog(r);
        List<Object> phones = Json.arr(Json.obj(r, "data"), "phones");
        if (phones == null || phones.isEmpty()) throw new Fail("Choose at least one phone number");
        List<Object> fresh = new ArrayList<>(), verified = new ArrayList<>(), unverified = new ArrayList<>();
        for (Object p : phones) {
            String phone = normalizePhone(String.valueOf(p));
            if (digits(phone).length() < 6) continue;
            Map<String, Object> target = userByPhone(phone);
            if (target == null) {
                target = Json.of("id", nextId("users"), "mobile", phone, "first_name", "", "last_name", "", "email", "",
                        "country_id", countryOfPhone(phone), "created_at", now(), "is_mobile_verified", false);
                users.add(target);
                fresh.add(String.valueOf(p));
            } else if (Json.bool(target, "is_mobile_verified")) {
                verified.add(String.valueOf(p));
            } else {
                unverified.add(String.valueOf(p));
            }
            if (Json.num(target, "id") != Json.num(u, "id") && catalogUser(c.id, Json.num(target, "id")) == null) {
                catalogUsers.add(Json.of("id", nextId("catalog_users"), "catalog_id", (long) c.id, "user_id", Json.num(target, "id"),
                        "is_added", false, "sharedby_user_id", Json.num(u, "id"), "created_at", now()));
            }
        }
        return Json.of("status", "success", "catalog_id", (long) c.id,
                "mobiles", Json.of("new", fresh, "verified", verified, "unverified", unverified));
    }

    // ---------------------------------------------------------------- catalog sync, status, patch, files

    private Map<String, Object> cloudFileJson(Map<String, Object> f) {
        return Json.of("id", Json.num(f, "id"), "catalog_id", Json.num(f, "catalog_id"), "hash_id", Json.str(f, "hash_id"),
                "status", Json.str(f, "status"), "uri", Json.str(f, "uri"), "ext", Json.str(f, "ext"),
                "byte", Json.num(f, "byte"), "metadata", Json.str(f, "metadata"));
    }

    /** Zips the JSON under its own name and records a cloud file for it. */
    private Map<String, Object> newCloudFile(CatalogData c, byte[] json, String kind) {
        String hash = hex(16);
        String jsonName = kind + "_" + c.id + "_" + hash + ".json";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry(jsonName));
            zos.write(json);
            zos.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] zip = bos.toByteArray();
        String zipName = hash + ".zip";
        String metadata = Json.write(Json.of("file", zipName,
                "json", Json.of("file", jsonName, "byte", (long) json.length, "sha256", sha256(json)),
                "zip", Json.of("file", zipName, "byte", (long) zip.length, "sha256", wrongZipSha256 ? sha256(json) : sha256(zip))));
        Map<String, Object> f = Json.of("id", nextId("cloud_files"), "catalog_id", (long) c.id, "hash_id", hash,
                "status", cloudFilePolls > 0 ? "requested" : "ready", "polls_left", (long) cloudFilePolls,
                "uri", "cloud/" + hash, "ext", "zip", "byte", (long) zip.length, "metadata", metadata, "kind", kind,
                "created_at", now());
        cloudFiles.add(f);
        zips.put("cloud/" + zipName, zip);
        return f;
    }

    private Map<String, Object> catalogSync(Map<String, Object> r) {
        auth(r, false);
        CatalogData c = publishedCatalog(r);
        if (c.content == null) throw new Fail("The catalog has no content yet");
        String sent = Json.str(Json.obj(r, "data"), "catalog_updated_at");
        Map<String, Object> out = Json.of("status", "success", "catalog_id", (long) c.id, "catalog_updated_at", c.updatedAt(),
                "catalog_last_updated_at", c.updatedAt(), "permissions", permissionsJson(c));
        if (!sent.isEmpty() && sent.equals(c.updatedAt())) return out; // already up to date: no cloud file
        out.put("cloud_file", cloudFileJson(newCloudFile(c, c.syncJson(withheld.get(c.id)), "catalog")));
        return out;
    }

    private Map<String, Object> catalogStatus(Map<String, Object> r) {
        auth(r, false);
        String hash = Json.str(r, "cloud_file_hash_id");
        Map<String, Object> f = null;
        for (Map<String, Object> x : cloudFiles) if (Json.str(x, "hash_id").equals(hash)) f = x;
        if (f == null || Json.num(f, "catalog_id") != Json.num(r, "catalog_id")) throw new Fail("Cloud file not found");
        long left = Json.num(f, "polls_left") - 1;
        f.put("polls_left", Math.max(left, 0));
        f.put("status", left > 0 ? "processing" : "ready");
        return Json.of("status", "success", "catalog_id", Json.num(f, "catalog_id"), "cloud_file", cloudFileJson(f));
    }

    private Map<String, Object> catalogPatch(Map<String, Object> r) {
        auth(r, false);
        CatalogData c = publishedCatalog(r);
        if (c.content == null) throw new Fail("The catalog has no content yet");
        Map<String, Object> data = Json.obj(r, "data");
        boolean any = false;
        for (String s : CatalogData.SECTIONS) {
            List<Object> ids = Json.arr(data, s);
            if (ids != null && !ids.isEmpty()) any = true;
        }
        if (!any) throw new Fail("Nothing to patch");
        return Json.of("status", "success", "catalog_id", (long) c.id,
                "cloud_file", cloudFileJson(newCloudFile(c, c.patchJson(data), "patch")));
    }

    private Reply file(String method, String rel, String range) {
        byte[] data = zips.get(rel);
        String type = "application/zip";
        if (data == null) {
            File f = null;
            for (CatalogData c : catalogs) if ((f = c.file(rel)) != null) break;
            if (f == null) {
                // an image asked for in a size ("<uri>-md.png") that only exists as "<uri>.png"
                String alt = rel.replaceFirst("-(xs|sm|md|lg|xl|xxl|orig|original)(\\.[A-Za-z0-9]+)$", "$2");
                if (!alt.equals(rel)) for (CatalogData c : catalogs) if ((f = c.file(alt)) != null) break;
            }
            if (f == null) return Reply.json(404, Json.of("status", "error", "message", "No such file: " + rel));
            try {
                data = Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                return Reply.json(500, Json.of("status", "error", "message", e.toString()));
            }
            String t = null;
            try {
                t = Files.probeContentType(f.toPath());
            } catch (IOException ignored) {
                // falls back below
            }
            type = t != null ? t : "application/octet-stream";
        }
        int total = data.length;
        int from = 0, to = total - 1, code = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, total - Integer.parseInt(spec.substring(1)));
                } else {
                    from = Integer.parseInt(spec.substring(0, dash));
                    if (dash < spec.length() - 1) to = Math.min(total - 1, Integer.parseInt(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                from = total; // unsatisfiable
            }
            if (from >= total || from > to) {
                Reply bad = new Reply(416, "text/plain", new byte[0]);
                bad.headers.put("Content-Range", "bytes */" + total);
                return bad;
            }
            code = 206;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        Reply rep = new Reply(code, type, "HEAD".equals(method) ? null : part);
        rep.headers.put("Accept-Ranges", "bytes");
        if (code == 206) rep.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + total);
        return rep;
    }

    private Reply web(String name) {
        File f = new File(new File(dataDir, "web"), name.replaceAll("[^A-Za-z0-9_-]", "") + ".html");
        if (!f.isFile()) return new Reply(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        try {
            return new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- forms

    private Map<String, Object> formResponse(Map<String, Object> r) {
        Map<String, Object> u = auth(r, false);
        CatalogData c = publishedCatalog(r);
        long formId = Json.num(r, "form_id");
        if (c.content == null || c.findIn("forms", formId) == null) throw new Fail("Form not found");
        Map<String, Object> response = Json.obj(Json.obj(r, "data"), "response");
        if (response == null) throw new Fail("response is required");
        Map<String, Object> fr = Json.of("id", nextId("form_responses"), "catalog_id", (long) c.id, "form_id", formId,
                "user_id", u == null ? 0L : Json.num(u, "id"), "response", Json.copy(response), "source", Json.str(r, "source"),
                "created_at", now());
        formResponses.add(fr);
        return Json.of("status", "success", "message", "Response received",
                "form_response", Json.of("id", Json.num(fr, "id"), "catalog_id", (long) c.id, "form_id", formId, "created_at", Json.str(fr, "created_at")));
    }

    // ---------------------------------------------------------------- messages and broadcasts

    private Map<String, Object> messageJson(Map<String, Object> m) {
        return Json.of("id", Json.num(m, "id"), "created_at", Json.str(m, "created_at"), "updated_at", Json.str(m, "updated_at"),
                "creator_user_id", Json.num(m, "creator_user_id"), "message_thread_id", Json.num(m, "message_thread_id"),
                "message_status_id", Json.num(m, "message_status_id"), "message", Json.str(m, "message"),
                "latitude", Json.str(m, "latitude"), "longitude", Json.str(m, "longitude"), "reverse_geocode", "",
                "is_note", false, "read_by_user_at", Json.str(m, "read_by_user_at"), "read_by_business_at", Json.str(m, "read_by_business_at"),
                "source_type_id", Json.num(m, "source_type_id"),
                "creator_user", shortUserJson(Json.num(m, "creator_user_id")),
                "message_status", typeRow("message_statuses", Json.num(m, "message_status_id")),
                "source_type", sourceTypeById(Json.num(m, "source_type_id")));
    }

    private Map<String, Object> threadJson(Map<String, Object> t) {
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> m : messages) if (Json.num(m, "message_thread_id") == Json.num(t, "id")) replies.add(messageJson(m));
        long assigned = Json.num(t, "assigned_user_id");
        return Json.of("id", Json.num(t, "id"), "catalog_id", Json.num(t, "catalog_id"), "message_type_id", Json.num(t, "message_type_id"),
                "created_at", Json.str(t, "created_at"), "updated_at", Json.str(t, "updated_at"),
                "message_status_id", Json.num(t, "message_status_id"), "creator_user_id", Json.num(t, "creator_user_id"),
                "assigned_user_id", assigned, "product_id", Json.num(t, "product_id"), "category_id", Json.num(t, "category_id"),
                "order_id", Json.num(t, "order_id"), "catalog_address_id", Json.num(t, "catalog_address_id"),
                "message_broadcast_id", Json.num(t, "message_broadcast_id"), "reference_message_thread_id", 0,
                "title", Json.str(t, "title"), "alternate_name", "", "alternate_email", "",
                "latitude", Json.str(t, "latitude"), "longitude", Json.str(t, "longitude"), "reverse_geocode", "",
                "source_type_id", Json.num(t, "source_type_id"),
                "creator_user", shortUserJson(Json.num(t, "creator_user_id")),
                "assigned_user", assigned > 0 ? shortUserJson(assigned) : null,
                "message_type", typeRow("message_types", Json.num(t, "message_type_id")),
                "message_status", typeRow("message_statuses", Json.num(t, "message_status_id")),
                "source_type", sourceTypeById(Json.num(t, "source_type_id")),
                "reply_messages", replies);
    }

    private Map<String, Object> addMessage(Map<String, Object> t, long userId, String text, String source, String lat, String lng) {
        String now = now();
        Map<String, Object> m = Json.of("id", nextId("messages"), "message_thread_id", Json.num(t, "id"), "creator_user_id", userId,
                "message", text, "latitude", lat, "longitude", lng, "source_type_id", Json.num(sourceType(source), "id"),
                "message_status_id", typeId("message_statuses", "new"), "created_at", now, "updated_at", now);
        messages.add(m);
        t.put("updated_at", now);
        return m;
    }

    private Map<String, Object> newThread(CatalogData c, Map<String, Object> u, String type, String title, Map<String, Object> r) {
        String now = now();
        Map<String, Object> t = Json.of("id", nextId("message_threads"), "catalog_id", (long) c.id,
                "message_type_id", typeId("message_types", type), "message_status_id", typeId("message_statuses", "open"),
                "creator_user_id", Json.num(u, "id"), "assigned_user_id", Json.num(Json.obj(seed, "catalog_business_users"), String.valueOf(c.id)),
                "title", title, "latitude", Json.str(r, "latitude"), "longitude", Json.str(r, "longitude"),
                "source_type_id", Json.num(sourceType(Json.str(r, "source")), "id"), "created_at", now, "updated_at", now);
        threads.add(t);
        return t;
    }

    private Map<String, Object> messageThreads(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        long catalogId = Json.num(r, "catalog_id");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : threads) {
            if (Json.num(t, "catalog_id") == catalogId && Json.num(t, "creator_user_id") == Json.num(u, "id")) out.add(threadJson(t));
        }
        return Json.of("status", "success", "catalog_id", catalogId, "message_threads", out);
    }

    private Map<String, Object> messageCreate(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        CatalogData c = publishedCatalog(r);
        Map<String, Object> in = Json.obj(Json.obj(r, "data"), "message");
        String title = Json.str(in, "title").trim(), text = Json.str(in, "message").trim();
        if (text.isEmpty()) throw new Fail("Write a message");
        long productId = Json.num(in, "product_id"), categoryId = Json.num(in, "category_id");
        if (productId > 0 && c.findIn("products", productId) == null) throw new Fail("Product not found");
        if (categoryId > 0 && c.findIn("categories", categoryId) == null) throw new Fail("Category not found");
        if (title.isEmpty()) {
            Map<String, Object> about = productId > 0 ? c.findIn("products", productId) : categoryId > 0 ? c.findIn("categories", categoryId) : null;
            title = about != null ? Json.str(about, "title") : Json.str(c.listing, "title");
        }
        Map<String, Object> t = newThread(c, u, "enquiry", title, r);
        t.put("product_id", productId);
        t.put("category_id", categoryId);
        addMessage(t, Json.num(u, "id"), text, Json.str(r, "source"), Json.str(r, "latitude"), Json.str(r, "longitude"));
        return Json.of("status", "success", "message_thread", threadJson(t));
    }

    private Map<String, Object> messageReply(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        Map<String, Object> t = find(threads, "id", Json.num(r, "message_thread_id"));
        if (t == null || Json.num(t, "catalog_id") != Json.num(r, "catalog_id") || Json.num(t, "creator_user_id") != Json.num(u, "id")) {
            throw new Fail("Conversation not found");
        }
        Map<String, Object> in = Json.obj(Json.obj(r, "data"), "message");
        String text = Json.str(in, "message").trim();
        if (text.isEmpty()) throw new Fail("Write a message");
        addMessage(t, Json.num(u, "id"), text, Json.str(in, "source"), Json.str(in, "latitude"), Json.str(in, "longitude"));
        return Json.of("status", "success", "message_thread", threadJson(t));
    }

    /** Switch: the catalog's side answers in a conversation. */
    synchronized long businessReply(long threadId, String text) {
        Map<String, Object> t = find(threads, "id", threadId);
        if (t == null) throw new IllegalArgumentException("no thread " + threadId);
        long from = Json.num(t, "assigned_user_id");
        if (from == 0) from = Json.num(Json.obj(seed, "catalog_business_users"), String.valueOf(Json.num(t, "catalog_id")));
        return Json.num(addMessage(t, from, text, "telmelix_business", "", ""), "id");
    }

    private Map<String, Object> broadcastsOfUser(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        long catalogId = Json.num(r, "catalog_id");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : broadcasts) {
            if (Json.num(b, "catalog_id") != catalogId) continue;
            Map<String, Object> bu = null;
            for (Map<String, Object> x : broadcastUsers) {
                if (Json.num(x, "message_broadcast_id") == Json.num(b, "id") && Json.num(x, "user_id") == Json.num(u, "id")) bu = x;
            }
            if (bu == null) {
                bu = Json.of("id", nextId("message_broadcast_users"), "message_broadcast_id", Json.num(b, "id"), "user_id", Json.num(u, "id"),
                        "catalog_id", catalogId, "created_at", Json.str(b, "created_at"));
                broadcastUsers.add(bu);
            }
            out.add(Json.of("id", Json.num(bu, "id"), "created_at", Json.str(bu, "created_at"), "updated_at", Json.str(bu, "created_at"),
                    "user_id", Json.num(u, "id"), "catalog_id", catalogId, "message_broadcast_id", Json.num(b, "id"),
                    "message_thread_id", 0,
                    "message_broadcast", Json.of("id", Json.num(b, "id"), "created_at", Json.str(b, "created_at"),
                            "updated_at", Json.str(b, "created_at"), "catalog_id", catalogId,
                            "message_type_id", typeId("message_types", "broadcast"), "message_status_id", typeId("message_statuses", "open"),
                            "creator_user_id", Json.num(b, "creator_user_id"), "product_id", Json.num(b, "product_id"),
                            "catalog_address_id", Json.num(b, "catalog_address_id"), "title", Json.str(b, "title"),
                            "message", Json.str(b, "message"), "latitude", "", "longitude", "",
                            "source_type_id", Json.num(sourceType("telmelix_business"), "id"))));
        }
        return Json.of("status", "success", "catalog_id", catalogId, "message_broadcast_users", out);
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> packages(Map<String, Object> r) {
        auth(r, true);
        CatalogData c = publishedCatalog(r);
        if (c.content == null) throw new Fail("The catalog has no content yet");
        List<Object> ids = Json.arr(Json.obj(r, "data"), "packages");
        List<Object> out = new ArrayList<>();
        List<Long> productsSeen = new ArrayList<>();
        if (ids != null) {
            for (Object id : ids) {
                Object[] found = c.findPackage(Json.toLong(id));
                if (found == null || productsSeen.contains(Json.num(found[0], "id"))) continue;
                productsSeen.add(Json.num(found[0], "id"));
                out.add(Json.of("id", Json.toLong(id), "product", Json.copy(found[0])));
            }
        }
        return Json.of("status", "success", "catalog_id", (long) c.id, "packages", out);
    }

    private Map<String, Object> addressSnapshot(Map<String, Object> a) {
        Map<String, Object> st = state(Json.num(a, "state_id"));
        return Json.of("contact", Json.of("full_name", Json.str(a, "full_name"), "phone_number", Json.str(a, "phone_number"),
                        "alternate_phone_number", Json.str(a, "alternate_phone_number")),
                "xinfo", Json.of("title", Json.str(a, "title"), "state_id", Json.num(a, "state_id"),
                        "country_id", st == null ? 0L : Json.num(st, "country_id"), "latitude", Json.str(a, "latitude"),
                        "longitude", Json.str(a, "longitude")),
                "address", Json.of("line_1", Json.str(a, "line_1"), "line_2", Json.str(a, "line_2"), "landmark", Json.str(a, "landmark"),
                        "city", Json.str(a, "city"), "pin", Json.str(a, "pin"), "state", st == null ? "" : Json.str(st, "title"),
                        "country", st == null ? "" : Json.str(Json.obj(st, "country"), "title")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderJson(Map<String, Object> o) {
        List<Object> items = new ArrayList<>();
        int count = 0;
        long quantity = 0;
        double total = 0;
        for (Object io : Json.arr(o, "items")) {
            Map<String, Object> it = (Map<String, Object>) io;
            count++;
            quantity += Json.num(it, "quantity");
            total += Json.dbl(it, "package_price") * Json.num(it, "quantity");
            List<Object> st = new ArrayList<>();
            for (Object so : Json.arr(it, "statuses")) st.add(Json.copy(so));
            items.add(Json.of("id", Json.num(it, "id"), "updated_at", Json.str(it, "updated_at"), "order_id", Json.num(o, "id"),
                    "order_status_id", Json.num(it, "order_status_id"), "product_id", Json.num(it, "product_id"),
                    "package_id", Json.num(it, "package_id"), "product_title", Json.str(it, "product_title"),
                    "package_title", Json.str(it, "package_title"), "package_price", Json.dbl(it, "package_price"),
                    "quantity", Json.num(it, "quantity"), "order_item_statuses", st));
        }
        return Json.of("id", Json.num(o, "id"), "catalog_id", Json.num(o, "catalog_id"), "created_at", Json.str(o, "created_at"),
                "updated_at", Json.str(o, "updated_at"), "assigned_user_id", Json.num(o, "user_id"),
                "total_items", (long) count, "total_price", Math.round(total * 100) / 100.0, "total_quantity", quantity,
                "shipping_address_id", Json.num(o, "shipping_address_id"), "billing_address_id", Json.num(o, "billing_address_id"),
                "full_shipping_address", Json.copy(o.get("full_shipping_address")), "full_billing_address", Json.copy(o.get("full_billing_address")),
                "order_items", items);
    }

    private Map<String, Object> ordersOfUser(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        long catalogId = Json.num(r, "catalog_id");
        List<Object> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            if (Json.num(o, "catalog_id") == catalogId && Json.num(o, "user_id") == Json.num(u, "id")) out.add(orderJson(o));
        }
        return Json.of("status", "success", "catalog_id", catalogId, "order_status", Json.copy(seedList("order_statuses")), "orders", out);
    }

    private Map<String, Object> orderCreate(Map<String, Object> r) {
        Map<String, Object> u = auth(r, true);
        CatalogData c = publishedCatalog(r);
        if (c.content == null) throw new Fail("The catalog has no content yet");
        if (!permissionSlugs(c).contains("order")) throw new Fail("Ordering is not enabled for this catalog");
        Map<String, Object> in = Json.obj(Json.obj(r, "data"), "order");
        List<Object> items = Json.arr(in, "items");
        if (items == null || items.isEmpty()) throw new Fail("The order has no items");
        Map<String, Object> ship = find(addresses, "id", Json.num(in, "shipping_address"));
        if (ship == null || Json.num(ship, "user_id") != Json.num(u, "id")) throw new Fail("Choose a shipping address");
        long billId = Json.num(in, "billing_address");
        Map<String, Object> bill = billId > 0 ? find(addresses, "id", billId) : ship;
        if (bill == null || Json.num(bill, "user_id") != Json.num(u, "id")) throw new Fail("Choose a billing address");
        String now = now();
        long orderId = nextId("orders");
        long placed = typeId("order_statuses", "placed");
        List<Object> stored = new ArrayList<>();
        for (Object io : items) {
            long pkgId = Json.num(io, "package");
            Object[] found = c.findPackage(pkgId);
            if (found == null) throw new Fail("Package " + pkgId + " is no longer available");
            String title = Json.str(found[1], "title");
            long q = Json.num(io, "quantity");
            long min = Json.num(found[1], "derived_min_quantity"), max = Json.num(found[1], "derived_max_quantity");
            if (min <= 0) min = Math.max(1, Json.num(found[1], "min_quantity"));
            if (max <= 0) max = Json.num(found[1], "max_quantity");
            if (q < min || (max > 0 && q > max)) {
                throw new Fail("The quantity of " + title + " must be " + (max > 0 ? "between " + min + " and " + max : "at least " + min));
            }
            double price = Json.dbl(found[1], "price");
            if (Math.abs(price - Json.dbl(io, "price")) > 0.005) throw new Fail("The price of " + title + " has changed, please review your cart");
            long itemId = nextId("order_items");
            List<Object> statuses = new ArrayList<>();
            statuses.add(Json.of("id", nextId("order_item_statuses"), "created_at", now, "order_item_id", itemId,
                    "order_status_id", placed, "note", ""));
            stored.add(Json.of("id", itemId, "product_id", Json.num(found[0], "id"), "package_id", pkgId,
                    "product_title", Json.str(found[0], "title"), "package_title", title, "package_price", price,
                    "quantity", q, "order_status_id", placed, "updated_at", now, "statuses", statuses));
        }
        Map<String, Object> o = Json.of("id", orderId, "catalog_id", (long) c.id, "user_id", Json.num(u, "id"),
                "created_at", now, "updated_at", now, "shipping_address_id", Json.num(ship, "id"), "billing_address_id", Json.num(bill, "id"),
                "full_shipping_address", addressSnapshot(ship), "full_billing_address", addressSnapshot(bill), "items", stored,
                "source", Json.str(in, "source"), "latitude", Json.str(in, "latitude"), "longitude", Json.str(in, "longitude"));
        orders.add(o);
        Map<String, Object> t = newThread(c, u, "order", "Order #" + orderId, r);
        t.put("order_id", orderId);
        addMessage(t, Json.num(u, "id"), "Order #" + orderId + " placed with " + stored.size() + " item(s)",
                Json.str(in, "source"), Json.str(in, "latitude"), Json.str(in, "longitude"));
        return Json.of("status", "success", "order_status", Json.copy(seedList("order_statuses")), "order", orderJson(o));
    }

    /** Switch: a new status for an ordered item, as the catalog's side would set it. */
    @SuppressWarnings("unchecked")
    synchronized void orderItemStatus(long orderItemId, String status, String note) {
        long statusId = typeId("order_statuses", status);
        if (statusId == 0) throw new IllegalArgumentException("unknown order status " + status);
        for (Map<String, Object> o : orders) {
            for (Object io : Json.arr(o, "items")) {
                Map<String, Object> it = (Map<String, Object>) io;
                if (Json.num(it, "id") != orderItemId) continue;
                String now = now();
                it.put("order_status_id", statusId);
                it.put("updated_at", now);
                Json.arr(it, "statuses").add(Json.of("id", nextId("order_item_statuses"), "created_at", now, "order_item_id", orderItemId,
                        "order_status_id", statusId, "note", note == null ? "" : note));
                o.put("updated_at", now);
                return;
            }
        }
        throw new IllegalArgumentException("no order item " + orderItemId);
    }

    // ---------------------------------------------------------------- for tests

    synchronized Map<String, Object> newLogin(String phone) {
        return Json.obj(login(Json.of("data", Json.of("phone", phone))), "login_session");
    }

    /** A copy of one table: users, user_addresses, sessions, app_sessions, devices, catalog_users,
     *  message_threads, messages, message_broadcast_users, orders, form_responses, cloud_files. */
    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t;
        switch (name) {
            case "users": t = users; break;
            case "user_addresses": t = addresses; break;
            case "sessions": t = sessions; break;
            case "app_sessions": t = appSessions; break;
            case "devices": t = devices; break;
            case "catalog_users": t = catalogUsers; break;
            case "message_threads": t = threads; break;
            case "messages": t = messages; break;
            case "message_broadcasts": t = broadcasts; break;
            case "message_broadcast_users": t = broadcastUsers; break;
            case "orders": t = orders; break;
            case "form_responses": t = formResponses; break;
            case "cloud_files": t = cloudFiles; break;
            default: throw new IllegalArgumentException("no table " + name);
        }
        return (List<Map<String, Object>>) Json.copy(t);
    }

    synchronized void setPackagePrice(int catalogId, long packageId, double price) {
        CatalogData c = catalog(catalogId);
        Object[] found = c == null || c.content == null ? null : c.findPackage(packageId);
        if (found == null) throw new IllegalArgumentException("no package " + packageId + " in catalog " + catalogId);
        @SuppressWarnings("unchecked")
        Map<String, Object> pkg = (Map<String, Object>) found[1];
        pkg.put("price", price);
        c.touch(now());
    }

    synchronized void updateCatalog(int catalogId, String key, Object value) {
        CatalogData c = catalog(catalogId);
        if (c == null) throw new IllegalArgumentException("no catalog " + catalogId);
        c.listing.put(key, value);
        Map<String, Object> cc = c.contentCatalog();
        if (cc != null && cc.containsKey(key)) cc.put(key, value);
        if (!"updated_at".equals(key)) c.touch(now());
        c.changed = true;
    }

    synchronized void dropCatalogUser(int catalogId, String phone) {
        Map<String, Object> u = userByPhone(phone);
        Map<String, Object> cu = u == null ? null : catalogUser(catalogId, Json.num(u, "id"));
        if (cu == null) throw new IllegalArgumentException("catalog " + catalogId + " is not in the list of " + phone);
        catalogUsers.remove(cu);
    }

    synchronized List<Integer> catalogIds() {
        List<Integer> ids = new ArrayList<>();
        for (CatalogData c : catalogs) ids.add(c.id);
        return ids;
    }
}
