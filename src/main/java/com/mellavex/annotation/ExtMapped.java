package com.mellavex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 框架模块映射bean：用来标识扩展配置bean。
 * </pre>
 */
@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExtMapped {
	/**
	 * <pre>
	 * 是否可写
	 * 默认为false
	 * </pre>
	 */
	boolean writable() default false;

}
