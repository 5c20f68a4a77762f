/*
 * Test-only Spring Boot configuration that scans com.mellavex but leaves out data source, JDBC
 * transaction manager, Hibernate JPA and WebSocket auto-configuration. It also turns on caching
 * and AspectJ auto-proxying. It applies only when the application is not a web application.
 */
package com.mellavex.test;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnNotWebApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.websocket.WebSocketAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;

/**
 * The component scan creates beans lazily. It skips classes whose names match the regex patterns
 * for com.mellavex *Application classes and webinit packages. It also skips anything
 * EsenTypeTestExcludeFilterImpl matches, which keeps controllers and web classes out of the test
 * context.
 */
@SpringBootApplication(
		scanBasePackages="com.mellavex",
		exclude= {
				DataSourceAutoConfiguration.class,
				DataSourceTransactionManagerAutoConfiguration.class,
				HibernateJpaAutoConfiguration.class,
				WebSocketAutoConfiguration.class
		}
)
@EnableCaching
@EnableAspectJAutoProxy
@ComponentScan(
		basePackages="com.mellavex", 
		lazyInit=true,
		excludeFilters = {
				@ComponentScan.Filter(type=FilterType.REGEX,pattern={"com.mellavex.*.*Application","com.mellavex.*.webinit.*"}),
				@ComponentScan.Filter(type = FilterType.CUSTOM, classes = {EsenTypeTestExcludeFilterImpl.class})
		}
)
@ConditionalOnNotWebApplication
public class BaseTestApplication {

}
