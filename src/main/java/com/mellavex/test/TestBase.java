/*
 * Base class for Spring-aware JUnit 4 tests: the runner builds the context from
 * test-appcontext.xml on the classpath and injects it into ctx for subclasses.
 */
package com.mellavex.test;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@ContextConfiguration(locations = { "classpath:test-appcontext.xml" })
@RunWith(SpringJUnit4ClassRunner.class)
public class TestBase {

  @Autowired
  protected ApplicationContext ctx;
}
