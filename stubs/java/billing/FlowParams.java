/*
 * Stand-in for the Play Billing purchase screen parameters (see h1.a_2).
 */
package billing;

public final class FlowParams {
}
