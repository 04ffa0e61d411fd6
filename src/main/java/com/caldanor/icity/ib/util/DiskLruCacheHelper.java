package com.caldanor.icity.ib.util;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A disk cache of response texts by key (usually the request URL plus the city code), so pages can
 * show the last good data before the network answers. createCache must run first, at application
 * start; until then every read misses and every write is dropped.
 */
public class DiskLruCacheHelper {

    private static final int APP_VERSION = 1;
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    private static DiskLruCache cache;

    public static void createCache(Context context) {
        try {
            cache = DiskLruCache.open(new File(context.getCacheDir(), "icity_response"), APP_VERSION, 1, MAX_SIZE);
        } catch (IOException ignored) {
            // Without a cache every page simply waits for the network.
        }
    }

    /**
     * The cache only accepts [a-z0-9_-] keys, so the caller's key is stored as its MD5.
     */
    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String key) {
        if (cache == null) return null;
        try {
            DiskLruCache.Value value = cache.get(hash(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean hasCache(String key) {
        return read(key) != null;
    }

    /**
     * Writes on the calling thread. A write racing another for the same key is dropped.
     */
    public static void writeStringToCache(String key, String value) {
        if (cache == null) return;
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(hash(key));
            if (editor == null) return;
            editor.set(0, value);
            editor.commit();
        } catch (IOException ignored) {
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    public static void asyncWriteStringToCache(String key, String value) {
        Schedulers.io().scheduleDirect(() -> writeStringToCache(key, value));
    }

    /**
     * Emits the cached text on an io thread, or completes without emitting when there is none,
     * so Observable.concat(local, network) goes on to the network.
     */
    public static Observable<String> getLocal(String key) {
        return Maybe.fromCallable(() -> read(key)).subscribeOn(Schedulers.io()).toObservable();
    }

    /**
     * Removes the entry with exactly this key. Returns whether there was one.
     */
    public static boolean remove(String key) {
        if (cache == null) return false;
        try {
            return cache.remove(hash(key));
        } catch (IOException e) {
            return false;
        }
    }
}
