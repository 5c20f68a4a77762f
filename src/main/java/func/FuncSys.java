package func;

import com.mellavex.util.ArrayFunc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;

/**系统相关函数
 * */
public class FuncSys {
	
	/**根据字段名称取对象中的字段值,如果o为Class,那么取此类中的静态变量
	 * @param o
	 * @param fld
	 * @return
	 */
	public static Object getDeepDeclaredFieldValue(Object o, String fld) {
		Field f = getDeepDeclaredField(o, fld);
		return getFieldValue(o, f);
	}
	
	
	/**根据字段名称取字段,如果o为Class,那么取此类中的静态变量
	 * @param o
	 * @param fld
	 * @return
	 */
	public static Field getDeepDeclaredField(Object o, String fld) {
		if (o == null || fld == null) {
			throw new NullPointerException();
		}
		// When a Class is passed, that class's fields are searched and the Class itself is the
		// read target, so only static fields give a value.
		Class p = o instanceof Class ? (Class) o : o.getClass();
		Field f = getDeclaredField(p, fld);
		// The search walks up the superclasses. The first declaration found wins, so a subclass
		// field hides a superclass field with the same name. Returns null if no class declares it.
		while (f == null && p.getSuperclass() != null) {
			p = p.getSuperclass();
			f = getDeclaredField(p, fld);
		}
		return f;
	}
	
	/**从一个Object中copy数据到另外一个Object中,成员变量中的成员变量是不copy的
	 * @param o1  :    要被拷贝的对象
	 * @param o2  :    拷贝的数据
	 * @return  ：当o1,o2,不为同一类型时，o1与o2不一样
	 * @throws Exception
	 */
	public static Object cloneObject(Object o1, Object o2) throws Exception {
		// A missing target is created through o1's no-argument constructor.
		if (o2 == null) {
			o2 = o1.getClass().newInstance();
		}
		// When the classes differ, nothing is copied and o2 comes back unchanged.
		if (o1.getClass() != o2.getClass()) {
			return o2;
		}
		Class p1 = o1.getClass();
		Class p2 = o2.getClass();
		while (p1 != null) {
			// Fields are paired by position, which holds because both objects are the same class.
			// Values are copied shallowly, so both objects share referenced objects. Static fields
			// are included, except static final ones, which cannot be set.
			Field[] fs1 = p1.getDeclaredFields();
			Field[] fs2 = p2.getDeclaredFields();
			int len = fs1 == null ? 0 : fs1.length;
			for (int i = 0; i < len; i++) {
				int mod = fs1[i].getModifiers();
				if (Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
					continue;
				}
				Object value = getFieldValue(o1, fs1[i]);
				setFieldValue(o2, fs2[i], value);
			}
			p1 = p1.getSuperclass();
			p2 = p2.getSuperclass();
		}
		return o2;
	}
	
	private static Field getDeclaredField(Class c, String name){
		try{
			return c.getDeclaredField(name);
		}catch(NoSuchFieldException e){
			return null;
		}
	}
	
	private static Object getFieldValue(Object o, Field f) {
		if (f == null) {
			return null;
		}
		Object r = null;
		/**
		 * 此方法通知反射的对象在使用时应该取消 Java 语言访问检查。值为 true 则表示反射的对象应该在使用时取消 Java 语言访问检查。值为 false 则表示反射的对象应该实施
		 * Java 语言访问检查。 请注意：如果 accessible 标志设置为 true，则此标志将提供用于反射对象的最小特权的快捷方式。
		 * 如果权限管理器拒绝该类型的反射，则此方法将抛出一个 SecurityException。 如果试图更改某个反射对象的成员（如 Field、Method、Constructor）的
		 * accessible 标志的值，并且在 c 的所有第一代子类（超类）中的每一个都未重写此方法，则此方法将抛出一个 SecurityException。
		 */
		f.setAccessible(true);
		try {
			r = f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			f.setAccessible(false);
		}
		return r;
	}
	
	private static void setFieldValue(Object o, Field f, Object value) throws Exception {
		if (f == null) {
			return;
		}
		f.setAccessible(true);
		f.set(o, value);
		f.setAccessible(false);
	}
	
	
	/**设置属性，从父类到子类取值
	 * @param o
	 * @param fieldName
	 * @param fieldValue
	 * @throws Exception
	 */
	public static void setFieldValue(Object o, String fieldName, Object fieldValue) throws Exception {
		Field field = getDeepDeclaredField(o, fieldName);
		if (field == null) {
			throw new RuntimeException("没有找到字段:" + fieldName);
		}
		setFieldValue(o, field, fieldValue);
	}
	
	/**设置属性，从父类到子类取值
	 * @param o
	 * @param fieldNames
	 * @param fieldValues
	 * @throws Exception
	 */
	public static void setFieldValue(Object o, String[] fieldNames, Object[] fieldValues) throws Exception {
		setFieldValue(o, fieldNames, fieldValues, true);
	}
	
	/**设置属性，从父类到子类取值
	 * @param o
	 * @param fieldNames
	 * @param fieldValues
	 * @param throwExceptionIfFieldNotExist
	 * @throws Exception
	 */
	public static void setFieldValue(Object o, String[] fieldNames, Object[] fieldValues, boolean throwExceptionIfFieldNotExist)
			throws Exception {
		// A null name array sets nothing. fieldValues must be at least as long as fieldNames.
		int len = fieldNames == null ? 0 : fieldNames.length;
		for (int i = 0; i < len; i++) {
			Field field = getDeepDeclaredField(o, fieldNames[i]);
			if (field == null) {
				if (throwExceptionIfFieldNotExist) {
					throw new RuntimeException("没有找到字段:" + fieldNames[i]);
				}
			} else {
				setFieldValue(o, field, fieldValues[i]);
			}
		}
	}
	
	/**
	 * 根据参数类型取得构造函数，没有完全匹配的构造函数时，
	 * 取参数类型可赋值且各参数继承距离都最小的构造函数
	 * 
	 * @param theClass
	 * @param parameterTypes
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Constructor getConstructor(Class theClass, Class[] parameterTypes) throws NoSuchMethodException {
		try {
			// The exact signature is tried first. The search below runs only when that fails.
			return theClass.getConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			try {
				Constructor[] constructors = theClass.getConstructors();
				ArrayList list = new ArrayList();
				for (int i = 0, len = constructors == null ? 0 : constructors.length; i < len; i++) {
					Constructor constructor = constructors[i];
					// isAssignableFrom does no boxing, so an int parameter never accepts
					// Integer.class.
					if (arrayAssignableFrom(constructor.getParameterTypes(), parameterTypes)) {
						list.add(constructor);
					}
				}
				if (list.size() == 0) {
					throw new NoSuchMethodException(theClass.getName() + ".<init>");
				}
				if (list.size() == 1) {
					return (Constructor) list.get(0);
				}
				// 多个匹配
				Constructor[] constructorList = (Constructor[]) ArrayFunc.list2array(list);
				Constructor constructor = getConstructMatch(constructorList, parameterTypes);
				if (constructor != null) {
					return constructor;
				}
				throw new RuntimeException(theClass.getName() + "多个构造函数匹配");
			}catch(NoSuchMethodException e1){
				throw e1;
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}
	}
	
	/**
	 * 从多个匹配的构造函数中选出与参数类型最接近的一个，没有则返回null
	 * 
	 * @param constructorList
	 * @param parameterTypes
	 * @return
	 */
	private static Constructor getConstructMatch(Constructor[] constructorList, Class[] parameterTypes) {
		int len = constructorList == null ? 0 : constructorList.length;
		int[][] diffs = new int[len][];
		for (int i = 0; i < len; i++) {
			Class[] cs = constructorList[i].getParameterTypes();
			diffs[i] = getDiffStatus(cs, parameterTypes);
		}
		int matchIndex = getMatchIndex(diffs);
		return matchIndex == -1 ? null : constructorList[matchIndex];
	}
	
	/**
	 * 取每个参数位置上继承距离都是最小值的那一行的下标，没有则返回-1
	 * @param diffs
	 * @return
	 */
	private static int getMatchIndex(int[][] diffs) {
		int len = diffs.length;
		int minlen = diffs[0].length;
		int[] min = new int[minlen];
		for (int i = 0; i < minlen; i++)
			min[i] = -1;
		// Takes the smallest distance in each column across all candidates. For example, rows
		// {0,2} and {1,0} give the minimum {0,0}. No row equals it, so -1 is returned.
		for (int i = 0; i < minlen; i++) {
			for (int j = 0; j < len; j++) {
				int m = min[i];
				int d = diffs[j][i];
				min[i] = m == -1 ? d : Math.min(m, d);
			}
		}
		for (int i = 0; i < len; i++) {
			boolean isbreak = false;
			for (int j = 0; j < minlen; j++) {
				int d = diffs[i][j];
				if (min[j] != d) {
					isbreak = true;
					break;
				}
			}
			if (isbreak == false) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 以cs1继承类为标准，计算cs2中各参数类型到cs1对应类型的继承距离
	 * @param cs1
	 * @param cs2
	 * @return
	 */
	private static int[] getDiffStatus(Class[] cs1, Class[] cs2) {
		int len = cs1 == null ? 0 : cs1.length;
		if (len == 0) {
			return null;
		}
		int[] df = new int[len];
		for (int i = 0; i < len; i++) {
			Class c1 = cs1[i];
			Class c2 = cs2[i];
			int curdf = 0;
			Class p = c2;
			// Counts superclass steps by name. For example, String to Object is 1. For an interface,
			// it counts the steps up while the superclass still implements it: 0 for
			// CharSequence from String.
			if (c1.isInterface()) {
				while (p.getSuperclass() != null && c1.isAssignableFrom(p.getSuperclass())) {
					p = p.getSuperclass();
					curdf++;
				}
			} else {
				while (p != null && !p.getName().equals(c1.getName())) {
					p = p.getSuperclass();
					curdf++;
				}
			}
			df[i] = curdf;
		}
		return df;
	}
	
	/**
	 * null and an empty array are treated alike.
	 */
	private static boolean arrayAssignableFrom(Class[] cs1, Class[] cs2) {
		if (cs1 == null) {
			if (cs2 == null || cs2.length == 0) {
				return true;
			}
			return false;
		}
		if (cs2 == null) {
			if (cs1.length == 0) {
				return true;
			}
			return false;
		}
		if (cs1.length != cs2.length) {
			return false;
		}
		for (int i = 0; i < cs1.length; i++) {
			if (!cs1[i].isAssignableFrom(cs2[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 返回参数的类型，如果参数中有Null，那么返回的Class为null
	 * @param args
	 * @return
	 */
	public static Class[] getObjectClasses(Object[] args) {
		int len = args == null ? 0 : args.length;
		if (len == 0) {
			return new Class[0];
		}
		Class[] cs = new Class[len];
		for (int i = 0; i < len; i++) {
			Object obj = args[i];
			cs[i] = obj == null ? null : obj.getClass();
		}
		return cs;
	}
	
	/**
	 * 返回当前类的URL
	 * 
	 * @param clsname
	 *            :格式为：包名.类名
	 * @return
	 */
	public static URL getClassUrl(String clsname) {
		// For example, "a.b.C" becomes "/a/b/C.class". The result is null when this class's loader
		// cannot find it.
		String classname_resource = "/" + clsname.replace('.', '/') + ".class";
		URL url = FuncSys.class.getResource(classname_resource);
		return url;
	}
	
}
