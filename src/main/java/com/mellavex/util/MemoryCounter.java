package com.mellavex.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Class for determining the memory usage of an Object. The 'usage' of the
 * Object is the total of all memory reachable from the object.
 * 
 * Note that the Garbage Collector makes it pretty much impossible to determine
 * the exact memory usage. GC will need to be disabled, and all other threads
 * stopped. Even then, there are no guarantees.
 * 
 * This class makes some educated guesses about the actual memory usage.
 * 
 */
public final class MemoryCounter {
	/*
	 * Implementation Overview For each class we encounter, we need to determine
	 * the size information. For a given Class, we need to find out how many
	 * reference fields it has, and what the size of the primitive fields is. We
	 * can get all of the Fields for a Class with Class.getDeclaredFields().
	 * Then we just iterate through that list.
	 * 
	 * The sizes of object headers and object refs are fixed guesses held by
	 * the inner class MemorySizes.
	 * 
	 * Computing the size of an object then means iterating through all of the
	 * Fields, incrementing the size for each primitive one, and pushing all
	 * referenced non-primitives onto a stack to be estimated later.
	 * 
	 * Since we can have recursive data structures (refs to parents, etc.), it
	 * would cause an infinite loop. We need to keep track of which Objects we've
	 * seen already, which is why visited exists.
	 * 
	 * A Stack is used rather than recursion so that we could deal with large
	 * datastructures without triggering a StackOverflow.
	 */

	private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	private final Stack<Object> stack = new Stack<Object>();

	/**
	 * Compute a guess as to how much memory the specified Object is using.
	 * 
	 * @param obj
	 * @return估算的纯java对象占用的内存。
	 */
	public static int sizeOf(Object obj) {
		MemoryCounter counter = new MemoryCounter();
		return counter.estimate(obj);
	}

	/**
	 * visited and stack hold state, so one instance must not run two estimates at once. visited is
	 * cleared at the end so the instance can be reused, and stack is already empty by then.
	 */
	public int estimate(Object obj) {
		int result = estimateObject(obj);
		while (!stack.isEmpty()) {
			result += estimateObject(stack.pop());
		}

		visited.clear();

		return result;
	}

	private boolean skipObject(Object obj) {
		if (obj instanceof String) {
			// We need a special case for internalized Strings - we don't want to
			// count them, as they might have been interned by code outside of the
			// Graph. A copy is interned, so obj itself never enters the pool here.
			if (obj == new String((String) obj).intern()) {
				// The string is interned, so we'll pretend it takes no memory.
				return true;
			}
		}
		// visited matches objects by identity and not by equals/hashCode: two
		// distinct but equal objects are each counted.
		return (obj == null) || visited.contains(obj);
	}

	private int estimateObject(Object obj) {
		if (skipObject(obj))
			return 0;

		// The object is marked before its fields are walked, so a cycle leading back to it adds
		// nothing.
		visited.add(obj);

		int result = 0;

		Class<?> clazz = obj.getClass();
		// Arrays are sized by estimateArray and skip the class header and rounding below.
		if (clazz.isArray()) {
			return estimateArray(obj);
		}

		// Walk the reflection tree, looking at each field.
		while (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				// Static fields belong to the class and are left out of the
				// estimate.
				if (!Modifier.isStatic(fields[i].getModifiers())) {
					if (fields[i].getType().isPrimitive()) {
						result += MemorySizes.getPrimitiveFieldSize(fields[i].getType());
					} else {
						// Each reference field costs a 4-byte pointer here. Its target is sized
						// later from stack, once.
						result += MemorySizes.getPointerSize();
						try {
							fields[i].setAccessible(true);
							// Objects are stored on the heap
							// Just add them to the stack to be dealt with later.
							Object toBeDone = fields[i].get(obj);
							if (toBeDone != null) {
								stack.add(toBeDone);
							}
						} catch (IllegalAccessException ex) {
							assert false;
						} catch (InaccessibleObjectException ex) {
							// A field of a module that is not open, such as the transient table of
							// java.util.HashMap, counts its pointer only.
						}
					}

				}
			}

			// Finished with all fields of this Class. Move on to the superclass.
			clazz = clazz.getSuperclass();
		}
		// Example: one int field and one reference give 4 + 4 + 8 = 16 bytes. A single int field
		// gives 12, which rounds up to 16.
		result += MemorySizes.getClassSize();
		return roundUpToNearestEightBytes(result);
	}

	private int roundUpToNearestEightBytes(int result) {
		// Now we have to do rounding.
		if (result % 8 != 0) {
			// For example, 20 becomes 24; multiples of 8 stay unchanged.
			result += 8 - result % 8;
		}
		return result;
	}

	protected int estimateArray(Object obj) {
		// This is a 16-byte array header, and an empty array costs only this.
		int result = 16;
		int length = Array.getLength(obj);

		if (length == 0) {
			return result;
		}

		Class<?> arrayElementClazz = obj.getClass().getComponentType();

		if (arrayElementClazz.isPrimitive()) {
			// Example: int[3] gives 16 + 3 * 4 = 28, with no rounding.
			result += length * MemorySizes.getPrimitiveArrayElementSize(arrayElementClazz);
		} else {
			for (int i = 0; i < length; i++) {
				// Element objects are sized right away by direct recursion, not through stack.
				// Elements already visited add only the pointer.
				result += MemorySizes.getPointerSize() + estimateObject(Array.get(obj, i));
			}
		}
		return result;
	}

	/**
	 * JVM和系统相关的内存配置数据，这些数据用于估算对象内存。
	 */
	private static class MemorySizes {
		/**
		 * These are sizes in bytes. getPrimitiveFieldSize works only for these eight types.
		 */
		private static final Map<Class<?>, Integer> primitiveSizes = new HashMap<Class<?>, Integer>();
		static {
			primitiveSizes.put(boolean.class, new Integer(1));
			primitiveSizes.put(byte.class, new Integer(1));
			primitiveSizes.put(char.class, new Integer(2));
			primitiveSizes.put(short.class, new Integer(2));
			primitiveSizes.put(int.class, new Integer(4));
			primitiveSizes.put(float.class, new Integer(4));
			primitiveSizes.put(double.class, new Integer(8));
			primitiveSizes.put(long.class, new Integer(8));
		}

		public static int getPrimitiveFieldSize(Class<?> clazz) {
			return primitiveSizes.get(clazz).intValue();
		}

		public static int getPrimitiveArrayElementSize(Class<?> clazz) {
			return getPrimitiveFieldSize(clazz);
		}

		public static int getPointerSize() {
			return 4;
		}

		public static int getClassSize() {
			return 8;
		}
	}

}
