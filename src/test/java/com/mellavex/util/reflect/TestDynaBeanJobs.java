package com.mellavex.util.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Dynamic beans: bean properties by name (case-insensitive, converted), other names through the
 * @ExtMapped methods of ExtProperties.
 */
public class TestDynaBeanJobs {
	public static class Person extends ExtFieldNameIgnoreCase {
		private static final long serialVersionUID = 1L;

		private String name;

		private int age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	public static class Plain {
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/** Read and write properties and extension properties of a bean by name */
	@Test
	public void testPropertiesAndExtensions() {
		Person p = new Person();
		DynaBean<Person> bean = DynaBean.getDynaBean(p);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("NAME", "张三");
		values.put("age", "42");
		values.put("dept", "R&D");
		bean.putValues(values);
		assertEquals("张三", p.getName());
		assertEquals(42, p.getAge());
		assertEquals("R&D", p.getExtValue("Dept"));
		assertEquals("张三", bean.getValue("name", true));
		assertEquals("R&D", bean.getValue("dept"));
		bean.setValue("level", "7", Integer.class);
		assertEquals(Integer.valueOf(7), p.getExtValue("LEVEL"));
	}

	/** a bean without extension properties refuses unknown names */
	@Test
	public void testUnknownPropertyWithoutExtensions() {
		DynaBean<Plain> bean = DynaBean.getDynaBean(new Plain());
		bean.setValue("CODE", "x");
		assertEquals("x", bean.getValue("code", true));
		try {
			bean.setValue("other", "y");
			fail();
		}
		catch (RuntimeException e) {
			// 对象无法设置
		}
	}
}
