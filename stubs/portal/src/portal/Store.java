package portal;

import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import javax.crypto.Cipher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The portal stand-in's state, in memory: the seed data (portal-seed.json), the users, the
 * sessions (token to user or guest, with an expiry time), the SMS and mail codes, and what the
 * users did. Each user is the seed's map; per-user records are lists kept in that map.
 */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The whole seed; handlers read their lists from it (ads, cities, versions, messages...). */
    public final Map<String, Object> seed;
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Every code sent to a phone or mailbox, latest last. */
    private final Map<String, List<String>> sentCodes = new HashMap<>();
    /** Codes sent and not used yet. */
    private final Map<String, List<String>> liveCodes = new HashMap<>();
    /** Records not tied to a user, by kind (push tokens, convert events...). */
    private final Map<String, List<Object>> records = new HashMap<>();

    /** A token's session: custId null for a guest. */
    public static class Session {
        public final String token;
        public final Integer custId;
        public final long expires;

        Session(String token, Integer custId, long expires) {
            this.token = token;
            this.custId = custId;
            this.expires = expires;
        }

        public boolean expired() {
            return System.currentTimeMillis() >= expires;
        }
    }

    @SuppressWarnings("unchecked")
    public Store(Map<String, Object> seed) {
        this.seed = seed;
        for (Object o : list(seed, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(num(u.get("custId")), u);
        }
        for (Object o : list(seed, "sessions")) {
            Map<String, Object> s = (Map<String, Object>) o;
            Object id = s.get("custId");
            String token = (String) s.get("token");
            sessions.put(token, new Session(token, id == null ? null : num(id), expiry()));
        }
    }

    /** Reads the seed from the class path resource "portal-seed.json", else from the data folder. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/portal-seed.json");
        if (in == null) in = new FileInputStream("stubs/portal/data/portal-seed.json");
        try (InputStream s = in) {
            return (Map<String, Object>) Json.parse(new String(s.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---- users ----

    public Map<String, Object> user(int custId) {
        return users.get(custId);
    }

    /** Every user, seed ones first. */
    public List<Map<String, Object>> users() {
        return new ArrayList<>(users.values());
    }

    /** Adds a user under the next free custId (set in the map) and returns it. */
    public Map<String, Object> addUser(Map<String, Object> user) {
        int custId = 1001;
        for (int id : users.keySet()) custId = Math.max(custId, id + 1);
        user.put("custId", custId);
        users.put(custId, user);
        return user;
    }

    /** Removes a user (a cancelled account); its tokens then count as unknown. */
    public void removeUser(int custId) {
        users.remove(custId);
    }

    /** 708 or 709 when the user is blacklisted, else 0. */
    public static int blacklist(Map<String, Object> user) {
        Object b = user.get("blacklisted");
        return b == null ? 0 : num(b);
    }

    // ---- sessions ----

    /** The session of a token (expired ones included), or null for an unknown token. */
    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Starts a session with a new random token; custId null for a guest. */
    public Session newSession(Integer custId) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        Session s = new Session(t.toString(), custId, expiry());
        sessions.put(s.token, s);
        return s;
    }

    public void endSession(String token) {
        if (token != null) sessions.remove(token);
    }

    /** Tokens live portal.tokenTtlSeconds (system property), else the seed's tokenTtlSeconds, else 2 h. */
    private long expiry() {
        Object seedTtl = seed.get("tokenTtlSeconds");
        long ttl = Long.getLong("portal.tokenTtlSeconds", seedTtl == null ? 7200 : num(seedTtl));
        return System.currentTimeMillis() + ttl * 1000;
    }

    // ---- SMS and mail codes ----

    /** Makes a 6-digit code for a phone or mailbox; it is printed, as the device would show it. */
    public String newCode(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sentCodes.computeIfAbsent(to, k -> new ArrayList<>()).add(code);
        liveCodes.computeIfAbsent(to, k -> new ArrayList<>()).add(code);
        System.out.println("[portal] code for " + to + ": " + code);
        return code;
    }

    /** True if the code was sent to that phone or mailbox and not used yet; it is used up. */
    public boolean checkCode(String to, String code) {
        List<String> live = liveCodes.get(to);
        return live != null && code != null && live.remove(code);
    }

    public List<String> sentCodes(String to) {
        return sentCodes.getOrDefault(to, new ArrayList<>());
    }

    // ---- records ----

    /** A list kept in a map (a user's records), made on first use. */
    @SuppressWarnings("unchecked")
    public static List<Object> list(Map<String, Object> owner, String key) {
        return (List<Object>) owner.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** A list of records not tied to a user, made on first use. */
    public List<Object> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    // ---- helpers ----

    public static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's AES cipher (AESUtils): AES/ECB/PKCS5Padding, Base64. */
    private static final byte[] KEY = "CaldanorIcity@16".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of the app's cipher text, or null if it is not one. */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
