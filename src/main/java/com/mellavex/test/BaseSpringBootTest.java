/*
 * Abstract JUnit 4 base that starts a Spring context from BaseTestApplication with no web
 * environment, so subclasses inherit the runner, context setup and transactional test behaviour.
 */
package com.mellavex.test;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = BaseTestApplication.class,webEnvironment= SpringBootTest.WebEnvironment.NONE)
@Transactional //若继承该类,公用的测试进行回滚,若继承的测试 实现中各自的 事务,则不回滚
public abstract class BaseSpringBootTest {
	
}
