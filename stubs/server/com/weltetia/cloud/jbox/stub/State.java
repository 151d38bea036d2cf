/*
 * Test/start stand-in for the app's server (see StubServer), written from the app's callers.
 * The server's whole state, in memory. Every answer of the stub is computed from it; tests seed
 * and inspect it through StubServer. Access is synchronized on the State object.
 */
package com.weltetia.cloud.jbox.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class User {
        public String name;
        /** The login's "password" as the app sends it: the SHA-1 hex of the typed password. */
        public String password;
        public String pin;
        public String mail;
        public long rootId;
        public boolean musicSync;
        public boolean bookSync;
        public long spaceMaxSize = 5L * 1024 * 1024 * 1024;
        public long singleFileMaxSize = 500L * 1024 * 1024;
        /** Purchased e-books: orders, each for one catalogue book. */
        public final List<Order> bookOrders = new ArrayList<>();
        /** Purchased music: orders, each for one or more catalogue songs. */
        public final List<Order> musicOrders = new ArrayList<>();
    }

    /** A folder (type 1..4) or file (type 0) of a user's store. The root has parentId 0. */
    public static class Node {
        public long id;
        public long parentId;
        public String owner;
        public String name;
        public int type;
        public byte[] data = new byte[0];
        public String createTime;

        public boolean isFolder() {
            return type != 0;
        }
    }

    /** The photo album of one device: a folder made by saveCloudPhotoDir. */
    public static class Album {
        public long fileId;
        public String uuId;
        public String owner;
        public boolean sync;
    }

    /** A resumable upload in progress (checkResumeUploadFile / clienResumeUpload). */
    public static class Upload {
        public String owner;
        public long parentId;
        public String fileName;
        /** Relative "folder/.../name" for folder uploads (uploadType 1), else "". */
        public String relativePath;
        public String jmd;
        public long length;
        public java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
    }

    public static class Book {
        public long id;
        public String name;
        public String author;
        public String publisher;
        public int format;
        public String formatMeaning;
        public int bookType;
        public String bookTypeName;
        public double price;
        public long size;
        public boolean free;
    }

    public static class Song {
        public long id;
        public String name;
        public String singer;
        public double price;
        public int type;
    }

    public static class Order {
        public long orderId;
        public String created;
        public final List<Long> itemIds = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** sid cookie value → user name. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Device uuid → the fields sent by cd/createDevice.html. */
    public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    public final Map<Long, Node> files = new LinkedHashMap<>();
    public final List<Album> albums = new ArrayList<>();
    /** Session key → upload in progress. */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Photo-sync names agreed by checkUploadFile: owner|parentId|local name → cloud name. */
    public final Map<String, String> pendingPhotoNames = new LinkedHashMap<>();
    /** cfb/feedback.html entries (fields sent, plus "user"). */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** cfb/createMessage.html entries (fields sent). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** Mobile numbers sent to regMobileNum. */
    public final List<String> mobileRegistrations = new ArrayList<>();
    /** Verification codes handed out by sendRandomPwd: mobile number → code. */
    public final Map<String, String> randomPwds = new LinkedHashMap<>();
    public final List<Book> books = new ArrayList<>();
    public final List<Song> songs = new ArrayList<>();

    /** The newest client the upgrade check offers, and its kind (301 optional, 302 forced). */
    public int latestVersionCode = 1;
    public int upgradeCode = 301;
    /** Chunk size that checkResumeUploadFile hands out. */
    public long blockSize = 1024 * 1024;

    private long nextId = 1000;

    State() {
        catalogue();
    }

    synchronized long nextId() {
        return nextId++;
    }

    /** Upper-case SHA-1 hex of the UTF-8 text, as the app hashes a typed password. */
    static String sha1Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Creates a user with the root folder and the three special folders a new store has. */
    public synchronized User addUser(String name, String password) {
        User u = new User();
        u.name = name;
        u.password = sha1Hex(password);
        u.pin = name;
        Node root = newNode(name, 0, "", 1);
        u.rootId = root.id;
        users.put(name, u);
        newNode(name, root.id, "我的图片", 2);
        newNode(name, root.id, "我的音乐", 3);
        newNode(name, root.id, "我的文档", 4);
        return u;
    }

    synchronized Node newNode(String owner, long parentId, String name, int type) {
        Node n = new Node();
        n.id = nextId();
        n.parentId = parentId;
        n.owner = owner;
        n.name = name;
        n.type = type;
        n.createTime = now();
        files.put(n.id, n);
        return n;
    }

    public synchronized List<Node> childrenOf(long folderId) {
        List<Node> l = new ArrayList<>();
        for (Node n : files.values()) {
            if (n.parentId == folderId) l.add(n);
        }
        return l;
    }

    /** The child of a folder with this name, or null. */
    public synchronized Node child(long folderId, String name) {
        for (Node n : files.values()) {
            if (n.parentId == folderId && n.name.equals(name)) return n;
        }
        return null;
    }

    public synchronized Book book(long id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    public synchronized Song song(long id) {
        for (Song s : songs) if (s.id == id) return s;
        return null;
    }

    /** The small shop catalogue: free books for the free-book list, and items tests may buy. */
    private void catalogue() {
        String[][] b = {
            // name, author, publisher, format, price, free
            {"云端存储入门", "林书", "示例出版社", "EPUB", "0", "true"},
            {"数据备份指南", "周文", "示例出版社", "PDF", "0", "true"},
            {"移动办公手册", "吴明", "示例出版社", "EPUB", "0", "true"},
            {"网络技术基础", "郑言", "示例出版社", "PDF", "25.5", "false"},
            {"安卓开发实践", "王晨", "示例出版社", "EPUB", "39.0", "false"},
        };
        for (int k = 0; k < b.length; k++) {
            Book bk = new Book();
            bk.id = 2001 + k;
            bk.name = b[k][0];
            bk.author = b[k][1];
            bk.publisher = b[k][2];
            bk.formatMeaning = b[k][3];
            bk.format = "EPUB".equals(b[k][3]) ? 1 : 2;
            bk.bookType = 1;
            bk.bookTypeName = "电子书";
            bk.price = Double.parseDouble(b[k][4]);
            bk.size = 1024L * (300 + 100 * k);
            bk.free = Boolean.parseBoolean(b[k][5]);
            books.add(bk);
        }
        String[][] s = {
            {"清晨", "晓月", "2.0"},
            {"远方的云", "晓月", "2.0"},
            {"夜曲", "", "1.5"},
            {"雨后", "青禾", "1.5"},
        };
        for (int k = 0; k < s.length; k++) {
            Song sg = new Song();
            sg.id = 3001 + k;
            sg.name = s[k][0];
            sg.singer = s[k][1];
            sg.price = Double.parseDouble(s[k][2]);
            sg.type = 1;
            songs.add(sg);
        }
    }
}
