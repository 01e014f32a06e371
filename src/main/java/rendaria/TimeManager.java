package rendaria;

/**
 * Source of the current time, in milliseconds since the epoch.
 */
public interface TimeManager {
    long getCurrentTime();
}
