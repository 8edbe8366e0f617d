/*
 * Stand-in for the Play Billing product details query (see a_2): product type a, product ids b.
 */
package h1;

import java.util.ArrayList;

public final class h_2 {
    public String a;
    public ArrayList<String> b;

    public h_2(int version) {
    }
}
