/*
 * Stand-in for the Play Billing client's options (see a_2).
 */
package h1;

public final class g_2 {
    public boolean a;
    public boolean b;
}
