/*
 * Lets ARouter find its generated route classes under Robolectric by listing the class names of a
 * package from class-path directories instead of from the app's dex files.
 */
package com.caldanor.icity.test;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part that Robolectric lacks: ARouter finds its generated route classes by scanning
 * the app's dex files; here they are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        // Class-loader resources use slash paths, so com.a.b is looked up as com/a/b; each
        // matching directory on the class path is one URL.
        String path = packageName.replace('.', '/');
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            // Only directories on disk are listed; a package that sits inside a jar contributes no
            // names.
            if (!"file".equals(url.getProtocol())) continue;
            // The URL path is percent-encoded (a space is %20), so it is decoded before it names a
            // File; listFiles gives null for a path that is no directory.
            File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
            if (files == null) continue;
            for (File file : files) {
                if (file.getName().endsWith(".class")) {
                    // Drops the six characters of ".class": Foo.class in package p gives p.Foo,
                    // and a nested class gives p.Foo$Bar; subpackages are not descended into.
                    names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                }
            }
        }
        return names;
    }
}
