/*
 * Manual test that fills the registered cache named ObjectDepositaryCache with 30 serializable
 * objects of growing size, one per second. It then loops forever, listing the keys and reading
 * key1 every ten seconds, so expiry and disk flushing can be watched in the log.
 */
package com.mellavex.util.cache;

import com.mellavex.test.TestBase;

import java.util.Set;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCache extends TestBase{
    private static final Logger log = LoggerFactory.getLogger(TestCache.class);
	@SuppressWarnings("rawtypes")
	@Test
    public void testMemCache()throws Exception{
		CachedHashMap map = CacheManager.getMapCache("ObjectDepositaryCache");
		
		for(int i=0;i<30;i++){
			SerializableObject value = new SerializableObject();
			value.data = new byte[i*100];
			value.abc = "name-"+i;
			map.put("key"+i, value);
			log.info("put Cache: {}","key"+i);
			Thread.sleep(1000);
		}
		
		map.flush();

		while(true){
			System.out.println("\n--------------------------------");
			Set keySet = map.keySet();
			for(Object k: keySet ){	
				// Reads key1 on every pass, so each pass counts as an access to that entry.
				Object object = map.get("key1");
				log.info( "object1: {}",object);
				log.info(k.toString());
			}
			
			map.flush();
			Thread.sleep(10000);
		}
    }
  private class ObjNonSerializable{
	  Object abc;
	  byte[] data;
  }
}
