/*
 * Test/start stand-in for the app's server (see StubServer), written from the app's callers.
 * The dispatcher: one method per path, each reading the keys the app sends and answering with
 * the keys the app reads, computed from State. Paths are matched whatever the host.
 * Transports: JSON envelope {"status":0,"result":{..}} / {"status":n,"error":{..}} (errorCode
 * 110 without a session); form POST "encrypted=false&body=<json>" answered with a bare object;
 * ranged GET downloads; multipart chunk and raw-socket uploads.
 */
package com.weltetia.cloud.jbox.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.weltetia.cloud.jbox.stub.State.Node;
import com.weltetia.cloud.jbox.stub.State.User;
import com.weltetia.cloud.jbox.stub.StubServer.Request;
import com.weltetia.cloud.jbox.stub.StubServer.Response;

import static com.weltetia.cloud.jbox.stub.Json.bool;
import static com.weltetia.cloud.jbox.stub.Json.lng;
import static com.weltetia.cloud.jbox.stub.Json.num;
import static com.weltetia.cloud.jbox.stub.Json.obj;
import static com.weltetia.cloud.jbox.stub.Json.str;

final class Api {

    /** Host the chunked resume upload is sent to (port 80). */
    static final String UPLOAD_SERVER = "storage.example";

    private final State st;
    private final Request r;
    private User user;
    private String sid;

    private Api(State st, Request r) {
        this.st = st;
        this.r = r;
    }

    static Response handle(State st, Request r) throws IOException {
        synchronized (st) {
            return new Api(st, r).dispatch();
        }
    }

    private Response dispatch() throws IOException {
        String p = r.path;
        user = sessionUser();
        if (p.startsWith("/s2c/") || p.startsWith("/clienFileUpload/") || p.startsWith("/clienResumeUpload/")) {
            if (user == null) {
                if (p.equals("/s2c/downloadFile.html") || p.equals("/s2c/imagePreview.html")) {
                    return new Response(403, "text/plain", new byte[0]);
                }
                return json(err(110, "登录已过期，请重新登录"));
            }
        }
        switch (p) {
            case "/lg/login.html": return login();
            case "/s2c/loginOut.html": return loginOut();
            case "/s2c/getUserSettingStatus.html": return json(getUserSettingStatus(body()));
            case "/s2c/setUserSettingStatus.html": return json(setUserSettingStatus(body()));
            case "/cd/createDevice.html": return json(createDevice(body()));
            case "/cfb/createMessage.html": return json(record(st.messages, body()));
            case "/cfb/feedback.html": return json(record(st.feedback, body()));
            case "/client.action": return clientAction();
            case "/cui/findByPlatform.html": return json(findByPlatform());
            case "/s2c/getFileList.html": return json(getFileList(body()));
            case "/s2c/filterFile.html": return json(filterFile(body()));
            case "/s2c/saveDir.html": return json(saveDir(body()));
            case "/s2c/delete.html": return json(delete(body()));
            case "/s2c/move.html": return json(move(body()));
            case "/s2c/rename.html": return json(rename(body()));
            case "/s2c/search.html": return json(search(body()));
            case "/s2c/getSubFileByParentId.html": return json(getSubFileByParentId(body()));
            case "/s2c/getSpaceInfoUsingJson.html": return json(getSpaceInfo());
            case "/s2c/getUserImg.html":
                return json(ok(obj("userPhotoUrl", "http://files.example/img/avatar_" + user.pin + ".png")));
            case "/s2c/getCloudPhoto.html": return json(getCloudPhoto(body()));
            case "/s2c/saveCloudPhotoDir.html": return json(saveCloudPhotoDir(body()));
            case "/s2c/checkUploadFile.html": return json(checkUploadFile(body()));
            case "/clienFileUpload/upload": return json(photoUpload());
            case "/s2c/checkResumeUploadFile.html": return json(checkResumeUploadFile(body()));
            case "/clienResumeUpload/clienResumeUpload": return json(resumeUpload());
            case "/s2c/getEBook.html": return json(getEBook(body()));
            case "/s2c/getMusic.html": return json(getMusic(body()));
            case "/s2c/imagePreview.html": return imagePreview();
            case "/s2c/downloadFile.html": return downloadFile();
            default: return staticContent(p);
        }
    }

    // ---------------------------------------------------------------- transport helpers

    private Map<String, Object> body() {
        return Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
    }

    /** The JSON of a form POST: the URL-encoded text after "body=". */
    private Map<String, Object> formBody() {
        String text = new String(r.body, StandardCharsets.UTF_8);
        int at = text.indexOf("body=");
        return Json.parseObject(at < 0 ? "" : URLDecoder.decode(text.substring(at + 5), StandardCharsets.UTF_8));
    }

    private static Map<String, Object> ok(Map<String, Object> result) {
        return obj("status", 0, "result", result);
    }

    private static Map<String, Object> err(int code, String info) {
        return obj("status", 1, "error", obj("errorCode", code, "errorInfo", info));
    }

    private static Response json(Map<String, Object> o) {
        return new Response(200, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private User sessionUser() {
        String cookie = r.header("cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("sid=")) {
                sid = part.substring(4);
                String name = st.sessions.get(sid);
                return name == null ? null : st.users.get(name);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    private Response login() {
        Map<String, Object> b = body();
        User u = st.users.get(str(b, "username"));
        if (u == null || !u.password.equals(str(b, "password"))) {
            return json(err(101, "用户名或密码错误"));
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(sid, u.name);
        Response resp = json(ok(obj(
                "singleFileMaxSize", u.singleFileMaxSize,
                "rootFileId", u.rootId,
                "musicStatus", u.musicSync,
                "ebookStatus", u.bookSync,
                "pin", u.pin)));
        resp.headers.put("Set-Cookie", "sid=" + sid);
        resp.headers.put("music_cookie", "mc=" + sid);
        return resp;
    }

    private Response loginOut() {
        st.sessions.remove(sid);
        return json(ok(obj()));
    }

    private State.Album album(String uuId) {
        for (State.Album a : st.albums) {
            if (a.owner.equals(user.name) && a.uuId.equals(uuId) && st.files.containsKey(a.fileId)) return a;
        }
        return null;
    }

    private Map<String, Object> getUserSettingStatus(Map<String, Object> b) {
        long type = lng(b, "type", 0);
        if (type == -2) return ok(obj("status", user.musicSync));
        if (type == -3) return ok(obj("status", user.bookSync));
        if (type == -4) {
            State.Album a = album(str(b, "uuId"));
            if (a == null) return err(200, "此设备未开通云相册");
            return ok(obj("status", a.sync));
        }
        return err(201, "未知的设置类型");
    }

    private Map<String, Object> setUserSettingStatus(Map<String, Object> b) {
        long type = lng(b, "type", 0);
        boolean status = bool(b, "status");
        if (type == -2) {
            user.musicSync = status;
            return ok(obj("success", true));
        }
        if (type == -3) {
            user.bookSync = status;
            return ok(obj("success", true));
        }
        if (type == -4) {
            State.Album a = album(str(b, "uuId"));
            if (a == null) return ok(obj("success", false));
            a.sync = status;
            return ok(obj("success", true, "fileId", a.fileId));
        }
        return err(201, "未知的设置类型");
    }

    private Map<String, Object> createDevice(Map<String, Object> b) {
        b.remove("clientName");
        st.devices.put(str(b, "uuid"), b);
        return ok(obj());
    }

    private Map<String, Object> record(List<Map<String, Object>> list, Map<String, Object> b) {
        b.remove("clientName");
        if (user != null) b.put("user", user.name);
        list.add(b);
        return ok(obj());
    }

    /** gw.m.example / gateway.example / gw.ebook.example client.action, by functionId. */
    private Response clientAction() {
        String fn = r.param("functionId");
        if ("register".equals(fn)) return json(register(formBody()));
        if ("regMobileNum".equals(fn)) return json(regMobileNum(formBody()));
        if ("sendRandomPwd".equals(fn)) return json(sendRandomPwd(formBody()));
        if ("mobileLogin".equals(fn)) return json(mobileLogin(formBody()));
        if ("freeBookList".equals(fn)) return json(freeBookList());
        return new Response(404, "text/plain", new byte[0]);
    }

    private Map<String, Object> register(Map<String, Object> b) {
        String name = str(b, "username");
        String pwd = str(b, "pwd");
        String info = null;
        if (name == null || name.trim().isEmpty()) info = "用户名不能为空";
        else if (st.users.containsKey(name)) info = "该用户名已被注册";
        else if (pwd == null || pwd.isEmpty()) info = "密码不能为空";
        else if (!pwd.equals(str(b, "pwd2"))) info = "两次输入的密码不一致";
        if (info != null) return obj("regInfo", list(obj("info", info)));
        st.addUser(name, pwd).mail = str(b, "mail");
        return obj("regInfo", list(obj("success", "注册成功")));
    }

    private Map<String, Object> regMobileNum(Map<String, Object> b) {
        String num = str(b, "mobileNum");
        if (num == null || !num.matches("1\\d{10}")) return obj("message", "手机号码格式不正确");
        if (st.users.containsKey(num) || st.mobileRegistrations.contains(num)) {
            return obj("message", "该手机号已注册");
        }
        st.mobileRegistrations.add(num);
        return obj("success", true, "mobileNum", num);
    }

    private Map<String, Object> sendRandomPwd(Map<String, Object> b) {
        String num = str(b, "mobileNum");
        if (!st.mobileRegistrations.contains(num)) return obj("message", "该手机号未注册");
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        st.randomPwds.put(num, code);
        return obj("randomPwd", code);
    }

    private Map<String, Object> mobileLogin(Map<String, Object> b) {
        String num = str(b, "mobileNum");
        String code = st.randomPwds.get(num);
        if (code == null || !code.equals(str(b, "randomPwd"))) {
            return obj("regInfo", list(obj("info", "验证码错误")));
        }
        st.randomPwds.remove(num);
        if (!st.users.containsKey(num)) st.addUser(num, code);
        return obj("pin", st.users.get(num).pin, "regInfo", list(obj("success", "登录成功")));
    }

    private Map<String, Object> findByPlatform() {
        int v = st.latestVersionCode;
        return ok(obj("upgrade", st.upgradeCode, "versionCode", v,
                "url", "http://updates.example/download/jbox_" + v + ".apk",
                "size", (long) apk("jbox", v).length));
    }

    // ---------------------------------------------------------------- files

    /** A folder of the user; -1 (or 0) is the root. Null when it is not the user's folder. */
    private Node folder(long id) {
        if (id == -1 || id == 0) id = user.rootId;
        Node n = st.files.get(id);
        return n != null && n.owner.equals(user.name) && n.isFolder() ? n : null;
    }

    private Node owned(long id) {
        Node n = st.files.get(id);
        return n != null && n.owner.equals(user.name) && n.id != user.rootId ? n : null;
    }

    private Map<String, Object> fileObj(Node n) {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Node x = n; x != null && x.id != user.rootId; x = st.files.get(x.parentId)) {
            names.add(0, x.name);
            ids.add(0, String.valueOf(x.id));
        }
        boolean hasDir = false;
        for (Node c : st.childrenOf(n.id)) hasDir |= c.isFolder();
        return obj("fileId", n.id, "parentId", n.parentId, "fileName", n.name, "type", n.type,
                "fileLength", (long) (n.isFolder() ? 0 : n.data.length), "createTime", n.createTime,
                "highlight", 0, "hasDir", String.valueOf(hasDir),
                "pathAll", String.join("/", names), "pathIdAll", String.join("/", ids));
    }

    /** Listing order: special folders oldest first, then folders newest first, then files. */
    private static List<Node> sorted(List<Node> l) {
        l.sort(Comparator.<Node>comparingInt(n -> n.type >= 2 ? 0 : n.type == 1 ? 1 : 2)
                .thenComparing((x, y) -> x.type >= 2 ? Long.compare(x.id, y.id)
                        : y.createTime.equals(x.createTime) ? Long.compare(y.id, x.id)
                        : y.createTime.compareTo(x.createTime)));
        return l;
    }

    /** One page of items: "page" (1-based) paging or "startNum" (1-based offset) paging. */
    private Map<String, Object> page(Map<String, Object> b, List<Node> items) {
        int size = (int) lng(b, "pageSize", 18);
        if (size <= 0) size = 18;
        Map<String, Object> res = new LinkedHashMap<>();
        int from;
        if (b.containsKey("page")) {
            int pg = (int) Math.max(1, lng(b, "page", 1));
            from = (pg - 1) * size;
            res.put("currentPage", pg);
            res.put("totalPage", Math.max(1, (items.size() + size - 1) / size));
        } else {
            from = (int) Math.max(0, lng(b, "startNum", 1) - 1);
        }
        res.put("totalNums", items.size());
        List<Object> list = new ArrayList<>();
        for (int k = from; k < Math.min(items.size(), from + size); k++) list.add(fileObj(items.get(k)));
        res.put("list", list);
        return res;
    }

    private List<Node> userFiles() {
        List<Node> l = new ArrayList<>();
        for (Node n : st.files.values()) {
            if (n.owner.equals(user.name) && n.id != user.rootId) l.add(n);
        }
        return l;
    }

    private Map<String, Object> getFileList(Map<String, Object> b) {
        Node dir = folder(lng(b, "parentId", -1));
        if (dir == null) return err(602, "文件夹不存在");
        List<Node> kids = st.childrenOf(dir.id);
        if (b.containsKey("allowFile") && !bool(b, "allowFile")) kids.removeIf(n -> !n.isFolder());
        return ok(page(b, sorted(kids)));
    }

    static final String[][] CATEGORIES = {
        {"1", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "pdf"},
        {"2", "mp3", "wma", "wav", "aac", "flac", "ogg", "m4a", "amr", "ape", "mid"},
        {"3", "jpg", "jpeg", "bmp", "png", "gif"},
        {"5", "mp4", "3gp", "avi", "rmvb", "rm", "mkv", "wmv", "flv", "mov", "mpg", "mpeg"},
    };

    /** filterKey of a file name: 1 documents, 2 music, 3 pictures, 5 videos, 0 anything else. */
    static int category(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (String[] c : CATEGORIES) {
            if (Arrays.asList(c).subList(1, c.length).contains(ext)) return Integer.parseInt(c[0]);
        }
        return 0;
    }

    private Map<String, Object> filterFile(Map<String, Object> b) {
        int key = (int) lng(b, "filterKey", 0);
        String keyword = str(b, "keyword");
        List<Node> l = userFiles();
        l.removeIf(n -> n.isFolder() || category(n.name) != key
                || keyword != null && !keyword.isEmpty() && !n.name.contains(keyword));
        return ok(page(b, sorted(l)));
    }

    private Map<String, Object> saveDir(Map<String, Object> b) {
        Node parent = folder(lng(b, "parentId", -1));
        if (parent == null) return err(602, "文件夹不存在");
        String name = str(b, "fileName");
        if (name == null || name.trim().isEmpty()) return err(601, "文件夹名称不能为空");
        if (st.child(parent.id, name) != null) return err(603, "已存在同名文件或文件夹");
        return ok(fileObj(st.newNode(user.name, parent.id, name, 1)));
    }

    private void remove(Node n) {
        for (Node c : st.childrenOf(n.id)) remove(c);
        st.files.remove(n.id);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> delete(Map<String, Object> b) {
        Object list = b.get("deleteList");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                Node n = owned(lng((Map<String, Object>) o, "fileId", 0));
                if (n != null) remove(n);
            }
        }
        return ok(obj());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> move(Map<String, Object> b) {
        Node dest = folder(lng(b, "desFileId", -1));
        if (dest == null) return err(602, "目标文件夹不存在");
        List<Node> moving = new ArrayList<>();
        Object ids = b.get("fileIds");
        if (ids instanceof List) {
            for (Object o : (List<Object>) ids) {
                Node n = owned(lng((Map<String, Object>) o, "fileId", 0));
                if (n == null) return err(602, "文件不存在");
                for (Node x = dest; x != null; x = st.files.get(x.parentId)) {
                    if (x.id == n.id) return err(607, "不能移动到自身或其子文件夹");
                }
                moving.add(n);
            }
        }
        for (Node n : moving) n.parentId = dest.id;
        return ok(obj());
    }

    private Map<String, Object> rename(Map<String, Object> b) {
        Node n = owned(lng(b, "fileId", 0));
        if (n == null) return err(602, "文件不存在");
        String name = str(b, "fileName");
        if (name == null || name.trim().isEmpty()) return err(601, "名称不能为空");
        Node same = st.child(n.parentId, name);
        if (same != null && same != n) return err(603, "已存在同名文件或文件夹");
        n.name = name;
        return ok(fileObj(n));
    }

    private Map<String, Object> search(Map<String, Object> b) {
        String keyword = str(b, "keyword");
        List<Node> l = userFiles();
        l.removeIf(n -> keyword == null || keyword.isEmpty()
                || !n.name.toLowerCase().contains(keyword.toLowerCase()));
        return ok(page(b, sorted(l)));
    }

    private Map<String, Object> getSubFileByParentId(Map<String, Object> b) {
        Node dir = folder(lng(b, "parentId", -1));
        if (dir == null) return err(602, "文件夹不存在");
        List<Object> list = new ArrayList<>();
        for (Node n : sorted(st.childrenOf(dir.id))) list.add(fileObj(n));
        return ok(obj("totalNums", list.size(), "list", list));
    }

    private Map<String, Object> getSpaceInfo() {
        long used = 0;
        for (Node n : userFiles()) used += n.data.length;
        return ok(obj("spaceMaxSize", user.spaceMaxSize, "spaceUseSize", used));
    }

    private Response imagePreview() {
        Node n = owned(num(r.param("fileId"), 0));
        if (n == null || n.isFolder()) return new Response(404, "text/plain", new byte[0]);
        return new Response(200, category(n.name) == 3 ? "image/" + ext(n.name).replace("jpg", "jpeg") : "application/octet-stream", n.data);
    }

    private Response downloadFile() {
        Node n = owned(num(r.param("fileId"), 0));
        if (n == null || n.isFolder()) return new Response(404, "text/plain", new byte[0]);
        String range = r.header("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Response(200, "application/octet-stream", n.data);
        }
        String[] se = range.substring(6).split("-", -1);
        int len = n.data.length;
        int start = se[0].isEmpty() ? Math.max(0, len - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
        int end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(se[1]));
        if (start > len) {
            Response resp = new Response(416, "text/plain", new byte[0]);
            resp.headers.put("Content-Range", "bytes */" + len);
            return resp;
        }
        Response resp = new Response(206, "application/octet-stream",
                Arrays.copyOfRange(n.data, start, Math.max(start, end + 1)));
        resp.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
        return resp;
    }

    private static String ext(String name) {
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    // ---------------------------------------------------------------- cloud album, photo sync

    private Map<String, Object> getCloudPhoto(Map<String, Object> b) {
        String uuId = str(b, "uuId");
        List<Object> list = new ArrayList<>();
        for (State.Album a : st.albums) {
            Node dir = st.files.get(a.fileId);
            if (a.owner.equals(user.name) && dir != null && (uuId == null || uuId.equals(a.uuId))) {
                list.add(obj("fileId", a.fileId, "uuId", a.uuId, "fileName", dir.name));
            }
        }
        return ok(obj("totalCount", list.size(), "list", list));
    }

    private Map<String, Object> saveCloudPhotoDir(Map<String, Object> b) {
        String uuId = str(b, "uuId");
        State.Album a = album(uuId);
        if (a == null) {
            Node parent = folder(lng(b, "parentId", -1));
            if (parent == null) return err(602, "文件夹不存在");
            String name = str(b, "fileName");
            Node dir = st.child(parent.id, name);
            if (dir == null || !dir.isFolder()) dir = st.newNode(user.name, parent.id, name, 1);
            a = new State.Album();
            a.fileId = dir.id;
            a.uuId = uuId;
            a.owner = user.name;
            st.albums.add(a);
        }
        a.sync = true;
        Map<String, Object> res = fileObj(st.files.get(a.fileId));
        res.put("uuId", a.uuId);
        return ok(res);
    }

    private static String baseName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> checkUploadFile(Map<String, Object> b) {
        Node parent = folder(lng(b, "parentId", -1));
        if (parent == null) return err(602, "文件夹不存在");
        String name = str(b, "fileName");
        Node same = st.child(parent.id, name);
        if (same != null && !same.isFolder()) {
            Map<String, Object> e = err(604, "文件已存在");
            ((Map<String, Object>) e.get("error")).put("jmd", fingerprint(same.name, same.data));
            return e;
        }
        st.pendingPhotoNames.put(user.name + "|" + parent.id + "|" + baseName(str(b, "filePath")), name);
        return ok(obj());
    }

    /** The raw-socket multipart upload of photo sync: one request with the whole file. */
    private Map<String, Object> photoUpload() {
        Map<String, byte[]> parts = multipart();
        Node parent = folder(num(text(parts, "parentId"), -1));
        if (parent == null) return err(602, "文件夹不存在");
        String local = text(parts, "Filename");
        String name = st.pendingPhotoNames.remove(user.name + "|" + parent.id + "|" + local);
        byte[] data = parts.get("uploadify");
        if (data == null) return err(605, "没有文件内容");
        return ok(fileObj(store(parent, name != null ? name : local, data)));
    }

    private Node store(Node dir, String name, byte[] data) {
        Node n = st.child(dir.id, name);
        if (n == null || n.isFolder()) n = st.newNode(user.name, dir.id, name, 0);
        n.data = data;
        n.createTime = State.now();
        return n;
    }

    private String uploadKey(long parentId, String pathOrName, String jmd) {
        return user.name + "|" + parentId + "|" + pathOrName + "|" + jmd;
    }

    /** The folder a folder-upload item goes to: relative dirs under parent, made when asked. */
    private Node targetDir(Node parent, String relativePath, boolean make) {
        Node dir = parent;
        if (relativePath == null || relativePath.isEmpty()) return dir;
        String[] segs = relativePath.split("/");
        for (int k = 0; k < segs.length - 1; k++) {
            if (segs[k].isEmpty()) continue;
            Node next = st.child(dir.id, segs[k]);
            if (next == null || !next.isFolder()) {
                if (!make) return null;
                next = st.newNode(user.name, dir.id, segs[k], 1);
            }
            dir = next;
        }
        return dir;
    }

    private Map<String, Object> checkResumeUploadFile(Map<String, Object> b) {
        Node parent = folder(lng(b, "parentId", -1));
        if (parent == null) return err(602, "文件夹不存在");
        String name = str(b, "fileName");
        boolean inFolder = lng(b, "uploadType", 0) == 1;
        String rel = inFolder ? str(b, "filePath") : "";
        String jmd = str(b, "JMD");
        long length = lng(b, "fileLength", 0);
        Node dir = targetDir(parent, rel, false);
        Node same = dir == null ? null : st.child(dir.id, name);
        if (same != null && !same.isFolder() && fingerprint(same.name, same.data).equals(jmd)) {
            return ok(obj("status", 0, "fileId", same.id));
        }
        if (length <= 0) {
            return ok(obj("status", 0, "fileId", store(targetDir(parent, rel, true), name, new byte[0]).id));
        }
        State.Upload up = session(parent, inFolder, name, rel, jmd, length);
        return ok(obj("status", 1, "uploadServer", UPLOAD_SERVER, "fileBlockSize", st.blockSize,
                "Range", up.data.size() + "-" + (up.length - 1)));
    }

    /** The upload session of this file in this folder, opened on first use. */
    private State.Upload session(Node parent, boolean inFolder, String name, String rel, String jmd, long length) {
        String key = uploadKey(parent.id, inFolder ? rel : name, jmd);
        State.Upload up = st.uploads.get(key);
        if (up == null) {
            up = new State.Upload();
            up.owner = user.name;
            up.parentId = parent.id;
            up.fileName = name;
            up.relativePath = rel;
            up.jmd = jmd;
            up.length = length;
            st.uploads.put(key, up);
        }
        return up;
    }

    /** One chunk of a resumable upload; the chunk that completes the file stores it. */
    private Map<String, Object> resumeUpload() throws IOException {
        Map<String, byte[]> parts = multipart();
        Node parent = folder(num(text(parts, "parentId"), -1));
        if (parent == null) return err(602, "文件夹不存在");
        boolean inFolder = "1".equals(text(parts, "uploadType"));
        String name = text(parts, "Filename");
        String rel = inFolder ? text(parts, "filePath") : "";
        String jmd = text(parts, "JMD");
        String key = uploadKey(parent.id, inFolder ? rel : name, jmd);
        State.Upload up = session(parent, inFolder, name, rel, jmd, num(text(parts, "fileLength"), 0));
        String range = text(parts, "Range");
        long start = num(range == null ? "0" : range.split("-")[0], 0);
        byte[] have = up.data.toByteArray();
        if (start > have.length) return err(605, "上传位置不连续");
        up.data = new ByteArrayOutputStream();
        up.data.write(have, 0, (int) start);
        byte[] chunk = parts.get("upload_file");
        if (chunk != null) up.data.write(chunk);
        if (up.data.size() < up.length) {
            return ok(obj("Range", up.data.size() + "-" + (up.length - 1)));
        }
        st.uploads.remove(key);
        return ok(fileObj(store(targetDir(parent, rel, true), up.fileName, up.data.toByteArray())));
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    /** multipart/form-data parts by name (the app's boundary may itself start with "--"). */
    private Map<String, byte[]> multipart() {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String ct = r.header("content-type");
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = ct.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < b.length && b[p] == '-' && b[p + 1] == '-') break;
            p += 2; // CRLF after the delimiter
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p);
            if (headEnd < 0) break;
            String head = new String(b, p, headEnd - p, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            int dataEnd = next < 0 ? b.length : next;
            int n1 = head.indexOf("name=\"");
            if (n1 >= 0) {
                String name = head.substring(n1 + 6, head.indexOf('"', n1 + 6));
                parts.put(name, Arrays.copyOfRange(b, dataStart, dataEnd));
            }
            pos = next < 0 ? -1 : next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }

    /** The app's file fingerprint ("JMD"): hex of the first 8 bytes + SHA-1, upper-case. */
    static String fingerprint(String name, byte[] data) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            String head = data.length == 0 ? "" : hex(Arrays.copyOf(data, 8));
            List<String> docs = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "bmp");
            long size = data.length;
            if (docs.contains(ext(name)) || size <= 32L * 1024 * 1024) {
                sha.update(data);
            } else {
                int n = 6144;
                long body = size - 8;
                long[] at = {8, 8 + (long) Math.floor(body * 0.13), 8 + (long) Math.floor(body * 0.37),
                        8 + (long) Math.floor(body * 0.62), size - n};
                for (long off : at) {
                    byte[] sample = new byte[n];
                    System.arraycopy(data, (int) off, sample, 0, (int) Math.min(n, size - off));
                    sha.update(sample);
                }
                sha.update(Long.toString(size).getBytes(StandardCharsets.US_ASCII));
            }
            return head + hex(sha.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- e-books and music

    private static String cover(String host, String kind, long id) {
        return "http://" + host + "/img/" + kind + "_" + id + ".png";
    }

    private static <T> List<T> slice(List<T> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private Map<String, Object> getEBook(Map<String, Object> b) {
        int size = (int) Math.max(1, lng(b, "pageSize", 10));
        int page = (int) Math.max(1, lng(b, "page", 1));
        List<Object> list = new ArrayList<>();
        for (State.Order o : slice(user.bookOrders, page, size)) {
            State.Book bk = st.book(o.itemIds.get(0));
            list.add(obj("author", bk.author, "bookId", bk.id, "bookType", bk.bookType,
                    "bookTypeName", bk.bookTypeName, "format", bk.format, "formatMeaning", bk.formatMeaning,
                    "imgUrl", cover("books.example", "book", bk.id),
                    "largeSizeImgUrl", cover("books.example", "book_large", bk.id),
                    "name", bk.name, "orderId", o.orderId, "orderStatus", 1, "statusName", "已完成",
                    "orderTime", o.created, "price", bk.price, "sentStatus", 1, "size", bk.size));
        }
        int n = user.bookOrders.size();
        return ok(obj("amount", n, "currentPage", page, "pageSize", size,
                "totalPage", Math.max(1, (n + size - 1) / size), "resultList", list));
    }

    private Map<String, Object> getMusic(Map<String, Object> b) {
        int size = (int) Math.max(1, lng(b, "pageSize", 10));
        int page = (int) Math.max(1, lng(b, "page", 1));
        List<Object> list = new ArrayList<>();
        for (State.Order o : slice(user.musicOrders, page, size)) {
            List<Object> songs = new ArrayList<>();
            for (long id : o.itemIds) {
                State.Song s = st.song(id);
                songs.add(obj("itemId", s.id, "itemName", s.name, "imagePath", cover("music-box.example", "music", s.id),
                        "jdPrice", s.price, "zhName", s.singer, "type", s.type));
            }
            list.add(obj("orderId", o.orderId, "created", o.created.replace(' ', 'T') + ":00",
                    "simpleOrderDetailLst", songs));
        }
        int n = user.musicOrders.size();
        return ok(obj("count", n, "currentPage", page, "totalPage", Math.max(1, (n + size - 1) / size),
                "data", list));
    }

    private Map<String, Object> freeBookList() {
        List<Object> list = new ArrayList<>();
        for (State.Book bk : st.books) {
            if (!bk.free) continue;
            list.add(obj("ebookId", bk.id, "name", bk.name, "formatMeaning", bk.formatMeaning,
                    "fileSize", String.format("%.2fM", bk.size / 1048576.0), "price", String.format("%.2f", bk.price),
                    "author", bk.author, "publisher", bk.publisher,
                    "imageUrl", cover("gw.ebook.example", "book", bk.id), "star", "4"));
        }
        return ok(obj("bookList", list));
    }

    // ---------------------------------------------------------------- images, packages, pages

    private Response staticContent(String p) throws IOException {
        if (p.startsWith("/img/") && p.endsWith(".png")) {
            return new Response(200, "image/png", png(p.hashCode()));
        }
        if (p.endsWith(".apk") || p.equals("/client_mobileUpgrade.action") || p.equals("/download/go.action")) {
            String app = p.endsWith(".apk") ? baseName(p).replace(".apk", "") : p + "?" + r.query;
            int v = 1;
            if (app.matches("jbox_\\d+")) {
                v = Integer.parseInt(app.substring(5));
                app = "jbox";
            }
            return new Response(200, "application/vnd.android.package-archive", apk(app, v));
        }
        String[] page = page(p);
        if (page == null) return new Response(404, "text/plain", new byte[0]);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
                + "</title></head><body><h1>" + page[0] + "</h1>" + page[1] + "</body></html>";
        return new Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Title and body of the web pages the app opens. */
    private String[] page(String p) {
        switch (p) {
            case "/app/register.html":
            case "/help/app/register.html":
                return new String[]{"用户注册协议", "<p>注册即表示您同意遵守本服务的使用条款，"
                        + "妥善保管账号与密码，并对账号下的操作负责。</p><p>我们依法保护您存储的文件与个人信息。</p>"};
            case "/download/cloudInner_android.html":
                return new String[]{"精品应用推荐", "<ul><li><a href=\"http://mall.example/download/reader.apk\">阅读器</a></li>"
                        + "<li><a href=\"http://mall.example/download/music.apk\">音乐播放器</a></li></ul>"};
            case "/download/downApp.html":
                return new String[]{"客户端下载", "<p>请下载并安装官方客户端：</p><p><a href=\"http://updates.example/download/jbox_"
                        + st.latestVersionCode + ".apk\">下载最新版本</a></p>"};
            default:
                return null;
        }
    }

    /** A small installable-looking package naming the app and version it stands for. */
    static byte[] apk(String app, int versionCode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("assets/package.txt");
                e.setTime(946684800000L);
                zip.putNextEntry(e);
                zip.write(("app=" + app + "\nversionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 single-colour PNG; the colour comes from the seed. */
    static byte[] png(int seed) {
        try {
            int w = 16, h = 16;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) {
                int row = y * (1 + w * 3);
                for (int x = 0; x < w; x++) {
                    raw[row + 1 + x * 3] = (byte) (seed >> 16);
                    raw[row + 2 + x * 3] = (byte) (seed >> 8);
                    raw[row + 3 + x * 3] = (byte) seed;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[raw.length + 64];
            int zlen = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", Arrays.copyOf(buf, zlen));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
