// Part of the server replacement (see Backend): booking and paying: saving an order, coupon settlement, closing an order, the WeChat order service.
package server;

final class PayApi {

	static void register() {
	}
}
