// Stand-in for the payment provider: answers whether an order was paid. Nothing is ever charged,
// so every order is unpaid unless a test sets the answer with setPaid.
package billing;

public class Billing {
    private static volatile boolean paid;

    private Billing() {
    }

    /** Returns the paid flag for the order; false unless setPaid(true) was called. */
    public static boolean pay(String order, double amount) {
        return paid;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
