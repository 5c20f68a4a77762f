package com.mellavex.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * A test that extends BaseSpringBootTest (transaction manager: NoResourceTransactionConfig): the Boot context of BaseTestApplication starts without a
 * database and each test method runs in a transaction.
 */
public class TestSpringBootBaseJobs extends BaseSpringBootTest {
	@Autowired
	private ApplicationContext ctx;

	/** A subclass of the Spring test base starts and runs transactionally */
	@Test
	public void testContextStarts() {
		assertNotNull(ctx.getBean(BaseTestApplication.class));
		// found by the application's component scan of com.mellavex
		assertNotNull(ctx.getBean(NoResourceTransactionConfig.class));
		assertTrue(TransactionSynchronizationManager.isActualTransactionActive());
	}
}
