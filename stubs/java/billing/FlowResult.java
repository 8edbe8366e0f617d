/*
 * Stand-in for the Play Billing purchase screen result (see h1.a_2).
 */
package billing;

public final class FlowResult {
    public final int responseCode;
    public final String message;

    public FlowResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
