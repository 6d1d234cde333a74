/*
 * Stand-in for the UC game SDK (a sign-in and billing service): 
 * the order that a pay window was opened for.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final Object cpOrderId;

    public OrderInfo(Object cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderId=" + cpOrderId + "}";
    }
}
