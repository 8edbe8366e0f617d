/*
 * Stand-in for the Play Billing result (see a_2): response code a, debug message b.
 */
package h1;

public final class e_2 {
    public final int a;
    public final String b;

    public e_2(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }
}
