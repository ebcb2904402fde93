// Stand-in for the support library's LruCache, over android.util.LruCache.
package android.support.v4.f;

import android.util.LruCache;

public class f<K, V> extends LruCache<K, V> {

    public f(int maxSize) { super(maxSize); }

    public V a(K key) { return get(key); }

    public V a(K key, V value) { return put(key, value); }
}
