// Stand-in for Google Drive's files service (v3), which can't be had here: the calls the Drive
// client of the app's backup makes (list, create a folder, resumable upload, download, delete),
// keeping the files in memory, one Drive per bearer token.
package com.app.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import static com.app.stubserver.Http.obj;

final class Drive {

    static final String FOLDER = "application/vnd.google-apps.folder";
    static final String APP_DATA = "appDataFolder";

    static final class DFile {
        final String id = UUID.randomUUID().toString().replace("-", "");
        String name;
        String mimeType;
        List<String> parents = new ArrayList<>();
        String space = "drive";
        boolean trashed;
        byte[] content;
    }

    /** An upload begun with uploadType=resumable: the file it makes and the bytes received so far. */
    private static final class Upload {
        final String owner;
        final DFile file;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Upload(String owner, DFile file) {
            this.owner = owner;
            this.file = file;
        }
    }

    /** Files by id, for each bearer token. */
    private final Map<String, Map<String, DFile>> drives = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    Http.Res route(Http.Req r) {
        String owner = owner(r);
        Map<String, DFile> files = drives.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        String[] a;
        if (r.match("GET", "drive/v3/files") != null) return Http.ok(list(r, files));
        if (r.match("POST", "drive/v3/files") != null) {
            DFile f = create(files, metadata(r));
            return Http.ok(json(f));
        }
        if ((a = r.match("DELETE", "drive/v3/files/*")) != null) {
            delete(files, file(files, a[0]));
            return Http.empty(204);
        }
        if ((a = r.match("GET", "download/drive/v3/files/*")) != null) {
            if (!"media".equals(r.q("alt"))) throw fail(400, "badRequest", "alt=media expected");
            DFile f = file(files, a[0]);
            if (f.content == null) throw fail(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
            return Http.bytes(f.content, f.mimeType);
        }
        if (r.match("POST", "upload/drive/v3/files") != null) {
            if (!"resumable".equals(r.q("uploadType"))) throw fail(400, "badRequest", "uploadType=resumable expected");
            JsonObject meta = metadata(r);
            DFile f = fileOf(files, meta);
            String type = r.headers.getFirst("X-Upload-Content-Type");
            if (f.mimeType == null) f.mimeType = type != null ? type : "application/octet-stream";
            String key = UUID.randomUUID().toString().replace("-", "");
            uploads.put(key, new Upload(owner, f));
            return Http.empty(200).header("Location", r.base + "upload/drive/v3/files?uploadType=resumable&upload_id=" + key);
        }
        if (r.match("PUT", "upload/drive/v3/files") != null) return uploadChunk(r, owner, files);
        throw fail(404, "notFound", "no such endpoint: " + r.method + " /" + r.path);
    }

    /** "name" paths of the files kept for a token, a folder's children as "folder/name". */
    List<String> paths(String token) {
        List<String> out = new ArrayList<>();
        Map<String, DFile> files = drives.get(token);
        if (files != null) {
            for (DFile f : files.values()) {
                String parent = f.parents.isEmpty() ? null : f.parents.get(0);
                DFile p = parent == null ? null : files.get(parent);
                out.add(p != null ? p.name + "/" + f.name : f.name);
            }
        }
        return out;
    }

    private static String owner(Http.Req r) {
        String auth = r.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            throw fail(401, "required", "Login Required.");
        }
        return auth.substring(7);
    }

    private JsonObject list(Http.Req r, Map<String, DFile> files) {
        List<String[]> terms = query(r.q("q"));
        String spaces = r.q("spaces") == null ? "drive" : r.q("spaces");
        JsonArray out = new JsonArray();
        for (DFile f : files.values()) {
            if (!spaces.contains(f.space)) continue;
            boolean ok = true;
            for (String[] t : terms) ok &= matches(f, t);
            if (ok) out.add(json(f));
        }
        JsonObject o = obj("kind", "drive#fileList", "incompleteSearch", false);
        o.add("files", out);
        return o;
    }

    /** Splits a q like "mimeType = 'x' and 'id' in parents" into {field, operator, value} terms. */
    private static List<String[]> query(String q) {
        List<String[]> terms = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) return terms;
        for (String part : q.trim().split("(?i)\\s+and\\s+")) {
            String p = part.trim();
            java.util.regex.Matcher m;
            if ((m = java.util.regex.Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents").matcher(p)).matches()) {
                terms.add(new String[]{"parents", "in", unescape(m.group(1))});
            } else if ((m = java.util.regex.Pattern.compile("(name|mimeType)\\s*(=|!=)\\s*'((?:[^'\\\\]|\\\\.)*)'").matcher(p)).matches()) {
                terms.add(new String[]{m.group(1), m.group(2), unescape(m.group(3))});
            } else if ((m = java.util.regex.Pattern.compile("trashed\\s*(=|!=)\\s*(true|false)").matcher(p)).matches()) {
                terms.add(new String[]{"trashed", m.group(1), m.group(2)});
            } else {
                throw fail(400, "invalid", "Invalid Value");
            }
        }
        return terms;
    }

    private static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private static boolean matches(DFile f, String[] t) {
        String value;
        switch (t[0]) {
            case "parents":
                return f.parents.contains(t[2]);
            case "name":
                value = f.name;
                break;
            case "mimeType":
                value = f.mimeType;
                break;
            default:
                value = String.valueOf(f.trashed);
        }
        return t[1].equals("=") == t[2].equals(value);
    }

    /** The JSON metadata of a request body, gzip-encoded or not. */
    private static JsonObject metadata(Http.Req r) {
        byte[] body = r.raw;
        if ("gzip".equalsIgnoreCase(r.headers.getFirst("Content-Encoding"))) body = gunzip(body);
        if (body.length == 0) return new JsonObject();
        try {
            JsonElement el = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (el.isJsonObject()) return el.getAsJsonObject();
        } catch (RuntimeException e) {
            // answered below
        }
        throw fail(400, "parseError", "Parse Error");
    }

    private static byte[] gunzip(byte[] body) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw fail(400, "parseError", "Parse Error");
        }
    }

    /** A new file from metadata; its parents must exist (or be the app data folder). */
    private static DFile fileOf(Map<String, DFile> files, JsonObject meta) {
        DFile f = new DFile();
        f.name = Http.str(meta, "name") == null ? "Untitled" : Http.str(meta, "name");
        f.mimeType = Http.str(meta, "mimeType");
        if (meta.has("parents") && meta.get("parents").isJsonArray()) {
            for (JsonElement p : meta.getAsJsonArray("parents")) {
                String parent = p.getAsString();
                if (APP_DATA.equals(parent)) {
                    f.space = APP_DATA;
                } else {
                    DFile folder = files.get(parent);
                    if (folder == null) throw fail(404, "notFound", "File not found: " + parent + ".");
                    f.space = folder.space;
                }
                f.parents.add(parent);
            }
        }
        return f;
    }

    private static DFile create(Map<String, DFile> files, JsonObject meta) {
        DFile f = fileOf(files, meta);
        if (f.mimeType == null) f.mimeType = "application/octet-stream";
        files.put(f.id, f);
        return f;
    }

    /** PUT of the upload's bytes with Content-Range "bytes FROM-TO/TOTAL": 308 until all are in. */
    private Http.Res uploadChunk(Http.Req r, String owner, Map<String, DFile> files) {
        Upload u = uploads.get(String.valueOf(r.q("upload_id")));
        if (u == null || !u.owner.equals(owner)) throw fail(404, "notFound", "upload not found");
        long total = -1;
        String range = r.headers.getFirst("Content-Range");
        java.util.regex.Matcher m = range == null ? null
                : java.util.regex.Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)").matcher(range.trim());
        if (m != null && m.matches()) {
            if (m.group(1) != null && Long.parseLong(m.group(1)) != u.received.size()) {
                throw fail(400, "badRequest", "chunk does not start where the last one ended");
            }
            if (!m.group(3).equals("*")) total = Long.parseLong(m.group(3));
        } else if (range != null) {
            throw fail(400, "badRequest", "bad Content-Range");
        }
        u.received.write(r.raw, 0, r.raw.length);
        if (total < 0 && range != null || total > u.received.size()) {
            Http.Res more = Http.empty(308);
            return u.received.size() == 0 ? more : more.header("Range", "bytes=0-" + (u.received.size() - 1));
        }
        uploads.remove(String.valueOf(r.q("upload_id")));
        u.file.content = u.received.toByteArray();
        files.put(u.file.id, u.file);
        return Http.ok(json(u.file));
    }

    private static DFile file(Map<String, DFile> files, String id) {
        DFile f = files.get(id);
        if (f == null) throw fail(404, "notFound", "File not found: " + id + ".");
        return f;
    }

    /** Deletes a file; a folder takes its children with it. */
    private static void delete(Map<String, DFile> files, DFile f) {
        files.remove(f.id);
        for (DFile child : new ArrayList<>(files.values())) {
            if (child.parents.contains(f.id)) delete(files, child);
        }
    }

    private static JsonObject json(DFile f) {
        JsonObject o = obj("kind", "drive#file", "id", f.id, "name", f.name, "mimeType", f.mimeType,
                "trashed", f.trashed, "size", f.content == null ? null : String.valueOf(f.content.length));
        o.add("parents", Http.arr(f.parents));
        return o;
    }

    /** Drive's error body: {"error": {"errors": [{domain, reason, message}], "code", "message"}}. */
    private static Http.Fail fail(int status, String reason, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("domain", "global", "reason", reason, "message", message));
        JsonObject error = obj("code", status, "message", message);
        error.add("errors", errors);
        return Http.fail(status, obj("error", error));
    }
}
