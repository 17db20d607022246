// Part of the server replacement (see Backend): promotions: wash-car, maintenance (by car brand) and free-wash offers, buying them.
package server;

final class ActiveApi {

	static void register() {
	}
}
