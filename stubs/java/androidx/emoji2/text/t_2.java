/*
 * Stand-in for the Play Billing acknowledge parameters (see h1.a_2): purchase token a.
 */
package androidx.emoji2.text;

public final class t_2 {
    public String a;
}
