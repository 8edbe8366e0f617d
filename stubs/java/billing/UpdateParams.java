/*
 * Stand-in for the Play Billing subscription update parameters (see h1.a_2).
 */
package billing;

public final class UpdateParams {
    public boolean enabled;
}
