/*
 * Spring configuration that scans this package for components such as JsonPg.
 */
package vip.isass.core.database.postgresql;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class DatabasePostgresqlAutoConfiguration {
}
