// Part of the server replacement (see Backend): member centre: account counts, orders by state, check codes, coupons and promo codes, cars and licence uploads, favourites, bought promotions, order comments.
package server;

final class CentreApi {

	static void register() {
	}
}
