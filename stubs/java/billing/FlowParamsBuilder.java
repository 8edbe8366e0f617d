/*
 * Stand-in for the Play Billing purchase screen parameters' builder (see h1.a_2).
 */
package billing;

import java.util.ArrayList;

public final class FlowParamsBuilder {
    public UpdateParams updateParams;
    public ArrayList skuDetailsList;

    public FlowParams build() {
        return new FlowParams();
    }
}
