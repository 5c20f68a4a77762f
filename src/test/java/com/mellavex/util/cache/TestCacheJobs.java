package com.mellavex.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * ehcache-backed maps (resource /config/ehcache_config_util.xml), the object depositary with
 * timeouts, and the Guava timeout cache.
 */
public class TestCacheJobs {

	@Test
	public void testEhcacheCachedMap() {
		CachedHashMap map = CacheManager.createMemoryCachedMap("test_map_" + System.nanoTime(), 100, "10m", 60);
		map.put("a", "1");
		map.put("b", new StringBuilder("2"));
		assertEquals("1", map.get("a"));
		assertEquals(2, map.size());
		assertTrue(map.containsKey("b"));
		CachedHashMap same = CacheManager.getMapCache(map.getCache().getName());
		assertEquals("1", same.get("a"));
		map.remove("a");
		assertNull(same.get("a"));
		assertEquals("eh_util", CacheManager.getEhCacheManager().getName());
		assertTrue(CacheManager.getCacheState() != null);
	}

	/** An ordered map over an ehcache cache lists keys in put order; its iterator removes */
	@Test
	public void testEhcacheLinkedMap() {
		CachedLinkedHashMap<String, String> map = new CachedLinkedHashMap<String, String>(
				CacheManager.createMemoryCache("test_linked_" + System.nanoTime(), 100, "10m", 60));
		map.put("c", "3");
		map.put("a", "1");
		map.put("b", "2");
		assertEquals("[c, a, b]", map.keySet().toString());
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		it.next();
		it.remove();
		assertEquals("a", it.next().getKey());
		assertEquals("[a, b]", map.keySet().toString());
	}

	@Test
	public void testObjectDepositaryTimeout() throws Exception {
		ObjectDepositary dep = ObjectDepositary.getInstance();
		assertSame(dep, ObjectDepositary.getInstance());
		Object value = new ArrayList();
		String id = dep.leave(value, 1, "owner");
		assertSame(value, dep.get(id, true));
		dep.leaveWithId("fixed-id", "v", 60, null);
		try {
			dep.leaveWithId("fixed-id", "other", 60, null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("fixed-id"));
		}
		// idle for longer than its 1 second
		Thread.sleep(2100);
		assertNull(dep.get(id, false));
		try {
			dep.get(id, true);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains(id));
		}
		assertEquals("v", dep.get("fixed-id", true));
		ObjectDepositary.closeInstance();
	}

	@Test
	public void testGuavaTimeoutCache() throws Exception {
		final List<RemovalCause> removed = new ArrayList<RemovalCause>();
		GuavaTimeoutCache<String, String> cache = new GuavaTimeoutCache<String, String>(1, new RemovalListener<String, String>() {
			public void onRemoval(RemovalNotification<String, String> n) {
				removed.add(n.getCause());
			}
		});
		cache.put("k", "v");
		assertEquals("v", cache.getIfPresent("k"));
		Thread.sleep(1200);
		// a timed-out value moves to the soft-reference cache and comes back while memory allows
		assertEquals("v", cache.getIfPresent("k"));
		assertEquals("loaded", cache.get("x", () -> "loaded"));
		cache.invalidate("k");
		assertNull(cache.getIfPresent("k"));
		assertTrue(removed.contains(RemovalCause.EXPLICIT));
		assertNull(cache.getIfPresent("never"));
	}

	@Test
	public void testGuavaFileCacheSpillsToFiles() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("gfc").toFile();
		GuavaFileCache<String, String> cache = new GuavaFileCache<String, String>(
				com.google.common.cache.CacheBuilder.newBuilder().maximumSize(2), dir.getPath()) {
		};
		cache.put("a", "1");
		cache.put("b", "2");
		cache.put("c", "3");
		// one value was evicted by size and written under the root directory
		assertEquals(1, cache.getPersistedSize());
		assertEquals(3, cache.size());
		assertEquals("1", cache.getIfPresent("a"));
		assertEquals("2", cache.getIfPresent("b"));
		assertEquals("3", cache.getIfPresent("c"));
		assertNull(cache.getIfPresent("d"));
		assertEquals(1, cache.getPersistedSize());
		// cleanUp also deletes the files
		cache.cleanUp();
		assertEquals(2, cache.size());
		cache.invalidateAll();
		assertEquals(0, cache.size());
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
	}

	/** A put over a key that lives on disk replaces the file, and loading it back notifies nobody */
	@Test
	public void testGuavaFileCachePutOverPersistedKey() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("gfc").toFile();
		final List<RemovalCause> removed = new ArrayList<RemovalCause>();
		GuavaFileCache<String, String> cache = new GuavaFileCache<String, String>(
				com.google.common.cache.CacheBuilder.newBuilder().maximumSize(1), dir.getPath(),
				new RemovalListener<String, String>() {
					public void onRemoval(RemovalNotification<String, String> n) {
						removed.add(n.getCause());
					}
				}) {
		};
		cache.put("a", "1");
		cache.put("b", "2");
		cache.put("a", "3");
		// "b" is on disk, "a" only in memory
		assertEquals(1, cache.getPersistedSize());
		assertEquals(2, cache.size());
		assertEquals("2", cache.getIfPresent("b"));
		assertEquals("3", cache.getIfPresent("a"));
		assertTrue(removed.isEmpty());
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
	}

	/** keySet gives back a key holding a separator from its file; invalidateAll notifies each key on disk too */
	@Test
	public void testGuavaFileCacheKeysAndInvalidateAllOnDisk() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("gfc").toFile();
		final java.util.Set<String> removed = new java.util.HashSet<String>();
		GuavaFileCache<String, String> cache = new GuavaFileCache<String, String>(
				com.google.common.cache.CacheBuilder.newBuilder().maximumSize(1), dir.getPath(),
				new RemovalListener<String, String>() {
					public void onRemoval(RemovalNotification<String, String> n) {
						removed.add(n.getKey() + "=" + n.getValue() + " " + n.getCause());
					}
				}) {
		};
		cache.put("x", "1");
		cache.put("a/b", "2");
		cache.put("c", "3");
		// "x" and "a/b" are on disk, "c" only in memory
		assertEquals(2, cache.getPersistedSize());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("x", "a/b", "c")), cache.keySet());
		cache.invalidateAll();
		assertEquals(0, cache.size());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("x=1 EXPLICIT", "a/b=2 EXPLICIT", "c=3 EXPLICIT")), removed);
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
	}

	/** A string built at run time weighs more than nothing, every time; a literal from the pool weighs 0 */
	@Test
	public void testMemorySizeWeigherCountsBuiltString() {
		MemorySizeWeigher<String, String> w = new MemorySizeWeigher<String, String>();
		String s = new StringBuilder("value-").append(System.nanoTime()).toString();
		int size = w.weigh("k", s);
		assertTrue(size > 0);
		assertEquals(size, w.weigh("k", s));
		assertEquals(0, w.weigh("k", "value"));
	}
}
