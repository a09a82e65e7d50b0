package unnamed;

/**
 * Sent to a request's listener when the request starts.
 */
public class PageEvent {
}
