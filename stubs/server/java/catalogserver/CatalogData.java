/*
 * Stand-in (replacement) of the app's backend for runs and tests: one catalog as the server holds
 * it, read from stubs/server/data/catalogs/<catalog_id>/ (listing.json, content.json, files/).
 * Not part of the app.
 */
package catalogserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogData {
    /** The twelve sections the patch call can ask for, as catalog/patch names them. */
    static final String[] SECTIONS = {"products", "categories", "compare_groups", "reference_groups", "videos",
            "forms", "scripts", "catalog_addresses", "maps", "map_facilities", "map_connectors", "map_tracks"};

    final int id;
    final File dir;
    private final byte[] listingBytes;
    private final byte[] contentBytes; // null when the catalog has no content.json

    /** permissions.json: the permission objects the sync reply grants, or null when absent. */
    final List<Object> permissions;
    Map<String, Object> listing;
    Map<String, Object> content;
    /** True once listing or content was changed in memory; the zip is then written from the tree. */
    boolean changed;

    @SuppressWarnings("unchecked")
    CatalogData(int id, File dir) throws IOException {
        this.id = id;
        this.dir = dir;
        this.listingBytes = Files.readAllBytes(new File(dir, "listing.json").toPath());
        File c = new File(dir, "content.json");
        this.contentBytes = c.isFile() ? Files.readAllBytes(c.toPath()) : null;
        File p = new File(dir, "permissions.json");
        Object perms = p.isFile() ? Json.parse(new String(Files.readAllBytes(p.toPath()), StandardCharsets.UTF_8)) : null;
        this.permissions = perms instanceof List ? (List<Object>) perms : null;
        restore();
    }

    @SuppressWarnings("unchecked")
    void restore() {
        listing = (Map<String, Object>) Json.parse(new String(listingBytes, StandardCharsets.UTF_8));
        content = contentBytes == null ? null : (Map<String, Object>) Json.parse(new String(contentBytes, StandardCharsets.UTF_8));
        changed = false;
    }

    static List<CatalogData> loadAll(File catalogsDir) {
        List<CatalogData> all = new ArrayList<>();
        File[] dirs = catalogsDir.listFiles();
        if (dirs == null) return all;
        for (File d : dirs) {
            if (!d.isDirectory() || !d.getName().matches("\\d+") || !new File(d, "listing.json").isFile()) continue;
            try {
                all.add(new CatalogData(Integer.parseInt(d.getName()), d));
            } catch (IOException | RuntimeException e) {
                System.err.println("catalogserver: skipped catalog " + d + ": " + e);
            }
        }
        all.sort((a, b) -> Integer.compare(a.id, b.id));
        return all;
    }

    boolean isPublished() {
        String p = Json.str(listing, "published_at");
        return !p.isEmpty() && !"null".equalsIgnoreCase(p);
    }

    String updatedAt() {
        String u = Json.str(listing, "updated_at");
        if (u.isEmpty() && content != null) u = Json.str(Json.obj(content, "catalog"), "updated_at");
        return u;
    }

    void touch(String now) {
        listing.put("updated_at", now);
        Map<String, Object> c = content == null ? null : Json.obj(content, "catalog");
        if (c != null) c.put("updated_at", now);
        changed = true;
    }

    /** The catalog object inside content.json, where the available_* lists live. */
    Map<String, Object> contentCatalog() {
        return content == null ? null : Json.obj(content, "catalog");
    }

    /** Entries of available_<section> in the full content. */
    List<Object> available(String section) {
        List<Object> l = Json.arr(contentCatalog(), "available_" + section);
        return l == null ? new ArrayList<>() : l;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> findIn(String section, long entryId) {
        for (Object o : available(section)) {
            if (o instanceof Map && Json.num(o, "id") == entryId) return (Map<String, Object>) o;
        }
        return null;
    }

    /** The product that holds the package, and the package itself, or null. */
    @SuppressWarnings("unchecked")
    Object[] findPackage(long packageId) {
        for (Object p : available("products")) {
            List<Object> packages = Json.arr(p, "packages");
            if (packages == null) continue;
            for (Object k : packages) {
                if (Json.num(k, "id") == packageId) return new Object[]{p, k};
            }
        }
        return null;
    }

    /**
     * The bytes of the JSON that goes into the sync zip: content.json as written, unless it was
     * changed in memory or some entries are held back from the sync (to make the app patch them).
     */
    @SuppressWarnings("unchecked")
    byte[] syncJson(Map<String, List<Long>> withheld) {
        boolean withholding = withheld != null && !withheld.isEmpty();
        if (!changed && !withholding) return contentBytes;
        Map<String, Object> copy = (Map<String, Object>) Json.copy(content);
        if (withholding) {
            Map<String, Object> cat = Json.obj(copy, "catalog");
            for (Map.Entry<String, List<Long>> e : withheld.entrySet()) {
                List<Object> list = Json.arr(cat, "available_" + e.getKey());
                if (list != null) list.removeIf(o -> e.getValue().contains(Json.num(o, "id")));
            }
        }
        return Json.write(copy).getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON that goes into a patch zip: the asked-for entries at the top level. */
    byte[] patchJson(Map<String, Object> asked) {
        Map<String, Object> patch = new LinkedHashMap<>();
        Object resourceTypes = content.get("resource_types");
        if (resourceTypes != null) patch.put("resource_types", Json.copy(resourceTypes));
        for (String section : SECTIONS) {
            List<Object> ids = Json.arr(asked, section);
            List<Object> entries = new ArrayList<>();
            if (ids != null) {
                for (Object idObj : ids) {
                    Map<String, Object> entry = findIn(section, Json.toLong(idObj));
                    if (entry != null) entries.add(Json.copy(entry));
                }
            }
            patch.put(section, entries);
        }
        Object norm = contentCatalog() == null ? null : contentCatalog().get("map_normalizations");
        if (norm != null) patch.put("map_normalizations", Json.copy(norm));
        return Json.write(patch).getBytes(StandardCharsets.UTF_8);
    }

    /** A file under files/, or null; the relative path may not leave that folder. */
    File file(String relPath) {
        try {
            File base = new File(dir, "files").getCanonicalFile();
            File f = new File(base, relPath).getCanonicalFile();
            if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) return null;
            return f;
        } catch (IOException e) {
            return null;
        }
    }
}
