package server;

/** Test code alone: what the payment service's notice does on the server replacement, once a test has set a billing stand-in to paid. */
public final class PaymentNotice {

	private PaymentNotice() {
	}

	/** The order paid, with its check code. */
	public static void paid(String orderNum) {
		synchronized (Backend.class) {
			Backend.paid(Backend.first("orders", "orderNum", orderNum));
		}
	}
}
