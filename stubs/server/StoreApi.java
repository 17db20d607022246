// Part of the server replacement (see Backend): home and stores: index banner, store lists, search, map, recommendation, details, services, comments.
package server;

final class StoreApi {

	static void register() {
	}
}
