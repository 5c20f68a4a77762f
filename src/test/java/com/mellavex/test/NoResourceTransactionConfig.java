package com.mellavex.test;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;

/**
 * BaseTestApplication leaves out the data-source and its transaction manager, while
 * BaseSpringBootTest is @Transactional: the tests supply a transaction manager without resources,
 * found by the application's scan of com.mellavex.
 */
@Configuration
public class NoResourceTransactionConfig {
	@Bean
	public PlatformTransactionManager transactionManager() {
		return new AbstractPlatformTransactionManager() {
			private static final long serialVersionUID = 1L;

			protected Object doGetTransaction() {
				return new Object();
			}

			protected void doBegin(Object transaction, TransactionDefinition definition) {
			}

			protected void doCommit(DefaultTransactionStatus status) {
			}

			protected void doRollback(DefaultTransactionStatus status) {
			}
		};
	}
}
