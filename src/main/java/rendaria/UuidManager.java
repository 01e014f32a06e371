package rendaria;

/**
 * Creates the ids of requests, flows, operations and load attempts.
 */
public interface UuidManager {
    String createUuid();
}
